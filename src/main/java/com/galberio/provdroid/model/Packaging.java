/*
 * Turns a JSON array of packaging records with single-letter keys into content values and
 * bulk-inserts them through the packaging provider URI. The private constructor keeps outside code
 * from creating instances.
 */
package com.galberio.provdroid.model;

import android.content.ContentValues;
import android.content.Context;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Packaging {

	private BigDecimal quantity, price;

	private Packaging() {
	}

	/**
	 * Every key is required; a missing one throws JSONException and stops the whole batch, because
	 * all objects are converted before the insert.
	 */
	private static ContentValues jsonToContentValues(JSONObject o) throws JSONException {
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("_id", o.getLong("x"));
		mContentValues.put("id_customer", o.getLong("a"));
		mContentValues.put("customer_id", o.getString("b"));
		mContentValues.put("customer_name", o.getString("c"));
		mContentValues.put("id_product", o.getLong("d"));
		mContentValues.put("product_id", o.getString("e"));
		mContentValues.put("product_name", o.getString("f"));
		// Quantity and price are read as longs.
		mContentValues.put("quantity", o.getLong("h"));
		mContentValues.put("price", o.getLong("g"));
		mContentValues.put("priority", o.getLong("i"));
		mContentValues.put("id_column", o.getLong("j"));
		return mContentValues;
	}

	public static void bulkUpdate(JSONArray array, Context context) throws JSONException {
		int l = array.length();
		// An empty array makes no provider call.
		if (l > 0) {
			ContentValues mContentValues[] = new ContentValues[l];
			for (int i = 0; i < l; i++) {
				mContentValues[i] = jsonToContentValues(array.getJSONObject(i));
			}
			context.getContentResolver().bulkInsert(SellDroidContentProvider.PACKAGING.CONTENT_URI, mContentValues);
		}
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public BigDecimal getPrice() {
		return price;
	}
}
