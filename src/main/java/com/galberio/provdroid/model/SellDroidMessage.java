/*
 * Stores a batch of received messages through the messages content provider and returns their x
 * ids as an acknowledgement array.
 */
package com.galberio.provdroid.model;

import android.content.ContentValues;
import android.content.Context;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellDroidMessage {
	
	/**
	 * Every message in a batch gets the same from value as received_from, and b is read as a
	 * numeric timestamp.
	 */
	private static ContentValues JSONtoContentValues(JSONObject m, String from) throws JSONException{
		ContentValues cv=new ContentValues();
		cv.put("content", m.getString("a"));
		cv.put("received_from", from);
		cv.put("id",m.getLong("x"));
		cv.put("timestamp",m.getLong("b"));
		return  cv;

	}
	
	public static JSONArray bulkInsert(JSONArray msgs,String from, Context context) throws JSONException{
		ContentValues[] cvs;
		JSONArray ja=new JSONArray();
		int count=msgs.length();
		// An empty batch returns an empty array with no provider call, and a JSONException on any
		// element aborts before the insert.
		if(count>0){
		cvs=new ContentValues[count];
		JSONObject jobj;
		for(int i=0;i<count;i++){
			jobj=msgs.getJSONObject(i);
			cvs[i]=JSONtoContentValues(jobj, from);
			ja.put(jobj.getLong("x"));
		}
		context.getContentResolver().bulkInsert(SellDroidContentProvider.MESSAGES_T.CONTENT_URI, cvs);
		}
		return ja;
		
	}

}
