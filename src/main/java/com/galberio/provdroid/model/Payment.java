/*
 * Models one payment document held as a row in the provider's payments table, with money kept as a
 * long count of hundredths. A Payment is built from a cursor row, from a Bundle written by
 * toBundle, from a customer plus a vindication-row cursor, or by looking up its id. save inserts
 * the row when id is null and updates it otherwise. After saving, it assigns an invoice number
 * through setKPId while the invoice id is still negative. The mark methods move the sent state
 * between 0, 1 and 2. toJsonObject, bulkUpdate and the Bundle methods carry the same data out of
 * and back into the table.
 */
package com.galberio.provdroid.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.exception.UserException;
import com.galberio.provdroid.core.managers.InfoManager;
import com.galberio.provdroid.core.managers.InvoiceManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.core.managers.UserManager;
import com.galberio.provdroid.helpers.Formatter;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment implements Document {

    /**
     * The default only lasts until a constructor overwrites it; setNewInvoiceId picks its counter
     * by whether this text contains "KP" or "KW".
     */
    private String doctype = "KP";
    private Long id;
    /**
     * Amount with two decimals; the table and the Bundle hold it as hundredths, so 12.34 is stored
     * as 1234.
     */
    private BigDecimal cash;
    /**
     * Row id of the linked vindication document, taken from that row's "_id" column.
     */
    private long vindication_document;
    private Customer mCustomer;
    /**
     * The code uses 0 for editable, 1 for sent (isSent) and 2 for pre-sent (isPreSent).
     */
    private int sent;
    /**
     * Set by setCash and setPaymentDate; cleared by save and when a row is loaded.
     */
    private boolean changed = false;
    private String vindication_id;
    private String customer_id;
    private String doc_num;
    private String cust_name;
    private long print_count;
    private long docs_gen_count;
    private Date paymentdate;
    private String invoice_id;
    private String invoice_no;
    /**
     * Holds the new row id while markAsToSent re-keys the row.
     */
    private Long idnext;

    public Payment(Cursor c, Context ctx) {
        initPayment(c, ctx);
    }

    public Payment(Bundle b, Context ctx) {
        // Keys missing from the Bundle fall back to Bundle defaults, so an absent cash gives 0.00
        // and an absent date gives the epoch. The id stays null when its key is absent, so a later
        // save inserts a new row.
        if (b == null || ctx == null) throw new NullPointerException();
        if (b.containsKey("com.galberio.provdroid.id")) {
            id = b.getLong("com.galberio.provdroid.id");
        }

        doctype = b.getString("com.galberio.provdroid.doctype");
        cash = new BigDecimal(b.getLong("com.galberio.provdroid.cash")).movePointLeft(2);
        vindication_document = b.getLong("com.galberio.provdroid.vindicationdocument");
        mCustomer = new Customer(b.getLong("com.galberio.provdroid.customer"), ctx);
        sent = b.getInt("com.galberio.provdroid.sent");
        changed = b.getBoolean("com.galberio.provdroid.changed");
        vindication_id = b.getString("com.galberio.provdroid.vindication_id");
        customer_id = b.getString("com.galberio.provdroid.customer_id");
        doc_num = b.getString("com.galberio.provdroid.doc_num");
        cust_name = b.getString("com.galberio.provdroid.cust_name");
        // The Bundle holds milliseconds, while the table holds whole seconds.
        paymentdate = new Date(b.getLong("com.galberio.provdroid.paymentdate"));
        invoice_id = b.getString("com.galberio.provdroid.invoice_id");
        invoice_no = b.getString("com.galberio.provdroid.invoice_no");
        print_count = b.getLong("com.galberio.provdroid.print_count");
        docs_gen_count = b.getLong("com.galberio.provdroid.docs_gen_count");
    }

    /**
     * Starts an unsaved payment for the customer against the vindication row the cursor points at.
     * Because id stays null, the first save inserts the row.
     */
    public Payment(Customer cust, Cursor c) {
        if (cust == null) throw new NullPointerException();
        this.mCustomer = cust;
        this.cash = BigDecimal.ZERO;
        this.vindication_document = c.getLong(c.getColumnIndex("_id"));
        this.sent = 0;
        this.customer_id = this.mCustomer.getId();
        this.vindication_id = c.getString(c.getColumnIndex("vindication_id"));
        this.doc_num = c.getString(c.getColumnIndex("doc_num"));
        this.cust_name = cust.getShortName();
        // The "-1" sentinel makes getInvoiceId negative, so the first save calls setKPId to assign
        // a number.
        this.invoice_id = "-1";
        this.invoice_no = "-1/-1/-1";
        this.print_count = 0;
        this.docs_gen_count = 0;
        paymentdate = new Date();
    }

    /**
     * Expects a row with this id. The result of moveToFirst is not checked, so an empty cursor
     * fails inside initPayment.
     */
    public Payment(Long id, Context ctx) {
        Cursor c = ctx.getContentResolver().query(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, null,
                "_id=?", new String[]{Long.toString(id)}, null);
        try {
            c.moveToFirst();
            initPayment(c, ctx);
        } finally {
            c.close();
        }

    }

    private void initPayment(Cursor c, Context ctx) {
        if (c == null || ctx == null) throw new NullPointerException();
        this.id = c.getLong(c.getColumnIndex("_id"));
        this.doctype = c.getString(c.getColumnIndex("doc_type"));
        this.cash = new BigDecimal(c.getLong(c.getColumnIndex("cash"))).movePointLeft(2);
        this.vindication_document = c.getLong(c.getColumnIndex("id_vindication"));
        this.mCustomer = new Customer(c.getLong(c.getColumnIndex("payer")), ctx);
        this.sent = c.getInt(c.getColumnIndex("sent"));
        this.changed = false;
        this.vindication_id = c.getString(c.getColumnIndex("vindication_id"));
        this.customer_id = c.getString(c.getColumnIndex("payer_s"));
        this.doc_num = c.getString(c.getColumnIndex("doc_num"));
        this.cust_name = c.getString(c.getColumnIndex("payer_name"));
        this.print_count = c.getLong(c.getColumnIndex("print_count"));
        this.docs_gen_count = c.getLong(c.getColumnIndex("docs_gen_count"));
        this.invoice_id = c.getString(c.getColumnIndex("invoice_id"));
        this.invoice_no = c.getString(c.getColumnIndex("invoice_no"));
        // The column holds seconds, so a stored 1000 becomes 1,000,000 ms.
        this.paymentdate = new Date(c.getLong(c.getColumnIndex("payment_date")) * 1000);

    }

    public BigDecimal getCash() {
        return this.cash;
    }

    public long getVindicationId() {
        return this.vindication_document;
    }

    @Override
    public Customer getCustomer() {
        return mCustomer;
    }

    public void setCash(BigDecimal cash) {
        if (cash == null) throw new NullPointerException();

        // Only the upper bound is checked; negative amounts, or amounts with more than two
        // decimals, are accepted.
        if (cash.compareTo(Constants.MAX_NUMBER) > 0) throw new IllegalArgumentException();

        this.cash = cash;
        this.changed = true;
    }

    @Override
    public boolean canBeEdited() {
        // Editable only while unsent and before any document has been generated. The
        // non-short-circuit & evaluates both tests, but the result is the same as with &&.
        return (sent == 0) & (docs_gen_count == 0);
    }

    @Override
    public boolean isSent() {
        return this.sent == 1;
    }

    public boolean isPreSent() {
        return this.sent == 2;
    }

    @Override
    public void markAsSent(Context ctx) {
        // Only the sent column is written. The id must be non-null, because Long.toString unboxes
        // it.
        this.sent = 1;
        ContentValues cv = new ContentValues();
        cv.put("sent", this.sent);
        ctx.getContentResolver().update(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, cv, "_id=?",
                new String[]{Long.toString(id)});
    }

    @Override
    public void markAsPreSent(Context ctx) {
        this.sent = 2;
        ContentValues cv = new ContentValues();
        cv.put("sent", this.sent);
        ctx.getContentResolver().update(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, cv, "_id=?",
                new String[]{Long.toString(id)});
    }

    /**
     * Sets sent to 0 when the pre-confirm preference is on, otherwise to 1, and moves the row to
     * the next payment number.
     */
    public void markAsToSent(Context ctx) {
        if (PreferencesManager.INSTANCE.getPreConfirm(ctx)) {
            this.sent = 0;
        } else {
            this.sent = 1;
        }
        idnext = InfoManager.INSTANCE.getNextPaymentNum(ctx);
        // Reading the number and then incrementing the counter gives each re-keyed payment its own
        // number, the same pattern saveNew uses.
        InfoManager.INSTANCE.incNextPaymentNum(ctx);
        ContentValues cv = new ContentValues();
        cv.put("sent", this.sent);
        cv.put("_id", idnext);
        // The where clause still uses the old id, so id may be reassigned only after this update.
        ctx.getContentResolver().update(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, cv, "_id = ?",
                new String[]{Long.toString(id)});
        id = idnext;
    }

    public void save(Context ctx) {
        if (id == null) {
            saveNew(ctx);
        } else {
            saveOld(ctx);
        }
        // The log line has the form id;customerId;cash, with cash formatted from hundredths, e.g.
        // 1234 for 12.34.
        Logger.info("zp", id + ";" + mCustomer.getId() + ";" +
                Formatter.format2(cash.movePointRight(2).longValue()), ctx);
        long invint = this.getInvoiceId();
        // A payment created with the "-1" sentinel receives its invoice number here on its first
        // save; setKPId saves again itself.
        if (invint < 0) setKPId(ctx);
        changed = false;
    }

    private void saveNew(Context ctx) {
        // The id is drawn before the values are built, because _id is one of the columns written.
        this.id = InfoManager.INSTANCE.getNextPaymentNum(ctx);
        ContentValues cv = getMyContentValues();
        ctx.getContentResolver().insert(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, cv);
        // The shared counter advances only after the insert call.
        InfoManager.INSTANCE.incNextPaymentNum(ctx);
    }

    private void saveOld(Context ctx) {
        ContentValues cv = getMyContentValues();
        ctx.getContentResolver().update(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI,
                cv, "_id=?", new String[]{Long.toString(id)});
    }

    private ContentValues getMyContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("_id", this.id);
        cv.put("doc_type", this.doctype);
        cv.put("cash", this.cash.movePointRight(2).longValue());
        cv.put("id_vindication", this.vindication_document);
        // The column is stamped with the clock at save time in whole seconds, not with the
        // paymentdate field.
        cv.put("payment_date", new Date().getTime() / 1000);
        cv.put("payer", this.mCustomer.getInnerId());
        cv.put("sent", this.sent);
        cv.put("vindication_id", this.vindication_id);
        cv.put("payer_s", this.customer_id);
        cv.put("payer_name", this.cust_name);
        cv.put("doc_num", this.doc_num);
        cv.put("print_count", this.print_count);
        cv.put("docs_gen_count", this.docs_gen_count);
        cv.put("invoice_id", this.invoice_id);
        cv.put("invoice_no", this.invoice_no);
        return cv;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        if (id != null) b.putLong("com.galberio.provdroid.id", id);
        b.putString("com.galberio.provdroid.doctype", doctype);
        // longValue drops digits past the hundredths, so 1.239 becomes 123.
        b.putLong("com.galberio.provdroid.cash", cash.movePointRight(2).longValue());
        b.putLong("com.galberio.provdroid.vindicationdocument", vindication_document);
        b.putLong("com.galberio.provdroid.customer", mCustomer.getInnerId());
        b.putInt("com.galberio.provdroid.sent", sent);
        b.putBoolean("com.galberio.provdroid.changed", changed);
        b.putString("com.galberio.provdroid.vindication_id", vindication_id);
        b.putString("com.galberio.provdroid.customer_id", customer_id);
        b.putString("com.galberio.provdroid.doc_num", doc_num);
        b.putString("com.galberio.provdroid.cust_name", cust_name);
        b.putLong("com.galberio.provdroid.print_count", print_count);
        b.putLong("com.galberio.provdroid.docs_gen_count", docs_gen_count);
        b.putLong("com.galberio.provdroid.paymentdate", paymentdate.getTime());
        b.putString("com.galberio.provdroid.invoice_id", invoice_id);
        b.putString("com.galberio.provdroid.invoice_no", invoice_no);
        return b;
    }

    public JSONObject toJsonObject(Context ctx) throws JSONException {
        // The id must be set, since the payment_date value is read back from the stored row.
        if (id == null) throw new IllegalStateException();

        JSONObject j = new JSONObject();
        j.put("x", id);
        j.put("d", cash.toPlainString());
        j.put("b", doctype);
        j.put("f", mCustomer.getId());
        Cursor c = ctx.getContentResolver().query(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, new String[]{"payment_date"},
                "_id=?", new String[]{Long.toString(id)}, null);
        c.moveToFirst();
        // Uses the stored value in seconds, which was written at the last save.
        j.put("e", c.getLong(0));
        c.close();
        j.put("k", invoice_id);
        j.put("l", invoice_no);
        j.put("c", vindication_document);
        j.put("h", vindication_id);
        j.put("g", customer_id);
        j.put("i", doc_num);
        j.put("j", mCustomer.getShortName());
        return j;
    }

    public boolean changed() {
        return this.changed;
    }

    public Long getId() {
        return this.id;
    }


    public static void bulkUpdate(JSONArray ja, Context ctx) throws JSONException {
        int count = ja.length();

        // An empty array returns without touching the provider.
        if (count == 0) return;

        ContentValues[] cvArray = new ContentValues[count];

        // Every object is converted before the single bulkInsert, so a malformed object throws
        // before any row is inserted.
        for (int i = 0; i < count; i++) {
            cvArray[i] = jsonToContentValues(ja.getJSONObject(i));
        }
        ctx.getContentResolver().bulkInsert(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, cvArray);
    }

    /**
     * The keys here differ from those toJsonObject writes; "f" already holds cash in hundredths.
     * Columns such as sent, payer and id_vindication are not set.
     */
    private static ContentValues jsonToContentValues(JSONObject j) throws JSONException {
        ContentValues cv = new ContentValues();
        cv.put("_id", j.getLong("x"));
        cv.put("payer_s", j.getString("a"));
        cv.put("vindication_id", j.getString("c"));
        cv.put("doc_num", j.getString("d"));
        cv.put("cash", j.getLong("f"));
        cv.put("payment_date", j.getLong("b"));
        cv.put("payer_name", j.getString("g"));
        cv.put("doc_type", j.getString("h"));
        cv.put("invoice_id", j.getString("k"));
        cv.put("invoice_no", j.getString("l"));
        return cv;
    }

    public long getPrintCount() {
        return this.print_count;
    }

    public void incPrintCount(Context ctx) {
        // Persists at once; that save may also assign an invoice number while the id is negative.
        this.print_count++;
        this.save(ctx);
    }

    public long getDocsGenCount() {
        return this.docs_gen_count;
    }

    public void incDocsGenCount(Context ctx) {
        this.docs_gen_count++;
        this.save(ctx);
    }

    public long getInvoiceId() {
        // The "-1" sentinel yields -1; text that is not a number throws NumberFormatException.
        return Long.valueOf(this.invoice_id);
    }

    public String getInvoiceNo() {
        return this.invoice_no;
    }

    /**
     * For a negative invoice id, draws the next KP or KW number by doctype, incrementing the
     * counter before reading it. A doctype containing neither leaves the id negative.
     */
    public void setNewInvoiceId(Context ctx) {

        try {
            long invid = getInvoiceId();
            if (invid < 0) {
                if (doctype.contains("KP")) {
                    InvoiceManager.INSTANCE.incKP(ctx);
                    invid = InvoiceManager.INSTANCE.getKP(ctx);
                }
                if (doctype.contains("KW")) {
                    InvoiceManager.INSTANCE.incKW(ctx);
                    invid = InvoiceManager.INSTANCE.getKW(ctx);
                }

            }
            // If getDeviceUser throws UserException, the catch below runs before invoice_id,
            // invoice_no or the row change.
            invoice_id = String.valueOf(UserManager.INSTANCE.getDeviceUser().getId());
            invoice_id = String.valueOf(invid);
            // The result is id/print number/year, for example "7/<print number>/<year>"; getYear
            // counts from 1900, hence the added 1900.
            invoice_no = invoice_id + "/" + PreferencesManager.INSTANCE.getPrintNoK(ctx) + "/" + String.valueOf(new Date().getYear() + 1900);
            save(ctx);
        } catch (UserException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps an invoice id that is already non-negative. Otherwise it tries the customer's number
     * from getKPidNow and falls back to the global KP counter only if that is also negative.
     */
    public void setKPId(Context ctx) {
        try {
            long invid = getInvoiceId();

            if (invid < 0) {
                BigDecimal customtsnums = getKPidNow(ctx);
                // This cannot throw, because the value was built from a long.
                invid = customtsnums.longValueExact();
            }

            if (invid < 0) {
                InvoiceManager.INSTANCE.incKP(ctx);
                invid = InvoiceManager.INSTANCE.getKP(ctx);
            }

            invoice_id = String.valueOf(UserManager.INSTANCE.getDeviceUser().getId());
            invoice_id = String.valueOf(invid);
            invoice_no = invoice_id + "/" + PreferencesManager.INSTANCE.getPrintNoK(ctx) + "/" + String.valueOf(new Date().getYear() + 1900);
            save(ctx);
        } catch (UserException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the first column of the first row from the customer's vindication/num/pn sub-URI. A
     * result with no rows makes the cursor access fail.
     */
    public BigDecimal getKPidNow(Context ctx) {
        Cursor c1 = ctx.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CUSTOMERS.CONTENT_URI,
                Long.toString(this.getCustomer().getInnerId()) + "/vindication/num/pn"), null, null, null, null);

        try {
            c1.moveToFirst();
            BigDecimal c2 = new BigDecimal(c1.getLong(0));
            Log.e("devuser.debug", Long.toString(c1.getLong(0)));
            return c2;
        } finally {
            c1.close();
        }
    }

    public Date getPaymentDate() {
        // Returns a copy, so callers cannot change the stored date.
        return new Date(this.paymentdate.getTime());
    }

    public void setPaymentDate(Date date) {
        // changed is set only when the date actually differs; paymentdate must already be
        // non-null.
        if (!this.paymentdate.equals(date)) {
            this.paymentdate = date;
            this.changed = true;
        }
    }

    public String getDocNum() {
        return doc_num;
    }

    @Override
    public String getDocumentType() {
        // Returns "KP" whatever the doctype field holds.
        return "KP";
    }

}
