/*
 * Keeps the app's licence state in content-provider tables. updateLicence spreads one server JSON
 * reply over the licence, preferences, permissions and info tables, and the getters read single
 * columns back from the first row of the licence table. The JSON is read through the single-letter
 * keys held in the constants, while the table columns use full names. When the reply carries a
 * higher certificate version than the stored one, certificates from the connection are saved to
 * private files before the licence row is updated.
 */
package com.galberio.provdroid.core.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galberio.provdroid.R;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.net.SellDroidConnection;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-instance enum with no fields; every value is read from or written to the tables on each
 * call.
 */
public enum LicenceManager {
    INSTANCE;

    private static final String ADDRESS = "a";
    private static final String ADDRESS2 = "a2";
    private static final String PORT = "b";
    private static final String PORT2 = "b2";
    private static final String EDIT_CONNECTION_PERM = "c";
    private static final String TYPE = "d";
    private static final String DEMO = "DEMO";
    private static final String COMPANY = "g";
    private static final String NAME = "e";
    private static final String SURNAME = "f";
    private static final String EMAIL = "h";
    private static final String TELEPHONE = "i";
    private static final String RANDOMCODE = "j";
    private static final String LICMAX = "l";
    private static final String LICDATE = "m";
    private static final String CERTVERSION = "k";

    public void updateLicence(JSONObject licData, SellDroidConnection connection, Context context) throws JSONException, IOException {
        // An error key makes the call fail before anything is read or written, with the server's
        // message as the IOException text.
        if (licData.has("error")) {
            String message = licData.getString("error");
            throw new IOException(message);
        }
        ContentValues values = new ContentValues();
        values.put("company", licData.getString(COMPANY));
        values.put("name", licData.getString(NAME));
        values.put("surname", licData.getString(SURNAME));
        values.put("type", licData.getString(TYPE));
        values.put("email", licData.getString(EMAIL));
        values.put("telephone", licData.getString(TELEPHONE));
        values.put("lic_max", licData.getInt(LICMAX));
        values.put("lic_date", licData.getLong(LICDATE));
        int newCertVersion = licData.getInt(CERTVERSION);
        values.put("cert_version", newCertVersion);
        // Only a strictly higher incoming value rewrites the certificate files: stored 3 and
        // incoming 4 writes them, while incoming 3 or lower does not.
        int certVersion = getCertVersion(context);
        if (certVersion < newCertVersion) {
            FileOutputStream fos;
            try {
                // The files are written before the licence row takes the new cert_version, so if
                // writing throws, the old version stays stored and a later call with the same
                // reply writes the files again.
                fos = context.openFileOutput(context.getResources().getString(R.string.update_cert_file), Context.MODE_PRIVATE);
                try {
                    connection.getCert().writeTo(fos);
                } finally {
                    fos.close();
                }
                // The second certificate is saved only when the reply also names a second address.
                if (licData.has(ADDRESS2)) {
                    fos = context.openFileOutput(context.getResources().getString(R.string.update_cert_file2), Context.MODE_PRIVATE);
                    try {
                        connection.getCert2().writeTo(fos);
                    } finally {
                        fos.close();
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file here surfaces as an Error, which callers catching IOException or
                // JSONException do not handle.
                throw new AssertionError();
            }
        }
        // Null selection, so the update applies to every row of the licence table.
        context.getContentResolver().update(SellDroidContentProvider.LICENCE_T.CONTENT_URI, values, null, null);
        //preferences
        values = new ContentValues();
        // These keys are read after the licence row is written, so a JSONException from here on
        // leaves that earlier update in place.
        values.put("port", licData.getString(PORT));
        values.put("server_address", licData.getString(ADDRESS));
        values.put("random_code", licData.getString(RANDOMCODE));
        String address2, port2;
        if (licData.has(ADDRESS2)) {
            address2 = licData.getString(ADDRESS2);
            port2 = licData.getString(PORT2);
        } else {
            // Without a second address, both second-server fields are cleared to empty strings and
            // update_kind is reset to 0; with one, update_kind keeps its stored value.
            address2 = "";
            port2 = "";
            values.put("update_kind", 0);
        }
        values.put("port2", port2);
        values.put("server_address2", address2);
        context.getContentResolver().update(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, values, null, null);
        //permissions
        values = new ContentValues();
        // Only edit_connection is set here; PermissionManager.updateFromJSON writes the same
        // column along with the rest of the permissions.
        values.put("edit_connection", licData.getLong(EDIT_CONNECTION_PERM));
        context.getContentResolver().update(SellDroidContentProvider.PERMISSIONS_T.CONTENT_URI, values, null, null);
        //info
        ContentValues valuesInfo = new ContentValues();
        String username;
        // A DEMO licence gets a prefix, so type DEMO with surname S and name N stores "DEMO S N",
        // and any other type stores "S N".
        if (DEMO.equals(licData.getString(TYPE)))
            username = "DEMO ";
        else
            username = "";
        username += licData.getString(SURNAME) + " " + licData.getString(NAME);
        valuesInfo.put("username", username);
        context.getContentResolver().update(SellDroidContentProvider.INFO.CONTENT_URI, valuesInfo, null, null);
    }

    public boolean hasLicence(Context context) {
        // Reads type from the first row, which must exist; any value other than "none", including
        // null, counts as licensed.
        Cursor cursor = context.getContentResolver().query(SellDroidContentProvider.LICENCE_T.CONTENT_URI, new String[]{"type"}, null, null, null);
        cursor.moveToFirst();
        String type = cursor.getString(cursor.getColumnIndex("type"));
        cursor.close();
        return !"none".equals(type);
    }

    public boolean isLicenceDemo(Context context) {
        Cursor cursor = context.getContentResolver().query(SellDroidContentProvider.LICENCE_T.CONTENT_URI, new String[]{"type"}, null, null, null);
        cursor.moveToFirst();
        String type = cursor.getString(cursor.getColumnIndex("type"));
        cursor.close();
        return (DEMO.equals(type));

    }

    public int getCertVersion(Context context) {
        Cursor cursor = context.getContentResolver().query(SellDroidContentProvider.LICENCE_T.CONTENT_URI, new String[]{"cert_version"}, null, null, null);
        cursor.moveToFirst();
        // Read as long and narrowed to int, so values beyond the int range would wrap.
        long certVerLong = cursor.getLong(cursor.getColumnIndex("cert_version"));
        cursor.close();
        return (int) certVerLong;
    }

    public String getLicMax(Context context) {
        Cursor cursor = context.getContentResolver().query(SellDroidContentProvider.LICENCE_T.CONTENT_URI, new String[]{"lic_max"}, null, null, null);
        cursor.moveToFirst();
        long licMaxInt = cursor.getLong(cursor.getColumnIndex("lic_max"));
        // The narrowed value needs at least four digits or substring throws, and digits after the
        // fourth are dropped, so both 1203 and 12034 give 1.2.03.
        String licMaxStr = String.valueOf((int) licMaxInt);
        // formats the stored number as x.y.zz
        String maxStr = licMaxStr.substring(0, 1) + "." + licMaxStr.substring(1, 2) + "." + licMaxStr.substring(2, 4);

        cursor.close();
        return maxStr;
    }

    /**
     * Writes one column through save, so it changes that column in every licence row.
     */
    private void setString(String tableCol, String value, Context context) {
        ContentValues values = new ContentValues();
        values.put(tableCol, value);
        save(values, context);
    }


    /**
     * Applies the given columns to all licence rows, since no selection is passed.
     */
    public void save(ContentValues values, Context context) {
        context.getContentResolver().update(SellDroidContentProvider.LICENCE_T.CONTENT_URI, values, null, null);
    }

    public String getLicNo(Context context) {
        Cursor cursor = context.getContentResolver().query(SellDroidContentProvider.LICENCE_T.CONTENT_URI, new String[]{"lic_no"}, null, null, null);
        cursor.moveToFirst();
        String licNo = cursor.getString(cursor.getColumnIndex("lic_no"));
        cursor.close();
        return licNo;
    }

    public void setLicNo(String licNo, Context context) {
        setString("lic_no", licNo, context);
    }


    public Date getLicDate(Context context) {
        Cursor cursor = context.getContentResolver().query(SellDroidContentProvider.LICENCE_T.CONTENT_URI, new String[]{"lic_date"}, null, null, null);
        cursor.moveToFirst();
        // stored in seconds
        long timestamp = cursor.getLong(cursor.getColumnIndex("lic_date"));
        // The multiplication is done in long arithmetic and turns the stored seconds into the
        // milliseconds Date expects, e.g. 60 becomes 60000.
        Date date = new Date(1000 * timestamp);
        cursor.close();
        return date;
    }
}
