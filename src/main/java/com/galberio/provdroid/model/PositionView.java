/*
 * Read-only view of one order line built from a cursor row or a Bundle. Quantities are stored as
 * thousandths and money as hundredths, and toBundle writes them back in the same scaled longs. The
 * getters for cost, tax and VAT are computed on each call. They add the promotional part (priceP ×
 * quantityP) to the regular part and round half-up to two decimals. The tax field holds a rate
 * such as 23.00, which the getters divide by 100 again before multiplying. jsonToContentValues is
 * a static mapper that turns a JSON array of lines into table rows.
 */
package com.galberio.provdroid.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionView {
    private String name;
    /**
     * Kept in units with three decimals; the stored long is thousandths, so 2500 means 2.500.
     */
    private BigDecimal quantity;
    private BigDecimal costWithoutTax;
    private BigDecimal priceReal;
    /**
     * A rate read from the "vat" column, e.g. 2300 becomes 23.00 and is applied as 0.23.
     */
    private BigDecimal tax;
    private BigDecimal vat;
    private BigDecimal costreal;
    private BigDecimal discount;
    private String promotion;
    private BigDecimal priceFiscal;
    /**
     * The promotional quantity and price are kept apart from the regular ones and added in the
     * cost and tax getters.
     */
    private BigDecimal quantityP;
    private BigDecimal priceP;

    public PositionView(Cursor c, Context ctx) {
        name = c.getString(c.getColumnIndex("name"));
        quantity = new BigDecimal(c.getLong(c.getColumnIndex("quantity"))).movePointLeft(3);
        priceReal = new BigDecimal(c.getLong(c.getColumnIndex("price_real"))).movePointLeft(2);
        priceFiscal = new BigDecimal(c.getLong(c.getColumnIndex("price_fiscal"))).movePointLeft(2);
        discount = new BigDecimal(c.getLong(c.getColumnIndex("discount"))).movePointLeft(2);
        // Unrounded and without the promotional part; getCostWithoutTax ignores this field, but
        // toBundle writes it.
        costWithoutTax = this.priceReal.multiply(quantity);
        tax = new BigDecimal(c.getLong(c.getColumnIndex("vat"))).movePointLeft(2);
        // Read from the same column as tax, so the two start equal.
        vat = new BigDecimal(c.getLong(c.getColumnIndex("vat"))).movePointLeft(2);
        costreal = new BigDecimal(c.getLong(c.getColumnIndex("cost_real"))).movePointLeft(2);
        promotion = c.getString(c.getColumnIndex("promotion"));
        quantityP = new BigDecimal(c.getLong(c.getColumnIndex("quantity_promo"))).movePointLeft(3);
        priceP = new BigDecimal(c.getLong(c.getColumnIndex("price_promo"))).movePointLeft(2);
    }

    /**
     * Missing keys fall back to Bundle defaults, so amounts become 0 and the name and promotion
     * become null.
     */
    public PositionView(Bundle bl, Context ctx) {
        this.name = bl.getString("com.galberio.provdroid.name");
        this.quantity = new BigDecimal(bl.getLong("com.galberio.provdroid.quantity")).movePointLeft(3);
        this.costWithoutTax = new BigDecimal(bl.getLong("com.galberio.provdroid.cost_without_tax")).movePointLeft(2);
        this.priceReal = new BigDecimal(bl.getLong("com.galberio.provdroid.price_real")).movePointLeft(2);
        this.discount = new BigDecimal(bl.getLong("com.galberio.provdroid.discount")).movePointLeft(2);
        this.priceFiscal = new BigDecimal(bl.getLong("com.galberio.provdroid.price_fiscal")).movePointLeft(2);
        this.tax = new BigDecimal(bl.getLong("com.galberio.provdroid.tax")).movePointLeft(2);
        this.vat = new BigDecimal(bl.getLong("com.galberio.provdroid.vat")).movePointLeft(2);
        this.costreal = new BigDecimal(bl.getLong("com.galberio.provdroid.cost_real")).movePointLeft(2);
        promotion = bl.getString("com.galberio.provdroid.promotion");
        quantityP = new BigDecimal(bl.getLong("com.galberio.provdroid.quantityP")).movePointLeft(3);
        priceP = new BigDecimal(bl.getLong("com.galberio.provdroid.priceP")).movePointLeft(2);
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("com.galberio.provdroid.name", this.name);
        // movePointRight followed by longValue truncates, so a quantity of 1.2345 is stored as
        // 1234.
        b.putLong("com.galberio.provdroid.quantity", this.quantity.movePointRight(3).longValue());
        b.putLong("com.galberio.provdroid.cost_without_tax", this.costWithoutTax.movePointRight(2).longValue());
        b.putLong("com.galberio.provdroid.price_real", this.priceReal.movePointRight(2).longValue());
        b.putLong("com.galberio.provdroid.discount", this.discount.movePointRight(2).longValue());
        b.putLong("com.galberio.provdroid.tax", this.tax.movePointRight(2).longValue());
        b.putLong("com.galberio.provdroid.price_fiscal", this.priceFiscal.movePointRight(2).longValue());
        b.putLong("com.galberio.provdroid.quantityP", this.quantityP.movePointRight(3).longValue());
        b.putLong("com.galberio.provdroid.priceP", this.priceP.movePointRight(2).longValue());
        b.putLong("com.galberio.provdroid.cost_real", this.costreal.movePointRight(2).longValue());
        b.putString("com.galberio.provdroid.promotion", this.promotion);
        return b;
    }

    public String getName() {
        return this.name;
    }

    public BigDecimal getQuantity() {
        return this.quantity;
    }

    public BigDecimal getPriceP() {
        return priceP;
    }

    public BigDecimal getQuantityP() {
        return quantityP;
    }


    /**
     * Rounds each part separately, then adds them. For example, price 2.50 × quantity 3.000 =
     * 7.50000, which rounds to 7.50; a promo of 1.00 × 1.000 = 1.00 gives 8.50.
     */
    public BigDecimal getCostWithoutTax() {
        return this.getPriceReal().multiply(quantity).setScale(2, BigDecimal.ROUND_HALF_UP).add(priceP.multiply(quantityP).setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    public BigDecimal getPriceReal() {
        return this.priceReal;
    }

    public BigDecimal getPriceFiscal() {
        return this.priceFiscal;
    }

    /**
     * Rate × (regular amount + promo amount), rounded half-up. For example, tax 23.00, price 10.00
     * and quantity 2.000 give 0.23 × 20.00000 = 4.60.
     */
    public BigDecimal getTax() {
        return this.tax.movePointLeft(2).multiply((this.priceReal.multiply(quantity)).add(priceP.multiply(quantityP))).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Unit price plus its own rounded tax. For example, 10.00 at 23.00 gives 10.00 + 2.30 = 12.30.
     */
    public BigDecimal getPriceRealB() {
        return this.priceReal.add(this.tax.movePointLeft(2).multiply(this.priceReal).setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * Maps the single-letter keys to order-line columns as raw scaled longs. A missing key throws
     * JSONException and aborts the whole array; an empty array returns an empty result.
     */
    public static ContentValues[] jsonToContentValues(JSONArray ja) throws JSONException {
        ContentValues[] cv_arr = new ContentValues[ja.length()];
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            ContentValues cv = new ContentValues();
            cv.put("buy_price", jo.getLong("j"));
            cv.put("cost_real", jo.getLong("g"));
            cv.put("discount", jo.getLong("e"));
            cv.put("min_sell_price", jo.getLong("k"));
            cv.put("name", jo.getString("l"));
            cv.put("order_id", jo.getLong("a"));
            cv.put("other_info", jo.getString("i"));
            cv.put("price", jo.getLong("d"));
            cv.put("price_real", jo.getLong("f"));
            cv.put("product_id", jo.getString("b"));
            cv.put("quantity", jo.getLong("c"));
            cv.put("vat", jo.getLong("h"));
            cv.put("price_fiscal", jo.getLong("m"));
            cv.put("quantity_promo", jo.getLong("q"));
            cv.put("price_promo", jo.getLong("p"));
            cv.put("delivery_id", jo.getLong("t"));
            cv.put("delivery_quantity", jo.getLong("u"));
            cv.put("magasine_id", jo.getLong("r"));
            cv.put("id_magasine", jo.getString("s"));
            cv_arr[i] = cv;
        }
        return cv_arr;
    }

    /**
     * Applies the same formula as getTax with the factors in a different order, so both give the
     * same value.
     */
    public BigDecimal getVat() {
        return this.tax.movePointLeft(2).multiply(quantity.multiply(priceReal).add(priceP.multiply(quantityP))).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getStVat() {
        // The unscaled rate, e.g. 23.00, not a money amount.
        return this.tax;
    }

    public BigDecimal getCostWithTax() {
        return this.costreal;
    }

    public BigDecimal getDiscount() {
        return this.discount;
    }

    public String getDiscountType() {
        return promotion;
    }
}
