package com.galberio.provdroid.model;

import android.database.Cursor;
import android.os.Bundle;

/**
 * Helpers that keep SQL NULL and absent Bundle keys as null instead of 0.
 */
public abstract class ModelBase {

	/**
	 * if the column value is null then return null else new Double
	 * of value
	 * 
	 * @param cursor
	 * @param row column index
	 * @return new Double of value or null if null
	 */
	protected Double getDoubleFromCursor(Cursor cursor, int row) {
		if (cursor.isNull(row))
			return null;
		return new Double(cursor.getDouble(row));

	}

	/**
	 * if the column value is null then return null else new Integer
	 * of value
	 * 
	 * @param cursor
	 * @param row column index
	 * @return new Integer of value or null if null
	 */
	protected Integer getIntegerFromCursor(Cursor cursor, int row) {
		if (cursor.isNull(row))
			return null;
		return new Integer(cursor.getInt(row));

	}
	
	/**
	 * Without the containsKey check, getInt would return 0 for a missing key.
	 */
	protected Integer intFromBundle (Bundle bundle, String key){
		if (bundle.containsKey(key)) 
			return bundle.getInt(key);
		return null;
	}

	/**
	 * The same rule applies to doubles: a missing key gives null, not 0.0.
	 */
	protected Double doubleFromBundle (Bundle bundle, String key){
		if (bundle.containsKey(key)) 
			return bundle.getDouble(key);
		return null;
	}
	
}
