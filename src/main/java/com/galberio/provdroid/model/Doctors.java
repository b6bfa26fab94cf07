/*
 * Holds one doctor record and moves it between JSON sync data and the DOCTORS provider table. A
 * record can be built from JSON, from a provider row looked up by _id or by the id column, or from
 * a cursor that is already positioned. save decides between update and insert by checking whether
 * the _id exists. bulkUpdate and deleteDoctors apply sync batches and return acknowledgement
 * arrays of x/p pairs.
 */
package com.galberio.provdroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Doctors {
	private Long innerId;
	private String id;
	private Long permno;
	private Long idcustomer;
	private Long priority;
	private String doctor_info;
	private String doctor_name;
	
	
	/**
	 * Reads the record id from key "x" and the string id from key "y"; a missing key throws
	 * JSONException.
	 */
	public Doctors(JSONObject row) throws JSONException {
		innerId = row.getLong("x");
		id = row.getString("y");
		permno = row.getLong("permno");
		idcustomer = row.getLong("idcustomer");
		priority = row.getLong("priority");
		doctor_info = row.getString("doctor_info");
		doctor_name = row.getString("doctor_name");
	}
	
	/**
	 * When no row has this _id, defaults are used: ids 0, priority 9999 and "<brak>" texts, with
	 * id left null.
	 */
	public Doctors(long l, Context context) {
		Cursor data = context.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.DOCTORS.CONTENT_URI, 
				Long.toString(l)), 
				null, null, null, null);
		if(!data.moveToFirst() || (data.getCount() == 0)) {
			innerId = 0l;
			permno = 0l;
			idcustomer = 0l;
			priority = 9999l;
			doctor_info = "<brak>";
			doctor_name = "<brak>";
		} else {
			data.moveToFirst();
			initFromCursor(data);
			
		}
		data.close();
	}
	
	/**
	 * Expects at least one row whose id column matches; the first such row is used.
	 */
	public Doctors(String id, Context context) {
		Cursor data = context.getContentResolver().query(SellDroidContentProvider.DOCTORS.CONTENT_URI, 
				null, 
				"id = ?", new String[] {id}, null);
		data.moveToFirst();
		initFromCursor(data);
		data.close();
	}
	
	/**
	 * The caller positions the cursor and keeps ownership of it; it is not moved or closed here.
	 */
	public Doctors(Cursor data) {
		initFromCursor(data);
	}
	
	private void initFromCursor(Cursor data) {
		innerId = data.getLong(data.getColumnIndex("_id"));
		id = data.getString(data.getColumnIndex("id"));
		permno = data.getLong(data.getColumnIndex("permno"));
		idcustomer = data.getLong(data.getColumnIndex("idcustomer"));
		priority = data.getLong(data.getColumnIndex("priority"));
		doctor_info = data.getString(data.getColumnIndex("doctor_info"));
		doctor_name = data.getString(data.getColumnIndex("doctor_name"));
	}
	
	/**
	 * An upsert keyed on innerId: an existing _id row is updated, otherwise a new row is inserted.
	 */
	public void save(Context context) {
		boolean exists = false;
		ContentResolver contentResolver = context.getContentResolver();
		Cursor data = contentResolver.query(SellDroidContentProvider.DOCTORS.CONTENT_URI, 
				new String[]{"_id"},				
				"_id = ?", new String[]{
							Long.toString(innerId)
							}, null);
		exists = (data.getCount() > 0);		
		data.close();
		if (exists) {
			update(contentResolver);
		} else {
			create(contentResolver);
		}		
	}

	private void update(ContentResolver contentResolver) {
		ContentValues values = getMyContentValues();
		contentResolver.update(SellDroidContentProvider.DOCTORS.CONTENT_URI, values, 
				"_id = ?", new String[] { 
				Long.toString(innerId)
				});
	}
	
	private void create(ContentResolver contentResolver) {
		ContentValues values = getMyContentValues();
		contentResolver.insert(SellDroidContentProvider.DOCTORS.CONTENT_URI, values);
	} 

	/**
	 * Includes _id, so an insert keeps the record's own innerId as the row key.
	 */
	private ContentValues getMyContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("_id", innerId);
		contentValues.put("id", id);
		contentValues.put("permno", permno);
		contentValues.put("idcustomer", idcustomer);
		contentValues.put("priority", priority);
		contentValues.put("doctor_info", doctor_info);							
		contentValues.put("doctor_name", doctor_name);
		return contentValues;
		}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return doctor_name;
	}

	
	public Long getPermNo() {
		return permno;
	}

	public Long getIdCustomer() {
		return idcustomer;
	}
	
	public Long getPrority() {
		return priority;
	}

	public String getDoctorInfo() {
		return doctor_info;
	}

	public String getDoctorName() {
		return doctor_name;
	}


	public Long getInnerId() {
		return innerId;
	}

	
	/**
	 * All rows are converted before the single bulkInsert, so a JSONException stops the call
	 * before anything is inserted. Returns one {x, p} object per input, echoing each row's own p
	 * value.
	 */
	public static JSONArray bulkUpdate(JSONArray newDoctors, Context context) throws JSONException {
		int len = newDoctors.length();
		JSONArray insNewId = new JSONArray();
		if (len > 0) {
			ContentValues[] valueArray = new ContentValues[len];
			
			for (int i = 0; i < len; i++) {
				JSONObject row = new JSONObject();
				JSONObject customer = newDoctors.getJSONObject(i);
				Doctors newDoctor = new Doctors(customer);
				valueArray[i] = newDoctor.getMyContentValues();	
				row.put("x", newDoctor.innerId);
				row.put("p", customer.getLong("p"));
				insNewId.put(row);
			}
			context.getContentResolver().bulkInsert(SellDroidContentProvider.DOCTORS.CONTENT_URI, valueArray);
		}
		return insNewId;
	}
	
	/**
	 * The ids are read as longs and joined into the selection, so [{x:5},{x:9}] gives "_id
	 * IN(5,9)". Each id is acknowledged with p set to 0.
	 */
	public static JSONArray deleteDoctors(JSONArray deletedCustomers, Context context) throws JSONException {
		int len = deletedCustomers.length();
		JSONArray insNewId = new JSONArray();
		if (len > 0) {
			StringBuilder selection = new StringBuilder();
			selection.append("_id IN(");
			for (int i = 0; i < len; i++) {
				JSONObject row = new JSONObject();
				JSONObject customer = deletedCustomers.getJSONObject(i);
				
				if(i > 0)
					selection.append(",");
				selection.append(customer.getLong("x"));
				row.put("x",customer.getLong("x")); 
				row.put("p",0); 
				insNewId.put(row);
			}
			selection.append(")");
			context.getContentResolver().delete(SellDroidContentProvider.DOCTORS.CONTENT_URI, selection.toString(), null);
		}
		return insNewId;
	}

}
