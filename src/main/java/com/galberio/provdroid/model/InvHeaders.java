/*
 * Converts a JSON array of invoice headers with one-letter keys into rows and inserts them in one
 * bulk call to the invoice headers content URI.
 */
package com.galberio.provdroid.model;

import android.content.ContentValues;
import android.content.Context;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvHeaders {
	/**
	 * The private constructor leaves the class with only its static helpers.
	 */
	private InvHeaders (){}
	
	/**
	 * Maps one header object to column values; getLong and getString throw JSONException when a
	 * required key is missing.
	 */
	private static ContentValues jsonToContentValues (JSONObject json) throws JSONException {
		ContentValues cv = new ContentValues();
			/**
			 * a – id klienta
			 * b – numer kontrahenta
			 * c – nazwa kontrahenta
			 * d – data daty wystawienia zamówienia
			 * e – typ faktury
			 * f – data płatności
			 * g – id kontrahenta
			 * h – id faktury
			 * i – numer faktury
			 */						
			cv.put ("id", json.getLong ("x"));	
			cv.put ("id_customer", json.getString ("a"));
			cv.put ("customer_id", json.getString ("b"));
			cv.put ("customer_name", json.getString ("c"));
			cv.put ("payer_id", json.getString ("g"));
			cv.put ("invoice_no", json.getString ("i"));						
			cv.put ("inv_type", json.getString ("e"));									
			cv.put ("invoice_no", json.getString ("i"));									
			cv.put ("invoice_id", json.getLong ("h"));
			cv.put ("inv_dpay", json.getLong ("f"));											
			// Only the order date is optional: without d, the row gets inv_date 0.
			if (json.has("d"))
				cv.put ("inv_date", json.getLong ("d"));	
			else 
				cv.put ("inv_date", 0L);
		return cv;		
	}
	
	public static void bulkUpdate (JSONArray jarr, Context context) throws JSONException{
		final int count = jarr.length();
		if (count > 0 ){
			// Every element is converted before inserting, so a bad element aborts the whole batch
			// with nothing written; an empty array does nothing.
			ContentValues[] cv = new ContentValues [count];
			for (int i = 0; i<count; i++){
				cv[i] =  jsonToContentValues (jarr.getJSONObject(i));				
			}
			context.getContentResolver().bulkInsert(SellDroidContentProvider.INVHEADERS.CONTENT_URI, cv);
		}
		
	}
}
