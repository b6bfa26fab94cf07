/*
 * Stores and fetches app settings and licence details through the app's content provider. Reads
 * take the first row of the preferences table, and writes send an update with no selection. Every
 * public getter goes through the private getString, getLong or getDouble helpers, each of which
 * opens a one-column cursor, reads its first row and closes it. Every setter builds ContentValues
 * and calls update, so nothing is cached and each call is a fresh provider round trip. Amounts are
 * kept as scaled longs and flags as 0/1 longs. getJSONForm2 and updateFromJSON form an
 * export/import pair, and the server address and port chosen depend on getUpdateType.
 */
package com.galberio.provdroid.core.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galberio.provdroid.R;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enum with a single constant used as a singleton; it declares no fields, so all settings state
 * lives behind the content provider.
 */
public enum PreferencesManager {

    /**
     * The only instance; callers reach every method through PreferencesManager.INSTANCE.
     */
    INSTANCE;

    //FETCH
    public String getAddress(Context context) {
        String address;
        // An update type of 0 selects server_address, and any other value, such as 1 or 2, selects
        // server_address2. Since getUpdateType returns 0 whenever server_address2 is empty, the
        // second slot is read only when it holds a non-empty string.
        if (getUpdateType(context) == 0) {
            address = getString("server_address", context);
        } else {
            address = getString("server_address2", context);
        }
        return address;
    }

    public String getPort(Context context) {
        String port;
        // Uses the same getUpdateType test as getAddress, so address and port come from the same
        // pair as long as the update type does not change between the two calls.
        if (getUpdateType(context) == 0) {
            port = getString("port", context);
        } else {
            port = getString("port2", context);
        }
        return port;
    }


    /**
     * Always writes server_address, never server_address2, so while getUpdateType is nonzero the
     * value set here is not the one getAddress returns.
     */
    public void setAddress(String _str1, Context context) {
        setString("server_address", _str1, context);
    }

    /**
     * Always writes port, never port2; the same asymmetry with getPort applies as for setAddress.
     */
    public void setPort(String _str1, Context context) {
        setString("port", _str1, context);
    }

    /**
     * Generic read of one preferences column: the projection holds only the requested name, the
     * cursor moves to its first row and that row's value is returned. An empty result makes the
     * read after moveToFirst throw rather than return a default. Many int-valued settings are
     * fetched through here and then parsed with Integer.parseInt.
     */
    private String getString(String _int, Context context) {
        Cursor c = context.getContentResolver().query(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, new String[]{_int}, null, null, null);
        c.moveToFirst();
        String str1 = c.getString(c.getColumnIndex(_int));
        c.close();
        return str1;
    }

    /**
     * Wraps one string value into ContentValues and hands it to save, so single-column writes use
     * the same update path as bulk writes.
     */
    private void setString(String _int, String _val, Context context) {
        ContentValues cv = new ContentValues();
        cv.put(_int, _val);
        save(cv, context);
    }

    /**
     * Writes any set of preference columns in one call and passes no selection or arguments,
     * leaving the choice of rows to the provider. Every key in cv must be a column name of the
     * preferences table.
     */
    public void save(ContentValues cv, Context context) {
        context.getContentResolver().update(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, cv, null, null);
    }

    /**
     * Returns only the four connection settings, keyed by their column names, so a caller can see
     * both address/port pairs without going through getUpdateType.
     */
    public Map<String, String> load(Context context) {
        Cursor c = context.getContentResolver().query(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, null, null, null, null);
        Map<String, String> preferences = new HashMap<>();
        c.moveToFirst();
        preferences.put("port", c.getString(c.getColumnIndex("port")));
        preferences.put("server_address", c.getString(c.getColumnIndex("server_address")));
        preferences.put("port2", c.getString(c.getColumnIndex("port2")));
        preferences.put("server_address2", c.getString(c.getColumnIndex("server_address2")));
        c.close();
        return preferences;
    }

    /**
     * Builds a shorter export than getJSONForm2: the first connection pair, a few amount and flag
     * columns and the program version, then the licence holder fields. The single-letter keys it
     * shares with getJSONForm2 ("a" port, "b" server_address, "c" ean_search, "d"
     * default_quantity, "e" border_color, "k" allow_rotation) name the same columns in both forms.
     * JSONObject.put throws JSONException for a NaN or infinite double.
     */
    public JSONObject getJSONForm(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        Cursor c = context.getContentResolver().query(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, null, null, null, null);
        c.moveToFirst();
        json.put("b", c.getString(c.getColumnIndex("server_address")));
        json.put("a", c.getString(c.getColumnIndex("port")));
        json.put("c", c.getLong(c.getColumnIndex("ean_search")));
        // default_quantity goes out as the raw stored number in thousandths, so a quantity of 1.5
        // appears as 1500.0; a reader must divide by 1000, as getDefaultQuantity does.
        json.put("d", c.getDouble(c.getColumnIndex("default_quantity")));
        // These amounts are also raw scaled values. price_promo, price_up and disc_up are in
        // hundredths, and quantity_up and box_up are in thousandths, matching their BigDecimal
        // getters further down.
        json.put("price_promo", c.getDouble(c.getColumnIndex("price_promo")));
        json.put("quantity_up", c.getDouble(c.getColumnIndex("quantity_up")));
        json.put("box_up", c.getDouble(c.getColumnIndex("box_up")));
        json.put("price_up", c.getDouble(c.getColumnIndex("price_up")));
        json.put("disc_up", c.getDouble(c.getColumnIndex("disc_up")));
        json.put("e", c.getString(c.getColumnIndex("border_color")));
        json.put("k", c.getInt(c.getColumnIndex("allow_rotation")));
        json.put("alert_cust", c.getInt(c.getColumnIndex("alert_cust")));
        json.put("alert_prod", c.getInt(c.getColumnIndex("alert_prod")));
        json.put("show_sell", c.getInt(c.getColumnIndex("show_sell")));
        json.put("prog_ver", c.getString(c.getColumnIndex("prog_ver")));
        // The preferences cursor is closed before the licence query opens, so only one cursor is
        // held at a time.
        c.close();
        // Licence fields come from a separate table, and only its first row is used; the company
        // and contact columns go out under single-letter keys h, f, g, j and i.
        Cursor c2 = context.getContentResolver().query(SellDroidContentProvider.LICENCE_T.CONTENT_URI, null, null, null, null);
        c2.moveToFirst();
        json.put("h", c2.getString(c2.getColumnIndex("company")));
        json.put("f", c2.getString(c2.getColumnIndex("name")));
        json.put("g", c2.getString(c2.getColumnIndex("surname")));
        json.put("j", c2.getString(c2.getColumnIndex("telephone")));
        json.put("i", c2.getString(c2.getColumnIndex("email")));
        // lic_max and lic_date are exported as longs exactly as stored, with no conversion.
        json.put("lic_max", c2.getLong(c2.getColumnIndex("lic_max")));
        json.put("lic_date", c2.getLong(c2.getColumnIndex("lic_date")));
        c2.close();
        return json;
    }

    /**
     * Full export of the preferences row plus the licence row. updateFromJSON reads back most of
     * the preference keys written here, so the two form a round trip for settings. The licence
     * keys, adnews_speed, prog_ver, def_mag, van_mag, history, price1 to price3, van_text,
     * sql_list and doctor_text are not read by updateFromJSON, so an import leaves those columns
     * as they were.
     */
    public JSONObject getJSONForm2(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        Cursor c = context.getContentResolver().query(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, null, null, null, null);
        c.moveToFirst();
        json.put("b", c.getString(c.getColumnIndex("server_address")));
        json.put("a", c.getString(c.getColumnIndex("port")));
        // The second address/port pair is exported under b2 and a2 whichever pair getUpdateType
        // currently selects.
        json.put("b2", c.getString(c.getColumnIndex("server_address2")));
        json.put("a2", c.getString(c.getColumnIndex("port2")));
        json.put("c", c.getInt(c.getColumnIndex("ean_search")));
        json.put("d", c.getDouble(c.getColumnIndex("default_quantity")));
        json.put("e", c.getString(c.getColumnIndex("border_color")));
        json.put("k", c.getInt(c.getColumnIndex("allow_rotation")));
        json.put("adnews_speed", c.getInt(c.getColumnIndex("adnews_speed")));
        json.put("like_proc", c.getInt(c.getColumnIndex("like_proc")));
        json.put("czysc_filtr", c.getInt(c.getColumnIndex("czysc_filtr")));
        json.put("ukryj_marze", c.getInt(c.getColumnIndex("ukryj_marze")));
        json.put("gazetka_gest", c.getInt(c.getColumnIndex("gazetka_gest")));
        json.put("print_type", c.getString(c.getColumnIndex("print_type")));
        json.put("print_name", c.getString(c.getColumnIndex("print_name")));
        json.put("print_address", c.getString(c.getColumnIndex("print_address")));
        json.put("print_port", c.getInt(c.getColumnIndex("print_port")));
        json.put("print_off", c.getInt(c.getColumnIndex("print_off")));
        json.put("print_model", c.getString(c.getColumnIndex("print_model")));
        json.put("print_cp", c.getString(c.getColumnIndex("print_cp")));
        json.put("fiskal_type", c.getString(c.getColumnIndex("fiskal_type")));
        json.put("fiskal_name", c.getString(c.getColumnIndex("fiskal_name")));
        json.put("fiskal_address", c.getString(c.getColumnIndex("fiskal_address")));
        json.put("fiskal_port", c.getInt(c.getColumnIndex("fiskal_port")));
        json.put("fiskal_off", c.getInt(c.getColumnIndex("fiskal_off")));
        json.put("fiskal_model", c.getString(c.getColumnIndex("fiskal_model")));
        json.put("fiskal_cp", c.getString(c.getColumnIndex("fiskal_cp")));
        json.put("brutto_all", c.getInt(c.getColumnIndex("brutto_all")));
        json.put("view_brutto", c.getInt(c.getColumnIndex("view_brutto")));
        json.put("scr_height", c.getInt(c.getColumnIndex("scr_height")));
        json.put("scr_width", c.getInt(c.getColumnIndex("scr_width")));
        json.put("pre_confirm", c.getInt(c.getColumnIndex("pre_confirm")));
        json.put("sent_surv", c.getInt(c.getColumnIndex("sent_surv")));
        json.put("theme_no", c.getInt(c.getColumnIndex("theme_no")));
        json.put("visi_van", c.getInt(c.getColumnIndex("visi_van")));
        json.put("visi_upu", c.getInt(c.getColumnIndex("visi_upu")));
        json.put("visi_szt", c.getInt(c.getColumnIndex("visi_szt")));
        json.put("visi_promo", c.getInt(c.getColumnIndex("visi_promo")));
        json.put("visi_back", c.getInt(c.getColumnIndex("visi_back")));
        json.put("visi_price", c.getInt(c.getColumnIndex("visi_price")));
        json.put("pr_erase", c.getInt(c.getColumnIndex("pr_erase")));
        json.put("morning_s", c.getInt(c.getColumnIndex("morning_s")));
        // Colors are exported as their stored hex text. The getColorNI getters below turn them
        // into opaque ARGB ints, while the JSON carries the text unchanged.
        json.put("color0", c.getString(c.getColumnIndex("color0")));
        json.put("color1", c.getString(c.getColumnIndex("color1")));
        json.put("color2", c.getString(c.getColumnIndex("color2")));
        json.put("color3", c.getString(c.getColumnIndex("color3")));
        json.put("color4", c.getString(c.getColumnIndex("color4")));
        json.put("color5", c.getString(c.getColumnIndex("color5")));
        json.put("color6", c.getString(c.getColumnIndex("color6")));
        json.put("color7", c.getString(c.getColumnIndex("color7")));
        json.put("color8", c.getString(c.getColumnIndex("color8")));
        json.put("color9", c.getString(c.getColumnIndex("color9")));
        json.put("filtr_mag", c.getInt(c.getColumnIndex("filtr_mag")));
        json.put("set_mag", c.getInt(c.getColumnIndex("set_mag")));
        json.put("paramx", c.getString(c.getColumnIndex("paramx")));
        json.put("prog_ver", c.getString(c.getColumnIndex("prog_ver")));
        json.put("def_mag", c.getInt(c.getColumnIndex("def_mag")));
        json.put("van_mag", c.getInt(c.getColumnIndex("van_mag")));
        json.put("history", c.getInt(c.getColumnIndex("history")));
        json.put("price1", c.getString(c.getColumnIndex("price1")));
        json.put("price2", c.getString(c.getColumnIndex("price2")));
        json.put("price3", c.getString(c.getColumnIndex("price3")));
        json.put("van_text", c.getString(c.getColumnIndex("van_text")));
        json.put("sql_list", c.getInt(c.getColumnIndex("sql_list")));
        json.put("find_goo", c.getInt(c.getColumnIndex("find_goo")));
        json.put("find_desc", c.getInt(c.getColumnIndex("find_desc")));
        json.put("sort_position", c.getInt(c.getColumnIndex("sort_position")));
        json.put("payer_out", c.getInt(c.getColumnIndex("payer_out")));
        // Amounts again go out in raw scaled form; for example, a promo price of 12.34 is exported
        // as 1234.0.
        json.put("price_promo", c.getDouble(c.getColumnIndex("price_promo")));
        json.put("quantity_up", c.getDouble(c.getColumnIndex("quantity_up")));
        json.put("box_up", c.getDouble(c.getColumnIndex("box_up")));
        json.put("price_up", c.getDouble(c.getColumnIndex("price_up")));
        json.put("disc_up", c.getDouble(c.getColumnIndex("disc_up")));
        json.put("alert_cust", c.getInt(c.getColumnIndex("alert_cust")));
        json.put("alert_prod", c.getInt(c.getColumnIndex("alert_prod")));
        json.put("show_sell", c.getInt(c.getColumnIndex("show_sell")));
        json.put("pre_conf_typ", c.getInt(c.getColumnIndex("pre_conf_typ")));
        json.put("visi_doct", c.getInt(c.getColumnIndex("visi_doct")));
        json.put("visi_pict", c.getInt(c.getColumnIndex("visi_pict")));
        json.put("visi_bold", c.getInt(c.getColumnIndex("visi_bold")));
        json.put("doctor_text", c.getString(c.getColumnIndex("doctor_text")));
        json.put("pict_height", c.getInt(c.getColumnIndex("pict_height")));
        json.put("vouch_text", c.getString(c.getColumnIndex("vouch_text")));
        json.put("visi_vouch", c.getInt(c.getColumnIndex("visi_vouch")));
        json.put("multi_group", c.getInt(c.getColumnIndex("multi_group")));
        json.put("multi_text", c.getString(c.getColumnIndex("multi_text")));
        json.put("mvan_text", c.getString(c.getColumnIndex("mvan_text")));
        json.put("van_type", c.getInt(c.getColumnIndex("van_type")));

        // Closes the preferences cursor before the licence query opens, in the same order as
        // getJSONForm.
        c.close();
        Cursor c2 = context.getContentResolver().query(SellDroidContentProvider.LICENCE_T.CONTENT_URI, null, null, null, null);
        c2.moveToFirst();
        json.put("h", c2.getString(c2.getColumnIndex("company")));
        json.put("f", c2.getString(c2.getColumnIndex("name")));
        json.put("g", c2.getString(c2.getColumnIndex("surname")));
        json.put("j", c2.getString(c2.getColumnIndex("telephone")));
        json.put("i", c2.getString(c2.getColumnIndex("email")));
        json.put("lic_max", c2.getLong(c2.getColumnIndex("lic_max")));
        json.put("lic_date", c2.getLong(c2.getColumnIndex("lic_date")));
        c2.close();
        return json;
    }

    /**
     * Imports settings from a getJSONForm2-style object. All values are gathered into one
     * ContentValues and written with a single update at the end. As a result, a required key
     * missing from the JSON makes getString, getInt or getDouble throw JSONException before
     * anything is written, and the stored row stays untouched. Keys read outside the has() blocks
     * are required; the blocks accept objects that lack later key groups and fill defaults
     * instead.
     */
    public void updateFromJSON(JSONObject jsonObj, Context context) throws JSONException {
        ContentValues cv = new ContentValues();
        // b, a, b2 and a2 restore both connection pairs. An empty or non-empty b2 therefore also
        // decides what getUpdateType and getAddress return after the import.
        cv.put("server_address", jsonObj.getString("b"));
        cv.put("port", jsonObj.getString("a"));
        cv.put("server_address2", jsonObj.getString("b2"));
        cv.put("port2", jsonObj.getString("a2"));
        cv.put("ean_search", jsonObj.getInt("c"));
        // "d" is stored exactly as given. Exports already carry it scaled to thousandths, so no
        // conversion is applied here.
        cv.put("default_quantity", jsonObj.getDouble("d"));
        cv.put("border_color", jsonObj.getString("e"));
        cv.put("allow_rotation", jsonObj.getInt("k"));
        cv.put("like_proc", jsonObj.getInt("like_proc"));
        cv.put("czysc_filtr", jsonObj.getInt("czysc_filtr"));
        cv.put("ukryj_marze", jsonObj.getInt("ukryj_marze"));
        cv.put("gazetka_gest", jsonObj.getInt("gazetka_gest"));
        cv.put("print_type", jsonObj.getString("print_type"));
        cv.put("print_name", jsonObj.getString("print_name"));
        cv.put("print_address", jsonObj.getString("print_address"));
        cv.put("print_port", jsonObj.getInt("print_port"));
        cv.put("print_off", jsonObj.getInt("print_off"));
        cv.put("print_model", jsonObj.getString("print_model"));
        cv.put("print_cp", jsonObj.getString("print_cp"));
        cv.put("fiskal_type", jsonObj.getString("fiskal_type"));
        cv.put("fiskal_name", jsonObj.getString("fiskal_name"));
        cv.put("fiskal_address", jsonObj.getString("fiskal_address"));
        cv.put("fiskal_port", jsonObj.getInt("fiskal_port"));
        cv.put("fiskal_off", jsonObj.getInt("fiskal_off"));
        cv.put("fiskal_model", jsonObj.getString("fiskal_model"));
        cv.put("fiskal_cp", jsonObj.getString("fiskal_cp"));
        cv.put("brutto_all", jsonObj.getInt("brutto_all"));
        cv.put("view_brutto", jsonObj.getInt("view_brutto"));
        cv.put("scr_height", jsonObj.getInt("scr_height"));
        cv.put("scr_width", jsonObj.getInt("scr_width"));
        cv.put("pre_confirm", jsonObj.getInt("pre_confirm"));
        cv.put("sent_surv", jsonObj.getInt("sent_surv"));
        cv.put("theme_no", jsonObj.getInt("theme_no"));
        cv.put("visi_van", jsonObj.getInt("visi_van"));
        cv.put("visi_upu", jsonObj.getInt("visi_upu"));
        cv.put("visi_szt", jsonObj.getInt("visi_szt"));
        cv.put("visi_promo", jsonObj.getInt("visi_promo"));

        // The presence of visi_back alone decides this group. If it is present, the other three
        // keys must be too, or getInt throws; if it is absent, all four columns are set to 0.
        if (jsonObj.has("visi_back")) {
            cv.put("visi_back", jsonObj.getInt("visi_back"));
            cv.put("visi_price", jsonObj.getInt("visi_price"));
            cv.put("find_goo", jsonObj.getInt("find_goo"));
            cv.put("find_desc", jsonObj.getInt("find_desc"));
        } else {
            cv.put("visi_back", 0);
            cv.put("visi_price", 0);
            cv.put("find_goo", 0);
            cv.put("find_desc", 0);
        }
        cv.put("pr_erase", jsonObj.getInt("pr_erase"));
        cv.put("morning_s", jsonObj.getInt("morning_s"));
        cv.put("color0", jsonObj.getString("color0"));
        cv.put("color1", jsonObj.getString("color1"));
        cv.put("color2", jsonObj.getString("color2"));
        cv.put("color3", jsonObj.getString("color3"));
        cv.put("color4", jsonObj.getString("color4"));
        cv.put("color5", jsonObj.getString("color5"));
        cv.put("color6", jsonObj.getString("color6"));
        cv.put("color7", jsonObj.getString("color7"));
        cv.put("color8", jsonObj.getString("color8"));
        cv.put("color9", jsonObj.getString("color9"));
        cv.put("filtr_mag", jsonObj.getInt("filtr_mag"));
        cv.put("set_mag", jsonObj.getInt("set_mag"));
        cv.put("paramx", jsonObj.getString("paramx"));

        // sort_position gates six columns. When it is absent each is set to 0, which the scaled
        // getters read back as 0.00 or 0.000.
        if (jsonObj.has("sort_position")) {
            cv.put("sort_position", jsonObj.getInt("sort_position"));
            cv.put("payer_out", jsonObj.getInt("payer_out"));
            cv.put("price_promo", jsonObj.getDouble("price_promo"));
            cv.put("quantity_up", jsonObj.getDouble("quantity_up"));
            cv.put("box_up", jsonObj.getDouble("box_up"));
            cv.put("price_up", jsonObj.getDouble("price_up"));
        } else {
            cv.put("sort_position", 0);
            cv.put("payer_out", 0);
            cv.put("price_promo", 0);
            cv.put("quantity_up", 0);
            cv.put("box_up", 0);
            cv.put("price_up", 0);
        }
        // Unlike the other groups, the alert and show_sell flags default to 1. An import without
        // them therefore makes getAlertCust, getAlertProd and getShowSell return true.
        if (jsonObj.has("alert_cust")) {
            cv.put("alert_cust", jsonObj.getInt("alert_cust"));
            cv.put("alert_prod", jsonObj.getInt("alert_prod"));
            cv.put("show_sell", jsonObj.getInt("show_sell"));
        } else {
            cv.put("alert_cust", 1);
            cv.put("alert_prod", 1);
            cv.put("show_sell", 1);
        }

        // pre_conf_typ also defaults to 1 when missing, so getPreConfTyp returns true after such
        // an import.
        if (jsonObj.has("pre_conf_typ")) {
            cv.put("pre_conf_typ", jsonObj.getInt("pre_conf_typ"));
        } else {
            cv.put("pre_conf_typ", 1);
        }
        if (jsonObj.has("disc_up")) {
            cv.put("disc_up", jsonObj.getDouble("disc_up"));
        } else {
            cv.put("disc_up", 0);
        }
        if (jsonObj.has("visi_doct")) {
            cv.put("visi_doct", jsonObj.getInt("visi_doct"));
            cv.put("visi_pict", jsonObj.getInt("visi_pict"));
            cv.put("visi_bold", jsonObj.getInt("visi_bold"));
        } else {
            cv.put("visi_doct", 0);
            cv.put("visi_pict", 0);
            cv.put("visi_bold", 0);
        }
        // A missing pict_height falls back to 100, which getPictHeight later parses as the int
        // 100.
        if (jsonObj.has("pict_height")) {
            cv.put("pict_height", jsonObj.getInt("pict_height"));
        } else {
            cv.put("pict_height", 100);
        }
        // When visi_vouch is absent only the flag is reset to 0; vouch_text is not put, so the
        // stored text stays. The multi_group and van_type blocks below treat multi_text and
        // mvan_text the same way.
        if (jsonObj.has("visi_vouch")) {
            cv.put("visi_vouch", jsonObj.getInt("visi_vouch"));
            cv.put("vouch_text", jsonObj.getString("vouch_text"));
        } else {
            cv.put("visi_vouch", 0);
        }
        if (jsonObj.has("multi_group")) {
            cv.put("multi_group", jsonObj.getInt("multi_group"));
            cv.put("multi_text", jsonObj.getString("multi_text"));
        } else {
            cv.put("multi_group", 0);
        }
        if (jsonObj.has("van_type")) {
            cv.put("van_type", jsonObj.getInt("van_type"));
            cv.put("mvan_text", jsonObj.getString("mvan_text"));
        } else {
            cv.put("van_type", 0);
        }
        // Single write of the whole batch with no selection, the same call that save makes.
        context.getContentResolver().update(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, cv, null, null);
    }

    /**
     * Reads one column as long from the first row. It backs every 0/1 flag getter and every scaled
     * BigDecimal getter.
     */
    private long getLong(String _int, Context context) {
        Cursor c = context.getContentResolver().query(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, new String[]{_int}, null, null, null);
        c.moveToFirst();
        long lng = c.getLong(c.getColumnIndex(_int));
        c.close();
        return lng;
    }

    /**
     * Writes one long column directly with update rather than through save; the effect on the
     * provider is the same.
     */
    private void setLong(String _key, long _val, Context context) {
        ContentValues cv = new ContentValues();
        cv.put(_key, _val);
        context.getContentResolver().update(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, cv, null, null);
    }

    /**
     * A flag counts as true only when the stored value is exactly 1, so 0, 2 or a negative value
     * all read as false. The paired setters write only 1 or 0, so values set through this class
     * always round trip.
     */
    public boolean getEanSearch(Context context) {
        return getLong("ean_search", context) == 1;
    }

    public void setEanSearch(boolean b, Context context) {
        setLong("ean_search", b ? 1 : 0, context);
    }

    /**
     * allow_rotation is exported under "k" and restored from it on import.
     */
    public boolean getAllowRotation(Context context) {
        return getLong("allow_rotation", context) == 1;
    }

    public void setAllowRotation(boolean b, Context context) {
        setLong("allow_rotation", b ? 1 : 0, context);
    }

    /**
     * view_brutto and brutto_all are separate 0/1 columns, both required by updateFromJSON.
     */
    public boolean getViewBrutto(Context context) {
        return getLong("view_brutto", context) == 1;
    }

    public void setViewBrutto(boolean b, Context context) {
        setLong("view_brutto", b ? 1 : 0, context);
    }

    public boolean getBruttoAll(Context context) {
        return getLong("brutto_all", context) == 1;
    }

    public void setBruttoAll(boolean b, Context context) {
        setLong("brutto_all", b ? 1 : 0, context);
    }

    /**
     * pre_confirm is a required import key, while the separate pre_conf_typ flag below defaults to
     * 1 when missing.
     */
    public boolean getPreConfirm(Context context) {
        return getLong("pre_confirm", context) == 1;
    }

    public void setPreConfirm(boolean b, Context context) {
        setLong("pre_confirm", b ? 1 : 0, context);
    }

    public boolean getPreConfTyp(Context context) {
        return getLong("pre_conf_typ", context) == 1;
    }

    public void setPreConfTyp(boolean b, Context context) {
        setLong("pre_conf_typ", b ? 1 : 0, context);
    }

    /**
     * sent_surv is a plain 0/1 flag, required on import.
     */
    public boolean getSentSurv(Context context) {
        return getLong("sent_surv", context) == 1;
    }

    public void setSentSurv(boolean b, Context context) {
        setLong("sent_surv", b ? 1 : 0, context);
    }

    public boolean getLikeProc(Context context) {
        return getLong("like_proc", context) == 1;
    }

    public void setLikeProc(boolean b, Context context) {
        setLong("like_proc", b ? 1 : 0, context);
    }

    /**
     * morning_s is a required import key.
     */
    public boolean getMornS(Context context) {
        return getLong("morning_s", context) == 1;
    }

    public void setMornS(boolean b, Context context) {
        setLong("morning_s", b ? 1 : 0, context);
    }

    public boolean getVisiPromo(Context context) {
        return getLong("visi_promo", context) == 1;
    }

    public void setVisiPromo(boolean b, Context context) {
        setLong("visi_promo", b ? 1 : 0, context);
    }

    /**
     * visi_back is the key whose presence decides whether visi_price, find_goo and find_desc are
     * imported or reset to 0.
     */
    public boolean getVisiBack(Context context) {
        return getLong("visi_back", context) == 1;
    }

    public void setVisiBack(boolean b, Context context) {
        setLong("visi_back", b ? 1 : 0, context);
    }

    public boolean getFindDesc(Context context) {
        return getLong("find_desc", context) == 1;
    }

    public void setFindDesc(boolean b, Context context) {
        setLong("find_desc", b ? 1 : 0, context);
    }

    public boolean getFindGoo(Context context) {
        return getLong("find_goo", context) == 1;
    }

    public void setFindGoo(boolean b, Context context) {
        setLong("find_goo", b ? 1 : 0, context);
    }

    /**
     * sort_position, when present in an import, also brings in payer_out and the four scaled
     * amounts; when absent, all six are reset to 0.
     */
    public boolean getSortPosition(Context context) {
        return getLong("sort_position", context) == 1;
    }

    public void setSortPosition(boolean b, Context context) {
        setLong("sort_position", b ? 1 : 0, context);
    }

    public boolean getPayerOut(Context context) {
        return getLong("payer_out", context) == 1;
    }

    public void setPayerOut(boolean b, Context context) {
        setLong("payer_out", b ? 1 : 0, context);
    }

    /**
     * alert_cust, alert_prod and show_sell default to true on an import that lacks them.
     */
    public boolean getAlertCust(Context context) {
        return getLong("alert_cust", context) == 1;
    }

    public void setAlertCust(boolean b, Context context) {
        setLong("alert_cust", b ? 1 : 0, context);
    }

    public boolean getAlertProd(Context context) {
        return getLong("alert_prod", context) == 1;
    }

    public void setAlertProd(boolean b, Context context) {
        setLong("alert_prod", b ? 1 : 0, context);
    }

    public boolean getShowSell(Context context) {
        return getLong("show_sell", context) == 1;
    }

    public void setShowSell(boolean b, Context context) {
        setLong("show_sell", b ? 1 : 0, context);
    }

    /**
     * visi_price belongs to the visi_back import group, so it is reset to 0 whenever visi_back is
     * missing.
     */
    public boolean getVisiPrice(Context context) {
        return getLong("visi_price", context) == 1;
    }

    public void setVisiPrice(boolean b, Context context) {
        setLong("visi_price", b ? 1 : 0, context);
    }

    /**
     * pr_erase is a required import key; the setter stores 1 for true and 0 for false.
     */
    public boolean getPrEra(Context context) {
        return getLong("pr_erase", context) == 1;
    }

    public void setPrEra(boolean b, Context context) {
        setLong("pr_erase", b ? 1 : 0, context);
    }


    /**
     * visi_van, visi_upu and visi_szt are required import keys, with no defaults.
     */
    public boolean getVisiVan(Context context) {
        return getLong("visi_van", context) == 1;
    }

    public void setVisiVan(boolean b, Context context) {
        setLong("visi_van", b ? 1 : 0, context);
    }

    public boolean getVisiUpu(Context context) {
        return getLong("visi_upu", context) == 1;
    }

    public void setVisiUpu(boolean b, Context context) {
        setLong("visi_upu", b ? 1 : 0, context);
    }

    public boolean getVisiSzt(Context context) {
        return getLong("visi_szt", context) == 1;
    }

    public void setVisiSzt(boolean b, Context context) {
        setLong("visi_szt", b ? 1 : 0, context);
    }

    /**
     * visi_doct, visi_pict and visi_bold are imported together, keyed on visi_doct, and reset to 0
     * when it is absent.
     */
    public boolean getVisiDoct(Context context) {
        return getLong("visi_doct", context) == 1;
    }

    public void setVisiDoct(boolean b, Context context) {
        setLong("visi_doct", b ? 1 : 0, context);
    }

    /**
     * visi_vouch defaults to 0 on import, and vouch_text is restored only when visi_vouch is
     * present.
     */
    public boolean getVisiVouch(Context context) {
        return getLong("visi_vouch", context) == 1;
    }

    public void setVisiVouch(boolean b, Context context) {
        setLong("visi_vouch", b ? 1 : 0, context);
    }

    /**
     * multi_group defaults to 0 on import, and multi_text is restored only when it is present.
     */
    public boolean getMultiGroup(Context context) {
        return getLong("multi_group", context) == 1;
    }

    public void setMultiGroup(boolean b, Context context) {
        setLong("multi_group", b ? 1 : 0, context);
    }

    public boolean getVisiPict(Context context) {
        return getLong("visi_pict", context) == 1;
    }

    public void setVisiPict(boolean b, Context context) {
        setLong("visi_pict", b ? 1 : 0, context);
    }

    public boolean getVisiBold(Context context) {
        return getLong("visi_bold", context) == 1;
    }

    public void setVisiBold(boolean b, Context context) {
        setLong("visi_bold", b ? 1 : 0, context);
    }

    /**
     * Reads pict_height through the string helper and parses it as a decimal int. Empty or
     * non-numeric text throws NumberFormatException.
     */
    public int getPictHeight(Context context) {

        return Integer.parseInt(getString("pict_height", context));
    }

    /**
     * The Integer is unboxed and widened to long for setLong, so a null argument throws
     * NullPointerException before any write.
     */
    public void setPictHeight(Integer i, Context context) {

        setLong("pict_height", i, context);
    }

    /**
     * Same column as getPictHeight, returned as text without parsing, so it cannot throw
     * NumberFormatException.
     */
    public String getPictHeights(Context context) {

        return getString("pict_height", context);
    }

    /**
     * filtr_mag and set_mag are required import keys.
     */
    public boolean getFiltrMag(Context context) {
        return getLong("filtr_mag", context) == 1;
    }

    public void setFiltrMag(boolean b, Context context) {
        setLong("filtr_mag", b ? 1 : 0, context);

    }

    public boolean getSetMag(Context context) {
        return getLong("set_mag", context) == 1;
    }

    public void setSetMag(boolean b, Context context) {
        setLong("set_mag", b ? 1 : 0, context);
    }

    /**
     * gazetka_gest, ukryj_marze and czysc_filtr are required import keys, with no defaults.
     */
    public boolean getGazetkaGest(Context context) {
        return getLong("gazetka_gest", context) == 1;
    }

    public void setGazetkaGest(boolean b,Context context) {
        setLong("gazetka_gest", b ? 1 : 0, context);
    }

    public boolean getUkryjMarze(Context context) {
        return getLong("ukryj_marze", context) == 1;
    }

    public void setUkryjMarze(boolean b, Context context) {
        setLong("ukryj_marze", b ? 1 : 0, context);
    }

    public boolean getCzyscFiltr(Context context) {
        return getLong("czysc_filtr", context) == 1;
    }

    public void setCzyscFiltr(boolean b, Context context) {
        setLong("czysc_filtr", b ? 1 : 0, context);
    }

    private void setDouble(String _key, double _val, Context context) {
        ContentValues cv = new ContentValues();
        cv.put(_key, _val);
        context.getContentResolver().update(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, cv, null, null);
    }

    /**
     * Reads one column as double from the first row, using the same cursor pattern as getLong.
     */
    private double getDouble(String _int, Context context) {
        Cursor c = context.getContentResolver().query(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, new String[]{_int}, null, null, null);
        c.moveToFirst();
        double lng = c.getDouble(c.getColumnIndex(_int));
        c.close();
        return lng;
    }

    /**
     * Quantities are stored as thousandths in a long column: a stored 1500 reads as 1.500.
     * movePointLeft(3) on a scale-0 BigDecimal always yields scale 3, so the scale test holds for
     * every stored value. Whenever PermissionManager.INSTANCE.onlyComplete returns true, the value
     * is rounded half-up to a whole number (1.500 to 2) and written back through
     * setDefaultQuantity as 2000.
     */
    public BigDecimal getDefaultQuantity(Context context) {
        BigDecimal bigDecimal = new BigDecimal(getLong("default_quantity", context)).movePointLeft(3);
        if (PermissionManager.INSTANCE.onlyComplete(context) && bigDecimal.scale() > 0) {
            bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
            setDefaultQuantity(bigDecimal, context);
        }
        return bigDecimal;
    }

    /**
     * Stores a quantity as thousandths. When onlyComplete is true it is first rounded half-up, so
     * 2.4 becomes 2 and is stored as 2000; otherwise 2.4 is stored as 2400. longValue drops digits
     * past the third decimal, so 1.2345 is stored as 1234. A value outside the long range keeps
     * only its low 64 bits.
     */
    public void setDefaultQuantity(BigDecimal _prom, Context context) {
        if (PermissionManager.INSTANCE.onlyComplete(context)) {
            _prom = _prom.setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        setLong("default_quantity", _prom.movePointRight(3).longValue(), context);
    }


    public BigDecimal getDefaultQuantityP(Context context) {
        return new BigDecimal(0);
    }

    /**
     * Prices are stored as hundredths: a stored 1234 reads back as 12.34 with scale 2. Unlike the
     * quantity getters, no rounding to whole units is applied here.
     */
    public BigDecimal getPricePromo(Context context) {

        return new BigDecimal(getLong("price_promo", context)).movePointLeft(2);
    }

    /**
     * movePointRight(2) followed by longValue truncates toward zero, so 12.345 becomes 1234.5 and
     * is stored as 1234, and -0.019 becomes 0.
     */
    public void setPricePromo(BigDecimal _prom, Context context) {
        setLong("price_promo", _prom.movePointRight(2).longValue(), context);
    }

    /**
     * quantity_up follows the default-quantity scheme: thousandths, plus rounding and write-back
     * whenever onlyComplete is true.
     */
    public BigDecimal getQuantityUp(Context context) {
        BigDecimal bigDecimal = new BigDecimal(getLong("quantity_up", context)).movePointLeft(3);
        if (PermissionManager.INSTANCE.onlyComplete(context) && bigDecimal.scale() > 0) {
            bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
            setQuantityUp(bigDecimal, context);
        }
        return bigDecimal;
    }

    /**
     * The same rounding rule as setDefaultQuantity applies: with onlyComplete true, 0.5 rounds
     * half-up to 1 and is stored as 1000.
     */
    public void setQuantityUp(BigDecimal _prom, Context context) {
        if (PermissionManager.INSTANCE.onlyComplete(context)) {
            _prom = _prom.setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        setLong("quantity_up", _prom.movePointRight(3).longValue(), context);
    }

    /**
     * box_up uses the same scheme. A stored 2500 reads as 2.500, or as 3 (rewritten as 3000) when
     * onlyComplete is true.
     */
    public BigDecimal getBoxUp(Context context) {
        BigDecimal bigDecimal = new BigDecimal(getLong("box_up", context)).movePointLeft(3);
        if (PermissionManager.INSTANCE.onlyComplete(context) && bigDecimal.scale() > 0) {
            bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
            setBoxUp(bigDecimal, context);
        }
        return bigDecimal;
    }

    /**
     * Stores box_up in thousandths, rounding to a whole number first when onlyComplete is true.
     */
    public void setBoxUp(BigDecimal _prom, Context context) {
        if (PermissionManager.INSTANCE.onlyComplete(context)) {
            _prom = _prom.setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        setLong("box_up", _prom.movePointRight(3).longValue(), context);
    }

    /**
     * price_up is in hundredths, so a stored 599 reads as 5.99.
     */
    public BigDecimal getPriceUp(Context context) {

        return new BigDecimal(getLong("price_up", context)).movePointLeft(2);
    }

    public void setPriceUp(BigDecimal _prom, Context context) {
        setLong("price_up", _prom.movePointRight(2).longValue(), context);
    }

    /**
     * disc_up is in hundredths. An import without disc_up sets it to 0, which reads back as 0.00.
     */
    public BigDecimal getDiscUp(Context context) {

        return new BigDecimal(getLong("disc_up", context)).movePointLeft(2);
    }

    public void setDiscUp(BigDecimal _prom, Context context) {
        setLong("disc_up", _prom.movePointRight(2).longValue(), context);
    }

    /**
     * Returns whatever text is stored; no code is generated here, and the column is not part of
     * either export.
     */
    public String getRandomCode(Context context) {
        return getString("random_code", context);
    }

    public void setRandomCode(String code, Context context) {
        setString("random_code", code, context);
    }

    /**
     * The column name comes from the caller, so this reads any numeric preferences column as a
     * long.
     */
    public long getFontSize(String _key, Context context) {
        return getLong(_key, context);
    }

    //UPDATE

    public boolean isUpdateChoiceVisible(Context context) {
        // The second server address counts as configured only when it is a non-empty string. If
        // the cursor returns null for this column, the equals call throws NullPointerException.
        return !getString("server_address2", context).equals("");
    }

    /**
     * Returns update_kind only when a second server address exists, and 0 otherwise. For example,
     * with server_address2 empty and update_kind 1 the result is 0, so getAddress uses
     * server_address.
     */
    public long getUpdateType(Context context) {
        long updateType = 0;
        if (isUpdateChoiceVisible(context)) {
            updateType = getLong("update_kind", context);
        }
        return updateType;
    }

    /**
     * The Long is unboxed, so null throws NullPointerException. The stored value takes effect only
     * while server_address2 is non-empty.
     */
    public void setUpdateType(Long val1, Context context) {
        setLong("update_kind", val1, context);
    }

    //PRINTING SETTINGS

    public String getPrintType(Context context) {
        // Printer settings are read as text. print_port is also read and written as text here,
        // while getJSONForm2 exports it with getInt.
        return getString("print_type", context);
    }

    public void setPrintType(String type, Context context) {
        setString("print_type", type, context);
    }

    public String getPrintName(Context context) {
        return getString("print_name", context);
    }

    public void setPrintName(String name, Context context) {
        setString("print_name", name, context);
    }

    public String getPrintAddress(Context context) {
        return getString("print_address", context);
    }

    public void setPrintAddress(String address, Context context) {
        setString("print_address", address, context);
    }

    public String getPrintPort(Context context) {
        return getString("print_port", context);
    }

    public void setPrintPort(String port, Context context) {
        setString("print_port", port, context);
    }

    /**
     * Printing counts as off only when the stored value is exactly 1.
     */
    public boolean getPrintOff(Context context) {
        return (getLong("print_off", context) == 1);
    }

    public void setPrintOff(boolean _val, Context context) {
        setLong("print_off", _val ? 1 : 0, context);
    }

    /**
     * print_no and print_nok exist only through these accessors; neither export nor the import
     * touches them.
     */
    public String getPrintNo(Context context) {
        return getString("print_no", context);
    }

    public void setPrintNo(String str1, Context context) {
        setString("print_no", str1, context);
    }

    public String getPrintNoK(Context context) {
        return getString("print_nok", context);
    }

    public void setPrintNoK(String str1, Context context) {
        setString("print_nok", str1, context);
    }


    public String getParamX(Context context) {
        return getString("paramx", context);
    }

    public void setParamX(String str1, Context context) {
        setString("paramx", str1, context);
    }

    /**
     * prog_ver is included in both exports but never restored by updateFromJSON, so an import
     * leaves it unchanged.
     */
    public String getProgVer(Context context) {
        return getString("prog_ver", context);
    }

    public void setProgVer(String str1, Context context) {
        setString("prog_ver", str1, context);
    }

    /**
     * gps_info, print_sign and print_text are kept only through these accessors and appear in
     * neither export.
     */
    public String getGpsInfo(Context context) {
        return getString("gps_info", context);
    }

    public void setGpsInfo(String str1, Context context) {
        setString("gps_info", str1, context);
    }

    public String getPrintSign(Context context) {
        return getString("print_sign", context);
    }

    public void setPrintSign(String str1, Context context) {
        setString("print_sign", str1, context);
    }

    public String getPrintText(Context context) {
        return getString("print_text", context);
    }

    public void setPrintText(String str1, Context context) {
        setString("print_text", str1, context);
    }

    public String getPrintModel(Context context) {
        return getString("print_model", context);
    }

    public void setPrintModel(String str1, Context context) {
        setString("print_model", str1, context);
    }

    public String getPrintCP(Context context) {
        return getString("print_cp", context);
    }

    public void setPrintCP(String str1, Context context) {
        setString("print_cp", str1, context);
    }

    /**
     * The fiscal settings mirror the printer ones column for column, with the same split: the off
     * flag is a 0/1 long and the rest are read as text.
     */
    public String getFiskalType(Context context) {
        return getString("fiskal_type", context);
    }

    public void setFiskalType(String str1, Context context) {
        setString("fiskal_type", str1, context);
    }


    public String getFiskalName(Context context) {
        return getString("fiskal_name", context);
    }

    public void setFiskalName(String str1, Context context) {
        setString("fiskal_name", str1, context);
    }

    public String getFiskalAddress(Context context) {
        return getString("fiskal_address", context);
    }

    public void setFiskalAddress(String str1, Context context) {
        setString("fiskal_address", str1, context);
    }

    public String getFiskalPort(Context context) {
        return getString("fiskal_port", context);
    }

    public void setFiskalPort(String str1, Context context) {
        setString("fiskal_port", str1, context);
    }

    /**
     * As with getPrintOff, only a stored 1 reads as true.
     */
    public boolean getFiskalOff(Context context) {
        return (getLong("fiskal_off", context) == 1);
    }

    public void setFiskalOff(boolean _val, Context context) {
        setLong("fiskal_off", _val ? 1 : 0, context);
    }

    /**
     * fiskal_no and fiskal_sign, like print_no, appear in neither export nor the import.
     */
    public String getFiskalNo(Context context) {
        return getString("fiskal_no", context);
    }

    public void setFiskalNo(String str1, Context context) {
        setString("fiskal_no", str1, context);
    }

    public String getFiskalSign(Context context) {
        return getString("fiskal_sign", context);
    }

    public void setFiskalSign(String str1, Context context) {
        setString("fiskal_sign", str1, context);
    }

    public String getFiskalModel(Context context) {
        return getString("fiskal_model", context);
    }

    public void setFiskalModel(String str1, Context context) {
        setString("fiskal_model", str1, context);
    }

    public String getFiskalCP(Context context) {
        return getString("fiskal_cp", context);
    }

    public void setFiskalCP(String str1, Context context) {
        setString("fiskal_cp", str1, context);
    }

    //MAIN SETTINGS

    public int getAdnewsSpeed(Context context) {
        // Integer settings such as this one are written as the caller's string and parsed on read.
        // A non-numeric string accepted by the setter makes the getter throw NumberFormatException
        // later.
        return Integer.parseInt(getString("adnews_speed", context));
    }

    /**
     * Stores the string without validation; "12" round trips as 12.
     */
    public void setAdnewsSpeed(String _int, Context context) {
        setString("adnews_speed", _int, context);
    }

    /**
     * scr_height and scr_width use the same store-as-text, parse-on-read scheme and are required
     * import keys.
     */
    public int getScrH(Context context) {
        return Integer.parseInt(getString("scr_height", context));
    }

    public void setScrH(String _int, Context context) {
        setString("scr_height", _int, context);
    }

    public int getScrW(Context context) {
        return Integer.parseInt(getString("scr_width", context));
    }

    public void setScrW(String _int, Context context) {
        setString("scr_width", _int, context);
    }

    /**
     * Clamps to the five themes that setThemes handles. Values 0 to 4 pass through, and anything
     * above 4 or below 0 becomes 0, so a stored 7 or -1 gives 0. The clamped value is not written
     * back, so the stored value stays as it was.
     */
    public int getThemeNo(Context context) {
        int themeNo = Integer.parseInt(getString("theme_no", context));
        if (themeNo > 4) {
            themeNo = 0;
        }
        if (themeNo < 0) {
            themeNo = 0;
        }

        return themeNo;
    }

    public String getThemeNos(Context context) {
        // Same clamping as getThemeNo, returned as text, so a stored "9" gives "0".
        int themeNo = Integer.parseInt(getString("theme_no", context));
        if (themeNo > 4) {
            themeNo = 0;
        }
        if (themeNo < 0) {
            themeNo = 0;
        }
        return String.valueOf(themeNo);
    }

    /**
     * Any string is accepted. Out-of-range numbers are absorbed by the clamping getters, but
     * non-numeric text makes them throw.
     */
    public void setThemeNo(String _int, Context context) {
        setString("theme_no", _int, context);
    }

    /**
     * price1 to price3 are plain text columns that are exported but not restored on import.
     */
    public String getPrice1(Context context) {
        return getString("price1", context);
    }

    public void setPrice1(String str1, Context context) {
        setString("price1", str1, context);
    }

    public String getPrice2(Context context) {
        return getString("price2", context);
    }

    public void setPrice2(String str1, Context context) {
        setString("price2", str1, context);
    }

    public String getPrice3(Context context) {
        return getString("price3", context);
    }

    public void setPrice3(String str1, Context context) {
        setString("price3", str1, context);
    }

    /**
     * van_text is exported by getJSONForm2 but not read back by updateFromJSON.
     */
    public void setVanText(String str1, Context context) {
        setString("van_text", str1, context);
    }

    public String getVanText(Context context) {
        return getString("van_text", context);
    }

    /**
     * getDoctorText and getDoctText read the same doctor_text column.
     */
    public String getDoctorText(Context context) {
        return getString("doctor_text", context);
    }

    public void setDoctText(String str1, Context context) {
        setString("doctor_text", str1, context);
    }

    public String getDoctText(Context context) {
        return getString("doctor_text", context);
    }

    public String getVouchText(Context context) {
        return getString("vouch_text", context);
    }

    public void setVouchText(String str1, Context context) {
        setString("vouch_text", str1, context);
    }

    public String getMultiText(Context context) {
        return getString("multi_text", context);
    }

    public void setMultiText(String _val, Context context) {
        setString("multi_text", _val, context);
    }

    public String getMVANText(Context context) {
        return getString("mvan_text", context);
    }

    public void setMVANText(String _val, Context context) {
        setString("mvan_text", _val, context);
    }

    /**
     * van_type is a flag where only 1 counts as true. An import without it sets 0 and leaves
     * mvan_text as stored.
     */
    public boolean getVANTyp(Context context) {
        return getLong("van_type", context) == 1;
    }

    public void setVANTyp(boolean b, Context context) {
        setLong("van_type", b ? 1 : 0, context);
    }

    /**
     * geo_time is stored as text and parsed on read; it appears in neither export.
     */
    public int getGeoTime(Context context) {
        return Integer.parseInt(getString("geo_time", context));
    }

    public void setGeoTime(String _int, Context context) {
        setString("geo_time", _int, context);
    }

    /**
     * def_mag is read as text and parsed, while setDefMag writes it as a long into the same
     * column; getDefMags returns the unparsed text.
     */
    public int getDefMag(Context context) {
        return Integer.parseInt(getString("def_mag", context));
    }

    public String getDefMags(Context context) {
        return getString("def_mag", context);
    }

    /**
     * The Integer is unboxed for setLong, so null throws NullPointerException.
     */
    public void setDefMag(Integer i, Context context) {

        setLong("def_mag", i, context);
    }

    /**
     * van_mag, history and sql_list below follow the def_mag pattern: parsed int getter, raw text
     * getter, and an Integer setter that writes a long.
     */
    public int getVanMag(Context context) {
        return Integer.parseInt(getString("van_mag", context));
    }

    public String getVanMags(Context context) {
        return getString("van_mag", context);
    }

    public void setVanMag(Integer i, Context context) {

        setLong("van_mag", i, context);
    }

    public int getHistory(Context context) {
        return Integer.parseInt(getString("history", context));
    }

    public String getHistorys(Context context) {
        return getString("history", context);
    }

    public void setHistory(Integer i, Context context) {

        setLong("history", i, context);
    }


    public int getSqlList(Context context) {
        return Integer.parseInt(getString("sql_list", context));
    }

    public String getSqlLists(Context context) {
        return getString("sql_list", context);
    }

    public void setSqlList(Integer i, Context context) {
        setLong("sql_list", i, context);
    }


    //COLOR SETTINGS

    public void setThemes(Context context) {
        // Maps the clamped theme number to one of five styles. getThemeNo guarantees a value from
        // 0 to 4, so exactly one branch applies. Context.setTheme affects views inflated
        // afterwards, so this must run before a screen inflates its layout.
        int theme_no = getThemeNo(context);
        if (theme_no == 0) {
            context.setTheme(R.style.Default);
        }
        if (theme_no == 1) {
            context.setTheme(R.style.Holo);
        }
        if (theme_no == 2) {
            context.setTheme(R.style.HoloLight);
        }
        if (theme_no == 3) {
            context.setTheme(R.style.BlackTheme);
        }
        if (theme_no == 4) {
            context.setTheme(R.style.LightTheme);
        }
    }

    /**
     * border_color is exported under "e" and restored from it on import.
     */
    public void setBorderColor(String _val, Context context) {
        setString("border_color", _val, context);
    }

    public String getBorderColor(Context context) {
        return getString("border_color", context);
    }

    public void setstTxColor(String _key, Context context) {
        setString("stTxColor", _key, context);
    }

    public String getstTxColor(Context context) {
        return getString("stTxColor", context);
    }

    // stored as hex RGB; adding 0xFF << 24 makes the color fully opaque
    public Integer getstTxColorI(Context context) {
        return Integer.parseInt(getString("stTxColor", context), 16) + (0xFF << 24);
    }

    public void setstBgColor(String _key, Context context) {
        setString("stBgColor", _key, context);
    }

    public String getstBgColor(Context context) {
        return getString("stBgColor", context);
    }

    /**
     * Example: a stored "00FF00" parses to 65280, and adding 0xFF << 24 (the int -16777216) gives
     * -16711936, which is 0xFF00FF00. More than six hex digits would change the alpha byte, and
     * values above 7FFFFFFF make parseInt throw NumberFormatException.
     */
    public Integer getstBgColorI(Context context) {
        return Integer.parseInt(getString("stBgColor", context), 16) + (0xFF << 24);
    }

    public void setstBoColor(String _key, Context context) {
        setString("stBoColor", _key, context);
    }

    public String getstBoColor(Context context) {
        return getString("stBoColor", context);
    }

    public Integer getstBoColorI(Context context) {
        return Integer.parseInt(getString("stBoColor", context), 16) + (0xFF << 24);
    }

    public void setacTxColor(String _key, Context context) {
        setString("acTxColor", _key, context);
    }

    public String getacTxColor(Context context) {
        return getString("acTxColor", context);
    }

    public Integer getacTxColorI(Context context) {
        return Integer.parseInt(getString("acTxColor", context), 16) + (0xFF << 24);
    }

    public void setokTxColor(String _key, Context context) {
        setString("okTxColor", _key, context);
    }

    public String getokTxColor(Context context) {
        return getString("okTxColor", context);
    }

    public Integer getokTxColorI(Context context) {
        return Integer.parseInt(getString("okTxColor", context), 16) + (0xFF << 24);
    }

    public void setnoTxColor(String _key, Context context) {
        setString("noTxColor", _key, context);
    }

    public String getnoTxColor(Context context) {
        return getString("noTxColor", context);
    }

    public Integer getnoTxColorI(Context context) {
        return Integer.parseInt(getString("noTxColor", context), 16) + (0xFF << 24);
    }

    public void setneTxColor(String _key, Context context) {
        setString("neTxColor", _key, context);
    }

    public String getneTxColor(Context context) {
        return getString("neTxColor", context);
    }

    public Integer getneTxColorI(Context context) {
        return Integer.parseInt(getString("neTxColor", context), 16) + (0xFF << 24);
    }

    public void setbkTxColor(String _key, Context context) {
        setString("bkTxColor", _key, context);
    }

    public String getbkTxColor(Context context) {
        return getString("bkTxColor", context);
    }

    public Integer getbkTxColorI(Context context) {
        return Integer.parseInt(getString("bkTxColor", context), 16) + (0xFF << 24);
    }

    /**
     * color1 is the only one of color0 to color9 with a setter here; the others change only
     * through updateFromJSON.
     */
    public void setColor1(String _val, Context context) {
        setString("color1", _val, context);
    }

    public String getColor1(Context context) {
        return getString("color1", context);
    }


    /**
     * color0 to color9 are exported as text by getJSONForm2 and restored by updateFromJSON. These
     * getters apply the same opaque conversion, so "FF0000" becomes 0xFFFF0000.
     */
    public Integer getColor0I(Context context) {
        return Integer.parseInt(getString("color0", context), 16) + (0xFF << 24);
    }

    public Integer getColor1I(Context context) {
        return Integer.parseInt(getString("color1", context), 16) + (0xFF << 24);
    }

    public Integer getColor2I(Context context) {
        return Integer.parseInt(getString("color2", context), 16) + (0xFF << 24);
    }

    public Integer getColor3I(Context context) {
        return Integer.parseInt(getString("color3", context), 16) + (0xFF << 24);
    }

    public Integer getColor4I(Context context) {
        return Integer.parseInt(getString("color4", context), 16) + (0xFF << 24);
    }

    public Integer getColor5I(Context context) {
        return Integer.parseInt(getString("color5", context), 16) + (0xFF << 24);
    }

    public Integer getColor6I(Context context) {
        return Integer.parseInt(getString("color6", context), 16) + (0xFF << 24);
    }

    public Integer getColor7I(Context context) {
        return Integer.parseInt(getString("color7", context), 16) + (0xFF << 24);
    }

    public Integer getColor8I(Context context) {
        return Integer.parseInt(getString("color8", context), 16) + (0xFF << 24);
    }

    /**
     * An empty or non-hex stored string makes parseInt throw NumberFormatException instead of
     * returning a default color.
     */
    public Integer getColor9I(Context context) {
        return Integer.parseInt(getString("color9", context), 16) + (0xFF << 24);
    }


}
