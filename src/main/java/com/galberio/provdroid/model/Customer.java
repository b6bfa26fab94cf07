/*
 * Holds one customer record and converts it between three forms: a compact JSON object with short
 * keys, a content-provider row, and ContentValues for writing back. Constructors fill the fields
 * from JSON, from a row found by inner id or by the "id" column, or from a cursor already
 * positioned; the last three share initFromCursor. Writes go through the provider and are keyed by
 * innerId: save inserts or updates, saveNew takes a fresh number from InfoManager, and the mark
 * and set methods change single columns. Money is stored as whole hundredths and held here as
 * BigDecimal with two decimal places. Static helpers apply JSON arrays of customers and return
 * acknowledgement arrays.
 */
package com.galberio.provdroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.managers.InfoManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer {

    /**
     * innerId is the provider row key "_id", and every update, delete and vindication query uses
     * it; idpayer comes from JSON key "v" or column "id_payer".
     */
    private Long innerId, idpayer;
    private long city;
	private String id, shortname, name1, name2, custcode, nip, postcode, address, extraline, payerid, defaultdoctype, defaultpaytype, otherinfo, secondinfo,
        email, phone, wwwcust, geocust, city_name, parcust, groupcust;
    /**
     * Both amounts come from hundredths, so a stored 12345 is held as 123.45.
     */
    private BigDecimal discount, debtlimit;
	private int pricegroup, debtdelay, defaultdoctermin, deliverydelay, status, sent, idcustnew, custtype;
	
	/**
	 * Cache filled only by getCity from the cities table, separate from city_name, which is read
	 * from the customer record itself.
	 */
	private String cityName;

	/**
	 * Most keys are read with getString, getLong or getInt, which throw JSONException when a key
	 * is absent; only "o2", "z6" and "z7" are optional and get the defaults "", "." and 1.
	 */
	public Customer(JSONObject source) throws JSONException {


        innerId = source.getLong("y");
		id = source.getString("x");
		shortname = source.getString("a");
		name1 = source.getString("b");
		name2 = source.getString("c");
		custcode = source.getString("d2");
		nip = source.getString("d");
		postcode = source.getString("e");
		city = source.getLong("f");
		address = source.getString("g");
		extraline = source.getString("g1");
		pricegroup = source.getInt("h");
		// Amount arrives in hundredths: an "i" of 150000 becomes 1500.00.
		debtlimit = new BigDecimal(source.getLong("i")).movePointLeft(2);
		debtdelay = source.getInt("j");
		payerid = source.getString("k");
        idpayer = source.getLong("v");

		defaultdoctype = source.getString("l");
		defaultpaytype = source.getString("l1");
		defaultdoctermin = source.getInt("m");
		deliverydelay = source.getInt("n");
		otherinfo = source.getString("o");
        if (source.has("o2")) {
            secondinfo = source.getString("o2");
        } else {
            secondinfo = "";
        }
		email = source.getString("r");
		phone = source.getString("q");

		discount = new BigDecimal(source.getLong("s")).movePointLeft(2);
		wwwcust = source.getString("t");
		geocust = source.getString("u");
		parcust = source.getString("z5");
        if (source.has("z6")) {
            groupcust = source.getString("z6");
        } else {
            groupcust = ".";
        }

        if (source.has("z7")) {
            custtype = source.getInt("z7");
        } else {
            custtype = 1;
        }

        city_name = source.getString("z1");
		status = source.getInt("z2");
		sent = source.getInt("z3");
		idcustnew = source.getInt("z4");
		
	}

	/**
	 * Appends the inner id to the customers URI and reads the first row, so the caller should pass
	 * the _id of an existing row.
	 */
	public Customer(long id, Context context) {
		Uri uri = Uri.withAppendedPath(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, Long.toString(id));
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		initFromCursor(cursor);
		cursor.close();
		
	}

	/**
	 * Looks the customer up by the "id" column; if several rows match, the first one is used.
	 */
	public Customer(String id, Context context) {
		Cursor cursor = context.getContentResolver().query(SellDroidContentProvider.CUSTOMERS.CONTENT_URI,
                null, "id = ?", new String[] {id}, null);
		cursor.moveToFirst();
		initFromCursor(cursor);
		cursor.close();
	}
	
	/**
	 * The caller positions the cursor and still owns it; it is not moved or closed here.
	 */
	public Customer(Cursor cursor) {
		initFromCursor(cursor);
	}	
	
	/**
	 * Columns are found by name, so the cursor must include every one listed; the debt_limit and
	 * discount columns hold hundredths.
	 */
	private void initFromCursor(Cursor cursor) {
		innerId = cursor.getLong(cursor.getColumnIndex("_id"));
		id = cursor.getString(cursor.getColumnIndex("id"));
		shortname = cursor.getString(cursor.getColumnIndex("short_name"));
		name1 = cursor.getString(cursor.getColumnIndex("name1"));
		name2 = cursor.getString(cursor.getColumnIndex("name2"));
		custcode = cursor.getString(cursor.getColumnIndex("cust_code"));
		nip = cursor.getString(cursor.getColumnIndex("nip"));
		postcode = cursor.getString(cursor.getColumnIndex("postcode"));
		city = cursor.getLong(cursor.getColumnIndex("city"));
		address =  cursor.getString(cursor.getColumnIndex("address"));
		extraline =  cursor.getString(cursor.getColumnIndex("extraline"));
		
		pricegroup = cursor.getInt(cursor.getColumnIndex("price_group"));
		debtlimit = new BigDecimal(cursor.getLong(cursor.getColumnIndex("debt_limit"))).movePointLeft(2);
		debtdelay = cursor.getInt(cursor.getColumnIndex("debt_delay"));
		payerid  =  cursor.getString(cursor.getColumnIndex("payer_id"));
		idpayer = cursor.getLong(cursor.getColumnIndex("id_payer"));
		defaultdoctype =  cursor.getString(cursor.getColumnIndex("default_doc_type"));
		defaultpaytype =  cursor.getString(cursor.getColumnIndex("default_pay_type"));
		defaultdoctermin = cursor.getInt(cursor.getColumnIndex("default_doc_termin"));
		deliverydelay = cursor.getInt(cursor.getColumnIndex("delivery_delay"));
		otherinfo =  cursor.getString(cursor.getColumnIndex("other_info"));
		secondinfo =  cursor.getString(cursor.getColumnIndex("second_info"));
		email =  cursor.getString(cursor.getColumnIndex("email"));
		phone =  cursor.getString(cursor.getColumnIndex("phone"));
		discount = new BigDecimal(cursor.getLong(cursor.getColumnIndex("discount"))).movePointLeft(2);
		wwwcust =  cursor.getString(cursor.getColumnIndex("www_cust"));
		geocust =  cursor.getString(cursor.getColumnIndex("geo_cust"));
        city_name =  cursor.getString(cursor.getColumnIndex("city_name"));
		status = cursor.getInt(cursor.getColumnIndex("status"));
		sent = cursor.getInt(cursor.getColumnIndex("sent"));
		idcustnew = cursor.getInt(cursor.getColumnIndex("id_cust_new"));
		parcust = cursor.getString(cursor.getColumnIndex("par_cust"));
        groupcust = cursor.getString(cursor.getColumnIndex("group_cust"));
        custtype = cursor.getInt(cursor.getColumnIndex("cust_type"));
	}

	// Creates an empty, not yet sent customer; only the source reference is checked.
	public Customer(Customer customer, Cursor cursor) {
		Objects.requireNonNull(customer);
		sent = 0;
	}
	
	/**
	 * Writes one column of this customer's row through save(values, context); the field in memory
	 * keeps its old value until the object is reloaded.
	 */
	private void setString(String column, String value, Context context) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		save(values, context);
	}
		
	/**
	 * Updates only the columns present in values, on the row whose _id equals innerId.
	 */
	public void save(ContentValues values, Context context) {
		ContentResolver cr = context.getContentResolver();
		cr.update(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, values, 
                "_id = ?", new String[] {Long.toString(innerId)});
	}
	
	/**
	 * Upserts: a query restricted to _id decides whether the full set of columns from
	 * getMyContentValues is updated in place or inserted as a new row.
	 */
	public void save(Context context) {
		ContentResolver cr = context.getContentResolver();
		boolean contains;
		{
			Cursor cur = cr.query(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, new String[] {"_id"}, 
                    "_id = ?",new String[] {Long.toString(innerId)},
                    null);
			contains = cur.getCount() > 0;
			cur.close();
		}
		if (contains)
			update(cr);
		else {
			create(cr);
		}
	}
	
	private void update(ContentResolver cr) {
		ContentValues values = getMyContentValues();
		cr.update(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, values, 
                "_id = ?", 
                new String[] {Long.toString(innerId)});
	}

	/**
	 * Gives a locally created customer the next number from InfoManager as its _id and as the id
	 * "!!" plus that number, so a next number of 42 yields _id 42 and id "!!42"; the short name is
	 * replaced by ".....NOWY". The counter advances only after insert returns, so the number is
	 * consumed once per saved customer.
	 */
	public void saveNew(Context ctx) {
		ContentValues values = getMyContentValues();
		ContentResolver cr = ctx.getContentResolver();
        this.innerId = Long.valueOf(InfoManager.INSTANCE.getNextCustomerNum(ctx));
        values.put("_id", this.innerId);
		values.put("id", "!!" + this.innerId.toString());
		values.put("short_name", ".....NOWY");
		cr.insert(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, values);
        InfoManager.INSTANCE.incNextCustomerNum(ctx);
    }

    /**
     * Throws IllegalStateException when id is null. Only identity, address, payer, info, contact
     * and status keys are written; price group, debt settings, document defaults, discount, www
     * and geo fields are left out.
     */
    public JSONObject toJsonObject(Context context) throws JSONException {

        JSONObject target = new JSONObject();

        if (this.id == null) {
            throw new IllegalStateException();
        }

        target.put("y", innerId);
        target.put("x", id);
        target.put("a", shortname);
        target.put("b", name1);
        target.put("c", name2);
        target.put("d2", custcode);
        target.put("d", nip);
        target.put("e", postcode);
        target.put("f", city);
        target.put("g", address);
        target.put("g1", extraline);
        target.put("k", payerid);
        target.put("v", idpayer);

        target.put("o", otherinfo);
        target.put("o2", secondinfo);
        target.put("r", email);
        target.put("q", phone);

        target.put("z1", city_name);
        target.put("z2", status);
        target.put("z3", sent);
        target.put("z5", parcust);
        target.put("z6", groupcust);
        target.put("z7", custtype);

        return target;
    }

	/**
	 * Sets both sent and status to 1 in the stored row, while only the sent field changes in
	 * memory.
	 */
	public void markAsSent(Context context) {
		sent = 1;
		ContentValues values = new ContentValues();
		values.put("sent", sent);
		values.put("status", sent);
		context.getContentResolver().update(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, values,
                "_id=?", new String[] {Long.toString(innerId)});
	}
	
	/**
	 * Marks the row with sent 2 and leaves status untouched.
	 */
	public void markAsPreSent(Context context) {
		sent = 2;
		ContentValues values = new ContentValues();
		values.put("sent", sent);
		context.getContentResolver().update(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, values, 
                "_id=?", new String[] {Long.toString(innerId)});
	}
	
	private void create(ContentResolver cr) {
		ContentValues values = getMyContentValues();
		cr.insert(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, values);
	}

	/**
	 * Inverse of initFromCursor: amounts go back to hundredths, so 123.45 is written as 12345;
	 * longValue drops any digits beyond the second decimal place.
	 */
	ContentValues getMyContentValues() {
		ContentValues values = new ContentValues();
		values.put("_id", innerId);
		values.put("id", id);
		values.put("short_name", shortname);
		values.put("name1", name1);
		values.put("name2", name2);
		values.put("nip", nip);
        values.put("cust_code", custcode);
		values.put("postcode", postcode);
		values.put("city", city);
		values.put("address", address);
		values.put("extraline", extraline);
		values.put("price_group", pricegroup);
		values.put("debt_limit", debtlimit.movePointRight(2).longValue());
		values.put("debt_delay", debtdelay);
		values.put("payer_id", payerid);
		values.put("id_payer", idpayer);
		values.put("default_doc_type", defaultdoctype);
		values.put("default_pay_type", defaultpaytype);
		values.put("default_doc_termin", defaultdoctermin);
		values.put("delivery_delay", deliverydelay);
		values.put("other_info", otherinfo);
		values.put("second_info", secondinfo);
		values.put("email", email);
		values.put("phone", phone);
		values.put("discount", discount.movePointRight(2).longValue());
		values.put("www_cust", wwwcust);
		values.put("geo_cust", geocust);
		values.put("city_name", city_name);
		values.put("status", status);
		values.put("sent", sent);
		values.put("id_cust_new", idcustnew);
		values.put("par_cust", parcust);
        values.put("group_cust", groupcust);
        values.put("cust_type", custtype);
		return values;
	}

	public String getId() {
		return id;
	}

	public String getShortName() {
		return shortname;
	}
	public String getCustCode() {
		return custcode;
	}

	/**
	 * Returns the warning text only when the default pay type is "B", otherwise an empty string.
	 */
	public String getAtt() {
		String att = "";
		if ("B".equals(defaultpaytype)) att = "!!!BLOKADA!!!";
		return att;
	}

	public void setShortName(String shortName,  Context context) {
		setString("short_name", shortName, context);
	}

	public void setCustCode(String custcode,  Context context) {
		setString("cust_code", custcode, context);
	}

	public String getPostcode() {
		return postcode;
	}

	public String getExtraline() {
		return extraline;
	}

	/**
	 * Resolves the numeric city id to a name from the cities table on first call and caches it; a
	 * missing city caches "", so the table is not queried again.
	 */
	public String getCity(Context context) {
		if (cityName == null) {
			Cursor cur = context.getContentResolver().query(SellDroidContentProvider.SimpleTables.CITIES.getUri(), 
                    new String[] {"name"},  "_id=?", 
            		new String[] {Long.toString(city)}, null);
			cur.moveToFirst();
			if (cur.isAfterLast())
				cityName = "";
			else
				cityName = cur.getString(cur.getColumnIndex("name"));
			cur.close();
		}
		return cityName;
	}

    public String getCityName() {
        return city_name;
    }
    public String getAddress() {
		return address;
	}

	public BigDecimal getDebtlimit() {
		return debtlimit ;
	}

	public String getNip() {
		return nip;
	}

	public int getPriceGroup() {
		return pricegroup;
	}

	public String getDefaultDocType() {
		return defaultdoctype;
	}

	public String getDefaultPayType() {
		return defaultpaytype;
	}

	public int getDefaultDocTermin() {
		return defaultdoctermin;
	}

	public int getStatus() {
		return status;
	}
	
	public int getSent() {
		return sent;
	}

	public long getDeliveryDelay() {
		return deliverydelay;
	}

	public String getName1() {
		return name1;
	}
	public String getName2() {
		return name2;
	}

	/**
	 * Each element is parsed with the JSON constructor and all rows go to the provider in one
	 * bulkInsert call. A JSONException on any element stops the method before anything is written.
	 * Each element yields an acknowledgement {"x": inner id, "p": the element's own "p"}, so every
	 * input must carry "p". An empty array returns an empty result without touching the provider.
	 */
	public static JSONArray bulkUpdate(JSONArray json, Context context) throws JSONException {

		int count = json.length();
		JSONArray result = new JSONArray();
		if (count > 0) {
			ContentValues[] values = new ContentValues[count];
			for (int i=0; i<count; i++) {
				JSONObject newRes = new JSONObject();
				JSONObject cust = json.getJSONObject(i);
				Customer customer = new Customer(cust);
				values[i] = customer.getMyContentValues();
                newRes.put("x", customer.innerId);
                newRes.put("p", cust.getLong("p"));
				result.put(newRes);
            }
			context.getContentResolver().bulkInsert(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, values);
		}
		return result;
	}

    /**
     * Builds one "_id IN(...)" clause from the "y" values, e.g. ids 5 and 9 give "_id IN(5,9)";
     * values go through getLong, so only numbers reach the clause. Each id is acknowledged with
     * "p" set to 0, and an empty array skips the delete.
     */
    public static JSONArray deleteCustomers(JSONArray json, Context context) throws JSONException {

        int count = json.length();
        JSONArray result = new JSONArray();
        if (count > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("_id IN(");
            for (int i=0; i<count; i++) {
                JSONObject newRes = new JSONObject();
                JSONObject cust = json.getJSONObject(i);
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(cust.getLong("y"));
				newRes.put("x", cust.getLong("y"));
				newRes.put("p", 0);
				result.put(newRes);
            }
            sb.append(")");
            context.getContentResolver().delete(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, sb.toString(), null);
        }
        return result;
    }

	public Long getInnerId() {
		return innerId;
	}

	public String getDefaultPayerId() {
		return payerid;
	}

	public Long getDefaultIdPayer() {
		return idpayer;
	}

	/**
	 * Returns the outstanding amount as the customer's vindication sum minus the sum under "/p",
	 * both in hundredths: 50000 and 12000 give 500.00 - 120.00 = 380.00. Each query must return at
	 * least one row, and the value is read from column 0.
	 */
	public BigDecimal getNotPayed(Context context) {
		Cursor cur = context.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, Long.toString(this.innerId)+"/vindication/sum"), null, null, null, null);
		cur.moveToFirst();
		BigDecimal amount = new BigDecimal(cur.getLong(0)).movePointLeft(2);
		cur.close();
		cur = context.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, Long.toString(this.innerId) + "/vindication/sum/p"), null, null, null, null);
		cur.moveToFirst();
		BigDecimal amount2 = new BigDecimal(cur.getLong(0)).movePointLeft(2);
		long v = cur.getLong(0);
		amount = amount.subtract(amount2);
		Log.e("devuser.debug", Long.toString(v));
		cur.close();
		return amount;
	}

    /**
     * Same subtraction as getNotPayed, applied to the timed-out sums: the "/timed_out" total minus
     * its "/p" counterpart.
     */
    public BigDecimal getOutDated(Context context) {
		Cursor cur = context.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, Long.toString(this.innerId) + "/vindication/sum/timed_out"), null, null, null, null);
		cur.moveToFirst();
		BigDecimal amount =  new BigDecimal(cur.getLong(0)).movePointLeft(2);
		cur.close();
		cur = context.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, Long.toString(this.innerId) + "/vindication/sum/timed_out/p"), null, null, null, null);
		cur.moveToFirst();
		BigDecimal amount2 =  new BigDecimal(cur.getLong(0)).movePointLeft(2);
		cur.close();
		amount = amount.subtract(amount2);
		return amount;
	}

	/**
	 * Returns the single sum under "/p", converted from hundredths.
	 */
	public BigDecimal getPayedToday(Context context) {
		Cursor cur = context.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, Long.toString(this.innerId) + "/vindication/sum/p"), null, null, null, null);
		cur.moveToFirst();
		BigDecimal amount =  new BigDecimal(cur.getLong(0)).movePointLeft(2);
		Log.e("devuser.debug", Long.toString(cur.getLong(0)));
		cur.close();
		return amount;
	}

    /**
     * Returns the sum under "/pn", converted from hundredths like the other vindication totals.
     */
    public BigDecimal getPayedNow(Context context) {
        Cursor cur = context.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, Long.toString(this.innerId) + "/vindication/sum/pn"), null, null, null, null);
        cur.moveToFirst();
        BigDecimal amount =  new BigDecimal(cur.getLong(0)).movePointLeft(2);
        Log.e("devuser.debug", Long.toString(cur.getLong(0)));
        cur.close();
        return amount;
    }

    // Phone numbers are stored as one ";"-separated string.
    public String getPhone(int phoneNumber) {
        // Splits the trimmed string on ";" and returns the entry at the index, or null when the
        // index is past the end. It also returns null for any index when the last piece is empty:
        // "111;222" gives "222" for index 1, but "111;222;" and "" give null. A negative index is
        // not checked.
        String orig = this.phone.trim();
        ArrayList<String> phones = new ArrayList<>();
        while (orig.indexOf(";") > -1) {
            phones.add(orig.substring(0, orig.indexOf(";")));
            orig = orig.substring(orig.indexOf(";") + 1);
        }
        phones.add(orig);
        if (phoneNumber >= phones.size()) {
            return null;
        }
        if (phones.get(phones.size() - 1).length() == 0) {
            return null;
        } else {
            return phones.get(phoneNumber);
        }
    }

    public String getPhone() {
        return this.phone;
    }

    /**
     * Same splitting rules as getPhone(int): "a;b" gives "b" for index 1, while a trailing ";" or
     * a blank value gives null for every index.
     */
    public String getEmail(int nemail) {
        String orig = this.email.trim();
        ArrayList<String> emails = new ArrayList<>();

        while (orig.indexOf(";") > -1) {
            emails.add(orig.substring(0, orig.indexOf(";")));
            orig = orig.substring(orig.indexOf(";") + 1);
        }
        emails.add(orig);
        if (nemail >= emails.size()) {
            return null;
        }

        if (emails.get(emails.size() - 1).length() == 0) {
            return null;
        } else {
            return emails.get(nemail);
        }

    }


    /**
     * Treats a blank address as absent and returns the trimmed value otherwise.
     */
    public String getEmail() {
        if (this.email.trim().length() == 0){
            return null;
        } else {
            return this.email.trim();
        }

    }


    /**
     * Raw stored value, untrimmed and possibly empty, unlike getEmail().
     */
    public String getEmailS() {return this.email;}

    public BigDecimal getDiscount() {
        return this.discount;
    }

    public String getOtherInfo() {
        return this.otherinfo;
    }

    public String getSecondInfo() {
        return this.secondinfo;
    }

    /**
     * Returns null for a blank value, otherwise the trimmed value.
     */
    public String getWwwCust() {
        String orig = this.wwwcust.trim();
        if (orig.length() == 0){
            return null;
        } else {
            return orig;
        }

    }
    /**
     * Returns the value trimmed, so surrounding spaces never reach callers.
     */
    public String getParCust() {
        return this.parcust.trim();
    }

    public String getGroupCust() {
        return this.groupcust.trim();
    }

    public Integer getCustType() {
        return this.custtype;
    }


    /**
     * Same blank-to-null rule as getWwwCust, applied to the geo field.
     */
    public String getgeoCust() {
        String orig = this.geocust.trim();
        if (orig.length() == 0){
            return null;
        } else {
            return orig;
        }

    }
}
