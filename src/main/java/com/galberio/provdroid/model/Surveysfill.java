/*
 * Holds one filled survey for a customer and moves it between the surveys_fill content provider
 * table, direct SQLite queries and the short-key JSON used for sync. Instances come from a stored
 * row, from a customer plus a survey, or from a JSON object. getMyContentValues maps the fields
 * back to columns for insert, update and bulkInsert. The find methods query the SQLite helper
 * directly to learn whether a fill of type J, D or S already exists for the same customer and
 * survey. Sent state is a text code "0", "1" or "2" that the mark methods write to the row.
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
import com.galberio.provdroid.core.managers.InfoManager;
import com.galberio.provdroid.helpers.StringHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Surveysfill implements Document {
    /**
     * Row key set only by the cursor-and-context constructor; toJsonObject, markAsSent and
     * markAsPreSent read it, while save and the bulk paths use innerId instead.
     */
    private Long id;
    private String customer_id;
    /**
     * Integer copy of the sent code, set by the mark methods next to the text field sent.
     */
    private int sentfill;
    private String sent;
    private String timestamp;
    /**
     * Row key as a number; _id holds the same value as text, and initFromCursor, the JSON
     * constructor, saveNew and saveNewS set both together.
     */
    private Long innerId;

    /**
     * Customer key written to the id_customer column; the cursor-and-context constructor fills
     * customer_id instead and leaves this null.
     */
    private String id_customer;
    private String surveys_id;

    private String _id;

    private Customer mCustomer;

    private String type;
    private String id_ankiety;
    private String survey_xml;
    private String cust_name;
    private String custname_esc;
    private String surv_name;
    private String survname_esc;

    private boolean changed = false;

    /**
     * Loads the row addressed by appending the key to the content URI, copies its first row
     * through initFromCursor, then closes the cursor.
     */
    public Surveysfill(long id, Context context) {
        Uri uri = Uri.withAppendedPath(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, Long.toString(id));
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        initFromCursor(cursor);
        cursor.close();
    }

    /**
     * Reads whatever row the cursor is on; the caller positions and closes it.
     */
    public Surveysfill(Cursor cursor) {
        initFromCursor(cursor);
    }

    /**
     * Throws NullPointerException unless both arguments are given. Fills id, sentfill, surveys_id
     * and customer_id, which the other constructors leave unset; innerId, _id, sent, timestamp and
     * id_customer stay null.
     */
    public Surveysfill(Cursor cursor, Context context) {

        if ((cursor == null) || (context == null)) {
            throw new NullPointerException();
        }
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        sentfill = cursor.getInt(cursor.getColumnIndex("sent"));
        changed = false;

        surveys_id = cursor.getString(cursor.getColumnIndex("id_ankiety"));
        customer_id = cursor.getString(cursor.getColumnIndex("id_customer"));
        survey_xml = cursor.getString(cursor.getColumnIndex("survey_xml"));
        id_ankiety = cursor.getString(cursor.getColumnIndex("id_ankiety"));
        type = cursor.getString(cursor.getColumnIndex("type"));
        cust_name = cursor.getString(cursor.getColumnIndex("cust_name"));
        custname_esc = cursor.getString(cursor.getColumnIndex("custname_esc"));
        surv_name = cursor.getString(cursor.getColumnIndex("surv_name"));
        survname_esc = cursor.getString(cursor.getColumnIndex("survname_esc"));
    }

    /**
     * Starts a new, unsaved fill: sent is "0", so canBeEdited is true, names are kept both plain
     * and escaped, and timestamp records creation time as yyyyMMdd_HHmmss. innerId stays null
     * until saveNew assigns one.
     */
    public Surveysfill(Customer customer, Survey survey, Context context) {

        sent = "0";
        id_customer = customer.getId();
        survey_xml = survey.getSurveyxml();
        id_ankiety = survey.getId();
        type = survey.getType();
        cust_name = customer.getShortName();
        custname_esc = StringHelper.escapePolishLetters(customer.getShortName());
        surv_name = survey.getName();
        survname_esc = StringHelper.escapePolishLetters(survey.getName());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'_'HHmmss");
        timestamp = format.format(new Date());
    }

    /**
     * Same as the numeric-key constructor, but filters the table with a _id selection argument
     * instead of a row URI.
     */
    public Surveysfill(String id, Context context) {
        Cursor cursor = context.getContentResolver().query(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, null, "_id = ?", new String[]{id}, null);
        cursor.moveToFirst();
        initFromCursor(cursor);
        cursor.close();
    }

    /**
     * Rebuilds a fill from sync JSON; every key read here is required, so a missing one throws
     * JSONException. Key "y" supplies both the numeric innerId and its text form _id.
     */
    public Surveysfill(JSONObject jo) throws JSONException {
        innerId = jo.getLong("y");
        _id = jo.getString("y");
        sent = jo.getString("a");
        timestamp = jo.getString("b");
        id_customer = jo.getString("c");
        survey_xml = jo.getString("d");
        id_ankiety = jo.getString("e");
        type = jo.getString("t");
        cust_name = jo.getString("cn");
        custname_esc = jo.getString("cne");
        surv_name = jo.getString("sn");
        survname_esc = jo.getString("sne");

    }

    /**
     * When type is "J", returns false if a J or B fill already exists for this customer and
     * survey, true if none does; any other type returns true without a query. The helper database
     * is opened and closed on each call.
     */
    public boolean findJ(Context props) {
        if (this.type.equals("J")) {
            SQLiteDatabase db = new SellDroidSQLiteOpenHelper(props).getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT _id FROM surveys_fill WHERE id_customer= ? and id_ankiety=? and ((type='J') or (type='B'))", new String[]{id_customer, id_ankiety});
            if (cursor.getCount() > 0) {
                cursor.close();
                db.close();
                return false;
            }
            cursor.close();
            db.close();
        }
        return true;
    }

    /**
     * For type "D", returns false when this customer already has a fill of this survey stamped
     * today, and true otherwise or for other types.
     */
    public boolean findD(Context props) {
        if (this.type.equals("D")) {
            SQLiteDatabase db = new SellDroidSQLiteOpenHelper(props).getReadableDatabase();
            // % is not a pattern letter, so it is copied as is: the result is the day's yyyyMMdd
            // digits followed by %, a LIKE prefix that matches every timestamp written as
            // yyyyMMdd_HHmmss on that day.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd%");
            String today = format.format(new Date());
            Cursor cursor = db.rawQuery("SELECT _id FROM surveys_fill WHERE id_customer= ? and id_ankiety=? and timestamp like ?", new String[]{id_customer, id_ankiety, today});
            if (cursor.getCount() > 0) {
                cursor.close();
                db.close();
                return false;
            }
            cursor.close();
            db.close();
        }
        return true;
    }
    /**
     * For type "S", returns false when any fill of this survey exists for the customer, whatever
     * that fill's type or date.
     */
    public boolean findS(Context props) {
        if (this.type.equals("S")) {
            SQLiteDatabase db = new SellDroidSQLiteOpenHelper(props).getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT _id FROM surveys_fill WHERE id_customer= ? and id_ankiety=?", new String[]{id_customer, id_ankiety});
            if (cursor.getCount() > 0) {
                cursor.close();
                db.close();
                return false;
            }
            cursor.close();
            db.close();
        }
        return true;
    }
    /**
     * Returns the highest fill key for this customer and survey when type is "S", else 0. An
     * aggregate without GROUP BY always yields one row, so the count check passes even when no
     * fill matches.
     */
    public Long findSnr(Context props) {
       Long nr=0L;
     if (this.type.equals("S")) {
            SQLiteDatabase db = new SellDroidSQLiteOpenHelper(props).getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT max(_id) FROM surveys_fill WHERE id_customer= ? and id_ankiety=?", new String[]{id_customer, id_ankiety});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                nr=cursor.getLong(0);
                cursor.close();
                db.close();
                return nr;
            }
         cursor.close();
         db.close();
     }
     return nr;
    }
    /**
     * Takes the next key from InfoManager for innerId and _id, inserts the row, then advances the
     * counter; if insert throws, the counter is not advanced.
     */
    public void saveNew(Context context) {
        ContentResolver resolver = context.getContentResolver();

        // Built before innerId is assigned, so the puts below overwrite its _id entry with the new
        // key and restate the other columns.
        ContentValues cv = getMyContentValues();

        long id;
        id = InfoManager.INSTANCE.getNextSurveysfillNum(context);
        _id = String.valueOf(id);
        innerId =  id;

        cv.put("_id", innerId);
        cv.put("sent", sent);
        cv.put("timestamp", timestamp);
        cv.put("id_customer", id_customer);
        cv.put("survey_xml", survey_xml);
        cv.put("id_ankiety", id_ankiety);
        cv.put("type", type);
        cv.put("cust_name", cust_name);
        cv.put("custname_esc", custname_esc);
        cv.put("surv_name", surv_name);
        cv.put("survname_esc", survname_esc);


        resolver.insert(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, cv);
        InfoManager.INSTANCE.incNextSurveysfillNum(context);
    }
    /**
     * Like saveNew, but also restamps timestamp with the current time and stores sent as the
     * integer 0 instead of the sent field.
     */
    public void saveNewS(Context context) {
        ContentResolver resolver = context.getContentResolver();

        ContentValues cv = getMyContentValues();

        long id;
        id = InfoManager.INSTANCE.getNextSurveysfillNum(context);
        _id = String.valueOf(id);
        innerId =  id;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'_'HHmmss");
        timestamp = format.format(new Date());

        cv.put("_id", innerId);
        cv.put("sent", 0);
        cv.put("timestamp", timestamp);
        cv.put("id_customer", id_customer);
        cv.put("survey_xml", survey_xml);
        cv.put("id_ankiety", id_ankiety);
        cv.put("type", type);
        cv.put("cust_name", cust_name);
        cv.put("custname_esc", custname_esc);
        cv.put("surv_name", surv_name);
        cv.put("survname_esc", survname_esc);


        resolver.insert(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, cv);
        InfoManager.INSTANCE.incNextSurveysfillNum(context);
    }
    /**
     * Copies the current row into the fields; the _id column is read twice, as a long for innerId
     * and as text for _id.
     */
    private void initFromCursor(Cursor c) {
        innerId = c.getLong(c.getColumnIndex("_id"));
        _id = c.getString(c.getColumnIndex("_id"));
        sent = c.getString(c.getColumnIndex("sent"));
        timestamp = c.getString(c.getColumnIndex("timestamp"));
        id_customer = c.getString(c.getColumnIndex("id_customer"));
        survey_xml = c.getString(c.getColumnIndex("survey_xml"));
        id_ankiety = c.getString(c.getColumnIndex("id_ankiety"));
        type = c.getString(c.getColumnIndex("type"));
        cust_name = c.getString(c.getColumnIndex("cust_name"));
        custname_esc = c.getString(c.getColumnIndex("custname_esc"));
        surv_name = c.getString(c.getColumnIndex("surv_name"));
        survname_esc = c.getString(c.getColumnIndex("survname_esc"));

    }

    /**
     * Refreshes timestamp, then updates the row keyed by innerId if it exists or inserts one
     * otherwise; innerId must be set, since the lookup converts it to text.
     */
    public void save(Context context) {

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'_'HHmmss");
        timestamp = format.format(new Date());

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, new String[]{"_id"}, "_id = ?",
                new String[]{Long.toString(innerId)}, null);
        boolean recordExists = cursor.getCount() > 0;
        cursor.close();

        if (recordExists) {
            update(resolver);
        } else {
            create(resolver);
        }
    }

    private void update(ContentResolver resolver) {


        ContentValues cv = getMyContentValues();
        resolver.update(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, cv, "_id = ?", new String[]{Long.toString(innerId)});

    }


    private void create(ContentResolver resolver) {
        ContentValues cv = getMyContentValues();
        resolver.insert(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, cv);
    }

    /**
     * Maps the fields onto surveys_fill columns for update, create and bulkUpdate, so a column
     * left out here is never written by those paths.
     */
    private ContentValues getMyContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("_id", innerId);
        cv.put("sent", sent);
        cv.put("timestamp", timestamp);
        cv.put("id_customer", id_customer);
        cv.put("survey_xml", survey_xml);
        cv.put("id_ankiety", id_ankiety);
        cv.put("cust_name", cust_name);
        cv.put("custname_esc", custname_esc);
        cv.put("surv_name", surv_name);
        cv.put("survname_esc", survname_esc);
        cv.put("type", type);
        return cv;
    }

    public String getId() {
        return _id;
    }

    public String getSent() {
        return sent;
    }

    public String getSurveyxml() {
        return survey_xml;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getId_customer() {
        return id_customer;
    }

    public String getType() {
        return type;
    }
    public String getCustName() {
        return cust_name;
    }

    public String getCustNameEsc() {
        return custname_esc;
    }
    public String getSurvName() {
        return surv_name;
    }
    public String getSurvNameEsc() {
        return survname_esc;
    }

    /**
     * Edit, sent and pre-sent states are the codes "0", "1" and "2" in sent; contains is a
     * substring test on that text.
     */
    @Override
    public boolean canBeEdited() {
        return sent.contains("0");
    }

    @Override
    public boolean isSent() {
        return sent.contains("1");
    }

    public boolean isPreSent(){
        return sent.contains("2");
    }
    /**
     * Sets the code to "0" in memory and on the row given by the _id argument, not by this
     * object's own key.
     */
    public void markAsNotSent(Context context, Long _id) {
        int x=0;
        sentfill = x;
        sent = "0";
        ContentValues contentValues = new ContentValues();
        contentValues.put("sent", sent);
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.update(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, contentValues, "_id=?", new String[]{Long.toString(_id)});

    }

    /**
     * Sets code "1" in memory and writes only the sent column of the row whose _id equals the id
     * field.
     */
    @Override
    public void markAsSent(Context context) {
        int x=1;
        sentfill = x;
        sent = "1";
        ContentValues contentValues = new ContentValues();
        contentValues.put("sent", sent);
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.update(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, contentValues, "_id=?", new String[]{Long.toString(id)});

    }

    /**
     * Same as markAsSent, with code "2".
     */
    @Override
    public void markAsPreSent(Context context) {
        int x=2;
        sentfill = x;
        sent = "2";
        ContentValues contentValues = new ContentValues();
        contentValues.put("sent", sent);
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.update(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, contentValues, "_id=?", new String[]{Long.toString(id)});

    }

    @Override
    public Customer getCustomer() {
        return mCustomer;
    }

    /**
     * Writes the short keys the JSON constructor reads, except "a"; the timestamp comes from the
     * stored row, not the field. Throws IllegalStateException when id is unset, which holds unless
     * the cursor-and-context constructor built this object.
     */
    public JSONObject toJsonObject(Context context) throws JSONException {
        if (id == null) {
            throw new IllegalStateException();
        } else {
            JSONObject jo = new JSONObject();

            jo.put("y", id);

            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, new String[]{"timestamp"}, "_id=?", new String[]{Long.toString(id)}, null);
            cursor.moveToFirst();
            jo.put("b", cursor.getString(0));
            cursor.close();

            jo.put("e", id_ankiety);
            jo.put("c", customer_id);
            jo.put("d", survey_xml);
            jo.put("t", type);
            jo.put("cn", cust_name);
            jo.put("cne", custname_esc);
            jo.put("sn", surv_name);
            jo.put("sne", survname_esc);
            return jo;
        }
    }

    @Override
    public String getDocumentType() {
        return "XM";
    }

    /**
     * Parses every entry into a Surveysfill before one bulkInsert, so a JSONException on any entry
     * aborts before anything is written. Returns one {"y": key} acknowledgement per entry in input
     * order; an empty array gives an empty result and no provider call.
     */
    public static JSONArray bulkUpdate(JSONArray ja, Context context) throws JSONException {
        int len = ja.length();
        JSONArray jaX = new JSONArray();

        if (len > 0) {
            ContentValues[] values = new ContentValues[len];
            for (int i = 0; i < len; i++) {
                JSONObject jt = new JSONObject();
                JSONObject jo = ja.getJSONObject(i);
                Surveysfill dok = new Surveysfill(jo);
                values[i] = dok.getMyContentValues();
                jt.put("y", dok.innerId);
                jaX.put(jt);
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, values);
        }
        return jaX;
    }

    /**
     * Deletes all rows whose key is listed under "y" with one IN selection, e.g. keys 5 and 9 give
     * _id IN(5,9), and echoes each key back as {"y": key}. Keys pass through getLong, so the
     * selection text holds only numbers.
     */
    public static JSONArray deletesurveysfill(JSONArray ja, Context context) throws JSONException {
        int len = ja.length();
        JSONArray jaX = new JSONArray();
        if (len > 0) {
            StringBuilder selection = new StringBuilder();
            selection.append("_id IN(");
            for (int i = 0; i < len; i++) {
                JSONObject jt = new JSONObject();
                JSONObject jo = ja.getJSONObject(i);
                if (i > 0) selection.append(",");
                selection.append(jo.getLong("y"));
                jt.put("y", jo.getLong("y"));
                jaX.put(jt);
            }
            selection.append(")");
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, selection.toString(), null);
        }
        return jaX;
    }


    /**
     * Builds a row holding only id_customer, read from "c" as a number.
     */
    private static ContentValues jsonSurvToContentValues(JSONObject jo) throws JSONException {
        ContentValues cv = new ContentValues();
        cv.put("id_customer", jo.getLong("c"));

        return cv;
    }

    /**
     * Bulk-inserts one customer-only row per entry after all entries are parsed; an empty array
     * makes no provider call.
     */
    public static void bulksurveysfillUpdate(JSONArray ja, Context context) throws JSONException {
        int len = ja.length();

        if (len > 0) {
            ContentValues[] values = new ContentValues[len];
            for (int i = 0; i < len; i++) {
                JSONObject jo = ja.getJSONObject(i);
                values[i] = jsonSurvToContentValues(jo);
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, values);
        }
    }

    public Long getInnerId() {
        return innerId;
    }

    public void setXml(String xmlu) {
        survey_xml=xmlu;
    };

    /**
     * String.valueOf on a null field gives the text "null", not null.
     */
    public String getIdAnkieta() {
        return String.valueOf(id_ankiety);
    }
    /**
     * Reads customer_id, which only the cursor-and-context constructor fills; otherwise the result
     * is the text "null".
     */
    public String getCustomerId() {
        return String.valueOf(customer_id);
    }
    /**
     * Always true; no rule is checked.
     */
    public boolean findZ(Context props) {
        return true;
    }
}
