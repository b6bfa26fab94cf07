package com.galberio.provdroid.model;

import android.content.ContentValues;
import android.content.Context;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static loader for invoice line items received as JSON.
 */
public class InvPosition {
	private BigDecimal quantity;
	private BigDecimal costreal;
	private BigDecimal priceReal;
	private InvPosition (){}
	
	private static ContentValues jsonToContentValues (JSONObject json) throws JSONException {
		// Every key is required. One missing key throws JSONException before any row of the array
		// is inserted.
		ContentValues cv = new ContentValues(); 
   		/**
   		a – id dokumentu
 		b – id towaru
		 c – kod towaru
		 d – ilość towaru
		 e – cena towaru bez narzutu
		 f – cena towaru z narzutem
		 g – cena towaru po narzucie (bez VAT)
		 h – cena towaru po narzucie (z VAT)
		 i – stawka VAT
		 j – nazwa towaru
   		 k - id kontrahenta
		 l - data dokumentu
		 m - numer dokumentu */		
			cv.put ("_id", json.getLong ("x"));	
			cv.put ("inv_id", json.getLong ("a"));	
			cv.put ("id_customer", json.getLong ("k"));
			// Date and number are stored as text here, while InvHeaders stores its date as a long.
			cv.put ("inv_date", json.getString ("l"));
			cv.put ("inv_no", json.getString ("m"));
			cv.put ("id_product", json.getLong ("b"));
			cv.put ("product_id", json.getString ("c"));
			// Quantity, prices and VAT are read as longs, so a JSON value of 2.5 is stored as 2.
			cv.put ("quantity", json.getLong ("d"));
			cv.put ("price", json.getLong ("e"));								
			cv.put ("discount", json.getLong ("f"));				
			cv.put ("price_real", json.getLong ("g"));
			cv.put ("cost_real", json.getLong ("h"));
			cv.put ("vat", json.getLong ("i"));
			cv.put ("product_name", json.getString ("j"));
		return cv;				
	}
		
	/**
	 * All rows are built first and then written with a single bulkInsert. An empty array does
	 * nothing.
	 */
	public static void bulkUpdate (JSONArray jarr, Context context) throws JSONException{
		final int count = jarr.length();
		if (count > 0 ){
			ContentValues[] cv = new ContentValues [count];
			for (int i = 0; i<count; i++){
				cv[i] = jsonToContentValues(jarr.getJSONObject(i));
			}
			context.getContentResolver().bulkInsert(SellDroidContentProvider.INVPOSITIONS.CONTENT_URI, cv);
		}
	}
	
	public BigDecimal getQuantity() {
		return quantity;
	}
		
	public BigDecimal getCostWithTax() {
		return costreal;
	}
	
	public BigDecimal getPriceReal() {
		return priceReal;
	}
	
}
