/*
 * Holds one customer's payments whose sent column is 0 and which can still be edited, in a map
 * keyed by vindication id that the constructor loads once. update accepts only payments of that
 * same customer and saves them when they have changed. save and getLong work on the invoice table,
 * not on the payment rows.
 */
package com.galberio.provdroid.core.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.model.Payment;

import java.util.HashMap;
import java.util.Map;

public class PaymentManager {
    private Customer mCustomer;
    private Map<Long, Payment> paymentMap;

    public PaymentManager(Customer customer, Context context) {
        mCustomer = customer;
        paymentMap = new HashMap<Long, Payment>();
        // The filter takes rows whose payer is this customer's inner id and whose sent column is
        // 0. Payments failing canBeEdited are skipped, and a later row with the same vindication
        // id replaces an earlier one.
        Cursor cursor = context.getContentResolver().query(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, null, "payer=" + customer.getInnerId() + " AND sent=0", null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Payment payment = new Payment(cursor, context);
            if (payment.canBeEdited())
                paymentMap.put(payment.getVindicationId(), payment);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public Payment get(long key) {
        return paymentMap.get(key);
    }

    public void update(Payment payment, Context context) {
        // Payments of another customer, and unchanged ones, are dropped without error; the map
        // entry is replaced just before the save.
        if (payment.getCustomer().getInnerId().equals(mCustomer.getInnerId())) {
            if(payment.changed()){
                paymentMap.put(payment.getVindicationId(), payment);
                payment.save(context);
            }
        }

    }

    public Customer getCustomer() {
        return mCustomer;
    }

    /**
     * No selection is passed, so the values are written to every row of the invoice table.
     */
    public void save(ContentValues values, Context context) {
        context.getContentResolver().update(SellDroidContentProvider.INVOICE_T.CONTENT_URI, values, null, null);
    }

    private void setLong(final String tableCol, Long value, Context context) {
        ContentValues values = new ContentValues();
        values.put(tableCol, value);
        save(values, context);
    }

    public long getLong(final String tableCol, Context context) {
        // Returns the column from the first row of the invoice table, which must exist.
        Cursor cursor = context.getContentResolver().query(SellDroidContentProvider.INVOICE_T.CONTENT_URI, new String[]{tableCol}, null, null, null);
        cursor.moveToFirst();
        long value = cursor.getLong(cursor.getColumnIndex(tableCol));
        cursor.close();
        return value;
    }
}
