/*
 * Stores permissions and document settings received from the server and answers yes/no questions
 * about them. updateFromJSON writes one JSON object into three tables in order, permissions,
 * preferences and invoice settings, and then calls ViewHelper.clearSizes. Each getter reads one
 * column from the first row of the permissions or invoice table. Permission flags mean allowed
 * when nonzero, while the blok_ flags mean allowed when zero. Every getter needs its table to
 * contain a row.
 */
package com.galberio.provdroid.core.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.helpers.ViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-instance enum with no fields; values are queried from the tables on each call.
 */
public enum PermissionManager {
    INSTANCE;

    /**
     * Every key except r4, r5 and pt is required, and a missing one throws JSONException. Because
     * each table is updated before the next group of keys is read, a missing key in a later group
     * leaves the earlier tables already updated.
     */
    public void updateFromJSON(JSONObject jsonObject, Context context) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("edit_connection", jsonObject.getLong("a"));
        values.put("edit_discount", jsonObject.getLong("c"));
        values.put("edit_markup", jsonObject.getLong("i"));
        values.put("edit_price", jsonObject.getLong("b"));
        values.put("edit_price_r", jsonObject.getLong("d"));
        values.put("markup_type", jsonObject.getLong("h"));
        values.put("order_only_boxes", jsonObject.getLong("e"));
        values.put("order_only_complete", jsonObject.getLong("f"));
        values.put("show_markup", jsonObject.getLong("g"));

        // From here on the flags are read with getInt rather than getLong; both are stored as
        // numbers in the same permissions row.
        values.put("telephone", jsonObject.getInt("j"));
        values.put("email", jsonObject.getInt("k"));
        values.put("geo", jsonObject.getInt("l"));
        values.put("edit_def_discount", jsonObject.getInt("m"));
        values.put("www_cust", jsonObject.getInt("p1"));
        values.put("www_prod", jsonObject.getInt("p2"));
        values.put("gps", jsonObject.getInt("p3"));
        values.put("gps_cust", jsonObject.getInt("p4"));
        values.put("pdf", jsonObject.getInt("p5"));
        values.put("photo_prod", jsonObject.getInt("p6"));
        values.put("ean_prod", jsonObject.getInt("p7"));
        values.put("adnews", jsonObject.getInt("p8"));
        values.put("surveys", jsonObject.getInt("p9"));
        values.put("promotions", jsonObject.getInt("r1"));
        values.put("vanselling", jsonObject.getInt("r2"));
        values.put("add_cust", jsonObject.getInt("r3"));

        // r4 and r5 are optional; when absent, the duplicate and lowest-price flags are stored as
        // 0, so canDuplicate and canLowestPrice return false.
        if (jsonObject.has("r4"))
            values.put("dupl_docs", jsonObject.getInt("r4"));
        else
            values.put("dupl_docs", 0);

        if (jsonObject.has("r5"))
            values.put("lowest_price", jsonObject.getInt("r5"));
        else
            values.put("lowest_price", 0);


        // Null selection, so the values go into every row of the permissions table.
        context.getContentResolver().update(SellDroidContentProvider.PERMISSIONS_T.CONTENT_URI, values, null, null);
        ContentValues values1 = new ContentValues();
        values1.put("small_font1", jsonObject.getInt("n"));
        values1.put("small_font2", jsonObject.getInt("o"));
        values1.put("small_font3", jsonObject.getInt("p"));
        values1.put("big_font1", jsonObject.getInt("q"));
        values1.put("big_font2", jsonObject.getInt("r"));
        values1.put("big_font3", jsonObject.getInt("s"));
        values1.put("button_font1", jsonObject.getInt("t"));
        values1.put("button_font2", jsonObject.getInt("u"));
        values1.put("button_font3", jsonObject.getInt("w"));
        values1.put("print_no", jsonObject.getString("pn"));
        values1.put("print_sign", jsonObject.getString("pp"));
        values1.put("print_nok", jsonObject.getString("pk"));
        values1.put("brutto_all", jsonObject.getInt("brutto_all"));
        // Without pt, the print_text column gets the integer 0, not an empty string.
        if (jsonObject.has("pt"))
            values1.put("print_text", jsonObject.getString("pt"));
        else
            values1.put("print_text", 0);

        context.getContentResolver().update(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, values1, null, null);
        ContentValues values2 = new ContentValues();

        values2.put("naglowek1", jsonObject.getString("naglowek1"));
        values2.put("naglowek2", jsonObject.getString("naglowek2"));
        values2.put("naglowek3", jsonObject.getString("naglowek3"));
        values2.put("naglowek4", jsonObject.getString("naglowek4"));
        values2.put("naglowek5", jsonObject.getString("naglowek5"));
        values2.put("naglowek6", jsonObject.getString("naglowek6"));

        values2.put("vansel_zam", jsonObject.getInt("vansel_zam"));
        values2.put("blok_fk", jsonObject.getInt("blok_fk"));
        values2.put("blok_pa", jsonObject.getInt("blok_pa"));
        values2.put("blok_dd", jsonObject.getInt("blok_dd"));
        values2.put("blok_wz", jsonObject.getInt("blok_wz"));
        values2.put("blok_kp", jsonObject.getInt("blok_kp"));
        values2.put("blok_kw", jsonObject.getInt("blok_kw"));
        values2.put("blok_rozl", jsonObject.getInt("blok_rozl"));
        values2.put("bez_limit", jsonObject.getInt("bez_limit"));
        values2.put("pop_dok", jsonObject.getInt("pop_dok"));
        values2.put("pop_dr_dok", jsonObject.getInt("pop_dr_dok"));
        values2.put("kas_dok", jsonObject.getInt("kas_dok"));
        values2.put("kas_dr_dok", jsonObject.getInt("kas_dr_dok"));
        values2.put("sprz_minus", jsonObject.getInt("sprz_minus"));


        // The nr_ values go into the same invoice row as the blok_ and pop_ flags that the can
        // checks below read back.
        values2.put("nr_fk", jsonObject.getInt("nr_fk"));
        values2.put("nr_pa", jsonObject.getInt("nr_pa"));
        values2.put("nr_dd", jsonObject.getInt("nr_dd"));
        values2.put("nr_wz", jsonObject.getInt("nr_wz"));
        values2.put("nr_za", jsonObject.getInt("nr_za"));
        values2.put("nr_kp", jsonObject.getInt("nr_kp"));
        values2.put("nr_kw", jsonObject.getInt("nr_kw"));

        context.getContentResolver().update(SellDroidContentProvider.INVOICE_T.CONTENT_URI, values2, null, null);

        // Reached only after all three tables hold the new values; an exception in any earlier
        // step skips it.
        ViewHelper.clearSizes();
    }

    /**
     * edit_connection is also written by LicenceManager.updateLicence, so whichever update ran
     * last decides this answer.
     */
    public boolean canEditConnection(Context context) {
        return getColumnVal("edit_connection", context) != 0;
    }


    public boolean canEditDiscount(Context context) {
        return getColumnVal("edit_discount", context) != 0;
    }

    public boolean canEditMarkup(Context context) {
        return getColumnVal("edit_markup", context) != 0;
    }

    public boolean canEditPrice(Context context) {
        return getColumnVal("edit_price", context) != 0;
    }

    public boolean canEditPriceR(Context context) {
        return getColumnVal("edit_price_r", context) != 0;
    }

    /**
     * Returned as the raw stored number rather than compared with 0.
     */
    public long getMarkupType(Context context) {
        return getColumnVal("markup_type", context);
    }

    public boolean onlyFullBoxes(Context context) {
        return getColumnVal("order_only_boxes", context) != 0;
    }

    public boolean onlyComplete(Context context) {
        return getColumnVal("order_only_complete", context) != 0;
    }


    public boolean isMarkupVisible(Context context) {
        return getColumnVal("show_markup", context) != 0;
    }


    public boolean canEditDefaultDiscount(Context context) {
        return getColumnVal("edit_def_discount", context) != 0;
    }


    /**
     * Queries only the requested column and returns it from the first row; the public checks then
     * compare it with 0.
     */
    private long getColumnVal(final String tableCol, Context context) {
        Cursor cursor = context.getContentResolver().query(SellDroidContentProvider.PERMISSIONS_T.CONTENT_URI, new String[]{tableCol}, null, null, null);
        cursor.moveToFirst();
        long value = cursor.getLong(cursor.getColumnIndex(tableCol));
        cursor.close();
        return value;
    }

    // reads a column of the invoice settings table
    private long getColumnValInn(final String tableCol, Context context) {
        // Same query pattern as getColumnVal; used only by the blok_ and pop_ checks below.
        Cursor cursor = context.getContentResolver().query(SellDroidContentProvider.INVOICE_T.CONTENT_URI, new String[]{tableCol}, null, null, null);
        cursor.moveToFirst();
        long value = cursor.getLong(cursor.getColumnIndex(tableCol));
        cursor.close();
        return value;
    }

    /**
     * These flags come from the getInt group in updateFromJSON and follow the
     * nonzero-means-allowed rule, e.g. telephone 1 or 2 gives true.
     */
    public boolean canTelephone(Context context) {
        return getColumnVal("telephone", context) != 0;
    }

    public boolean canMail(Context context) {
        return getColumnVal("email", context) != 0;
    }

    public boolean canGeo(Context context) {
        return getColumnVal("geo", context) != 0;
    }

    public boolean canPhotoProd(Context context) {
        return getColumnVal("photo_prod", context) != 0;
    }

    public boolean canWwwCust(Context context) {
        return getColumnVal("www_cust", context) != 0;
    }

    public boolean canWwwProd(Context context) {
        return getColumnVal("www_prod", context) != 0;
    }

    public boolean canEanProd(Context context) {
        return getColumnVal("ean_prod", context) != 0;
    }

    public boolean canGps(Context context) {
        return getColumnVal("gps", context) != 0;
    }

    public boolean canGpsCust(Context context) {
        return getColumnVal("gps_cust", context) != 0;
    }

    public boolean canSurveys(Context context) {
        return getColumnVal("surveys", context) != 0;
    }

    public boolean canAdnews(Context context) {
        return getColumnVal("adnews", context) != 0;
    }

    public boolean canVanselling(Context context) {
        return getColumnVal("vanselling", context) != 0;
    }

    public boolean canDuplicate(Context context) {
        return getColumnVal("dupl_docs", context) != 0;
    }

    public boolean canLowestPrice(Context context) {
        return getColumnVal("lowest_price", context) != 0;
    }

    public boolean canAddCust(Context context) {
        return getColumnVal("add_cust", context) != 0;
    }

    /**
     * Inverted sense: a blok_ value of 0 allows the document and any nonzero value blocks it, e.g.
     * blok_fk 1 makes canFK false. The same holds for the checks down to canROZL.
     */
    public boolean canFK(Context context) {
        return getColumnValInn("blok_fk", context) == 0;
    }

    public boolean canPA(Context context) {
        return getColumnValInn("blok_pa", context) == 0;
    }

    public boolean canDD(Context context) {
        return getColumnValInn("blok_dd", context) == 0;
    }

    public boolean canWZ(Context context) {
        return getColumnValInn("blok_wz", context) == 0;
    }

    public boolean canKP(Context context) {
        return getColumnValInn("blok_kp", context) == 0;
    }

    public boolean canKW(Context context) {
        return getColumnValInn("blok_kw", context) == 0;
    }

    public boolean canROZL(Context context) {
        return getColumnValInn("blok_rozl", context) == 0;
    }

    /**
     * Allowed only when the value is exactly 1, so 0 and 2 both give false.
     */
    public boolean canPOPR_DOK(Context context) {
        return getColumnValInn("pop_dok", context) == 1;
    }

    /**
     * Same exact-1 rule as canPOPR_DOK, applied to pop_dr_dok.
     */
    public boolean canPOPR_DR_DOK(Context context) {
        return getColumnValInn("pop_dr_dok", context) == 1;
    }
}
