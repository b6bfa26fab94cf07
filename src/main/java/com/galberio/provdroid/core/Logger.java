/*
 * Writes app events both to the Android log and as rows in the content provider's log table, then
 * lets a sync step read them in portions and mark them as sent. Each row has content, a type and a
 * timestamp in seconds. getLogPortion returns up to 60 unsent rows as JSON; after the upload,
 * acceptSent with their ids flips sent to 1 so that the next portion moves on. getLogCount asks
 * the provider's count path for the number of rows.
 */
package com.galberio.provdroid.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.helpers.StringHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Logger {
	/**
	 * The message goes into the type column after the letter 's', and content is stored as an
	 * empty escaped string.
	 */
	public static void synch(String string, Context context) {
		Log.e("selldroid Logger synch", string);
		insert("", 's' + string, context);
	}
	public static void info(String string, Context context) {
		Log.e("selldroid Logger info", string);
		insert("", 'i' + string, context);
	}

	/**
	 * Unlike the single-argument forms, str goes into the content column while 'c' plus content
	 * goes into type.
	 */
	public static void cust(String content, String str, Context context) {
		Log.e("selldroid Logger cust", content);
		insert(str, 'c' + content, context);
	}

	public static void info(String string, String str, Context context) {
		Log.e("selldroid Logger info", string);
		insert(str, 'i' + string, context);
	}

	/**
	 * Here the message itself is the content and the type is just "e", so stack traces land in
	 * content.
	 */
	public static void error(String string, Context context) {
		Log.e("selldroid Logger error", string);
		insert(string, "e", context);
	}

	/**
	 * Content is passed through StringHelper.escape first; the timestamp is whole seconds since
	 * the epoch, because the milliseconds are divided by 1000.
	 */
	private static void insert(String str, String type, Context context) {
		ContentValues values = new ContentValues();
		values.put("content",
				StringHelper.escape(str));
		values.put("type", type);
		Date date = new Date();
		values.put("timestamp",
				date.getTime() / 1000);

		context.getContentResolver().insert(
				SellDroidContentProvider.LOG_T.CONTENT_URI, values);

	}

	/**
	 * Builds a literal IN list of the ids, for example [3,7] becomes "_id IN(3,7)"; an empty array
	 * gives "_id IN()".
	 */
	public static void acceptSent(JSONArray ids, Context context)
			throws JSONException {
		ContentValues values = new ContentValues();
		values.put("sent", 1);

		StringBuilder inParam = new StringBuilder();
		inParam.append("_id").append(
				" IN(");
		boolean first = true;
		for (int i = 0; i < ids.length(); i++) {
			if (first) {
				first = false;
			} else {
				inParam.append(",");
			}
			long id = ids.getLong(i);
			inParam.append(id);
		}
		inParam.append(")");
		context.getContentResolver().update(
				SellDroidContentProvider.LOG_T.CONTENT_URI, values,
				inParam.toString(), null);

	}

	/**
	 * Rows come ordered by _id with keys x=_id, a=timestamp, b=type and c=content; when there are
	 * no unsent rows the result is null rather than an empty array.
	 */
	public static JSONArray getLogPortion(Context context) throws JSONException {

		Cursor cursor = context.getContentResolver().query(
				SellDroidContentProvider.LOG_T.CONTENT_URI, null,
				"sent" + "=0", null,
				"_id");

		cursor.moveToFirst();

		JSONArray array = null;
		JSONObject obj;
		if (!cursor.isAfterLast()) {
			array = new JSONArray();
		}

		// at most 60 entries per portion
		for (int i = 0; !cursor.isAfterLast() && i <= 59; i++) {
			obj = new JSONObject();
			obj.put("x", cursor.getLong(cursor
					.getColumnIndex("_id")));
			obj.put(
					"a",
					cursor.getLong(cursor
							.getColumnIndex("timestamp")));
			obj.put("b",
					cursor.getString(cursor
							.getColumnIndex("type")));
			obj.put("c",
					cursor.getString(cursor
							.getColumnIndex("content")));
			array.put(obj);
			cursor.moveToNext();
		}

		cursor.close();

		return array;
	}

	/**
	 * The provider answers the appended "count" path with one row whose first column is the count.
	 */
	public static long getLogCount(Context context) {
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(
						SellDroidContentProvider.LOG_T.CONTENT_URI, "count"),
				null, null, null, null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);

		cursor.close();

		return count;
	}
}
