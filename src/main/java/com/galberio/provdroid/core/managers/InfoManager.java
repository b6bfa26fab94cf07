/*
 * Reads and writes single columns of the row behind INFO.CONTENT_URI: document counters, data
 * versions, update dates, a user name, an activity flag and a demo counter. Each read queries one
 * column, takes it from the first row after moveToFirst and closes the cursor, and each write
 * passes ContentValues to update with no selection. Methods that hand out document numbers read
 * the current value, write its successor (one less for the first order number) and return the
 * value read, while get methods only peek and set methods overwrite. The SQL limit is the only
 * value held in the enum instance rather than in the provider.
 */
package com.galberio.provdroid.core.managers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider.INFO;

import java.util.Date;

public enum InfoManager {
	INSTANCE;

	/**
	 * The default limit is kept as text; it lives only in this instance and is never written
	 * through the provider, so a new process starts from 300 again.
	 */
	private String sqllimit = "300";
	
	public long getNextSurveysfillNum(Context context) {
		return getColumn(context, "next_surveysfill_num");
	}
	
	/**
	 * Returns the number before incrementing: a stored 7 is returned while 8 is written, so the
	 * caller owns 7 and the next call gets 8.
	 */
	public long incNextSurveysfillNum(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(INFO.CONTENT_URI,
				new String[] { "next_surveysfill_num" }, null, null, null);
		// Assumes the info row exists; the value is read from the first row of the cursor.
		cursor.moveToFirst();
		long ret = cursor.getLong(cursor
				.getColumnIndex("next_surveysfill_num"));
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("next_surveysfill_num", ret + 1);
		resolver.update(INFO.CONTENT_URI, values, null, null);
		return ret;
	}
	
	public long getNextSurveyCustNum(Context context) {
		return getColumn(context, "next_surveycust_num");
	}
	
	public long incNextSurveyCustNum(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(INFO.CONTENT_URI,
				new String[] { "next_surveycust_num" }, null, null, null);
		cursor.moveToFirst();
		long ret = cursor.getLong(cursor
				.getColumnIndex("next_surveycust_num"));
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("next_surveycust_num", ret + 1);
		resolver.update(INFO.CONTENT_URI, values, null, null);
		return ret;
	}

	/**
	 * Peeks at the next order number without reserving it; incNextOrderNum is what claims one.
	 */
	public long getNextOrderNum(Context context) {
		return getColumn(context, "next_order_num");
	}

	public long getFirstOrderNum(Context context) {
		return getColumn(context, "first_order_num");
	}

	public long getNextCustomerNum(Context context){
		return getColumn(context, "next_customer_num");
	}
	
	public long getNextPaymentNum(Context context){
		return getColumn(context, "next_payment_num");
	}
	
	public long incNextOrderNum(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(INFO.CONTENT_URI,
				new String[] { "next_order_num" }, null, null, null);
		cursor.moveToFirst();
		long ret = cursor.getLong(cursor
				.getColumnIndex("next_order_num"));
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("next_order_num", ret + 1);
		resolver.update(INFO.CONTENT_URI, values, null, null);
		return ret;
	}

	/**
	 * Unlike the other counters, this one is written back minus one and returns the value read, so
	 * a stored 100 yields 100 and leaves 99, giving a descending sequence.
	 */
	public long incFirstOrderNum(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(INFO.CONTENT_URI,
				new String[] { "first_order_num" }, null, null, null);
		cursor.moveToFirst();
		long ret = cursor.getLong(cursor
				.getColumnIndex("first_order_num"));
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("first_order_num", ret - 1);
		resolver.update(INFO.CONTENT_URI, values, null, null);
		return ret;
	}
	
	public long incNextCustomerNum(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(INFO.CONTENT_URI,
				new String[] { "next_customer_num" }, null, null, null);
		cursor.moveToFirst();
		long ret = cursor.getLong(cursor
				.getColumnIndex("next_customer_num"));
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("next_customer_num", ret + 1);
		resolver.update(INFO.CONTENT_URI, values, null, null);
		return ret;
	}
	
	public long incNextPaymentNum(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(INFO.CONTENT_URI,
				new String[] { "next_payment_num" }, null, null, null);
		cursor.moveToFirst();
		long ret = cursor.getLong(cursor
				.getColumnIndex("next_payment_num"));
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("next_payment_num", ret + 1);
		resolver.update(INFO.CONTENT_URI, values, null, null);
		return ret;
	}

	/**
	 * Overwrites the counter without reading it first, so the next incNextOrderNum returns exactly
	 * this value.
	 */
	public void setNextOrderNum(Long value, Context context) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("next_order_num", value);
		resolver.update(INFO.CONTENT_URI, values, null, null);
		return;
	}
	
	public void setNextCustomerNum(Long value, Context context) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("next_customer_num", value);
		resolver.update(INFO.CONTENT_URI, values, null, null);
		return;
	}
	
	public void setNextPaymentNum(Long value, Context context) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("next_payment_num", value);
		resolver.update(INFO.CONTENT_URI, values, null, null);
		return;
	}
	

	/**
	 * Of the two survey counters, only surveys-fill has a setter; the survey-customer counter can
	 * only be read or incremented here.
	 */
	public void setNextSurveysFillNum(Long value, Context context) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("next_surveysfill_num", value);
		resolver.update(INFO.CONTENT_URI, values, null, null);
		return;
	}
	
	/**
	 * Shared reader for numeric columns: it queries only the requested column, takes it from the
	 * first row and closes the cursor before returning.
	 */
	private long getColumn(Context context, String columnName ) {
		Cursor cursor = context.getContentResolver().query(INFO.CONTENT_URI,
				new String[] { columnName}, null, null, null);
		cursor.moveToFirst();
		long ret = cursor.getLong(cursor.getColumnIndex(columnName));
		cursor.close();
		return ret;
	}
	
	public long getCustomersVersion(Context context) {
		return getColumn(context, "customers_version");
	}

	public long getProductsVersion(Context context) {
		return getColumn(context, "products_version");
	}

	/**
	 * Shared writer for numeric columns; it passes no selection or selection arguments to the
	 * provider's update.
	 */
	private void setColumnLong(Context context, String columnName, long value ) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(columnName, value);
		resolver.update(INFO.CONTENT_URI, values, null, null);
	}
	
	public void setCustomersVersion(Context context, long value) {
		setColumnLong(context, "customers_version", value);
	}

	public void setProductsVersion(Context context, long value) {
		setColumnLong(context, "products_version", value);
	}

	public void setVindicationVersion(Context context, long value) {
		setColumnLong(context, "vindication_version", value);
	}

	public long getVindicationVersion(Context context) {
		return getColumn(context, "vindication_version");
	}

	public Date getLastUpdateDate(Context context) {
		// Dates are stored as epoch milliseconds, so a stored 0 reads back as the start of the
		// Unix epoch.
		long ell = getColumn(context, "last_update_date");
		return new Date(ell);
	}
	
	public void setLastUpdateDate(Context context, Date date) {
		// Stores the date as milliseconds from getTime, matching the reader above.
		setColumnLong(context, "last_update_date", date.getTime());
	}

	public Date getUpdateDateErp(Context context) {
		long ell = getColumn(context, "update_date_erp");
		return new Date(ell);
	}
	
	public void setUpdateDateErp(Context context, Date date) {
		setColumnLong(context, "update_date_erp", date.getTime());
	}

	public boolean isApplicationActive(Context context) {
		// Any positive stored value counts as active; zero or a negative value means inactive.
		return 0 < getColumn(context, "hello");
	}

	public void setApplicationActive(Context context) {
		setColumnLong(context, "hello", 1);
	}
	
	public String getSqlLimit() {
		return sqllimit;
	}

	public void setSqlLimit(String sqllimit) {
		this.sqllimit = sqllimit;
	}

	/**
	 * Follows the same read pattern as getColumn, but for a text column, so it returns the stored
	 * string.
	 */
	public String getUserName(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(INFO.CONTENT_URI,
				new String[] { "username" }, null, null, null);
		cursor.moveToFirst();
		String ret = cursor.getString(cursor.getColumnIndex("username"));
		cursor.close();
		return ret;
	}

	public void setUserName(Context context, String userName) {
		ContentValues values;
		values = new ContentValues();
		values.put("username", userName);
		context.getContentResolver().update(INFO.CONTENT_URI, values, null, null);
	}

	
	public String getProviding(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(INFO.CONTENT_URI,
				new String[] { "providing" }, null, null, null);
		cursor.moveToFirst();
		String ret = cursor.getString(cursor.getColumnIndex("providing"));
		cursor.close();
		return ret;
	}

	public void setProviding(Context context, String value) {
		ContentValues values;
		values = new ContentValues();
		values.put("providing", value);
		context.getContentResolver().update(INFO.CONTENT_URI, values, null, null);
	}


	public boolean incDemoCounter(Context context){
		// Cycles the stored counter through 0 to 9 and returns true when it wraps: a stored 9
		// becomes 10 % 10 = 0 and returns true, while a stored 3 becomes 4 and returns false.
		long ret = getColumn(context, "demo_counter");
		ret++;
		ret %= 10;
		setColumnLong(context, "demo_counter", ret);
		return ret == 0;
	}
	
}
