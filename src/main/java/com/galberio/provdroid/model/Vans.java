/*
 * Represents one van row with weight, volume, priority, name and info, built from sync JSON, from
 * a cursor, or by looking up the row key or the id column, and written back through the vans
 * content provider. Lookups that find no row fill placeholder values rather than failing. The
 * static bulk methods apply JSON batches in one provider call and return acknowledgements keyed
 * "x" with a "p" value.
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

public class Vans {
    /**
     * Row key in the _id column, used by save and the bulk methods; id is a separate text key that
     * the string constructor matches.
     */
    private Long innerId;
    private String id;
    private Long weight;
    private Long volume;
    private Long priority;
    private String van_info;
    private String van_name;

    /**
     * Reads a sync entry; "x" gives the row key, "y" the id, and every key read here is required.
     */
    public Vans(JSONObject jo) throws JSONException {
        innerId = jo.getLong("x");
        id = jo.getString("y");
        weight = jo.getLong("weight");
        volume = jo.getLong("volume");
        priority = jo.getLong("priority");
        van_info = jo.getString("van_info");
        van_name = jo.getString("van_name");
    }
    /**
     * Loads by row key. When no row matches, the fields get placeholders (key 0, weight and volume
     * 0, priority 9999, texts "<brak>") and id stays null, so callers get an object rather than an
     * exception.
     */
    public Vans(long id, Context context) {
        Uri uri = Uri.withAppendedPath(SellDroidContentProvider.VANS.CONTENT_URI, Long.toString(id));
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (!cursor.moveToFirst() || cursor.getCount() == 0) {
            innerId = (long) 0;
            weight = (long) 0;
            volume = (long) 0;
            priority = (long) 9999;
            van_info = "<brak>";
            van_name = "<brak>";
        } else {
            cursor.moveToFirst();
            initFromCursor(cursor);
        }
        cursor.close();
    }

    /**
     * Looks the van up by its id column rather than _id, with the same placeholders when nothing
     * matches; in that case id stays null.
     */
    public Vans(String id, Context context) {
        Cursor cursor = context.getContentResolver().query(SellDroidContentProvider.VANS.CONTENT_URI, null, "id = ?", new String[]{id}, null);
        if (cursor.moveToFirst()) {
            initFromCursor(cursor);
        } else {
            innerId = (long) 0;
            weight = (long) 0;
            volume = (long) 0;
            priority = (long) 9999;
            van_info = "<brak>";
            van_name = "<brak>";
        }
        cursor.close();
    }

    /**
     * Reads the cursor's current row; the caller positions and closes it.
     */
    public Vans(Cursor cursor) {
        initFromCursor(cursor);
    }
    private void initFromCursor(Cursor c) {
        innerId = c.getLong(c.getColumnIndex("_id"));
        id = c.getString(c.getColumnIndex("id"));
        weight = c.getLong(c.getColumnIndex("weight"));
        volume = c.getLong(c.getColumnIndex("volume"));
        priority = c.getLong(c.getColumnIndex("priority"));
        van_info = c.getString(c.getColumnIndex("van_info"));
        van_name = c.getString(c.getColumnIndex("van_name"));
    }

    /**
     * Updates the row keyed by innerId when one exists, otherwise inserts; a placeholder object
     * has innerId 0 and so targets key 0.
     */
    public void save(Context context) {

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(SellDroidContentProvider.VANS.CONTENT_URI, new String[]{"_id"}, "_id = ?",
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
        resolver.update(SellDroidContentProvider.VANS.CONTENT_URI, cv, "_id = ?", new String[]{Long.toString(innerId)});

    }

    private void create(ContentResolver resolver) {
        ContentValues cv = getMyContentValues();
        resolver.insert(SellDroidContentProvider.VANS.CONTENT_URI, cv);
    }

    /**
     * Used by update, create and bulkUpdate; it includes _id, so inserts keep the key taken from
     * the source data.
     */
    private ContentValues getMyContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("_id", innerId);
        cv.put("id", id);
        cv.put("weight", weight);
        cv.put("volume", volume);
        cv.put("priority", priority);
        cv.put("van_info", van_info);
        cv.put("van_name",van_name);
        return cv;
    }

    public String getId() {
        return id;
    }
    public String getName() {
        return van_name;
    }

    public Long getWeight() {
        return weight;
    }

    public Long getVolume() {
        return volume;
    }

    public Long getPrority() {
        return priority;
    }

    public String getVanInfo() {
        return van_info;
    }
    public String getVanName() {
        return van_name;
    }

    public Long getInnerId() {
        return innerId;
    }

    /**
     * Converts every entry before one bulkInsert, so a malformed entry throws before anything is
     * written. Each acknowledgement carries "x" and the entry's own "p", which is required here
     * although the constructor does not read it.
     */
    public static JSONArray bulkUpdate(JSONArray ja, Context context) throws JSONException {
        int len = ja.length();
        JSONArray jaX = new JSONArray();

        if (len > 0) {
            ContentValues[] values = new ContentValues[len];
            for (int i = 0; i < len; i++) {
                JSONObject jt = new JSONObject();
                JSONObject jo = ja.getJSONObject(i);
                Vans van = new Vans(jo);
                values[i] = van.getMyContentValues();
                jt.put("x", van.innerId);
                jt.put("p",jo.getLong("p"));
                jaX.put(jt);
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(SellDroidContentProvider.VANS.CONTENT_URI, values);
        }
        return jaX;
    }

    /**
     * Deletes every listed "x" key in one IN selection, e.g. keys 3 and 7 give _id IN(3,7), and
     * acknowledges each with its key and "p" set to 0; an empty array deletes nothing.
     */
    public static JSONArray deleteVans(JSONArray ja, Context context) throws JSONException {
        int len = ja.length();
        JSONArray jaX = new JSONArray();
        if (len > 0) {
            StringBuilder selection = new StringBuilder();
            selection.append("_id IN(");
            for (int i = 0; i < len; i++) {
                JSONObject jt = new JSONObject();
                JSONObject jo = ja.getJSONObject(i);
                if (i > 0) selection.append(",");
                selection.append(jo.getLong("x"));
                jt.put("x", jo.getLong("x"));
                jt.put("p",0);
                jaX.put(jt);
            }
            selection.append(")");

            ContentResolver resolver = context.getContentResolver();
            resolver.delete(SellDroidContentProvider.VANS.CONTENT_URI, selection.toString(), null);

        }
        return jaX;
    }
}
