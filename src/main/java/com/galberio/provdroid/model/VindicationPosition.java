/*
 * Turns sync entries in JSON into rows of the vindication content provider table. The class has no
 * instances; bulkUpdate converts each entry with jsonToContentValues and writes the batch in one
 * bulkInsert.
 */
package com.galberio.provdroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VindicationPosition {

    private VindicationPosition() {
    }

    /**
     * Keys x, a, b, c, e and y are required and throw JSONException when absent; d, f and g are
     * optional and default to 0 for doc_value, doc_date and doc_date_p.
     */
    private static ContentValues jsonToContentValues(JSONObject jo) throws JSONException {

        ContentValues cv = new ContentValues();
        cv.put("_id", jo.getLong("x"));
        cv.put("id_customer", jo.getString("a"));
        cv.put("id_payer", jo.getString("b"));
        cv.put("doc_num", jo.getString("c"));
        if (jo.has("d"))
            cv.put("doc_value", jo.getLong("d"));
        else
            cv.put("doc_value", 0L);
        cv.put("doc_not_payed", jo.getLong("e"));
        if (jo.has("f"))
            cv.put("doc_date", jo.getLong("f"));
        else
            cv.put("doc_date", 0L);
        if (jo.has("g"))
            cv.put("doc_date_p", jo.getLong("g"));
        else
            cv.put("doc_date_p", 0L);
        cv.put("vindication_id", jo.getString("y"));
        return cv;
    }

    /**
     * All entries are converted before the insert, so one bad entry aborts the whole batch; an
     * empty array makes no provider call.
     */
    public static void bulkUpdate(JSONArray ja, Context context) throws JSONException {
        int len = ja.length();

        if (len > 0) {
            ContentValues[] cValues = new ContentValues[len];
            for (int i = 0; i < len; i++) {
                JSONObject jo = ja.getJSONObject(i);
                cValues[i] = jsonToContentValues(jo);
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(SellDroidContentProvider.VINDICATION.CONTENT_URI, cValues);
        }
    }
}
