/*
 * Maps rows of the surveys content-provider table to objects and back, and applies server sync
 * batches to that table. An instance is filled from a JSON object with single-letter keys, from a
 * cursor, or by querying the provider by local row number or by the id column. save then writes it
 * back, updating when a row with the same _id exists and inserting otherwise. The static sync
 * methods turn JSON arrays into one bulk insert or one IN-list delete and return per-item
 * acknowledgements, while bulkSurveysCustUpdate fills the customer-survey link table instead.
 * canDo checks whether the current time lies inside the survey's from/to window.
 */
package com.galberio.provdroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Survey {

    /**
     * Local row key, written to the _id column. It is kept apart from id, which is a separate
     * string stored in the id column.
     */
    private Long innerId;


    private String id;
    private String name;
	private String survey_xml;
    private String type;
    private String survey_from;
    private String survey_to;

    /**
     * Every key must be present, since getLong and getString throw JSONException when one is
     * missing. "y" supplies the _id and "x" supplies the id column.
     */
    public Survey(JSONObject obj) throws JSONException {
    	this.innerId = obj.getLong("y");
    	this.id = obj.getString("x");
    	this.name = obj.getString("a");
    	this.survey_xml = obj.getString("b");
    	this.type = obj.getString("c");
    	this.survey_from = obj.getString("d");
    	this.survey_to = obj.getString("e");
    }
    
    /**
     * Appends the row number to the content URI. The row must exist: moveToFirst's result is not
     * checked, and reading columns from an empty cursor throws.
     */
    public Survey(long itemNum,  Context ctx){
        Cursor c = ctx.getContentResolver().query(
        		Uri.withAppendedPath(SellDroidContentProvider.SURVEYS.CONTENT_URI, Long.toString(itemNum)), null, null, null, null);
        c.moveToFirst();
        initFromCursor(c);
        c.close();
    }
    /**
     * Matches on the id column, not _id. If several rows share this id, the first row returned is
     * used.
     */
    public Survey(String id,  Context ctx){

        Cursor c = ctx.getContentResolver().query(
        		SellDroidContentProvider.SURVEYS.CONTENT_URI, null, "id = ?", new String[]{id}, null);
        c.moveToFirst();
        initFromCursor(c);
        c.close();
    }    
    
     public Survey(Cursor c) {
        this.initFromCursor(c);
    }
    
    /**
     * Column names must match the table. getColumnIndex returns -1 for an absent column, and the
     * following getter then throws.
     */
    private void initFromCursor(Cursor c){
        this.innerId = c.getLong(c.getColumnIndex("_id"));
        this.id = c.getString(c.getColumnIndex("id"));
        this.name = c.getString(c.getColumnIndex("name"));
        this.survey_xml = c.getString(c.getColumnIndex("survey_xml"));
        this.type = c.getString(c.getColumnIndex("type"));
        this.survey_from = c.getString(c.getColumnIndex("survey_from"));
        this.survey_to = c.getString(c.getColumnIndex("survey_to"));
    }
 
    public void save (Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        // The lookup by _id decides between update and insert, so saving the same innerId twice
        // updates the row instead of duplicating it.
        Cursor c = cr.query(SellDroidContentProvider.SURVEYS.CONTENT_URI, new String[]{"_id"},"_id = ?",new String[]{Long.toString(innerId)}, null);
        boolean exists = c.getCount()>0?true:false;
        c.close();
        if (exists)
        	update(cr);
        else
        	create(cr);
    }

    private void update(ContentResolver cr){
        ContentValues cv = getMyContentValues();
        cr.update(SellDroidContentProvider.SURVEYS.CONTENT_URI, cv, "_id = ?", new String[]{Long.toString(innerId)});        
    }
    
    private void create(ContentResolver cr){
        ContentValues cv = getMyContentValues();
        cr.insert(SellDroidContentProvider.SURVEYS.CONTENT_URI, cv);
    }
 
    private ContentValues getMyContentValues(){
        ContentValues cv = new ContentValues();
        // _id is included, so an insert keeps innerId as the row key instead of leaving the
        // provider to assign one.
        cv.put("_id", this.innerId);
        cv.put("id", this.id);
        cv.put("name", this.name);
        cv.put("survey_xml", this.survey_xml);
        cv.put("type", this.type);
        cv.put("survey_from", this.survey_from);
        cv.put("survey_to", this.survey_to);        
        return cv;
    }
 
    public String getId() { return this.id; }
	public    String getName()    {    return name;    }
	public    String getSurveyxml()    {    return survey_xml;    }
	public    String getType()    {    return type;    }
	public    String getSurveyfrom()    {    return survey_from;    }
	public    String getSurveyto()    {    return survey_to;    }

    public Long getInnerId() { return this.innerId; }
    
   
    // Methods for Jsons sync
    public static JSONArray bulkUpdate(JSONArray newSurveys, Context ctx) throws JSONException{
        int n = newSurveys.length();
        JSONArray syncResponse = new JSONArray();
        
        // An empty array skips the provider call and returns an empty acknowledgement array.
        if (n>0){
            ContentValues[] surveysCV = new ContentValues[n];
            // All elements are parsed before bulkInsert runs, so one malformed element throws
            // before any row is written.
            for (int i = 0; i<n; i++){
        		JSONObject singleSyncResp = new JSONObject();

                JSONObject singleSur = newSurveys.getJSONObject(i);
                Survey s = new Survey(singleSur);
                surveysCV[i] = s.getMyContentValues();       
                
                // Each acknowledgement echoes the row's _id under "x" and the incoming "p" value,
                // in input order.
                singleSyncResp.put("x", s.innerId);
                singleSyncResp.put("p", singleSur.getLong("p"));

                syncResponse.put(singleSyncResp);
            }

            ctx.getContentResolver().bulkInsert(
            		SellDroidContentProvider.SURVEYS.CONTENT_URI, surveysCV);
        }
        
        return syncResponse;
    }
    public static JSONArray deleteSurveys(JSONArray newSurveys, Context ctx) throws JSONException{
        int n = newSurveys.length();
        JSONArray syncResponse = new JSONArray();
        
        if (n>0){
          // For elements with y values 3 and 7, the loop builds "_id IN(3,7)". Each value passes
          // through getLong, so only numbers enter the clause.
          StringBuilder delWhere = new StringBuilder().append("_id IN(");
          
          for (int i = 0; i<n; i++){
        		JSONObject singleSyncResp = new JSONObject();

                JSONObject singleSur = newSurveys.getJSONObject(i);
                if (i>0) delWhere.append(",");
                delWhere.append(singleSur.getLong("y"));
                
                singleSyncResp.put("x", singleSur.getLong("y"));
                // Deletion acknowledgements always carry 0 under "p".
                singleSyncResp.put("p", 0);

                syncResponse.put(singleSyncResp);
            }
          delWhere.append(")");
          ctx.getContentResolver().delete(
        		  SellDroidContentProvider.SURVEYS.CONTENT_URI, delWhere.toString(), null);
        }
        
        return syncResponse;
    }
    
    /**
     * Keys a, d and b become the id_customer, type and id_ankiety columns of the link table, not
     * of the survey table.
     */
    private static ContentValues jsonSurvToContentValues(JSONObject singlesur) throws JSONException{
    	ContentValues cv = new ContentValues();
        cv.put("id_customer", singlesur.getLong("a"));
        cv.put("type", singlesur.getString("d"));
        cv.put("id_ankiety", singlesur.getLong("b"));
    	
    	return cv;    	
    }
    
    public static void bulkSurveysCustUpdate(JSONArray newSurveys, Context ctx) throws JSONException{
        int n = newSurveys.length();
        if (n>0){
            ContentValues[] surveysCV = new ContentValues[n];
            for (int i = 0; i<n; i++){
                
                surveysCV[i] = jsonSurvToContentValues(newSurveys.getJSONObject(i));
            }

            ctx.getContentResolver().bulkInsert(
            		SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, surveysCV);
        }    	
    }
	public boolean canDo(Context ctx) {
		// dates are stored as Unix timestamps; dots are stripped and the first 10 digits taken as seconds
	    String str = survey_from;
	    str = str.replace(".", "");
	    // Example: "1234567890.5" becomes "12345678905", and its first ten digits give 1234567890
	    // seconds. A value shorter than ten characters after stripping throws
	    // StringIndexOutOfBoundsException.
	    str = str.substring(0,10);
	    // Multiplied by 1000 because Date takes milliseconds.
	    Date date1 = new Date(Long.valueOf(str)*1000);
	    str = survey_to;
	    str = str.replace(".", "");
	    str = str.substring(0,10);
	    Date date2 = new Date(Long.valueOf(str) * 1000);
	    Date date3 = new Date();
	    // Both bounds are inclusive, so a survey is open at exactly its start or end instant. The
	    // & operator evaluates both comparisons.
	    if ( (date1.compareTo(date3) <= 0) & (date2.compareTo(date3) >= 0) )
	      return true;
	    else {
	    	// The three instants are logged only when the current time falls outside the window.
	    	Log.d("data1",date1.toLocaleString());
		    Log.d("data2",date2.toLocaleString());
		    Log.d("data3",date3.toLocaleString());
			return false;
	    }	
	}	
   

}
