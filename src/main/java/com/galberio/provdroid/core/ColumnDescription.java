/*
 * Declares what a column type must provide so that QueryManager can name it in SQL, rebuild it
 * from a saved name and get collections keyed by it.
 */
package com.galberio.provdroid.core;

import java.util.Map;
import java.util.Set;

public interface ColumnDescription<C> {
	public String getName();
	@SuppressWarnings("rawtypes")
	public <K> Map<C, K> getOptimisedMap();
	public Set<C> getOptimisedSet();
	public SortingStrategy<C> getDefaultSortingStrategy();
	public String name();
	/**
	 * Turns a saved name back into the column; QueryManager.restoreState passes it the strings
	 * produced by toString.
	 */
	public C getForName(String string);

}
