/*
 * Holds one catalog product and converts it between three forms: a sync JSON object with short
 * keys, a row of the products content provider, and typed fields. Decimal values are stored in
 * JSON and the database as scaled integers and become BigDecimal on load: thousandths for weight,
 * volume and stock count, and hundredths for prices, VAT, box count and multiplier.
 * getMyContentValues scales them back when saving. Instances come from the JSON constructor or
 * from two cursor constructors that share initFromCursor, and save then picks update or create.
 * Static methods apply batches of product and stock-state rows from JSON and return
 * acknowledgement arrays of {x, p} objects.
 */
package com.galberio.provdroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product {
    /**
     * Set only from the discount_blocked column, where 1 means true; the JSON constructor leaves
     * it false and save does not write it.
     */
    private boolean discountBlocked;
    private String wwwprod;
    private String parprod;
    /**
     * group3b, group2b and group1b cache names looked up by the getGroupN methods; null means not
     * loaded yet.
     */
    private String group3b;
    private String group2b;
    private String group1b;
    /**
     * Provider row _id; only initFromCursor sets it, so it stays null for JSON-built products and
     * update then matches on the business id.
     */
    private Long innerId;
    private String id, name, description, seconddesc, ean, eanbox, unit, unitbox, classification;
    /**
     * Scales: weight, volume and count carry three decimals and the rest carry two, matching the
     * integer encodings read and written below.
     */
    private BigDecimal weight, volume, prod_mult, countinbox, vat, count, price1, price2, price3, buyprice, minsellprice;
    /**
     * group1..group3 are ids into the GROUP tables, which the getGroupN methods resolve to names.
     */
    private int group1, group2, group3, magasineid;

    /**
     * Reads the single-letter keys of a sync product object; every key except b2 is required, and
     * a missing one throws JSONException. Example: l = 1999 gives price1 19.99, and q = 1250 gives
     * weight 1.250.
     */
    public Product(JSONObject prod) throws JSONException {
        id = prod.getString("x");
        name = prod.getString("a");
        description = prod.getString("b");
        // An absent b2 becomes an empty string rather than null.
        if (prod.has("b2"))
            seconddesc = prod.getString("b2");
        else seconddesc = "";
        ean = prod.getString("c");
        eanbox = prod.getString("d");
        unit = prod.getString("e");
        unitbox = prod.getString("f");
        weight = new BigDecimal(prod.getLong("q")).movePointLeft(3);
        volume = new BigDecimal(prod.getLong("v")).movePointLeft(3);
        prod_mult = new BigDecimal(prod.getLong("w")).movePointLeft(2);
        classification = prod.getString("g");
        countinbox = new BigDecimal(prod.getInt("h")).movePointLeft(2);
        vat = new BigDecimal(prod.getLong("i")).movePointLeft(2);
        count = new BigDecimal(prod.getLong("s")).movePointLeft(3);
        buyprice = new BigDecimal(prod.getLong("j")).movePointLeft(2);
        minsellprice = new BigDecimal(prod.getLong("k")).movePointLeft(2);
        price1 = new BigDecimal(prod.getLong("l")).movePointLeft(2);
        price2 = new BigDecimal(prod.getLong("m")).movePointLeft(2);
        price3 = new BigDecimal(prod.getLong("n")).movePointLeft(2);
        group1 = prod.getInt("o");
        group2 = prod.getInt("p");
        group3 = prod.getInt("r");
        magasineid = prod.getInt("t");
        wwwprod = prod.getString("u");
        parprod = prod.getString("z5");

    }

    /**
     * Loads by provider _id appended to the products URI and reads only the first row, so the row
     * must exist.
     */
    public Product(long product_inner_id, Context context) {
        Uri productUri = Uri.withAppendedPath(SellDroidContentProvider.PRODUCTS.CONTENT_URI, Long.toString(product_inner_id));
        Cursor c = context.getContentResolver().query(productUri, null, null, null, null);
        c.moveToFirst();
        initFromCursor(c);
        c.close();
    }

    /**
     * Loads by business id passed as a selection argument; if several rows share the id, only the
     * first is used.
     */
    public Product(String id, Context context) {
        Cursor c = context.getContentResolver().query(SellDroidContentProvider.PRODUCTS.CONTENT_URI, null, "id = ?", new String[]{id}, null);
        c.moveToFirst();
        initFromCursor(c);
        c.close();
    }

    /**
     * Maps column names to fields; the stock count comes from the state column, and integer
     * columns are rescaled the same way as in the JSON constructor.
     */
    private void initFromCursor(Cursor c) {
        this.innerId = c.getLong(c.getColumnIndex("_id"));
        this.id = c.getString(c.getColumnIndex("id"));
        this.name = c.getString(c.getColumnIndex("name"));
        this.description = c.getString(c.getColumnIndex("description"));
        this.seconddesc = c.getString(c.getColumnIndex("second_desc"));
        this.ean = c.getString(c.getColumnIndex("ean"));
        this.eanbox = c.getString(c.getColumnIndex("ean_box"));
        this.unit = c.getString(c.getColumnIndex("unit"));
        this.unitbox = c.getString(c.getColumnIndex("unit_box"));

        this.weight = new BigDecimal(c.getLong(c.getColumnIndex("weight"))).movePointLeft(3);
        this.volume = new BigDecimal(c.getLong(c.getColumnIndex("volume"))).movePointLeft(3);
        this.prod_mult = new BigDecimal(c.getLong(c.getColumnIndex("prod_mult"))).movePointLeft(2);

        this.classification = c.getString(c.getColumnIndex("classification"));
        this.count = new BigDecimal(c.getLong(c.getColumnIndex("state"))).movePointLeft(3);
        this.countinbox = new BigDecimal(c.getInt(c.getColumnIndex("count_in_box"))).movePointLeft(2);
        this.vat = new BigDecimal(c.getLong(c.getColumnIndex("vat"))).movePointLeft(2);
        this.buyprice = new BigDecimal(c.getLong(c.getColumnIndex("buy_price"))).movePointLeft(2);
        this.minsellprice = new BigDecimal(c.getLong(c.getColumnIndex("min_sell_price"))).movePointLeft(2);
        this.price1 = new BigDecimal(c.getLong(c.getColumnIndex("price1"))).movePointLeft(2);
        this.price2 = new BigDecimal(c.getLong(c.getColumnIndex("price2"))).movePointLeft(2);
        this.price3 = new BigDecimal(c.getLong(c.getColumnIndex("price3"))).movePointLeft(2);
        this.group1 = c.getInt(c.getColumnIndex("group1"));
        this.group2 = c.getInt(c.getColumnIndex("group2"));
        this.group3 = c.getInt(c.getColumnIndex("group3"));
        this.magasineid = c.getInt(c.getColumnIndex("magasine_id"));
        // Any stored value other than 1 reads as not blocked.
        this.discountBlocked = c.getInt(c.getColumnIndex("discount_blocked")) == 1;
        this.wwwprod = c.getString(c.getColumnIndex("www_prod"));
        this.parprod = c.getString(c.getColumnIndex("par_prod"));
    }

    /**
     * Chooses update or insert by the business id. Update matches on _id when innerId was loaded
     * by a cursor constructor, and on the business id otherwise.
     */
    public void save(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // The existence check uses the business id only, whatever innerId holds.
        Cursor c = resolver.query(SellDroidContentProvider.PRODUCTS.CONTENT_URI, new String[]{"id"}, "id = ?", new String[]{id}, null);
        boolean exists = (c.getCount() > 0);
        c.close();
        if (exists)
            update(resolver);
        else
            create(resolver);
    }

    private void update(ContentResolver resolver) {
        ContentValues values = getMyContentValues();
        // innerId is null for JSON-built products, so those rows are matched by business id.
        if (innerId == null)
            resolver.update(SellDroidContentProvider.PRODUCTS.CONTENT_URI, values, "id = ?", new String[]{id});
        else
            resolver.update(SellDroidContentProvider.PRODUCTS.CONTENT_URI, values, "_id = ?", new String[]{Long.toString(innerId)});
    }

    private void create(ContentResolver resolver) {
        ContentValues values = getMyContentValues();
        resolver.insert(SellDroidContentProvider.PRODUCTS.CONTENT_URI, values);
    }

    /**
     * Reverses the load scaling; movePointRight followed by longValue drops any extra digits, so a
     * price of 19.999 is stored as 1999. innerId and discountBlocked are not written.
     */
    private ContentValues getMyContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("description", description);
        values.put("second_desc", seconddesc);
        values.put("ean", ean);
        values.put("ean_box", eanbox);
        values.put("unit", unit);
        values.put("unit_box", unitbox);
        values.put("weight", weight.movePointRight(3).longValue());
        values.put("volume", volume.movePointRight(3).longValue());
        values.put("prod_mult", prod_mult.movePointRight(2).longValue());
        values.put("classification", classification);
        values.put("state", count.movePointRight(3).longValue());
        values.put("count_in_box", countinbox.movePointRight(2).intValue());
        values.put("buy_price", buyprice.movePointRight(2).longValue());
        values.put("min_sell_price", minsellprice.movePointRight(2).longValue());
        values.put("price1", price1.movePointRight(2).longValue());
        values.put("price2", price2.movePointRight(2).longValue());
        values.put("price3", price3.movePointRight(2).longValue());
        values.put("group1", group1);
        values.put("group2", group2);
        values.put("group3", group3);
        values.put("vat", vat.movePointRight(2).longValue());
        values.put("magasine_id", magasineid);
        values.put("www_prod", wwwprod);
        values.put("par_prod", parprod);

        return values;
    }

    public int getMagasineId() {
        return magasineid;
    }

    public BigDecimal getVat() {
        return vat;
    }

    /**
     * Looks up the name once per instance by appending group3 to the GROUP3 table URI and caches
     * it in group3b; later calls return the cached name without a query.
     */
    public String getGroup3(Context context) {
        if (group3b == null) {
            Cursor tempc = context.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.SimpleTables.GROUP3.getUri(), Integer.toString(group3)), null, null, null, null);
            tempc.moveToFirst();
            group3b = tempc.getString(tempc.getColumnIndex("name"));
            tempc.close();
        }
        return group3b;
    }

    /**
     * Same lazy lookup as getGroup3, against GROUP2 and cached in group2b.
     */
    public String getGroup2(Context context) {
        if (group2b == null) {
            Cursor tempc = context.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.SimpleTables.GROUP2.getUri(), Integer.toString(group2)), null, null, null, null);
            tempc.moveToFirst();
            group2b = tempc.getString(tempc.getColumnIndex("name"));
            tempc.close();
        }
        return group2b;
    }

    /**
     * Same lazy lookup as getGroup3, against GROUP1 and cached in group1b.
     */
    public String getGroup1(Context context) {
        if (group1b == null) {
            Cursor tempc = context.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.SimpleTables.GROUP1.getUri(), Integer.toString(group1)), null, null, null, null);
            tempc.moveToFirst();
            group1b = tempc.getString(tempc.getColumnIndex("name"));
            tempc.close();
        }
        return group1b;
    }

    public BigDecimal getMinSellPrice() {
        return minsellprice;
    }

    public BigDecimal getBuyPrice() {
        return buyprice;
    }

    public BigDecimal getCountInBox() {
        return countinbox;
    }

    public String getClassification() {
        return classification;
    }

    public String getUnitBox() {
        return unitbox;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public BigDecimal getVolume() {
        return volume;
    }

    public BigDecimal getProdMult() {
        return prod_mult;
    }

    public String getUnit() {
        return unit;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getCount() {
        return count;
    }

    public BigDecimal getPrice1() {
        return price1;
    }

    public BigDecimal getPrice2() {
        return price2;
    }

    public BigDecimal getPrice3() {
        return price3;
    }

    public String getEanBox() {
        return eanbox;
    }

    public String getDescription() {
        return description;
    }

    public String getSecondDesc() {
        return seconddesc;
    }

    /**
     * Returns the text from one character after the start of the "#nr partii" marker up to the
     * next "<br/>", or an empty string when the marker is absent. Example: "x#nr partii 42<br/>"
     * gives "nr partii 42".
     */
    public String getNrPartii() {
        String npart = "";
        int znp = description.indexOf("#nr partii");
        if (znp > -1) {
            String rest = description.substring(znp + 1);
            npart = rest.substring(0, rest.indexOf("<br/>"));
        }
        return npart;
    }

    /**
     * Same extraction as getNrPartii, for the "#nr katal" marker.
     */
    public String getNrKatal() {
        String nkat = "";
        int znk = description.indexOf("#nr katal");
        if (znk > -1) {
            String rest = description.substring(znk + 1);
            nkat = rest.substring(0, rest.indexOf("<br/>"));
        }
        return nkat;
    }

    public String getEan() {
        return ean;
    }

    public String getwwwprod() {
        return wwwprod;
    }

    public String getId() {
        return id;
    }

    public Long getInnerId() {
        return innerId;
    }

    /**
     * Picks the price by the customer's price group: 2 gives price2, 3 gives price3, and any other
     * value gives price1.
     */
    public BigDecimal getPriceFor(Customer cust) {
        switch (cust.getPriceGroup()) {
            case 2:
                return price2;
            case 3:
                return price3;
            default:
                return price1;
        }
    }

    /**
     * Copies a product JSON object into column values without rescaling, since the columns hold
     * the same scaled integers; y supplies _id. Prices and stock are not in this row set and
     * arrive through stateJsonToContentValues.
     */
    private static ContentValues productJsonToContentValues(JSONObject prod) throws JSONException {
        ContentValues values = new ContentValues();

        values.put("_id", prod.getLong("y"));
        values.put("id", prod.getString("x"));
        values.put("name", prod.getString("a"));
        values.put("description", prod.getString("b"));
        if (prod.has("b2"))
            values.put("second_desc", prod.getString("b2"));
        else
            values.put("second_desc", "");

        values.put("ean", prod.getString("c"));
        values.put("ean_box", prod.getString("d"));
        values.put("count_in_box", prod.getLong("h"));
        values.put("vat", prod.getLong("i"));
        values.put("group1", prod.getLong("o"));
        values.put("group2", prod.getLong("p"));
        values.put("group3", prod.getLong("r"));


        values.put("unit", prod.getString("e"));
        values.put("unit_box", prod.getString("f"));
        values.put("weight", prod.getLong("q"));
        values.put("volume", prod.getLong("v"));
        values.put("prod_mult", prod.getLong("w"));
        values.put("classification", prod.getString("g"));
        values.put("www_prod", prod.getString("u"));
        values.put("par_prod", prod.getString("z5"));

        return values;
    }

    /**
     * Converts every object first, then writes the batch with one bulkInsert, so a JSONException
     * on any element aborts before anything is inserted. Each acknowledgement pairs the row _id
     * (y) as x with the z value as p. An empty array returns an empty response without touching
     * the provider.
     */
    public static JSONArray bulkUpdateProducts(JSONArray prods, Context context) throws JSONException {
        int size = prods.length();
        JSONArray response = new JSONArray();

        if (size > 0) {
            ContentValues[] values = new ContentValues[size];

            for (int i = 0; i < size; i++) {
                JSONObject temp = new JSONObject();
                JSONObject jobj = prods.getJSONObject(i);
                values[i] = productJsonToContentValues(jobj);
                temp.put("x", jobj.getLong("y"));
                temp.put("p", jobj.getLong("z"));
                response.put(temp);
            }

            context.getContentResolver().bulkInsert(SellDroidContentProvider.PRODUCTS.CONTENT_URI, values);
        }

        return response;
    }

    /**
     * Builds one IN clause from the y values and deletes all matching rows in a single call; for y
     * values 5 and 7 the selection is "_id IN (5,7)". Each value passes through getLong, so only
     * numbers reach the clause. Each acknowledgement carries x = y and p = 0.
     */
    public static JSONArray deleteProducts(JSONArray prods, Context context) throws JSONException {
        int size = prods.length();
        JSONArray response = new JSONArray();

        if (size > 0) {
            StringBuilder prodlist = new StringBuilder();
            prodlist.append("_id IN (");


            for (int i = 0; i < size; i++) {
                JSONObject temp = new JSONObject();
                JSONObject jobj = prods.getJSONObject(i);
                if (i > 0)
                    prodlist.append(",");
                prodlist.append(jobj.getLong("y"));
                temp.put("x", jobj.getLong("y"));
                temp.put("p", 0);
                response.put(temp);
            }
            prodlist.append(")");
            context.getContentResolver().delete(SellDroidContentProvider.PRODUCTS.CONTENT_URI, prodlist.toString(), null);

        }

        return response;
    }

    /**
     * Maps a stock-state JSON object to a state row; u and v are flags where any string other than
     * "N" becomes 1. Here u is the discount flag, unlike u in the product object.
     */
    private static ContentValues stateJsonToContentValues(JSONObject prod) throws JSONException {
        ContentValues values = new ContentValues();

        values.put("_id", prod.getLong("y"));
        values.put("buy_price", prod.getLong("j"));
        values.put("min_sell_price", prod.getLong("k"));
        values.put("price1", prod.getLong("l"));
        values.put("price2", prod.getLong("m"));
        values.put("price3", prod.getLong("n"));
        values.put("state", prod.getLong("s"));
        values.put("magasine_id", prod.getLong("t"));
        values.put("discount_blocked", !prod.getString("u").equals("N") ? 1 : 0);
        values.put("product_blocked", !prod.getString("v").equals("N") ? 1 : 0);
        values.put("id_state", prod.getLong("w"));
        values.put("par_state", prod.getString("w5"));

        return values;
    }

    /**
     * Works like bulkUpdateProducts but targets the state table, and the acknowledgement's x is
     * the state id w rather than y.
     */
    public static JSONArray bulkUpdateState(JSONArray prods, Context context) throws JSONException {
        int size = prods.length();
        JSONArray response = new JSONArray();

        if (size > 0) {
            ContentValues[] values = new ContentValues[size];

            for (int i = 0; i < size; i++) {
                JSONObject temp = new JSONObject();
                JSONObject jobj = prods.getJSONObject(i);
                values[i] = stateJsonToContentValues(jobj);
                temp.put("x", jobj.getLong("w"));
                temp.put("p", jobj.getLong("z"));
                response.put(temp);
            }

            context.getContentResolver().bulkInsert(SellDroidContentProvider.STATE_T.CONTENT_URI, values);
        }

        return response;
    }

    /**
     * Same IN-clause delete as deleteProducts, but the y values are matched against id_state in
     * the state table.
     */
    public static JSONArray deleteState(JSONArray prods, Context context) throws JSONException {
        int size = prods.length();
        JSONArray response = new JSONArray();

        if (size > 0) {
            StringBuilder prodlist = new StringBuilder();
            prodlist.append("id_state IN (");


            for (int i = 0; i < size; i++) {
                JSONObject temp = new JSONObject();
                JSONObject jobj = prods.getJSONObject(i);
                if (i > 0)
                    prodlist.append(",");
                prodlist.append(jobj.getLong("y"));
                temp.put("x", jobj.getLong("y"));
                temp.put("p", 0);
                response.put(temp);
            }
            prodlist.append(")");
            context.getContentResolver().delete(SellDroidContentProvider.STATE_T.CONTENT_URI, prodlist.toString(), null);

        }

        return response;
    }

    public long getGroup1Id() {
        return group1;
    }

    /**
     * Returns the _id of the first row with the given business id, or -1 when none exists.
     */
    public static long productExists(String uid, Context context) {
        long ret = -1;
        Cursor c = context.getContentResolver().query(SellDroidContentProvider.PRODUCTS.CONTENT_URI, new String[]{"_id"}, "id=?", new String[]{uid}, null);
        c.moveToFirst();
        if (!c.isAfterLast()) {
            ret = c.getLong(0);
        }
        c.close();
        return ret;
    }

    public boolean isDiscountBlocked() {
        return discountBlocked;
    }

    public String getWwwProd() {
        return wwwprod;
    }

    public String getParProd() {
        // Trimmed on every read; the stored field keeps its padding.
        return parprod.trim();
    }

    /**
     * Changes only the in-memory value and ignores context; the new ean reaches the provider only
     * through a later save.
     */
    public void setEan(Context context, String ean) {
        this.ean = ean;
    }

}
