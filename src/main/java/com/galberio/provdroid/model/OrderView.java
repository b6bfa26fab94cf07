/*
 * Holds one stored order document (its header fields, customer, position views and money totals)
 * and builds it from a provider cursor, a header id, or a Bundle written by toBundle. Loading from
 * a cursor pulls the customer and the positions through further provider queries. It then sums
 * position tax and net, and rebuilds the gross total from per-rate groups kept in cVat. Money
 * crosses Bundles and the cash column as long hundredths. The static bulkInsert writes a header
 * and its positions from JSON, while save persists only the counters and invoice fields after the
 * incrementing or numbering calls.
 */
package com.galberio.provdroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.exception.UserException;
import com.galberio.provdroid.core.managers.InvoiceManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.core.managers.UserManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderView implements Document {

	private String doctype, paymenttype, vanid, doctorid, description, invoice_id, invoice_no;

	private Date deliverydate;

	private Date orderdate;

	private Customer mCustomer;

	private int doctermin, sent;

	private PositionView[] views;

	/**
	 * Totals start at zero, and initFromCursor adds each position onto them.
	 */
	private BigDecimal mPriceWithoutTax = BigDecimal.ZERO, mPriceWithTax = BigDecimal.ZERO, mTax = BigDecimal.ZERO;

	private long id, print_count, docs_gen_count;

	private BigDecimal cash;

	/**
	 * Static, so all instances share it; each initFromCursor call replaces it with the rate groups
	 * of the order just loaded.
	 */
	private static cVat vat;

	public OrderView(Cursor c, Context context) {
		initFromCursor(c, context);
	}

	public OrderView(Bundle b, Context context) {
		// Positions come from nested bundles keyed by index 0 to length minus one, which is the
		// layout toBundle writes.
		this.views = new PositionView[b.getInt("com.galberio.provdroid.length")];
		for (int i = 0; i < this.views.length; i++) {
			this.views[i] = new PositionView(b.getBundle("com.galberio.provdroid." + Integer.toString(i)), context);
		}
		// Money arrives as long hundredths, so 1234 becomes 12.34.
		this.mPriceWithoutTax = new BigDecimal(b.getLong("com.galberio.provdroid.price_without_tax")).movePointLeft(2);
		this.mPriceWithTax = new BigDecimal(b.getLong("com.galberio.provdroid.price_with_tax")).movePointLeft(2);
		this.mTax = new BigDecimal(b.getLong("com.galberio.provdroid.tax")).movePointLeft(2);
		// Without the customer key, mCustomer stays null and hasCustomer returns false; with it,
		// the customer is reloaded from its inner id.
		if (b.containsKey("com.galberio.provdroid.customer"))
			this.mCustomer = new Customer(b.getLong("com.galberio.provdroid.customer"), context);
		this.sent = b.getInt("com.galberio.provdroid.sent");
		this.doctype = b.getString("com.galberio.provdroid.doctype");
		this.deliverydate = new Date(b.getLong("com.galberio.provdroid.deliverydate") * 1000);
		this.id = b.getLong("com.galberio.provdroid.id");
		this.orderdate = new Date(b.getLong("com.galberio.provdroid.order_date"));
		this.doctermin = b.getInt("com.galberio.provdroid.doctermin");
		this.description = b.getString("com.galberio.provdroid.description");
		this.vanid = b.getString("com.galberio.provdroid.vanid");
		this.doctorid = b.getString("com.galberio.provdroid.doctorid");
		this.print_count = b.getLong("com.galberio.provdroid.print_count");
		this.docs_gen_count = b.getLong("com.galberio.provdroid.docs_gen_count");
		this.invoice_id = b.getString("com.galberio.provdroid.invoice_id");
		this.invoice_no = b.getString("com.galberio.provdroid.invoice_no");
		// Cash travels as a plain string, so it keeps its full scale, unlike the totals above.
		this.cash = new BigDecimal(b.getString("com.galberio.provdroid.cash"));
	}

	public OrderView(Long id, Context context) {
		// Expects a header row for this id; the cursor is moved to its first row before reading
		// and closed once the fields are copied.
		Cursor c = context.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, Long.toString(id)), null, null, null, null);
		c.moveToFirst();
		initFromCursor(c, context);
		c.close();
	}

	public Bundle toBundle() {
		Bundle b = new Bundle();
		for (int i = 0; i < this.views.length; i++) {
			b.putBundle("com.galberio.provdroid." + Integer.toString(i), this.views[i].toBundle());
		}
		b.putInt("com.galberio.provdroid.length", this.views.length);
		// movePointRight(2).longValue() drops any digits past the second decimal, so 12.345 is
		// written as 1234.
		b.putLong("com.galberio.provdroid.price_without_tax", this.mPriceWithoutTax.movePointRight(2).longValue());
		b.putLong("com.galberio.provdroid.price_with_tax", this.mPriceWithTax.movePointRight(2).longValue());
		b.putLong("com.galberio.provdroid.tax", this.mTax.movePointRight(2).longValue());
		if (this.mCustomer != null)
			b.putLong("com.galberio.provdroid.customer", this.mCustomer.getInnerId());
		b.putInt("com.galberio.provdroid.sent", this.sent);
		b.putString("com.galberio.provdroid.doctype", this.doctype);
		b.putString("com.galberio.provdroid.description", this.description);
		b.putString("com.galberio.provdroid.invoice_id", this.invoice_id);
		b.putString("com.galberio.provdroid.invoice_no", this.invoice_no);
		b.putLong("com.galberio.provdroid.deliverydate", this.deliverydate.getTime());
		b.putLong("com.galberio.provdroid.order_date", this.orderdate.getTime());
		b.putInt("com.galberio.provdroid.doctermin", this.doctermin);
		b.putLong("com.galberio.provdroid.id", id);
		b.putString("com.galberio.provdroid.cash", this.cash.toPlainString());
		b.putString("com.galberio.provdroid.vanid", vanid);
		b.putString("com.galberio.provdroid.doctorid", doctorid);
		b.putLong("com.galberio.provdroid.print_count", this.print_count);
		b.putLong("com.galberio.provdroid.docs_gen_count", this.docs_gen_count);
		return b;
	}

	/**
	 * Reads the header at the cursor's current row, which the caller must position; this method
	 * does not close the cursor.
	 */
	public void initFromCursor(Cursor c, Context context) {

		this.id = c.getLong(c.getColumnIndex("_id"));

		String ID = c.getString(c.getColumnIndex("id_customer"));
		Cursor ccCustomers = context.getContentResolver().query(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, null, "_id = ?", new String[] { ID }, null);
		if (ccCustomers.getCount() > 0) {
			ccCustomers.moveToFirst();
			this.mCustomer = new Customer(ccCustomers);
		}
		ccCustomers.close();

		// A second lookup matches customer_id against the customers' id column, and when it finds
		// a row it replaces the customer found by _id above.
		String customer_id = c.getString(c.getColumnIndex("customer_id"));
		ccCustomers = context.getContentResolver().query(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, null, "id=?", new String[] { customer_id }, null);
		if (ccCustomers.getCount() > 0) {
			ccCustomers.moveToFirst();
			this.mCustomer = new Customer(ccCustomers);
		}
		ccCustomers.close();

		this.doctype = c.getString(c.getColumnIndex("doc_type"));
		this.description = c.getString(c.getColumnIndex("description"));
		this.deliverydate = new Date(c.getLong(c.getColumnIndex("delivery_date")));
		this.orderdate = new Date(c.getLong(c.getColumnIndex("order_date")) * 1000);
		this.doctermin = c.getInt(c.getColumnIndex("doc_termin"));
		this.sent = c.getInt(c.getColumnIndex("sent"));
		this.paymenttype = c.getString(c.getColumnIndex("payment_type"));
		this.print_count = c.getLong(c.getColumnIndex("print_count"));
		this.docs_gen_count = c.getLong(c.getColumnIndex("docs_gen_count"));
		this.invoice_id = c.getString(c.getColumnIndex("invoice_id"));
		this.invoice_no = c.getString(c.getColumnIndex("invoice_no"));
		this.vanid = c.getString(c.getColumnIndex("van_id"));
		this.doctorid = c.getString(c.getColumnIndex("doctor_id"));
		// The cash column holds hundredths, so 1250 loads as 12.50.
		this.cash = (new BigDecimal(c.getLong(c.getColumnIndex("cash")))).movePointLeft(2);

		// Positions are queried by appending this order's id to the positions URI.
		Cursor cc = context.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, Long.toString(this.id)), null, null, null, null);
		cc.moveToFirst();
		int i = cc.getCount();
		this.views = new PositionView[i];
		// The array is filled from its last index backwards, so the first cursor row lands at
		// views[count - 1] and the cursor order is reversed.
		while (!cc.isAfterLast()) {
			i--;
			this.views[i] = new PositionView(cc, context);
			cc.moveToNext();
		}
		cc.close();

		// Sum tax and net price over all positions
		for (PositionView view : views) {
			mTax = mTax.add(view.getTax());
			mPriceWithoutTax = mPriceWithoutTax.add(view.getCostWithoutTax());
		}
		mPriceWithTax = mTax.add(mPriceWithoutTax);

		// Gross total recomputed from the per-VAT-rate sums
		BigDecimal x = BigDecimal.ZERO;

		vat = new cVat();
		for (PositionView view : views) {
			// Each position passes net, rate, tax, gross, and real price times quantity; cVat
			// groups these by rate.
			vat.add(view.getCostWithoutTax(), view.getStVat(), view.getTax(), view.getCostWithTax(), view.getPriceRealB().multiply(view.getQuantity()));
		}
		// Gross is summed over every rate group, so the order's gross equals the sum of each
		// group's net plus its rounded VAT.
		for(int j=0;j<vat.sam_vat.size();j++){
			x=x.add(vat.wartosc_z_vat.get(j));
		}
		this.mPriceWithTax=x;
	}

	/**
	 * Keeps parallel lists indexed by VAT rate: sam_vat holds each distinct rate once, and the
	 * other lists hold that rate's running values at the same index, so all six lists keep the
	 * same length.
	 */
	private static class cVat{
		public List<BigDecimal> sam_vat=new ArrayList<>();
		public List<BigDecimal> wartosc_vat= new ArrayList<>();
		public List<BigDecimal> wartosc_z_vat= new ArrayList<>();
		public List<BigDecimal> wartosc_od_br= new ArrayList<>();
		public List<BigDecimal> wartosc_bez_vat= new ArrayList<>();
		public List<BigDecimal> wartosc_vatb= new ArrayList<>();

		public cVat(){

		}
		public void add( BigDecimal wartosc_bez, BigDecimal st_vat, BigDecimal wartosc_vat, BigDecimal wartosc_z, BigDecimal wartosc_od_br){
			// contains and indexOf use BigDecimal.equals, which compares scale, so rates 23 and
			// 23.00 form separate groups.
			if(sam_vat.contains(st_vat)){

				int i=this.sam_vat.indexOf(st_vat);

				// A negative rate carries no VAT: both VAT lists are zero and the gross equals the
				// accumulated net.
				if(st_vat.compareTo(BigDecimal.ZERO)==-1){
					this.wartosc_bez_vat.set(i,this.wartosc_bez_vat.get(i).add(wartosc_bez));
					this.wartosc_vat.set(i,BigDecimal.ZERO);
					this.wartosc_z_vat.set(i,this.wartosc_bez_vat.get(i));
					this.wartosc_od_br.set(i,this.wartosc_od_br.get(i).add(wartosc_od_br));
					this.wartosc_vatb.set(i,BigDecimal.ZERO);
				}else{
					this.wartosc_bez_vat.set(i,this.wartosc_bez_vat.get(i).add(wartosc_bez));
					// VAT is recomputed from the group's accumulated net rather than summed from
					// the tax argument; a net of 100.00 at rate 23 gives 100.00 × 0.23 = 23.00 and
					// a gross of 123.00.
					this.wartosc_vat.set(i,this.wartosc_bez_vat.get(i).multiply(sam_vat.get(i).movePointLeft(2)).setScale(2, RoundingMode.HALF_UP));
					this.wartosc_z_vat.set(i,this.wartosc_bez_vat.get(i).add(this.wartosc_vat.get(i)));
					this.wartosc_od_br.set(i,this.wartosc_od_br.get(i).add(wartosc_od_br));
					// divide(divisor, roundingMode) keeps the product's scale in the quotient.
					// For example, gross 123.00 at rate 23 gives
					// 2829.00 / 123 = 23.00, the VAT contained in a gross amount.
					BigDecimal x=this.wartosc_od_br.get(i).multiply(st_vat).divide(Constants.BD_100.add(st_vat), BigDecimal.ROUND_HALF_UP).setScale(2, RoundingMode.HALF_UP);
					this.wartosc_vatb.set(i,x);
				}

			}else{
				// A new rate appends one entry to every list, so the indexes stay aligned.
				if(st_vat.compareTo(BigDecimal.ZERO)==-1){
					this.sam_vat.add(st_vat);
					this.wartosc_bez_vat.add(wartosc_bez);
					this.wartosc_od_br.add(wartosc_od_br);
					this.wartosc_vat.add(BigDecimal.ZERO);
					this.wartosc_vatb.add(BigDecimal.ZERO);
					this.wartosc_z_vat.add(wartosc_bez);
				}else{

					this.sam_vat.add(st_vat);
					this.wartosc_bez_vat.add(wartosc_bez);
					// Same rounding as in the existing-rate branch, so a group's first entry
					// matches what a later recomputation would give.
					this.wartosc_vat.add(wartosc_bez.multiply(st_vat.movePointLeft(2)).setScale(2, RoundingMode.HALF_UP));
					this.wartosc_z_vat.add((wartosc_bez.add(wartosc_bez.multiply(st_vat.movePointLeft(2)).setScale(2, RoundingMode.HALF_UP))));
					this.wartosc_od_br.add(wartosc_od_br);
					BigDecimal x=wartosc_od_br.multiply(st_vat).divide(Constants.BD_100.add(st_vat), BigDecimal.ROUND_HALF_UP).setScale(2, RoundingMode.HALF_UP);
					this.wartosc_vatb.add(x);
				}
			}
		}
	}

	@Override
	public Customer getCustomer() {
		return this.mCustomer;
	}

	@Override
	public String getDocumentType() {
		return this.doctype;
	}

	@Override
	public boolean isSent() {
		// The sent field is a status code: 3 means sent, 2 pre-sent and 1 not editable.
		return this.sent == 3;
	}

	public boolean isPreSent() {
		return this.sent == 2;
	}

	public boolean cantBeEdited() {
		return this.sent == 1;
	}

	@Override
	public void markAsSent(Context context) {
		// Status changes are not supported on this view and throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public void markAsPreSent(Context context) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean canBeEdited() {
		// Always false, whatever sent code cantBeEdited reads.
		return false;
	}

	public String getDescription() {
		return this.description;
	}

	public BigDecimal getPriceWithoutTax() {
		return this.mPriceWithoutTax;
	}

	public BigDecimal getPriceWithTax() {
		return this.mPriceWithTax;
	}

	public BigDecimal getTax() {
		return this.mTax;
	}

	public BigDecimal getCash() {
		return this.cash;
	}

	public Date getDeliveryDate() {
		return this.deliverydate;
	}

	public Date getPaymentDate() {
		// Adds doctermin days in milliseconds; 24L keeps the product in long, since 30 days is
		// 2,592,000,000 ms and would overflow int.
		return new Date(this.orderdate.getTime() + (this.doctermin * 24L * 3600 * 1000));
	}

	public Date getOrderDate() {
		// Returns a copy, so callers cannot change this order's date through the Date setters.
		return new Date(this.orderdate.getTime());
	}

	public PositionView[] getPostionViews() {
		// The array is cloned, but the PositionView objects inside are shared with this order.
		return this.views.clone();
	}

	public boolean hasCustomer() {
		return this.mCustomer != null;
	}

	public String getVanId() {
		return this.vanid;
	}

	public String getDoctorId() {
		return this.doctorid;
	}

	/**
	 * Maps short JSON keys to header columns. Every key except d1 and d2 is required, and a
	 * missing one throws JSONException before anything is written, because all reads come before
	 * the resolver calls.
	 */
	public static void bulkInsert(JSONObject jsonObject, Context context) throws JSONException {
		ContentValues mContentValues = new ContentValues();
		ContentValues[] mContentValuess = new ContentValues[1];
		mContentValues.put("_id", jsonObject.getLong("x"));
		mContentValues.put("delivery_date", jsonObject.getLong("a"));
		mContentValues.put("description", jsonObject.getString("d"));
		mContentValues.put("doc_termin", jsonObject.getLong("c"));
		mContentValues.put("doc_type", jsonObject.getString("b"));
		mContentValues.put("order_date", jsonObject.getLong("i"));
		mContentValues.put("short_name", jsonObject.getString("h"));
		mContentValues.put("customer_id", jsonObject.getString("f"));
		mContentValues.put("id_customer", jsonObject.getString("f2"));
		mContentValues.put("payment_type", jsonObject.getString("j"));
		mContentValues.put("payer_id", jsonObject.getString("g"));
		mContentValues.put("id_payer", jsonObject.getString("g2"));
		mContentValues.put("van_id", jsonObject.getString("v"));
		mContentValues.put("id_van", jsonObject.getString("v2"));
		// The doctor fields are optional and default to an empty string and "0".
		mContentValues.put("doctor_id", jsonObject.has("d1") ? jsonObject.getString("d1") : "");
		mContentValues.put("id_doctor", jsonObject.has("d2") ? jsonObject.getString("d2") : "0");
		mContentValues.put("invoice_id", jsonObject.getLong("k"));
		mContentValues.put("invoice_no", jsonObject.getString("l"));
		mContentValues.put("cash", jsonObject.getLong("m"));
		mContentValuess[0] = mContentValues;
		ContentValues[] mPositionContentValues = PositionView.jsonToContentValues(jsonObject.getJSONArray("pos"));
		ContentResolver mContentResolver = context.getContentResolver();
		// Existing positions of this order are deleted first, so a re-imported order does not keep
		// its earlier rows next to the new ones.
		mContentResolver.delete(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, "order_id=" + Long.toString(jsonObject.getLong("x")), null);
		mContentResolver.bulkInsert(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, mContentValuess);
		mContentResolver.bulkInsert(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, mPositionContentValues);
	}

	/**
	 * Holds only the two counters; save adds the invoice fields.
	 */
	private ContentValues getMyContentValues() {
		ContentValues values = new ContentValues();
		values.put("print_count", this.print_count);
		values.put("docs_gen_count", this.docs_gen_count);
		return values;
	}

	/**
	 * Writes the two counters and the invoice id and number of this header row; other columns keep
	 * their stored values.
	 */
	private void save(Context context) {
		SQLiteOpenHelper mSQLiteOpenHelper = new SellDroidSQLiteOpenHelper(context);
		SQLiteDatabase mSQLiteDatabase = mSQLiteOpenHelper.getReadableDatabase();
		ContentValues values = getMyContentValues();
		values.put("invoice_id", this.invoice_id);
		values.put("invoice_no", this.invoice_no);
		// Matches the row by _id, so an id with no stored row updates nothing.
		mSQLiteDatabase.update("orders_headers", values, "_id=?", new String[] { String.valueOf(getId()) });
		mSQLiteDatabase.close();
	}

	public long getId() {
		return this.id;
	}

	public String getPaymentType() {
		return this.paymenttype;
	}

	public long getPrintCount() {
		return this.print_count;
	}

	/**
	 * Increments in memory and persists at once, together with the current invoice fields.
	 */
	public void incPrintCount(Context context) {
		this.print_count++;
		save(context);
	}

	public long getDocsGenCount() {
		return this.docs_gen_count;
	}

	public void incDocsGenCount(Context context) {
		this.docs_gen_count++;
		save(context);
	}

	public long getInvoiceId() {
		// The stored invoice_id string must parse as a long, or Long.valueOf throws
		// NumberFormatException.
		return Long.valueOf(invoice_id);
	}

	public String getInvoiceNo() {
		return this.invoice_no;
	}

	/**
	 * Chooses the counter by document-type substring, checked in the order FA, WZ, DD, PA. Each
	 * match increments its counter and the last match supplies the id, while no match leaves it at
	 * -1.
	 */
	public void setNewInvoiceId(Context context) {
		long tmp = -1;
		try {
			if (this.doctype.contains("FA")) {
				InvoiceManager.INSTANCE.incFK(context);
				tmp = InvoiceManager.INSTANCE.getFK(context);
			}
			if (this.doctype.contains("WZ")) {
				InvoiceManager.INSTANCE.incWZ(context);
				tmp = InvoiceManager.INSTANCE.getWZ(context);
			}
			if (this.doctype.contains("DD")) {
				InvoiceManager.INSTANCE.incDD(context);
				tmp = InvoiceManager.INSTANCE.getDD(context);
			}
			if (this.doctype.contains("PA")) {
				InvoiceManager.INSTANCE.incPA(context);
				tmp = InvoiceManager.INSTANCE.getPA(context);
			}
			this.invoice_id = String.valueOf(UserManager.INSTANCE.getDeviceUser().getId());
			// Overwrites the device user id assigned just above, so the counter value is what gets
			// stored; that line still calls getDeviceUser.
			this.invoice_id = String.valueOf(tmp);
			// getYear counts from 1900, hence the addition; a counter of 57 with print number 3
			// gives "57/3/" followed by the four-digit year.
			this.invoice_no = this.invoice_id + "/" + PreferencesManager.INSTANCE.getPrintNo(context) + "/" + String.valueOf((new java.util.Date().getYear() + 1900));
			save(context);
		} catch (UserException e) {
			// On UserException only the stack trace is printed and save is skipped; counter
			// increments made earlier in the block remain.
			e.printStackTrace();
		}
	}
}
