/*
 * Holds one ad record and moves it between a JSON payload, the ADNEWS content provider and a
 * direct SQLite query. An object is built from a JSON object with single-letter keys, from a
 * cursor row, or by a provider lookup on the local _id or on id. save then updates the row with
 * the same _id or inserts a new one. Static helpers apply a JSON batch with one bulkInsert or one
 * delete and return a status object per entry. AdnewsFindNow returns the _id of a row whose
 * adnews_from/adnews_to range contains a value derived from the current time.
 */
package com.galberio.provdroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Adnews {
    
	private Long        innerId;
    private String 		id;
    private String 		name;
    private String 		adnews_xml;
    private String 		type;
    private String 		adnews_from;
    private String 		adnews_to;

    /**
     * Key mapping: "y" to innerId, "x" to id, and "a" through "e" to name, adnews_xml, type,
     * adnews_from and adnews_to. A missing key throws JSONException.
     */
    public Adnews(JSONObject jo) throws JSONException{ 
    	this.innerId 	= jo.getLong("y");
        this.id 		= jo.getString("x");
        this.name 		= jo.getString("a");
        this.adnews_xml = jo.getString("b");
        this.type 		= jo.getString("c");
        this.adnews_from = jo.getString("d");
        this.adnews_to 	= jo.getString("e");
    }
    
	public Adnews(long aInnerId, Context c) {
		// The row must exist, because its columns are read right after moveToFirst without
		// checking the result.
		Cursor cursor = c.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.ADNEWS.CONTENT_URI, Long.toString(aInnerId)), null, null, null, null);
		cursor.moveToFirst();
		initFromCursor(cursor);
		cursor.close();
	}
	
	public Adnews(String aId, Context c) {
		Cursor cursor = c.getContentResolver().query(SellDroidContentProvider.ADNEWS.CONTENT_URI, null, "id = ?", new String[] {aId}, null);
		cursor.moveToFirst();
		initFromCursor(cursor);
		cursor.close();
	}
	
	private void initFromCursor(Cursor cursor) {
		innerId = cursor.getLong(cursor.getColumnIndex("_id"));
		id 		= cursor.getString(cursor.getColumnIndex("id"));
		name 	= cursor.getString(cursor.getColumnIndex("name"));
		adnews_xml = cursor.getString(cursor.getColumnIndex("adnews_xml"));
		type 	= cursor.getString(cursor.getColumnIndex("type"));
		adnews_from = cursor.getString(cursor.getColumnIndex("adnews_from"));
		adnews_to	= cursor.getString(cursor.getColumnIndex("adnews_to"));
	}
	
	/**
	 * Reads the cursor's current row without moving or closing it; the caller keeps ownership of
	 * the cursor.
	 */
	public Adnews(Cursor cursor) {
		initFromCursor(cursor);
	}
	
	/**
	 * Upserts by _id: one query tests whether the row exists, then it is updated or inserted.
	 * Example: innerId 42 with a stored row updates that row; otherwise a new row with _id 42 is
	 * inserted.
	 */
	public void save(Context c) {
		ContentResolver resolver = c.getContentResolver();
		
		Cursor cur = resolver.query(SellDroidContentProvider.ADNEWS.CONTENT_URI, new String[] {"_id"}, "_id = ?", new String[] {Long.toString(innerId)}, null);
		boolean exists = cur.getCount() > 0;
		cur.close();
		if (exists)
			update(resolver);
		else 
			create(resolver);
	}
	
	private void update(ContentResolver r) {
		ContentValues v = getMyContentValues();
		r.update(SellDroidContentProvider.ADNEWS.CONTENT_URI, v, "_id = ?", new String[] {Long.toString(innerId)});
	}
	
	private void create(ContentResolver r) {
		ContentValues v = getMyContentValues();
		r.insert(SellDroidContentProvider.ADNEWS.CONTENT_URI, v);
	}
	
	//tworzy ze zmiennych obiektu: Adnews obiekt ContentValues
	private ContentValues getMyContentValues() {
		ContentValues v = new ContentValues();
		// Writing _id keeps the local row key equal to innerId, and that key is what save's
		// existence check and deleteAdnews match on.
		v.put("_id", innerId);
		v.put("id", id);
		v.put("name", name);
		v.put("adnews_xml", adnews_xml);
		v.put("type", type);
		v.put("adnews_from", adnews_from);
		v.put("adnews_to", adnews_to);
		return v;
	}
	
	public String getId() { return this.id; }
	
	public String getName() { return this.name; }
	
	public String getAdnewsxml() { return this.adnews_xml; }
	
	public String getType() { return this.type; }
	
	public String getAdnewsfrom() { return this.adnews_from; }
	
	public String getAdnewsto() { return this.adnews_to; }
	
	public Long getInnerId() { return this.innerId; }
	
	/**
	 * An empty input returns an empty array without touching the provider. An entry missing any
	 * key, "p" included, throws JSONException before bulkInsert runs, so none of the batch is
	 * written. Each status echoes the entry's "y" as "x" and copies its "p".
	 */
	public static JSONArray bulkUpdate(JSONArray entities, Context c) throws JSONException {
		int size = entities.length();
		JSONArray statuses = new JSONArray();
		
		if (size > 0 ) {
			ContentValues[] v = new ContentValues[size];

			for (int i=0; i<size; i++) {
				JSONObject possibleInnerId = new JSONObject();
				JSONObject json = entities.getJSONObject(i);
								
				Adnews entity = new Adnews(json);
				v[i] = entity.getMyContentValues();

				possibleInnerId.put("x", entity.innerId);
				possibleInnerId.put("p", json.getLong("p"));
				
				statuses.put(possibleInnerId);
			}
			c.getContentResolver().bulkInsert(SellDroidContentProvider.ADNEWS.CONTENT_URI, v);
		}
		return statuses;
	}
	
	public static JSONArray deleteAdnews(JSONArray entities, Context c) throws JSONException {
		int size = entities.length();
		JSONArray statuses = new JSONArray();
		
		if (size > 0 ) {
			StringBuilder builder=new StringBuilder();
			// Builds a single WHERE clause; entries with "y" 5 and 7 give "_id IN(5,7)" and
			// statuses {"x":5,"p":0} and {"x":7,"p":0}. getLong makes each inserted token a
			// number.
			builder.append("_id IN(");
			
			for (int i=0; i<size; i++) {
				JSONObject status = new JSONObject();
				JSONObject json = entities.getJSONObject(i);
				
				if(i > 0){builder.append(",");}
				builder.append(json.getLong("y"));
				status.put("x", json.getLong("y"));
				status.put("p", 0);
				statuses.put(status);
			}
			
			builder.append(")");
			c.getContentResolver().delete(SellDroidContentProvider.ADNEWS.CONTENT_URI, builder.toString(), null);
		}
		return statuses;
	}
	
	public static long AdnewsFindNow(Context c) {
		String rdvl1 = null;
		long Anid = -1;
		// Current Unix time in whole seconds.
		Long tsLong = System.currentTimeMillis()/1000;
	    String ts = tsLong.toString();
	    // Inserts a dot after the first '1' in the digit string, so a ten-digit value starting
	    // with 1 becomes "1." followed by the other nine digits. If the string contains no '1' it
	    // is left unchanged.
	    rdvl1 = ts.replaceFirst("1", "1.");
	    // Opens its own helper and database instead of going through the provider, and closes the
	    // database before returning.
	    SellDroidSQLiteOpenHelper sellDroidSQLiteOpenHelper = new SellDroidSQLiteOpenHelper(c);
	    SQLiteDatabase db = sellDroidSQLiteOpenHelper.getReadableDatabase();
		
		String selectQuery = "SELECT _id FROM adnews WHERE adnews_from <= ? and adnews_to >= ?";
		// The same text is bound to both placeholders, so a row matches when adnews_from is at
		// most that text and adnews_to is at least it.
		Cursor cursor = db.rawQuery(selectQuery, new String[] {rdvl1,rdvl1});
		
		if (cursor != null){
            cursor.moveToFirst(); 
			// Only the first matching row is used; -1 is returned when nothing matches.
			if(cursor.getCount() > 0)
			{
				Anid = cursor.getLong(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}
		
		db.close();
		return Anid;
	}
}
