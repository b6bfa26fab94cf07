/*
 * Reads and writes columns of the row behind INVOICE_T.CONTENT_URI: six header strings and six
 * document counters. Each counter column can be read as a long or as a string, set from an
 * Integer, or incremented by one. Reads query a single column and take it from the first row, and
 * every write goes through save, which passes the values to the provider's update with no
 * selection.
 */
package com.galberio.provdroid.core.managers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider.INVOICE_T;

public enum InvoiceManager {
	INSTANCE;

	public String getNaglowek1(Context context) {
		return getString("naglowek1", context);
	}

	public String getNaglowek2(Context context) {
		return getString("naglowek2", context);
	}

	public String getNaglowek3(Context context) {
		return getString("naglowek3", context);
	}

	public String getNaglowek4(Context context) {
		return getString("naglowek4", context);
	}

	public String getNaglowek5(Context context) {
		return getString("naglowek5", context);
	}

	public String getNaglowek6(Context context) {
		return getString("naglowek6", context);
	}

	public long getFK(Context context) {
		return getLong("nr_fk", context);
	}

	public long getDD(Context context) {
		return getLong("nr_dd", context);
	}

	public long getWZ(Context context) {
		return getLong("nr_wz", context);
	}

	public long getPA(Context context) {
		return getLong("nr_pa", context);
	}

	public long getKP(Context context) {
		return getLong("nr_kp", context);
	}

	public long getKW(Context context) {
		return getLong("nr_kw", context);
	}

	/**
	 * Reads the nr_fk column as text instead of as a long.
	 */
	public String getFKs(Context context) {
		return getString("nr_fk", context);
	}

	public String getWZs(Context context) {
		return getString("nr_wz", context);
	}

	public String getDDs(Context context) {
		return getString("nr_dd", context);
	}

	public String getPAs(Context context) {
		return getString("nr_pa", context);
	}

	public String getKPs(Context context) {
		return getString("nr_kp", context);
	}

	public String getKWs(Context context) {
		return getString("nr_kw", context);
	}

	public void setFK(Integer val, Context context) {
		// The Integer is widened to long before storing; a null argument throws when unboxed.
		setLong("nr_fk", val.longValue(), context);
	}

	public void incFK(Context context) {
		// Reads, then writes, with no return value: a stored 12 becomes 13, and the caller must
		// call getFK to learn the new number.
		long val = getFK(context) + 1;
		setLong("nr_fk", val, context);
	}

	public void setDD(Integer val, Context context) {
		setLong("nr_dd", val.longValue(), context);
	}

	public void incDD(Context context) {
		long val = getDD(context) + 1;
		setLong("nr_dd", val, context);
	}

	public void setWZ(Integer val, Context context) {
		setLong("nr_wz", val.longValue(), context);
	}

	public void incWZ(Context context) {
		long val = getWZ(context) + 1;
		setLong("nr_wz", val, context);
	}

	public void setPA(Integer val, Context context) {
		setLong("nr_pa", val.longValue(), context);
	}

	public void incPA(Context context) {
		long val = getPA(context) + 1;
		setLong("nr_pa", val, context);
	}

	public void setKP(Integer val, Context context) {
		setLong("nr_kp", val.longValue(), context);
	}

	public void incKP(Context context) {
		long val = getKP(context) + 1;
		setLong("nr_kp", val, context);
	}

	public void setKW(Integer val, Context context) {
		setLong("nr_kw", val.longValue(), context);
	}

	public void incKW(Context context) {
		long val = getKW(context) + 1;
		setLong("nr_kw", val, context);
	}


	/**
	 * Reads one text column from the first row and closes the cursor before returning.
	 */
	private String getString(String name, Context context) {
		ContentResolver res = context.getContentResolver();
		Cursor cursor = res.query(INVOICE_T.CONTENT_URI, new String[] { name },
				null, null, null);
		cursor.moveToFirst();
		String ret = cursor.getString(cursor.getColumnIndex(name));
		cursor.close();
		return ret;
	}

	private void setString(String name, String val, Context context) {
		ContentValues values = new ContentValues();
		values.put(name, val);
		save(values, context);
	}

	/**
	 * This is the single public write path: the given column values are sent in one update to the
	 * invoice row, and every setter funnels through it.
	 */
	public void save(ContentValues values, Context context) {
		ContentResolver res = context.getContentResolver();
		res.update(INVOICE_T.CONTENT_URI, values, null, null);
	}

	/**
	 * Boxes the value into ContentValues and delegates to save.
	 */
	private void setLong(String name, Long val, Context context) {
		ContentValues values = new ContentValues();
		values.put(name, val);
		save(values, context);
	}

	/**
	 * Public counterpart of getString for numeric columns; it expects the row to exist, because
	 * the cursor is read after moveToFirst without checking the result.
	 */
	public long getLong(String name, Context context) {
		ContentResolver res = context.getContentResolver();
		Cursor cursor = res.query(INVOICE_T.CONTENT_URI, new String[] { name },
				null, null, null);
		cursor.moveToFirst();
		long ret = cursor.getLong(cursor.getColumnIndex(name));
		cursor.close();
		return ret;
	}

}
