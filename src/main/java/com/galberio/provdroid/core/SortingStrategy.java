/*
 * Describes a sort order that can produce an ORDER BY string and convert to and from an int.
 */
package com.galberio.provdroid.core;

public interface SortingStrategy<C> {

	String getStringRepresentation();
	SortingStrategy<C> fromString(String str);
	/**
	 * QueryManager uses this column to build maps and parse saved column names.
	 */
	C getSomeColumn();
	SortingStrategy<C> fromInt(int i);
	int toInt();
	

}
