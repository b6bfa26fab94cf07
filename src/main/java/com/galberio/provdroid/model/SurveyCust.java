/*
 * Represents one row of the customer-survey link table: a customer id, a survey id (field
 * id_ankieta, column id_ankiety) and a type. Objects come from JSON, from the provider by _id,
 * from a cursor, or are built fresh from a Customer and a Survey. Fresh objects are stored through
 * saveNew, which takes the next row number from InfoManager, inserts the row and then advances
 * that counter. Loaded objects go through save, which updates or inserts by _id. The static
 * methods apply sync batches as one bulk insert or one IN-list delete and return acknowledgements
 * that carry each _id under "x".
 */
package com.galberio.provdroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.managers.InfoManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyCust {

    /**
     * innerId and id both hold the row's _id, one as a number and one as a string.
     */
    private    Long innerId;
	
    private String id;
    private String id_customer;
	private String id_ankieta;
    private String type;

    public SurveyCust(JSONObject obj) throws JSONException {
    	// Both fields read "x", so they agree for objects built from JSON. "x" must be numeric for
    	// getLong to succeed.
    	this.innerId = obj.getLong("x");
    	this.id = obj.getString("x");
    	this.id_customer = obj.getString("a");
    	this.id_ankieta = obj.getString("b");
    	this.type = obj.getString("d");
    }

    /**
     * Looks the row up by appending the number to the URI. The row must exist, because the cursor
     * is read without checking moveToFirst.
     */
    public SurveyCust(long itemNum,  Context ctx){
        Cursor c = ctx.getContentResolver().query(
        		Uri.withAppendedPath(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, Long.toString(itemNum)), null, null, null, null);
        c.moveToFirst();
        initFromCursor(c);
        c.close();
    }

    /**
     * Builds an unsaved link with type "N". id_ankieta gets the survey's id. innerId and id stay
     * null, so this object is stored through saveNew, which assigns innerId. save would fail on
     * unboxing the null innerId.
     */
    public SurveyCust(Customer ct, Survey id_sur, Context ctx) {
    	type = "N";
    	id_customer = ct.getId();
    	id_ankieta = id_sur.getId();
    }

    /**
     * Queries by _id using the current id, then replaces every field with that row's values. It
     * returns false only when the id read back is "0". A missing row throws rather than returning
     * false.
     */
    public boolean find(Context ctx){
        Cursor c = ctx.getContentResolver().query(
        		SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, null, "_id = ?", new String[]{id}, null);
        c.moveToFirst();
        initFromCursor(c);
        c.close();
        return !"0".equals(id);
    }
    

    public void saveNew(Context ctx){
        ContentResolver cr = ctx.getContentResolver();
        ContentValues cv = getMyContentValues();
        // innerId is set before the insert so the object holds its key afterwards.
        innerId = Long.valueOf(InfoManager.INSTANCE.getNextSurveyCustNum(ctx));

        cv.put("_id", innerId);
        cv.put("id_ankiety", id_ankieta);
        cv.put("id_customer", id_customer);
        cv.put("type", type);
      
        cr.insert(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, cv);
        // The counter advances only after insert returns, so an exception from insert leaves the
        // same number for the next call.
        InfoManager.INSTANCE.incNextSurveyCustNum(ctx);
    }
    
    /**
     * Performs the same _id lookup as the long constructor, but through a selection argument
     * instead of the URI path.
     */
    public SurveyCust(String surveyCuskid,  Context ctx){
        Cursor c = ctx.getContentResolver().query(
        		SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, null, "_id = ?", new String[]{surveyCuskid}, null);
        c.moveToFirst();
        initFromCursor(c);
        c.close();
    }
    
    public SurveyCust(Cursor c) {
        this.initFromCursor(c);
    }
    
    /**
     * The id_ankieta field is read from the id_ankiety column. Both id fields are filled from _id.
     */
    private void initFromCursor(Cursor c){
        this.innerId = c.getLong(c.getColumnIndex("_id"));
        this.id = c.getString(c.getColumnIndex("_id"));
        this.id_ankieta = c.getString(c.getColumnIndex("id_ankiety"));
        this.id_customer = c.getString(c.getColumnIndex("id_customer"));
        this.type = c.getString(c.getColumnIndex("type"));
     
    }
 
    public void save (Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        // The _id lookup picks update or insert. innerId must be set, as the existing note on the
        // Customer/Survey constructor explains.
        Cursor c = cr.query(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, new String[]{"_id"},"_id = ?",new String[]{Long.toString(innerId)}, null);
        boolean exists = c.getCount()>0?true:false;
        c.close();
        if (exists)
        	update(cr);
        else
        	create(cr);
    }

    private void update(ContentResolver cr){
        ContentValues cv = getMyContentValues();
        cr.update(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, cv, "_id = ?", new String[]{Long.toString(innerId)});        
    }
    
    private void create(ContentResolver cr){
        ContentValues cv = getMyContentValues();
        cr.insert(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, cv);
    }
 
    private ContentValues getMyContentValues(){
        ContentValues cv = new ContentValues();
        cv.put("_id", this.innerId);
        cv.put("id_customer", this.id_customer);
        cv.put("id_ankiety", this.id_ankieta);
        cv.put("type", this.type);        
        return cv;
    }
 
    public String getId() { return this.id; }
    public String getIdCustomer() { return this.id_customer; }
    public String getIdSurvey() { return this.id_ankieta; }
	public    String getType()    {    return type;    }

    public Long getInnerId() { return this.innerId; }
    
    // Methods for Jsons sync
    public static JSONArray bulkUpdate(JSONArray newSurveys, Context ctx) throws JSONException{
        // As in Survey.bulkUpdate, every element is parsed before the single bulkInsert, and an
        // empty array returns an empty acknowledgement array without touching the provider.
        int n = newSurveys.length();
        JSONArray syncResponse = new JSONArray();
        
        if (n>0){
            ContentValues[] surveysCustCV = new ContentValues[n];
            for (int i = 0; i<n; i++){
        		JSONObject singleSyncResp = new JSONObject();

        		JSONObject singleCust = newSurveys.getJSONObject(i);
                SurveyCust s = new SurveyCust(singleCust);

                surveysCustCV[i] = s.getMyContentValues();       
                
                // The acknowledgement holds only the _id under "x". Unlike surveys, no "p" value
                // is echoed.
                singleSyncResp.put("x", s.innerId);
                syncResponse.put(singleSyncResp);
            }

            ctx.getContentResolver().bulkInsert(
            		SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, surveysCustCV);
        }
        
        return syncResponse;
    }    
    
    public static JSONArray deletesurveysfill(JSONArray newSurveysCusts, Context ctx) throws JSONException{
        int n = newSurveysCusts.length();
        JSONArray syncResponse = new JSONArray();
        
        if (n>0){
            // For elements with x values 4 and 9, the loop builds "_id IN(4,9)". Each value passes
            // through getLong, so only numbers enter the clause.
            StringBuilder delWhere = new StringBuilder().append("_id IN(");
            for (int i = 0; i<n; i++){
        		JSONObject singleSyncResp = new JSONObject();

        		JSONObject singlesur = newSurveysCusts.getJSONObject(i);
                if (i>0) delWhere.append(",");
                delWhere.append(singlesur.getLong("x"));
                
                // Each deleted id is echoed back under "x", in input order.
                singleSyncResp.put("x", singlesur.getLong("x"));
                syncResponse.put(singleSyncResp);
            }
            delWhere.append(")");
            ctx.getContentResolver().delete(
          		  SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, delWhere.toString(), null);
          
        }
    
        return syncResponse;    	
    }
    private static ContentValues jsonSurvToContentValues(JSONObject singlesur) throws JSONException{
    	ContentValues cv = new ContentValues();
    	return cv;    	
    }
    public static void bulksurveysfillUpdate(JSONArray newSurveys, Context ctx) throws JSONException{
        int n = newSurveys.length();
        // An empty array skips the bulk insert entirely.
        if (n>0){
            ContentValues[] surveysCV = new ContentValues[n];
            for (int i = 0; i<n; i++){
                
                surveysCV[i] = jsonSurvToContentValues(newSurveys.getJSONObject(i));
            }

            ctx.getContentResolver().bulkInsert(
            		SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, surveysCV);
        }    	    	
    }
    
    
}
