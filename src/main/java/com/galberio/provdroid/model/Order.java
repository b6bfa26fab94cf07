/*
 * Models a sales order: a header with customer, payer, document type, dates, payment and invoice
 * data, plus a map of positions keyed by each product's inner id. An order is built fresh from a
 * customer's defaults, loaded from a header cursor or an id through the content provider, or
 * restored from a Bundle written by toBundle. The setters raise the changed flag only when a value
 * really differs. save writes the header and every position through the provider, taking a new id
 * from the order counters on the first save. Totals, tax and markup are summed over the positions,
 * gross value is grouped by VAT rate in the nested cVat, and the sent field holds the order's
 * state, which the mark methods move.
 */
package com.galberio.provdroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.exception.BadCashException;
import com.galberio.provdroid.core.exception.BadDiscountException;
import com.galberio.provdroid.core.exception.UserException;
import com.galberio.provdroid.core.managers.InfoManager;
import com.galberio.provdroid.core.managers.InvoiceManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.core.managers.UserManager;
import com.galberio.provdroid.helpers.StringHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Document {

    /**
     * Set when the header or the set of positions differs from what was last saved or loaded; only
     * saveNew and update clear it, and a Bundle round trip carries it across.
     */
    private boolean changed = false;
    /**
     * Holds the renumbered id between reading the counter and rewriting the database in
     * markAsToSent.
     */
    private Long idnext;
    /**
     * Keyed by product inner id, so a product appears at most once. When loaded from the database
     * this is a LinkedHashMap, which keeps the query's name order; otherwise it is a HashMap.
     */
    private Map<Long, OrderPosition> mOrderPositions;
    private Customer mCustomer;
    private Customer mPayer;
    /**
     * Null until the order is first saved; isSaved, getId and save all branch on it.
     */
    private Long id;
    /**
     * Creation stamp as text; new orders use year, month and day, an underscore, then hour, minute
     * and second.
     */
    private String timestamp;
    private String doctype;
    /**
     * Payment term in days, which getPaymentDate adds to the order date.
     */
    private int doctermin;
    private String description;
    private Date deliverydate;
    private String paymenttype;

    private String payerid;
    private Long idpayer;

    private String vanid;
    private Long idvan;

    private String doctorid;
    private Long iddoctor;

    /**
     * Kept as text; new orders hold -1 and -1/-1/-1 until setInvoiceNo or setNewInvoiceId assigns
     * a number.
     */
    private String invoice_id;
    private String invoice_no;
    /**
     * Order state: 0 editable, 1 locked, 2 pre-sent, 3 sent, as set by the mark methods and read
     * by the is and can predicates.
     */
    private int sent;
    /**
     * Both keep two decimals in memory; the database stores them as whole hundredths.
     */
    private BigDecimal defaultDiscount;
    private BigDecimal cash;
    private BigDecimal total;
    private Date orderdate;
    /**
     * Static, so each getPriceWithTax call replaces it, whichever order makes the call.
     */
    private static cVat vat;
    private long print_count;
    private long docs_gen_count;
    /**
     * Value of the magasine_id column; for new orders it is 0 when the getSetMag preference is
     * off, else the getDefMag preference.
     */
    private int docmag;

    /**
     * Reads the header from the cursor's current row and the positions through a second query; the
     * caller positions the cursor and keeps ownership of it.
     */
    public Order(Cursor cursor, Context context) {
        initFromCursor(cursor, context);
    }

    /**
     * Rebuilds an order written by toBundle. The customer and payer are reloaded by inner id, and
     * each position comes from the nested bundle stored under its product id as text.
     */
    public Order(Bundle bundle, Context context) {
        mOrderPositions = new HashMap<Long, OrderPosition>();
        mCustomer = new Customer(bundle.getLong("com.galberio.provdroid.customer"), context);
        mPayer = new Customer(bundle.getLong("com.galberio.provdroid.idpayer"), context);

        // The ids array lists the keys of the nested position bundles. setOrderPosition marks the
        // order changed for each one, but the saved changed value read further down overrides
        // that.
        long[] ids = bundle.getLongArray("com.galberio.provdroid.ids");
        for (long id : ids) {
            setOrderPosition(new OrderPosition(bundle.getBundle(Long.toString(id)), context));
        }

        // toBundle writes id only for saved orders, so when it is absent id stays null and the
        // restored order is saved as new.
        if (bundle.containsKey("com.galberio.provdroid.id")) {
            id = bundle.getLong("com.galberio.provdroid.id");
        }

        timestamp = bundle.getString("com.galberio.provdroid.timestamp");
        doctype = bundle.getString("com.galberio.provdroid.doctype");
        doctermin = bundle.getInt("com.galberio.provdroid.doctermin");
        description = bundle.getString("com.galberio.provdroid.description");
        // Dates travel here as epoch milliseconds, unlike the seconds stored in the database.
        deliverydate = new Date(bundle.getLong("com.galberio.provdroid.deliverydate"));
        paymenttype = bundle.getString("com.galberio.provdroid.paymenttype");

        payerid = bundle.getString("com.galberio.provdroid.payerid");
        // Read from the same key that was used to load mPayer above.
        idpayer = bundle.getLong("com.galberio.provdroid.idpayer");

        vanid = bundle.getString("com.galberio.provdroid.vanid");
        idvan = bundle.getLong("com.galberio.provdroid.idvan");

        doctorid = bundle.getString("com.galberio.provdroid.doctorid");
        iddoctor = bundle.getLong("com.galberio.provdroid.iddoctor");

        invoice_id = bundle.getString("com.galberio.provdroid.invoice_id");
        invoice_no = bundle.getString("com.galberio.provdroid.invoice_no");
        sent = bundle.getInt("com.galberio.provdroid.sent");
        changed = bundle.getBoolean("com.galberio.provdroid.changed");
        // Money travels as plain strings, so the exact BigDecimal value and scale survive.
        defaultDiscount = new BigDecimal(bundle.getString("com.galberio.provdroid.defaultdiscount"));
        cash = new BigDecimal(bundle.getString("com.galberio.provdroid.cash"));
        orderdate = new Date(bundle.getLong("com.galberio.provdroid.order_date"));

        print_count = bundle.getLong("com.galberio.provdroid.print_count");
        docs_gen_count = bundle.getLong("com.galberio.provdroid.docs_gen_count");
        docmag = bundle.getInt("com.galberio.provdroid.docmag");

    }

    /**
     * Starts an unsaved order from the customer's defaults; id stays null until save.
     */
    public Order(Customer customer, Context context) {
        mOrderPositions = new HashMap<Long, OrderPosition>();
        mCustomer = customer;
        // The payer is loaded from the customer's default payer inner id, the same value stored in
        // idpayer below.
        mPayer = new Customer(customer.getDefaultIdPayer(), context);
        doctype = customer.getDefaultDocType();
        // Falls back to document type FA when the customer has none.
        if (doctype == null) doctype = "FA";
        doctermin = customer.getDefaultDocTermin();
        Date d = new Date();
        // Delivery is now plus the customer's delay in whole days, so a delay of 2 adds
        // 172,800,000 ms. The L suffix makes the product a long.
        deliverydate = new Date(d.getTime() + customer.getDeliveryDelay() * 86400000L);
        timestamp = new SimpleDateFormat("yyyyMMdd'_'HHmmss").format(new Date());
        paymenttype = customer.getDefaultPayType();
        // Payment type defaults to G, and a customer default of B is stored as Z.
        if (paymenttype == null) paymenttype = "G";
        if ("B".equals(paymenttype)) paymenttype = "Z";
        description = "";
        payerid = customer.getDefaultPayerId();
        idpayer = customer.getDefaultIdPayer();
        idvan = 0L;
        vanid = "";
        iddoctor = 0L;
        doctorid = "";
        // Placeholders meaning no invoice yet; getInvoiceId parses the first one as -1.
        invoice_id = "-1";
        invoice_no = "-1/-1/-1";
        sent = 0;
        defaultDiscount = mCustomer.getDiscount();
        cash = BigDecimal.ZERO;
        orderdate = new Date();
        print_count = 0;
        docs_gen_count = 0;
        // docmag takes the default only when the getSetMag preference is on.
        if (!PreferencesManager.INSTANCE.getSetMag(context)) {
            docmag = 0;
        } else {
            docmag = PreferencesManager.INSTANCE.getDefMag(context);
        }
    }

    /**
     * Loads one order by id through the headers URI, moving the cursor to its first row before
     * reading and closing it afterwards.
     */
    public Order(Long id, Context context) {
        Uri uri = Uri.withAppendedPath(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, Long.toString(id));
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        initFromCursor(cursor, context);
        cursor.close();
    }

    /**
     * Maps header columns onto the fields. Dates are stored in seconds and multiplied into
     * milliseconds. Discount and cash are stored as whole hundredths, so 1250 becomes 12.50. The
     * customer and document type are read before the positions because each position is built with
     * them.
     */
    private void initFromCursor(Cursor cursor, Context context) {
        this.id = cursor.getLong(cursor.getColumnIndex("_id"));
        mCustomer = new Customer(cursor.getLong(cursor.getColumnIndex("id_customer")), context);
        mPayer = new Customer(cursor.getLong(cursor.getColumnIndex("id_payer")), context);
        timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
        doctermin = cursor.getInt(cursor.getColumnIndex("doc_termin"));
        doctype = cursor.getString(cursor.getColumnIndex("doc_type"));
        deliverydate = new Date(cursor.getLong(cursor.getColumnIndex("delivery_date")) * 1000);
        description = cursor.getString(cursor.getColumnIndex("description"));
        paymenttype = cursor.getString(cursor.getColumnIndex("payment_type"));

        payerid = cursor.getString(cursor.getColumnIndex("payer_id"));
        idpayer = cursor.getLong(cursor.getColumnIndex("id_payer"));

        vanid = cursor.getString(cursor.getColumnIndex("van_id"));
        idvan = cursor.getLong(cursor.getColumnIndex("id_van"));

        doctorid = cursor.getString(cursor.getColumnIndex("doctor_id"));
        iddoctor = cursor.getLong(cursor.getColumnIndex("id_doctor"));

        invoice_id = cursor.getString(cursor.getColumnIndex("invoice_id"));
        invoice_no = cursor.getString(cursor.getColumnIndex("invoice_no"));
        sent = cursor.getInt(cursor.getColumnIndex("sent"));
        orderdate = new Date(cursor.getLong(cursor.getColumnIndex("order_date")) * 1000);
        defaultDiscount = new BigDecimal(cursor.getLong(cursor.getColumnIndex("default_discount"))).movePointLeft(2);
        cash = new BigDecimal(cursor.getLong(cursor.getColumnIndex("cash"))).movePointLeft(2);
        print_count = cursor.getLong(cursor.getColumnIndex("print_count"));
        docs_gen_count = cursor.getLong(cursor.getColumnIndex("docs_gen_count"));
        docmag = cursor.getInt(cursor.getColumnIndex("magasine_id"));

        mOrderPositions = new LinkedHashMap<>();

        // Positions are selected by the id read above and sorted by name. A later row with the
        // same product inner id would replace an earlier one in the map.
        Cursor cursorPositions = context.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, Long.toString(id)), null, null, null, "name ASC");
        cursorPositions.moveToFirst();
        while (!cursorPositions.isAfterLast()) {
            OrderPosition orderPosition = new OrderPosition(cursorPositions, context, doctype, mCustomer);
            mOrderPositions.put(orderPosition.getProduct().getInnerId(), orderPosition);
            cursorPositions.moveToNext();
        }
        cursorPositions.close();

    }

    public OrderPosition getOrderPosition(Long productId) {
        return mOrderPositions.get(productId);
    }

    /**
     * Adds or replaces the position for its product. The order becomes changed when the product is
     * new or when the incoming position reports its own changes. The position's flag is then
     * cleared so later edits to it show up again. A null position is rejected at once.
     */
    public void setOrderPosition(OrderPosition orderPosition) {
        Objects.requireNonNull(orderPosition);
        Long productId = orderPosition.getProduct().getInnerId();

        if (mOrderPositions.containsKey(productId)) {
            if (orderPosition.changed()) {
                changed = true;
            }
        } else {
            changed = true;
        }

        mOrderPositions.put(productId, orderPosition);
        orderPosition.setChanged(false);
    }

    /**
     * Same merge as setOrderPosition, plus an mp log entry with the order id and the product's id.
     * Before the first save the order id prints as null.
     */
    public void setOrderPositionAndLog(OrderPosition orderPosition, Context context) {
        Objects.requireNonNull(orderPosition);
        Long productId = orderPosition.getProduct().getInnerId();

        if (mOrderPositions.containsKey(productId)) {
            if (orderPosition.changed()) {
                changed = true;
            }
        } else {
            changed = true;
        }

        mOrderPositions.put(productId, orderPosition);
        Logger.info("mp", String.format("%d;%s", id, orderPosition.getProduct().getId()), context);
        orderPosition.setChanged(false);
    }

    /**
     * Returns the map's live key set view, so it reflects later additions and removals;
     * getProductsIds returns the same view.
     */
    public Set<Long> getIds() {
        return mOrderPositions.keySet();
    }

    /**
     * Marks the order changed only when a position for that product was actually present.
     */
    public void clearOrderPosition(long idProduct) {
        if (mOrderPositions.remove(idProduct) != null) {
            changed = true;
        }
    }

    @Override
    public Customer getCustomer() {
        return mCustomer;
    }

    public Customer getPayer() {
        return mPayer;
    }

    /**
     * Writes each position as a nested bundle under its product inner id as text, plus an ids
     * array listing those keys in map order, then the header fields. The Bundle constructor reads
     * the same keys back. id is written only when set, so an unsaved order comes back unsaved.
     */
    public Bundle toBundle(Context context) {
        Bundle bundle = new Bundle();
        long[] ids = new long[mOrderPositions.size()];
        int i = 0;
        for (OrderPosition item : mOrderPositions.values()) {
            ids[i] = item.getProduct().getInnerId();
            bundle.putBundle(Long.toString(item.getProduct().getInnerId()), item.toBundle());
            i++;
        }

        bundle.putLongArray("com.galberio.provdroid.ids", ids);
        // Only the customer's inner id is stored; the customer is reloaded on restore.
        bundle.putLong("com.galberio.provdroid.customer", mCustomer.getInnerId());
        if (id != null) bundle.putLong("com.galberio.provdroid.id", id);
        bundle.putString("com.galberio.provdroid.timestamp", timestamp);
        bundle.putString("com.galberio.provdroid.doctype", doctype);
        bundle.putInt("com.galberio.provdroid.doctermin", doctermin);
        bundle.putString("com.galberio.provdroid.description", description);
        bundle.putLong("com.galberio.provdroid.deliverydate", deliverydate.getTime());
        bundle.putString("com.galberio.provdroid.paymenttype", paymenttype);

        bundle.putString("com.galberio.provdroid.payerid", payerid);
        bundle.putLong("com.galberio.provdroid.idpayer", idpayer);

        bundle.putString("com.galberio.provdroid.vanid", vanid);
        bundle.putLong("com.galberio.provdroid.idvan", idvan);

        bundle.putString("com.galberio.provdroid.doctorid", doctorid);
        bundle.putLong("com.galberio.provdroid.iddoctor", iddoctor);

        bundle.putString("com.galberio.provdroid.invoice_id", invoice_id);
        bundle.putString("com.galberio.provdroid.invoice_no", invoice_no);
        bundle.putInt("com.galberio.provdroid.sent", sent);
        bundle.putBoolean("com.galberio.provdroid.changed", changed);
        bundle.putString("com.galberio.provdroid.defaultdiscount", defaultDiscount.toPlainString());
        bundle.putString("com.galberio.provdroid.cash", cash.toPlainString());
        bundle.putLong("com.galberio.provdroid.order_date", orderdate.getTime());
        bundle.putLong("com.galberio.provdroid.print_count", print_count);
        bundle.putLong("com.galberio.provdroid.docs_gen_count", docs_gen_count);
        bundle.putInt("com.galberio.provdroid.docmag", docmag);

        return bundle;
    }

    public Set<Long> getProductsIds() {
        return mOrderPositions.keySet();
    }

    public boolean isEmpty() {
        return mOrderPositions.isEmpty();
    }

    /**
     * Sums getCostWithoutTax over all positions; an empty order gives zero.
     */
    public BigDecimal getPriceWithoutTax() {
        BigDecimal orderPrice = BigDecimal.ZERO;
        for (Long productId : mOrderPositions.keySet()) {
            orderPrice = orderPrice.add(mOrderPositions.get(productId).getCostWithoutTax());
        }
        return orderPrice;
    }

    /**
     * For each position, takes the net cost and subtracts the buy-price cost of both the ordered
     * and the promo quantity, each rounded half up to two places. A position costing 50.00 with
     * quantity 10, promo quantity 2 and buy price 4.00 adds 50.00 - 40.00 - 8.00 = 2.00.
     */
    public BigDecimal getMarkup() {
        //  Marza
        BigDecimal orderMarkup = BigDecimal.ZERO;
        for (Long productId : mOrderPositions.keySet()) {
            orderMarkup = orderMarkup.add(mOrderPositions.get(productId).getCostWithoutTax())
                    .subtract(mOrderPositions.get(productId).getQuantity().multiply(mOrderPositions.get(productId).getProduct().getBuyPrice()).setScale(2, BigDecimal.ROUND_HALF_UP))
                    .subtract(mOrderPositions.get(productId).getQuantityP().multiply(mOrderPositions.get(productId).getProduct().getBuyPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        return orderMarkup;
    }

    /**
     * Same sum as getMarkup, but priced at the position's minimum sell price instead of the
     * product's buy price.
     */
    public BigDecimal getMarkupS() {
        //  Marza S
        BigDecimal orderMarkupS = BigDecimal.ZERO;
        for (Long productId : mOrderPositions.keySet()) {
            orderMarkupS = orderMarkupS.add(mOrderPositions.get(productId).getCostWithoutTax())
                    .subtract(mOrderPositions.get(productId).getQuantity().multiply(mOrderPositions.get(productId).getMinSellPrice()).setScale(2, BigDecimal.ROUND_HALF_UP))
                    .subtract(mOrderPositions.get(productId).getQuantityP().multiply(mOrderPositions.get(productId).getMinSellPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        return orderMarkupS;
    }

    /**
     * Same deductions as getMarkup, taken from the VAT-stripped cost traced inside the loop.
     */
    public BigDecimal getMarkupN() {
        //  Marza N
        BigDecimal orderMarkupN = BigDecimal.ZERO;
        for (Long productId : mOrderPositions.keySet()) {
            // divide is given a rounding mode, not a scale, so the quotient keeps the
            // scale of cost times 100 and is then cut to two places. Cost 123.00 at VAT 23 gives
            // 12300.00 / 123 = 100.00. This strips VAT from getCostWithoutTax before the buy cost
            // of quantity and promo quantity is subtracted.
            orderMarkupN = orderMarkupN.add(mOrderPositions.get(productId).getCostWithoutTax().multiply(Constants.BD_100).divide(Constants.BD_100.add(mOrderPositions.get(productId).getVat()), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP))
                    .subtract(mOrderPositions.get(productId).getQuantity().multiply(mOrderPositions.get(productId).getProduct().getBuyPrice()).setScale(2, BigDecimal.ROUND_HALF_UP))
                    .subtract(mOrderPositions.get(productId).getQuantityP().multiply(mOrderPositions.get(productId).getProduct().getBuyPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        return orderMarkupN;
    }

    /**
     * Combines the VAT-stripped cost of getMarkupN with the minimum-sell-price deductions of
     * getMarkupS.
     */
    public BigDecimal getMarkupSN() {
        //  Marza SN
        BigDecimal orderMarkupSN = BigDecimal.ZERO;
        for (Long productId : mOrderPositions.keySet()) {
            orderMarkupSN = orderMarkupSN.add(mOrderPositions.get(productId).getCostWithoutTax().multiply(Constants.BD_100).divide(Constants.BD_100.add(mOrderPositions.get(productId).getVat()), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP))
                    .subtract(mOrderPositions.get(productId).getQuantity().multiply(mOrderPositions.get(productId).getMinSellPrice()).setScale(2, BigDecimal.ROUND_HALF_UP))
                    .subtract(mOrderPositions.get(productId).getQuantityP().multiply(mOrderPositions.get(productId).getMinSellPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        return orderMarkupSN;
    }

    /**
     * Plain sum of each position's own getTax value, with no grouping by rate.
     */
    public BigDecimal getTax() {
        BigDecimal orderTax = BigDecimal.ZERO;
        for (Long productId : mOrderPositions.keySet()) {
            orderTax = orderTax.add(mOrderPositions.get(productId).getTax());
        }
        return orderTax;
    }

    /**
     * Sums each position's getTaxB, passing the context through.
     */
    public BigDecimal getTaxB(Context context) {
        BigDecimal orderTax = BigDecimal.ZERO;
        for (Long productId : mOrderPositions.keySet()) {
            orderTax = orderTax.add(mOrderPositions.get(productId).getTaxB(context));
        }
        return orderTax;
    }

    /**
     * Sums each position's getTaxBP, passing the context through.
     */
    public BigDecimal getTaxBP(Context context) {
        BigDecimal orderTax = BigDecimal.ZERO;
        for (Long productId : mOrderPositions.keySet()) {
            orderTax = orderTax.add(mOrderPositions.get(productId).getTaxBP(context));
        }
        return orderTax;
    }

    /**
     * Builds a fresh cVat over all positions and returns the sum of its per-rate gross values.
     * Each position supplies its net cost, VAT rate, tax, gross cost and getPriceRealB times
     * quantity. VAT is recomputed on each rate's summed net rather than taken from the positions,
     * so the result follows cVat's rounding. The breakdown stays in the static vat field
     * afterwards.
     */
    public BigDecimal getPriceWithTax() {
        BigDecimal orderPrice = BigDecimal.ZERO;
        vat = new cVat();
        for (Long productId : mOrderPositions.keySet()) {
            vat.add(mOrderPositions.get(productId).getCostWithoutTax(),
                    mOrderPositions.get(productId).getVat(),
                    mOrderPositions.get(productId).getTax(),
                    mOrderPositions.get(productId).getCostWithTax(),
                    mOrderPositions.get(productId).getPriceRealB().multiply(mOrderPositions.get(productId).getQuantity()));
        }
        // Each index of the parallel lists is one VAT rate, so this loop runs once per distinct
        // rate seen.
        for (int i = 0; i < vat.sam_vat.size(); i++) {
            orderPrice = orderPrice.add(vat.wartosc_z_vat.get(i));
        }
        return orderPrice;
    }

    /**
     * Sums the positions' getCostWithTaxB directly, with no grouping by rate. setCash uses this
     * total when the payment type passed to it contains PA.
     */
    public BigDecimal getPriceWithTaxB() {
        BigDecimal orderPrice = BigDecimal.ZERO;
        for (Long productId : mOrderPositions.keySet()) {
            orderPrice = orderPrice.add(mOrderPositions.get(productId).getCostWithTaxB());
        }
        return orderPrice;
    }

    /**
     * Total item count: each position's ordered and promo quantity, rounded half up to three
     * places and added. Quantity 2.5 with promo 0.5 adds 3.000.
     */
    public BigDecimal getCountOrder() {
        BigDecimal orderCount = BigDecimal.ZERO;
        for (Long productId : mOrderPositions.keySet()) {
            orderCount = orderCount.add(mOrderPositions.get(productId).getQuantity().setScale(3, BigDecimal.ROUND_HALF_UP))
                    .add(mOrderPositions.get(productId).getQuantityP().setScale(3, BigDecimal.ROUND_HALF_UP));
        }
        return orderCount;
    }

    /**
     * Static factory that does the same as the Bundle constructor.
     */
    public static Order fromBundle(Bundle in, Context context) {
        return new Order(in, context);
    }

    /**
     * Stamps the order date with the current time, then inserts a new order when id is null or
     * rewrites the existing one. Both paths log the order id, the customer id and the gross total
     * from each position's getCostWithTax, under znz for a new order and zz for an update. Returns
     * true only when a new row was inserted. Because the order date moves on every save,
     * getPaymentDate moves with it.
     */
    public boolean save(Context context) {
        orderdate = new Date();
        if (id == null) {
            saveNew(context);
            BigDecimal orderPriceMB = BigDecimal.ZERO;
            for (OrderPosition item : mOrderPositions.values()) {
                orderPriceMB = orderPriceMB.add(item.getCostWithTax());
            }
            Logger.info("znz", String.format("%d;%s;%s", id, mCustomer.getId(), orderPriceMB.toPlainString()), context);
            return true;
        } else {
            update(context);
            BigDecimal orderPriceMB = BigDecimal.ZERO;
            for (OrderPosition item : mOrderPositions.values()) {
                orderPriceMB = orderPriceMB.add(item.getCostWithTax());
            }

            Logger.info("zz", String.format("%d;%s;%s", id, mCustomer.getId(), orderPriceMB.toPlainString()), context);

        }
        return false;
    }

    /**
     * The id comes from one of two InfoManager counters, chosen by the pre-confirm preference.
     * With it on, the next-order number is read, and advanced only after the header and all
     * positions are written. With it off, the first-order number is advanced first and the new
     * value read. This overwrites the null _id from getMyContentValues.
     */
    private void saveNew(Context context) {
        ContentValues args = getMyContentValues();
        ContentResolver resolver = context.getContentResolver();
        if (PreferencesManager.INSTANCE.getPreConfirm(context)) {
            id = InfoManager.INSTANCE.getNextOrderNum(context);
        } else {
            InfoManager.INSTANCE.incFirstOrderNum(context);
            id = InfoManager.INSTANCE.getFirstOrderNum(context);
        }
        args.put("_id", id);
        resolver.insert(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, args);

        // Positions are written after the header so that each can carry the new order id.
        for (OrderPosition item : mOrderPositions.values()) {
            item.save(context, id);
        }
        if (PreferencesManager.INSTANCE.getPreConfirm(context)) {
            InfoManager.INSTANCE.incNextOrderNum(context);
        }
        changed = false;
    }

    /**
     * Updates the header row, deletes every stored position of this order, then writes the current
     * positions again, so positions removed in memory also disappear from the database.
     */
    private void update(Context context) {
        ContentValues args = getMyContentValues();
        ContentResolver resolver = context.getContentResolver();
        resolver.update(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, args, "_id = ?", new String[]{Long.toString(id)});
        resolver.delete(Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "orders/positions/" + Long.toString(id)), null, null);
        for (OrderPosition item : mOrderPositions.values()) {
            item.save(context, id);
        }
        changed = false;
    }

    /**
     * Column values shared by insert and update. Dates go in as epoch seconds. Money goes in as
     * whole hundredths through movePointRight(2).longValue(), which drops digits beyond cents, so
     * 12.345 becomes 1234. The customer's id, its short name and the short name after
     * escapePolishLetters are stored alongside the header.
     */
    private ContentValues getMyContentValues() {
        ContentValues args = new ContentValues();
        args.put("id_customer", mCustomer.getInnerId());
        args.put("doc_type", doctype);
        args.put("doc_termin", doctermin);
        args.put("delivery_date", deliverydate.getTime() / 1000);
        args.put("description", description);
        // Null for an unsaved order; saveNew replaces it.
        args.put("_id", id);
        args.put("timestamp", timestamp);
        args.put("payment_type", paymenttype);
        args.put("payer_id", payerid);
        args.put("id_payer", idpayer);
        args.put("van_id", vanid);
        args.put("id_van", idvan);
        args.put("doctor_id", doctorid);
        args.put("id_doctor", iddoctor);
        args.put("invoice_id", invoice_id);
        args.put("invoice_no", invoice_no);
        args.put("sent", sent);
        args.put("default_discount", defaultDiscount.movePointRight(2).longValue());
        args.put("cash", cash.movePointRight(2).longValue());
        args.put("order_date", orderdate.getTime() / 1000);
        args.put("customer_id", mCustomer.getId());
        args.put("short_name", mCustomer.getShortName());
        args.put("name_escaped", StringHelper.escapePolishLetters(mCustomer.getShortName()));
        args.put("print_count", print_count);
        args.put("docs_gen_count", docs_gen_count);
        args.put("magasine_id", docmag);

        return args;
    }

    /**
     * Builds the order's JSON from the header fields plus a positions array of each position's
     * toJSON. Dates are epoch seconds, as in the database, but cash is a plain decimal string
     * rather than hundredths.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("customer_id", mCustomer.getId());
        ret.put("id_customer", mCustomer.getInnerId());
        ret.put("doc_type", doctype);
        ret.put("doc_termin", doctermin);
        ret.put("delivery_date", deliverydate.getTime() / 1000);
        ret.put("description", description);
        // A null id from an unsaved order makes org.json leave this key out.
        ret.put("id", id);
        ret.put("order_date", orderdate.getTime() / 1000);
        ret.put("payer_id", payerid);
        ret.put("id_payer", idpayer);
        ret.put("van_id", vanid);
        ret.put("id_van", idvan);
        ret.put("doctor_id", doctorid);
        ret.put("id_doctor", iddoctor);
        ret.put("invoice_id", invoice_id);
        ret.put("invoice_no", invoice_no);
        ret.put("payment_type", paymenttype);
        ret.put("short_name", mCustomer.getShortName());
        ret.put("print_count", print_count);
        ret.put("docs_gen_count", docs_gen_count);
        ret.put("cash", cash.toPlainString());
        ret.put("magasine_id", docmag);

        JSONArray positions = new JSONArray();
        for (OrderPosition position : mOrderPositions.values()) {
            positions.put(position.toJSON());
        }
        ret.put("positions", positions);
        return ret;
    }

    @Override
    public String getDocumentType() {
        return doctype;
    }

    /**
     * Marks changed only on a real change; type must not be null, because equals is called on it.
     */
    public void setDocumentType(String type) {
        if (!type.equals(doctype)) {
            doctype = type;
            changed = true;
        }
    }

    public int getDocumentMag() {
        return docmag;
    }

    public void setDocumentMag(int magid) {
        if (magid != docmag) {
            docmag = magid;
            changed = true;
        }
    }

    public String getPaymentType() {
        return paymenttype;
    }

    /**
     * Same pattern as setDocumentType; a null type throws.
     */
    public void setPaymentType(String type) {
        if (!type.equals(paymenttype)) {
            paymenttype = type;
            changed = true;
        }
    }

    /**
     * Returns a copy, so callers cannot move the stored date.
     */
    public Date getOrderDate() {
        return new Date(orderdate.getTime());
    }

    public Date getDeliveryDate() {
        return new Date(deliverydate.getTime());
    }

    /**
     * Stores the given Date object itself, not a copy.
     */
    public void setDeliveryDate(Date date) {
        if (!deliverydate.equals(date)) {
            deliverydate = date;
            changed = true;
        }
    }

    public int getDocumentTermin() {
        return doctermin;
    }

    /**
     * Due date is the order date plus doctermin days, so a term of 14 adds 1,209,600,000 ms. The
     * long literal keeps the multiplication out of int range.
     */
    public Date getPaymentDate() {
        long l = doctermin * 86400000L;
        l = orderdate.getTime() + l;
        return new Date(l);
    }

    public void setDocumentTermin(int termin) {
        if (doctermin != termin) {
            changed = true;
            doctermin = termin;
        }
    }

    public String getDescription() {
        return description;
    }

    /**
     * The reference test covers both values being null or being the same object. Otherwise a null
     * new value, or one not equal to the old, counts as a change. The id setters below use the
     * same test.
     */
    public void setDescription(String newDescription) {
        //noinspection StringEquality
        if (description != newDescription && (newDescription == null || !newDescription.equals(description))) {
            description = newDescription;
            changed = true;
        }
    }

    public String getPayerId() {
        return payerid;
    }

    public void setPayerId(String payerid) {
        if (this.payerid != payerid && (payerid == null || !payerid.equals(this.payerid))) {
            this.payerid = payerid;
            changed = true;
        }
    }
    public Long getIdPayer() {
        return idpayer;
    }

    /**
     * For Long values the first test compares references, so equal values in different boxes fall
     * through to equals and are not treated as a change.
     */
    public void setIdPayer(Long idpayer) {
        if (this.idpayer != idpayer && (idpayer == null || !idpayer.equals(this.idpayer))) {
            this.idpayer = idpayer;
            changed = true;
        }
    }

    public String getVanId() {
        return vanid;
    }

    public void setVanId(String vanid) {
        if (this.vanid != vanid && (vanid == null || !vanid.equals(this.vanid))) {
            this.vanid = vanid;
            changed = true;
        }
    }

    public Long getIdVan() {
        return idvan;
    }

    public void setIdVan(Long idvan) {
        if (this.idvan != idvan && (idvan == null || !idvan.equals(this.idvan))) {
            this.idvan = idvan;
            changed = true;
        }
    }

    public String getDoctorId() {
        return doctorid;
    }

    public void setDoctorId(String doctorid) {
        if (this.doctorid != doctorid && (doctorid == null || !doctorid.equals(this.doctorid))) {
            this.doctorid = doctorid;
            changed = true;
        }
    }

    public Long getIdDoctor() {
        return iddoctor;
    }

    public void setIdDoctor(Long iddoctor) {
        if (this.iddoctor != iddoctor && (iddoctor == null || !iddoctor.equals(this.iddoctor))) {
            this.iddoctor = iddoctor;
            changed = true;
        }
    }

    /**
     * Sets state 3 and writes only the sent column of this order's header row. id must be set,
     * since Long.toString unboxes it.
     */
    @Override
    public void markAsSent(Context context) {
        sent = 3;
        ContentValues vals = new ContentValues();
        vals.put("sent", sent);
        context.getContentResolver().update(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, vals, "_id = ?", new String[]{Long.toString(id)});
    }

    /**
     * Sets state 2 and writes it the same way as markAsSent.
     */
    @Override
    public void markAsPreSent(Context context) {
        sent = 2;
        ContentValues vals = new ContentValues();
        vals.put("sent", sent);
        context.getContentResolver().update(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, vals, "_id = ?", new String[]{Long.toString(id)});
    }

    /**
     * Sets state 1, the locked state that cantBeEdited reports.
     */
    public void markAsConfirm(Context context) {
        sent = 1;
        ContentValues vals = new ContentValues();
        vals.put("sent", sent);
        context.getContentResolver().update(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, vals, "_id = ?", new String[]{Long.toString(id)});
    }

    /**
     * Moves the order to a new id from the next-order counter, which is advanced at once. State
     * becomes 0 with the pre-confirm preference on, else 1. The header row, found by its old id,
     * gets the new _id and state, and the positions are then moved to the new id directly in
     * SQLite. The field switches only at the end, because both writes must match on the old id.
     */
    public void markAsToSent(Context context) {
        if (PreferencesManager.INSTANCE.getPreConfirm(context)) {
            sent = 0;
        } else {
            sent = 1;
        }
        // save the orderheader
        idnext =  InfoManager.INSTANCE.getNextOrderNum(context);
        InfoManager.INSTANCE.incNextOrderNum(context);
        ContentValues vals = new ContentValues();
        vals.put("sent", sent);
        vals.put("_id", idnext);
        context.getContentResolver().update(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, vals, "_id = ?", new String[]{Long.toString(id)});
        // save the orderspositions
        SQLiteDatabase db = new SellDroidSQLiteOpenHelper(context).getReadableDatabase();
        db.execSQL("UPDATE orders_positions SET order_id="+idnext+" WHERE order_id="+id);
        db.close();
        id = idnext;
    }

    /**
     * Returns a pre-sent order to state 1.
     */
    public void cancelPreSent(Context context) {
        sent = 1;
        ContentValues vals = new ContentValues();
        vals.put("sent", sent);
        context.getContentResolver().update(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, vals, "_id = ?", new String[]{Long.toString(id)});
    }

    /**
     * True only in state 3.
     */
    @Override
    public boolean isSent() {
        return sent == 3;
    }

    public boolean isPreSent() {
        return sent == 2;
    }

    /**
     * True only in state 1; states 2 and 3 report false both here and in canBeEdited.
     */
    public boolean cantBeEdited() {
        return sent == 1;
    }

    /**
     * Only state 0 allows editing.
     */
    @Override
    public boolean canBeEdited() {
        return sent == 0;
    }

    /**
     * Copies the positions into a new array in the map's iteration order: name order for a loaded
     * order, and HashMap order for one built fresh or from a Bundle.
     */
    public OrderPosition[] getOrderPositions() {
        Collection<OrderPosition> values = mOrderPositions.values();
        OrderPosition[] ret = new OrderPosition[values.size()];
        Iterator<OrderPosition> iterator = values.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            ret[i] = iterator.next();
            i++;
        }
        return ret;
    }

    public boolean isSaved() {
        return id != null;
    }

    public boolean changed() {
        return changed;
    }

    /**
     * Throws BadDiscountException for a discount outside MIN_DISCOUNT to MAX_DISCOUNT (both ends
     * allowed) before anything changes. Otherwise it stores the discount and applies it to every
     * position whose discount type is empty or K, tagging those K and clearing their changed flag.
     * A failure on one position is caught, the rest are still tried, and the result becomes false.
     * The order is marked changed even when no position qualifies.
     */
    public boolean setCustomerDiscount(BigDecimal discount, Context context) throws BadDiscountException {
        Objects.requireNonNull(discount);
        if (discount.compareTo(Constants.MIN_DISCOUNT) < 0 || discount.compareTo(Constants.MAX_DISCOUNT) > 0) {
            throw new BadDiscountException();
        }
        boolean ret = true;
        changed = true;
        defaultDiscount = discount;
        for (Long productId : mOrderPositions.keySet()) {
            try {
                OrderPosition orderPosition = mOrderPositions.get(productId);
                // Positions with any other discount type keep their own discount.
                if ("".equals(orderPosition.getDiscountType()) || "K".equals(orderPosition.getDiscountType())) {
                    orderPosition.setDiscount(discount, context);
                    orderPosition.setDiscountType("K");
                    orderPosition.setChanged(false);
                }
            } catch (Exception e) {
                ret = false;
            }
        }
        return ret;
    }

    public BigDecimal getCustomerDiscount() {
        return defaultDiscount;
    }

    /**
     * Checks cash against the gross total: getPriceWithTaxB when the payment type contains PA,
     * else getPriceWithTax. Cash from zero up to that total, both included, is accepted and marks
     * the order changed. Anything else throws BadCashException and leaves cash as it was. The
     * computed total stays in the total field either way.
     */
    public boolean setCash(BigDecimal cash, String payment_type) throws BadCashException {
        Objects.requireNonNull(cash);
        if (payment_type.contains("PA")) total = getPriceWithTaxB();
        else total = getPriceWithTax();
        if (cash.compareTo(BigDecimal.ZERO) < 0 || cash.compareTo(total) > 0)  {
            throw new BadCashException();
        }
        changed = true;
        this.cash = cash;
        return true;
    }

    public BigDecimal getCash() {
        return cash;
    }

    /**
     * Copies the positions of another stored order into this one. Each row's product_id text is
     * resolved to an inner id. Products already in this order are left alone, and rows whose
     * product is not found make the result false while the other rows continue. Quantities are
     * stored in thousandths and the promo price in hundredths, so 2500 becomes 2.500. The discount
     * used is this order's customer's current one.
     */
    public boolean addPositions(long order_id, Context context) {
        boolean ret = true;
        Cursor c = context.getContentResolver().query(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, null, "order_id=?", new String[]{Long.toString(order_id)}, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Any value below 0 means the product was not found.
            long productInnerId = Product.productExists(c.getString(c.getColumnIndex("product_id")), context);
            if (productInnerId > -1) {
                if (!mOrderPositions.containsKey(productInnerId)) {
                    mOrderPositions.put(productInnerId, new OrderPosition(productInnerId,
                            new BigDecimal(c.getLong(c.getColumnIndex("quantity"))).movePointLeft(3),
                            new BigDecimal(c.getLong(c.getColumnIndex("quantity_promo"))).movePointLeft(3),
                            new BigDecimal(c.getLong(c.getColumnIndex("price_promo"))).movePointLeft(2),
                            mCustomer.getDiscount(),
                            mCustomer,
                            doctype,
                            context,
                            c.getInt(c.getColumnIndex("magasine_id"))));
                    changed = true;
                }
            } else {
                ret = false;
            }
            c.moveToNext();
        }
        c.close();
        return ret;
    }


    // additional info about order
    public long getId() {
        // Unsaved orders report -1.
        return id == null ? -1L : id;
    }

    public long getPrintCount() {
        return print_count;
    }

    /**
     * Counts a print and saves at once, which also resets the order date to now.
     */
    public void incPrintCount(Context context) {
        print_count++;
        save(context);
    }

    public long getDocsGenCount() {
        return docs_gen_count;
    }

    /**
     * Counts a generated document and saves at once, which also resets the order date to now.
     */
    public void incDocsGenCount(Context context) {
        docs_gen_count++;
        save(context);
    }

    /**
     * Parses the stored text; the placeholder -1 gives -1.
     */
    public long getInvoiceId() {
        return Long.valueOf(invoice_id);
    }

    public String getInvoiceNo() {
        return invoice_no;
    }

    /**
     * Takes the invoice number from next_number and saves. The text joins that number, the print
     * number preference and the current calendar year with slashes, so 57 with print number 3
     * becomes 57/3/ followed by the year. The user lookup runs first, so a UserException from it
     * skips the whole update and only prints the trace.
     */
    public void setInvoiceNo(Context context, Integer next_number) {
        try {
            invoice_id = String.valueOf(UserManager.INSTANCE.getDeviceUser().getId());
            invoice_id = String.valueOf(next_number);
            invoice_no = invoice_id + "/" + PreferencesManager.INSTANCE.getPrintNo(context) + "/" + String.valueOf(new Date().getYear() + 1900);
            save(context);
        } catch (UserException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each of FA, WZ, DD and PA that the document type contains, advances and reads that
     * InvoiceManager counter. When more than one matches, the later check wins; when none match,
     * next_id stays -1. The number is then formatted as in setInvoiceNo and the order saved. A
     * UserException from the user lookup skips everything after it, but counters already advanced
     * stay advanced.
     */
    public void setNewInvoiceId(Context context) {
        long next_id = -1L;
        try {
            if (doctype.contains("FA")) {
                InvoiceManager.INSTANCE.incFK(context);
                next_id = InvoiceManager.INSTANCE.getFK(context);
            }
            if (doctype.contains("WZ")) {
                InvoiceManager.INSTANCE.incWZ(context);
                next_id = InvoiceManager.INSTANCE.getWZ(context);
            }
            if (doctype.contains("DD")) {
                InvoiceManager.INSTANCE.incDD(context);
                next_id = InvoiceManager.INSTANCE.getDD(context);
            }
            if (doctype.contains("PA")) {
                InvoiceManager.INSTANCE.incPA(context);
                next_id = InvoiceManager.INSTANCE.getPA(context);
            }

            invoice_id = String.valueOf(UserManager.INSTANCE.getDeviceUser().getId());
            invoice_id = String.valueOf(next_id);
            invoice_no = invoice_id + "/" + PreferencesManager.INSTANCE.getPrintNo(context) + "/" + String.valueOf(new Date().getYear() + 1900);
            save(context);
        } catch (UserException e) {
            e.printStackTrace();
        }
    }

    // Sums of net, VAT and gross values grouped by VAT rate; negative rates carry no VAT
    private static class cVat {
        /**
         * Parallel lists: index i in every list belongs to the VAT rate at index i of sam_vat.
         * Rates are matched with contains and indexOf, which use BigDecimal.equals, so 23 and
         * 23.00 count as two rates.
         */
        public List<BigDecimal> sam_vat = new ArrayList<BigDecimal>();
        /**
         * VAT on the rate's summed net value; wartosc_z_vat holds net plus that VAT.
         */
        public List<BigDecimal> wartosc_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_z_vat = new ArrayList<BigDecimal>();
        /**
         * Running sum of the fifth add argument, from which wartosc_vatb takes the VAT it
         * contains.
         */
        public List<BigDecimal> wartosc_od_br = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_bez_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_vatb = new ArrayList<BigDecimal>();
        public cVat() {
        }
        /**
         * Adds one position's values to the row for its rate, creating the row the first time the
         * rate appears. For a non-negative rate the VAT is recomputed on the new net sum: net
         * 100.00 at 23 gives VAT 23.00 and gross 123.00, and a further 50.00 makes 150.00, 34.50
         * and 184.50.
         */
        public void add(BigDecimal wart, BigDecimal vat, BigDecimal war_vat, BigDecimal wart_z_vat, BigDecimal wartosc_b) {
            if (sam_vat.contains(vat)) {
                int i = sam_vat.indexOf(vat);
                // A negative rate keeps both VAT values at zero and gross equal to net.
                if (vat.compareTo(BigDecimal.ZERO) == -1) {
                    wartosc_bez_vat.set(i, wartosc_bez_vat.get(i).add(wart));
                    wartosc_vat.set(i, BigDecimal.ZERO);
                    wartosc_z_vat.set(i, wartosc_bez_vat.get(i));
                    wartosc_od_br.set(i, wartosc_od_br.get(i).add(wartosc_b));
                    wartosc_vatb.set(i, BigDecimal.ZERO);
                } else {
                    wartosc_bez_vat.set(i, wartosc_bez_vat.get(i).add(wart));
                    wartosc_vat.set(i, wartosc_bez_vat.get(i).multiply(sam_vat.get(i).movePointLeft(2)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    wartosc_z_vat.set(i, wartosc_bez_vat.get(i).add(wartosc_vat.get(i)));
                    wartosc_od_br.set(i, wartosc_od_br.get(i).add(wartosc_b));
                    // VAT contained in the gross-side sum: the amount times the rate, divided by
                    // 100 plus the rate and rounded half up at the amount's scale. 123.00 at 23
                    // gives 2829.00 / 123 = 23.00.
                    BigDecimal vatb = wartosc_od_br.get(i).multiply(vat).divide(Constants.BD_100.add(vat), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                    wartosc_vatb.set(i, vatb);
                }
            } else {
                if (vat.compareTo(BigDecimal.ZERO) == -1) {
                    sam_vat.add(vat);
                    wartosc_bez_vat.add(wart);
                    wartosc_od_br.add(wartosc_b);
                    wartosc_vat.add(BigDecimal.ZERO);
                    wartosc_vatb.add(BigDecimal.ZERO);
                    wartosc_z_vat.add(wart);
                } else {
                    sam_vat.add(vat);
                    wartosc_bez_vat.add(wart);
                    // First entry for this rate: VAT is net times rate over 100, rounded half up
                    // to two places, and gross is net plus that VAT.
                    wartosc_vat.add(wart.multiply(vat.movePointLeft(2)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    wartosc_z_vat.add(wart.add(wart.multiply(vat.movePointLeft(2)).setScale(2, BigDecimal.ROUND_HALF_UP)));
                    wartosc_od_br.add(wartosc_b);
                    BigDecimal vatb = wartosc_b.multiply(vat).divide(Constants.BD_100.add(vat), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                    wartosc_vatb.add(vatb);
                }
            }
        }
    }



}
