package com.galberio.provdroid.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.helpers.StringHelper;

/**
 * Content provider over the local SellDroid SQLite database. bulkInsert picks a table from the URI
 * match code and writes the whole batch to that table in one transaction.
 */
public class SellDroidContentProvider extends ContentProvider {
	/**
	 * Built with NO_MATCH as its root code, so a URI that was never registered on it makes match
	 * return -1 and ends in the default branch of bulkInsert. The case numbers in bulkInsert must
	 * stay equal to the codes registered on this matcher, or a batch is written to the wrong
	 * table.
	 */
	private static final UriMatcher myUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Supplies the writable database for bulkInsert. It must be set before the first call, because
     * bulkInsert dereferences it without a check.
     */
    private SellDroidSQLiteOpenHelper myHelper;

    /**
     * Handles bulk insertion of rows into the local tables, selected by URI match.
     */
    @Override
    public int bulkInsert(Uri remoteDbUri, ContentValues[] values) {

	       // These rules hold for every branch below. Each batch runs in a single transaction, so
	       // if one row throws, the rows already written in that batch are rolled back and the
	       // exception reaches the caller. A missing numeric key makes getAsLong or getAsInteger
	       // return null, and unboxing that null for bindLong throws NullPointerException. A
	       // missing string key makes bindString throw IllegalArgumentException. In both cases
	       // nothing from the batch is kept.
	       int uriType = myUriMatcher.match(remoteDbUri);
	        // The database is opened before the match code is checked, so even an unsupported URI
	        // opens it before the default branch throws.
	        SQLiteDatabase db = myHelper.getWritableDatabase();
	        // Each branch sets this to values.length, and only after it has committed. It counts
	        // rows submitted, not rows that changed. A row that replaced an existing one counts
	        // once. An empty array commits an empty transaction and returns 0.
	        int rowsInserted=0;
	        switch (uriType) {
	        case 1:
	            // Wrapping the loop in one transaction also gives one commit for the whole batch
	            // instead of one implicit commit per statement.
	            db.beginTransaction();
	            try {
	                // With INSERT OR REPLACE, a row whose _id or any other unique value already
	                // exists is deleted and written again. Re-sending a customer therefore
	                // overwrites all 35 columns instead of merging. The 35 placeholders must match
	                // the 35 binds below, in column order.
	                String sql = "INSERT OR REPLACE INTO customers(_id, id, short_name, name1, name2, cust_code, nip, postcode, city, address, extraline, price_group, debt_limit, debt_delay, payer_id, id_payer, default_doc_type, default_pay_type,default_doc_termin, delivery_delay, other_info, second_info, email, phone, discount, name_escaped, www_cust, geo_cust, city_name, status, sent, id_cust_new, par_cust, group_cust, cust_type) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	                // Compiled once per batch and rebound for every row. Every placeholder is
	                // bound again on each pass, so no value carries over from the previous row.
	                SQLiteStatement statement = db.compileStatement(sql);
	                // This statement and the update below run after each customer insert, inside
	                // the same transaction. Either all three effects of a batch are kept or none
	                // of them are.
	                String sqlh = "DELETE FROM customers WHERE _id=?";
	                SQLiteStatement statementh = db.compileStatement(sqlh);
	                String sqlt = "UPDATE orders_headers SET id_customer=? WHERE id_customer=?";
	                SQLiteStatement statementt = db.compileStatement(sqlt);
	                for (ContentValues row : values) {
	                    // _id is the local key that the replace matches on. It is also the value
	                    // orders are relinked to further down.
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindString(2, row.getAsString("id"));
	                    statement.bindString(3, row.getAsString("short_name"));
	                    statement.bindString(4, row.getAsString("name1"));
	                    statement.bindString(5, row.getAsString("name2"));
	                    statement.bindString(6, row.getAsString("cust_code"));
	                    statement.bindString(7, row.getAsString("nip"));
	                    statement.bindString(8, row.getAsString("postcode"));
	                    statement.bindLong(9, row.getAsLong("city"));
	                    statement.bindString(10, row.getAsString("address"));
	                    statement.bindString(11, row.getAsString("extraline"));
	                    // getAsInteger narrows a stored Long through intValue before bindLong
	                    // widens it back. Every column read this way must fit in an int; for
	                    // example, 3000000000 would be stored as -1294967296.
	                    statement.bindLong(12, row.getAsInteger("price_group"));
	                    statement.bindLong(13, row.getAsLong("debt_limit"));
	                    statement.bindLong(14, row.getAsInteger("debt_delay"));
	                    statement.bindString(15, row.getAsString("payer_id"));
	                    statement.bindLong(16, row.getAsInteger("id_payer"));
	                    statement.bindString(17, row.getAsString("default_doc_type"));
	                    statement.bindString(18, row.getAsString("default_pay_type"));
	                    statement.bindLong(19, row.getAsInteger("default_doc_termin"));
	                    statement.bindLong(20, row.getAsInteger("delivery_delay"));
	                    statement.bindString(21, row.getAsString("other_info"));
	                    statement.bindString(22, row.getAsString("second_info"));
	                    statement.bindString(23, row.getAsString("email"));
	                    statement.bindString(24, row.getAsString("phone"));
	                    statement.bindLong(25, row.getAsLong("discount"));
	                    // name_escaped is always derived here from short_name, not read from the
	                    // row. Callers need not send it and cannot override it.
	                    statement.bindString(26, StringHelper.escapePolishLetters(row.getAsString("short_name")));
	                    statement.bindString(27, row.getAsString("www_cust"));
	                    statement.bindString(28, row.getAsString("geo_cust"));
	                    statement.bindString(29, row.getAsString("city_name"));
	                    statement.bindLong(30, row.getAsInteger("status"));
	                    statement.bindLong(31, row.getAsInteger("sent"));
	                    statement.bindLong(32, row.getAsInteger("id_cust_new"));
	                    statement.bindString(33, row.getAsString("par_cust"));
	                    // An empty or whitespace-only group_cust is stored as "." instead. For
	                    // example, "  " becomes ".", while " A " is stored untrimmed as " A ". A
	                    // missing group_cust throws NullPointerException at trim and rolls back
	                    // the batch.
	                    if (row.getAsString("group_cust").trim().equals("")) statement.bindString(34, ".");
	                    else statement.bindString(34, row.getAsString("group_cust"));
		                statement.bindLong(35, row.getAsInteger("cust_type"));
	                    // The insert runs first, so the delete and the update below act on a table
	                    // that already holds this row.
	                    statement.execute();
	                    // remove the local duplicate and relink its orders to the new customer id
		                statementh.bindLong(1, row.getAsInteger("id_cust_new"));
		                // If id_cust_new matches no customer row, this deletes nothing and the
		                // update below changes no orders. id_cust_new is read through
		                // getAsInteger, so it must fit in an int.
		                statementh.execute();
		            	// Placeholder 1 is the new value and placeholder 2 the old one. For
		            	// example, with _id 120 and id_cust_new 7, every order header whose
		            	// id_customer is 7 now holds 120.
		            	statementt.bindLong(1, row.getAsLong("_id"));
		            	statementt.bindLong(2, row.getAsInteger("id_cust_new"));
		            	statementt.execute();
	                }
	                statement.close();
	                // Reached only when every row in the loop succeeded. endTransaction in the
	                // finally block then commits; if this line was skipped, it rolls the batch
	                // back instead.
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            // This sits after the finally block, so it runs only when the transaction
   	            // committed. A failed batch throws before the count is set.
   	            rowsInserted=values.length;
   	            break;
	            
	        case 4:
	            db.beginTransaction();
	            try {
	                // 21 columns, 21 placeholders and 21 binds, all in the same order. Adding a
	                // column means changing all three together.
	                String sql = "INSERT OR REPLACE INTO products(_id, id, name, description, second_desc, ean, ean_box, count_in_box, vat, group1, group2, group3, unit, unit_box, weight, volume, prod_mult, classification, name_escaped, www_prod, par_prod) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindString(2, row.getAsString("id"));
	                    statement.bindString(3, row.getAsString("name"));
	                    statement.bindString(4, row.getAsString("description"));
	                    statement.bindString(5, row.getAsString("second_desc"));
	                    statement.bindString(6, row.getAsString("ean"));
	                    statement.bindString(7, row.getAsString("ean_box"));
	                    statement.bindLong(8, row.getAsLong("count_in_box"));
	                    statement.bindLong(9, row.getAsLong("vat"));
	                    statement.bindString(10, row.getAsString("group1"));
	                    statement.bindString(11, row.getAsString("group2"));
	                    statement.bindString(12, row.getAsString("group3"));
	                    statement.bindString(13, row.getAsString("unit"));
	                    statement.bindString(14, row.getAsString("unit_box"));
	                    statement.bindLong(15, row.getAsLong("weight"));
	                    statement.bindLong(16, row.getAsLong("volume"));
	                    statement.bindLong(17, row.getAsLong("prod_mult"));
	                    statement.bindString(18, row.getAsString("classification"));
	                    // name_escaped is computed from name, so products are stored with an
	                    // escaped copy of their name whatever the row carries.
	                    statement.bindString(19, StringHelper.escapePolishLetters(row.getAsString("name")));
	                    statement.bindString(20, row.getAsString("www_prod"));
	                    statement.bindString(21, row.getAsString("par_prod"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;
	            
	        case 6:
	            db.beginTransaction();
	            try {
	                // group1, group2, group3, city, magasine and cust_group all follow this shape.
	                // The escaped-name column is always computed from name, and _id decides which
	                // row a replace hits.
	                String sql = "INSERT OR REPLACE INTO group1(_id, name, name_esc_g1) VALUES(?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindString(2, row.getAsString("name"));
	                    statement.bindString(3, StringHelper.escapePolishLetters(row.getAsString("name")));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;
	            
	        case 7:
	            db.beginTransaction();
	            try {
	                String sql = "INSERT OR REPLACE INTO group2(_id, name, name_esc_g2) VALUES(?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindString(2, row.getAsString("name"));
	                    statement.bindString(3, StringHelper.escapePolishLetters(row.getAsString("name")));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;
   	            
	        case 8:
	            db.beginTransaction();
	            try {
	                // sent is the literal 4 in the statement, not a placeholder. Every header
	                // stored by this branch gets sent = 4, and placeholder 1 is _id. Each bind
	                // index below is therefore one less than its column's position in the list.
	                String sql = "INSERT OR REPLACE INTO orders_headers(sent, _id, delivery_date, doc_type, doc_termin, description, payment_type, customer_id, order_date, payer_id, id_payer, van_id, id_van, short_name, name_escaped, invoice_id, invoice_no, cash, id_customer, id_doctor, doctor_id) VALUES(4, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindLong(2, row.getAsLong("delivery_date"));
	                    statement.bindString(3, row.getAsString("doc_type"));
	                    statement.bindLong(4, row.getAsLong("doc_termin"));
	                    statement.bindString(5, row.getAsString("description"));
	                    statement.bindString(6, row.getAsString("payment_type"));
	                    statement.bindString(7, row.getAsString("customer_id"));
	                    statement.bindLong(8, row.getAsLong("order_date"));
	                    statement.bindString(9, row.getAsString("payer_id"));
	                    statement.bindLong(10, row.getAsLong("id_payer"));
	                    statement.bindString(11, row.getAsString("van_id"));
	                    statement.bindLong(12, row.getAsLong("id_van"));
	                    statement.bindString(13, row.getAsString("short_name"));
	                    // name_escaped is derived from short_name, as for customers.
	                    statement.bindString(14, StringHelper.escapePolishLetters(row.getAsString("short_name")));
	                    statement.bindLong(15, row.getAsLong("invoice_id"));
	                    statement.bindString(16, row.getAsString("invoice_no"));
	                    statement.bindString(17, row.getAsString("cash"));
	                    // id_customer is the numeric link that the customers branch rewrites when
	                    // it relinks orders to a new customer _id.
	                    statement.bindLong(18, row.getAsLong("id_customer"));

	                    // id_doctor is read through getAsInteger and must fit in an int.
	                    statement.bindLong(19, row.getAsInteger("id_doctor"));
	                    statement.bindString(20, row.getAsString("doctor_id"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;
   	            
	        case 10:
	            db.beginTransaction();
	            try {
	                // No _id is listed. Whether a row replaces an existing one or is added depends
	                // only on the table's other unique constraints. There are 19 placeholders and
	                // 19 binds.
	                String sql = "INSERT OR REPLACE INTO orders_positions(buy_price, cost_real, discount, min_sell_price, name, order_id, other_info, price, price_real, product_id, quantity, vat, price_fiscal, quantity_promo, price_promo, delivery_id, delivery_quantity, magasine_id, id_magasine) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("buy_price"));
	                    statement.bindLong(2, row.getAsLong("cost_real"));
	                    statement.bindLong(3, row.getAsLong("discount"));
	                    statement.bindLong(4, row.getAsLong("min_sell_price"));
	                    statement.bindString(5, row.getAsString("name"));
	                    statement.bindLong(6, row.getAsLong("order_id"));
	                    statement.bindString(7, row.getAsString("other_info"));
	                    statement.bindLong(8, row.getAsLong("price"));
	                    statement.bindLong(9, row.getAsLong("price_real"));
	                    statement.bindString(10, row.getAsString("product_id"));
	                    statement.bindLong(11, row.getAsLong("quantity"));
	                    statement.bindLong(12, row.getAsLong("vat"));
	                    // The row must still contain price_fiscal. getAsLong is unboxed here
	                    // before the later bindNull replaces the binding, and a missing key throws
	                    // and rolls back the batch.
	                    statement.bindLong(13, row.getAsLong("price_fiscal"));
	                    statement.bindLong(14, row.getAsLong("quantity_promo"));
	                    statement.bindLong(15,row.getAsLong("price_promo"));
	                    statement.bindLong(16,row.getAsLong("delivery_id"));
	                    statement.bindLong(17,row.getAsLong("delivery_quantity"));
	                    statement.bindLong(18,row.getAsLong("magasine_id"));
	                    statement.bindString(19,row.getAsString("id_magasine"));
	                    // price_fiscal is always stored as NULL
	                    statement.bindNull(13);
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;
   	            
	        case 12:
	            db.beginTransaction();
	            try {
	                // _id is eighth in this column list, so it is bound at placeholder 8 instead
	                // of placeholder 1.
	                String sql = "INSERT OR REPLACE INTO vindication(id_customer, id_payer, doc_num, doc_value, doc_not_payed, doc_date, doc_date_p, _id, vindication_id) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("id_customer"));
	                    statement.bindLong(2, row.getAsLong("id_payer"));
	                    statement.bindString(3, row.getAsString("doc_num"));
	                    statement.bindLong(4, row.getAsLong("doc_value"));
	                    statement.bindLong(5, row.getAsLong("doc_not_payed"));
	                    statement.bindLong(6, row.getAsLong("doc_date"));
	                    statement.bindLong(7, row.getAsLong("doc_date_p"));
	                    // Placeholder 8 follows _id's position in the column list. Reordering the
	                    // columns means renumbering these binds.
	                    statement.bindLong(8, row.getAsLong("_id"));
	                    statement.bindLong(9, row.getAsLong("vindication_id"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;    
	            
	        case 18:
	            db.beginTransaction();
	            try {
	                String sql = "INSERT OR REPLACE INTO group3(_id, name, name_esc_g3) VALUES(?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindString(2, row.getAsString("name"));
	                    statement.bindString(3, StringHelper.escapePolishLetters(row.getAsString("name")));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;
   	            
	        case 19:
	            db.beginTransaction();
	            try {
	                String sql = "INSERT OR REPLACE INTO city(_id, name, name_esc_ci) VALUES(?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindString(2, row.getAsString("name"));
	                    statement.bindString(3, StringHelper.escapePolishLetters(row.getAsString("name")));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;  
	        case 20:
	            db.beginTransaction();
	            try {
	                String sql = "INSERT OR REPLACE INTO magasine(_id, name, name_esc_ma) VALUES(?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindString(2, row.getAsString("name"));
	                    statement.bindString(3, StringHelper.escapePolishLetters(row.getAsString("name")));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;  
	            
            case 24:
                db.beginTransaction();
                try {
                    String sql = "INSERT OR REPLACE INTO product_discount(id_customer, id_product, discount, price, type, discount_blocked) VALUES(?, ?, ?, ?, ?, ?)";
                    SQLiteStatement statement = db.compileStatement(sql);
                    for (ContentValues row : values) {
                        statement.bindLong(1, row.getAsLong("id_customer"));
                        statement.bindLong(2, row.getAsLong("id_product"));
                        statement.bindLong(3, row.getAsLong("discount"));
                        statement.bindLong(4, row.getAsLong("price"));
                        statement.bindString(5, row.getAsString("type"));
                        statement.bindLong(6, row.getAsLong("discount_blocked"));
                        statement.execute();
                    }
                    statement.close();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                rowsInserted=values.length;
                break;

            case 26:
                db.beginTransaction();
                try {
                    String sql = "INSERT OR REPLACE INTO state(_id, buy_price, min_sell_price, price1, price2, price3, state, magasine_id, discount_blocked, product_blocked, id_state, par_state) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    SQLiteStatement statement = db.compileStatement(sql);
                    for (ContentValues row : values) {
                        statement.bindLong(1, row.getAsLong("_id"));
                        statement.bindLong(2, row.getAsLong("buy_price"));
                        statement.bindLong(3, row.getAsLong("min_sell_price"));
                        statement.bindLong(4, row.getAsLong("price1"));
                        statement.bindLong(5, row.getAsLong("price2"));
                        statement.bindLong(6, row.getAsLong("price3"));
                        statement.bindLong(7, row.getAsLong("state"));
                        statement.bindLong(8, row.getAsLong("magasine_id"));
                        statement.bindLong(9, row.getAsLong("discount_blocked"));
                        statement.bindLong(10, row.getAsLong("product_blocked"));
                        statement.bindLong(11, row.getAsLong("id_state"));
                        statement.bindString(12, row.getAsString("par_state"));
                        statement.execute();
                    }
                    statement.close();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                rowsInserted=values.length;
                break;

            case 28:
                db.beginTransaction();
                try {
                    String sql = "INSERT OR REPLACE INTO group_discount(id_customer, id_group, discount, type) VALUES(?, ?, ?, ?)";
                    SQLiteStatement statement = db.compileStatement(sql);
                    for (ContentValues row : values) {
                        statement.bindLong(1, row.getAsLong("id_customer"));
                        statement.bindLong(2, row.getAsLong("id_group"));
                        statement.bindLong(3, row.getAsLong("discount"));
                        statement.bindString(4, row.getAsString("type"));
                        statement.execute();
                    }
                    statement.close();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                rowsInserted=values.length;
                break;

	        case 33:
	            db.beginTransaction();
	            try {
	                String sql = "INSERT OR REPLACE INTO messages(id, received_from, content, timestamp) VALUES(?, ?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("id"));
	                    statement.bindString(2, row.getAsString("received_from"));
	                    statement.bindString(3, row.getAsString("content"));
	                    statement.bindLong(4, row.getAsLong("timestamp"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;  
	            
	        case 38:
	            db.beginTransaction();
	            try {
	                // sent is the literal 3, so there are nine placeholders for ten columns. Every
	                // payment stored here has sent = 3.
	                String sql = "INSERT OR REPLACE INTO payments(_id, doc_type, cash, payment_date, payer_s, payer_name, vindication_id, doc_num, invoice_no, sent) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, 3)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindString(2, row.getAsString("doc_type"));
	                    // cash is bound as a number here, while the orders_headers branch binds
	                    // its cash column as a string. Callers must send the matching type for
	                    // each table.
	                    statement.bindLong(3, row.getAsLong("cash"));
	                    statement.bindLong(4, row.getAsLong("payment_date"));
	                    statement.bindString(5, row.getAsString("payer_s"));
	                    statement.bindString(6, row.getAsString("payer_name"));
	                    statement.bindString(7, row.getAsString("vindication_id"));
	                    statement.bindString(8, row.getAsString("doc_num"));
	                    statement.bindString(9, row.getAsString("invoice_no"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;  
	            
	        case 43:
	            db.beginTransaction();
	            try {
	                String sql = "INSERT OR REPLACE INTO promotions(_id, id_promotion, id_customer, type, name, name_esc_pr, promotion_from, promotion_to) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    // Both _id and id_promotion take the row's id_promotion, so the local key
	                    // equals the promotion id and re-sending a promotion replaces its earlier
	                    // row. The row needs no _id key.
	                    statement.bindLong(1, row.getAsLong("id_promotion"));
	                    statement.bindLong(2, row.getAsLong("id_promotion"));
	                    statement.bindLong(3, row.getAsLong("id_customer"));
	                    statement.bindString(4, row.getAsString("type"));
	                    statement.bindString(5, row.getAsString("name"));
	                    // name_esc_pr is always computed from name, not read from the row.
	                    statement.bindString(6, StringHelper.escapePolishLetters(row.getAsString("name")));
	                    // promotion_from and promotion_to are passed through as strings without
	                    // parsing.
	                    statement.bindString(7, row.getAsString("promotion_from"));
	                    statement.bindString(8, row.getAsString("promotion_to"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;  
   	            
	        case 45:
	            db.beginTransaction();
	            try {
	                // No _id is listed. Replacement depends on the table's unique constraints, not
	                // on a key bound here.
	                String sql = "INSERT OR REPLACE INTO product_promotion(id_promotion, id_product, discount, price1, price2, price3, type, discount_blocked) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("id_promotion"));
	                    statement.bindLong(2, row.getAsLong("id_product"));
	                    statement.bindLong(3, row.getAsLong("discount"));
	                    statement.bindLong(4, row.getAsLong("price1"));
	                    statement.bindLong(5, row.getAsLong("price2"));
	                    statement.bindLong(6, row.getAsLong("price3"));
	                    statement.bindString(7, row.getAsString("type"));
	                    statement.bindLong(8, row.getAsLong("discount_blocked"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;  
   	            
            case 46:
                db.beginTransaction();
                try {
                    // No _id is listed here either, so repeated rows are replaced only where the
                    // table's constraints say so.
                    String sql = "INSERT OR REPLACE INTO promo_cond(id_promotion, id_product, type, value, quantity, condition) VALUES(?, ?, ?, ?, ?, ?)";
                    SQLiteStatement statement = db.compileStatement(sql);
                    for (ContentValues row : values) {
                        statement.bindLong(1, row.getAsLong("id_promotion"));
                        statement.bindLong(2, row.getAsLong("id_product"));
                        statement.bindString(3, row.getAsString("type"));
                        statement.bindLong(4, row.getAsLong("value"));
                        statement.bindLong(5, row.getAsLong("quantity"));
                        statement.bindString(6, row.getAsString("condition"));
                        statement.execute();
                    }
                    statement.close();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                rowsInserted=values.length;
                break;  
                
            case 50:
            	db.beginTransaction();
	            try {
	                String sql = "INSERT OR REPLACE INTO surveys(_id, id, name, survey_xml, type, survey_from, survey_to) VALUES(?, ?, ?, ?, ?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindString(2, row.getAsString("id"));
	                    statement.bindString(3, row.getAsString("name"));
	                    statement.bindString(4, row.getAsString("survey_xml"));
	                    statement.bindString(5, row.getAsString("type"));
	                    statement.bindString(6, row.getAsString("survey_from"));
	                    statement.bindString(7, row.getAsString("survey_to"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;  
   	            
            case 52:
            	db.beginTransaction();
	            try {
	                // No _id is listed. Whether a repeated id_ankiety and id_customer pair
	                // replaces or adds a row depends on the table's constraints.
	                String sql = "INSERT OR REPLACE INTO surveys_cust( id_ankiety, id_customer, type) VALUES(?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("id_ankiety"));
	                    statement.bindLong(2, row.getAsLong("id_customer"));
	                    statement.bindString(3, row.getAsString("type"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;  
   	            
            case 53:
            	db.beginTransaction();
	            try {
	                String sql = "INSERT OR REPLACE INTO adnews(_id, id, name, adnews_xml, type, adnews_from, adnews_to) VALUES(?, ?, ?, ?, ?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindString(2, row.getAsString("id"));
	                    statement.bindString(3, row.getAsString("name"));
	                    statement.bindString(4, row.getAsString("adnews_xml"));
	                    statement.bindString(5, row.getAsString("type"));
	                    statement.bindString(6, row.getAsString("adnews_from"));
	                    statement.bindString(7, row.getAsString("adnews_to"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break; 
   	            
	        case 55:
	            db.beginTransaction();
	            try {
	                String sql = "INSERT OR REPLACE INTO surveys_fill(_id, sent, timestamp, id_customer, survey_xml, id_ankiety, cust_name, custname_esc, surv_name, survname_esc, type) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                	statement.bindLong(1, row.getAsLong("_id"));
	                	statement.bindLong(2, row.getAsLong("sent"));
	                	// timestamp is bound as a string here, while the messages branch binds its
	                	// timestamp as a number.
	                	statement.bindString(3, row.getAsString("timestamp"));
	                	statement.bindLong(4, row.getAsLong("id_customer"));
	                	statement.bindString(5, row.getAsString("survey_xml"));
	                	statement.bindLong(6, row.getAsLong("id_ankiety"));
	                	statement.bindString(7, row.getAsString("cust_name"));
	                	// custname_esc and survname_esc are taken from the row as sent. They are
	                	// not computed here, unlike the escaped names in other branches.
	                	statement.bindString(8, row.getAsString("custname_esc"));
	                	statement.bindString(9, row.getAsString("surv_name"));
	                	statement.bindString(10, row.getAsString("survname_esc"));
	                	statement.bindString(11, row.getAsString("type"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;
   	            
	        case 57:
	            db.beginTransaction();
	            try {
	                // 27 columns and 27 placeholders with no key column. Whether a second batch
	                // adds or replaces rows depends on the table's constraints.
	                String sql = "INSERT OR REPLACE INTO invoice(naglowek1, naglowek2, naglowek3, naglowek4, naglowek5, naglowek6, vansel_zam, blok_fk,  blok_pa, blok_dd, blok_wz, blok_kp, blok_kw,  blok_rozl, bez_limit, pop_dok, pop_dr_dok, kas_dok, kas_dr_dok, sprz_minus, nr_fk, nr_pa, nr_dd, nr_wz, nr_za, nr_kp, nr_kw) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                	statement.bindString(1, row.getAsString("naglowek1"));
	                	statement.bindString(2, row.getAsString("naglowek2"));
	                	statement.bindString(3, row.getAsString("naglowek3"));
	                	statement.bindString(4, row.getAsString("naglowek4"));
	                	statement.bindString(5, row.getAsString("naglowek5"));
	                	statement.bindString(6, row.getAsString("naglowek6"));
	                	statement.bindLong(7, row.getAsLong("vansel_zam"));
	                	statement.bindLong(8, row.getAsLong("blok_fk"));
	                	statement.bindLong(9, row.getAsLong("blok_pa"));
	                	statement.bindLong(10, row.getAsLong("blok_dd"));
	                	statement.bindLong(11, row.getAsLong("blok_wz"));
	                	statement.bindLong(12, row.getAsLong("blok_kp"));
	                	statement.bindLong(13, row.getAsLong("blok_kw"));
	                	statement.bindLong(14, row.getAsLong("blok_rozl"));
	                	statement.bindLong(15, row.getAsLong("bez_limit"));
	                	statement.bindLong(16, row.getAsLong("pop_dok"));
	                	statement.bindLong(17, row.getAsLong("pop_dr_dok"));
	                	statement.bindLong(18, row.getAsLong("kas_dok"));
	                	statement.bindLong(19, row.getAsLong("kas_dr_dok"));
	                	statement.bindLong(20, row.getAsLong("sprz_minus"));
	                	statement.bindLong(21, row.getAsLong("nr_fk"));
	                	statement.bindLong(22, row.getAsLong("nr_pa"));
	                	statement.bindLong(23, row.getAsLong("nr_dd"));
	                	statement.bindLong(24, row.getAsLong("nr_wz"));
	                	statement.bindLong(25, row.getAsLong("nr_za"));
	                	statement.bindLong(26, row.getAsLong("nr_kp"));
	                	statement.bindLong(27, row.getAsLong("nr_kw"));
	                	statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;
   	            
	        case 58:
	            db.beginTransaction();
	            try {
	                // No key column is listed. Replacement of a repeated name depends on the
	                // table's constraints.
	                String sql = "INSERT OR REPLACE INTO files(name, type, sent) VALUES(?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                	statement.bindString(1, row.getAsString("name"));
	                	statement.bindString(2, row.getAsString("type"));
	                	statement.bindLong(3, row.getAsLong("sent"));
	                	statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;
   	            
            case 59:
            	db.beginTransaction();
	            try {
	                // Ten columns, ten placeholders; id is bound first as a number.
	                String sql = "INSERT OR REPLACE INTO inv_headers(id, id_customer, customer_id, customer_name, inv_date, inv_type, inv_dpay, payer_id, inv_id, inv_no) VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("id"));
	                    statement.bindLong(2, row.getAsLong("id_customer"));
	                    statement.bindString(3, row.getAsString("customer_id"));
	                    statement.bindString(4, row.getAsString("customer_name"));
	                    statement.bindLong(5, row.getAsLong("inv_date"));
	                    statement.bindString(6, row.getAsString("inv_type"));
	                    statement.bindLong(7, row.getAsLong("inv_dpay"));
	                    statement.bindString(8, row.getAsString("payer_id"));
	                    // The inv_id and inv_no columns take the row keys invoice_id and
	                    // invoice_no, not keys named like the columns. Callers must send those
	                    // names, or the bind throws.
	                    statement.bindLong(9, row.getAsLong("invoice_id"));
	                    statement.bindString(10, row.getAsString("invoice_no"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;  
   	            
            case 61:
            	db.beginTransaction();
	            try {
	                String sql = "INSERT OR REPLACE INTO inv_positions(_id, inv_id, id_product, product_id, quantity, price, discount, price_real, cost_real, vat, product_name, id_customer, inv_date, inv_no) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindLong(2, row.getAsLong("inv_id"));
	                    statement.bindLong(3, row.getAsLong("id_product"));
	                    statement.bindString(4, row.getAsString("product_id"));
	                    statement.bindLong(5, row.getAsLong("quantity"));
	                    statement.bindLong(6, row.getAsLong("price"));
	                    statement.bindLong(7, row.getAsLong("discount"));
	                    statement.bindLong(8, row.getAsLong("price_real"));
	                    statement.bindLong(9, row.getAsLong("cost_real"));
	                    statement.bindLong(10, row.getAsLong("vat"));
	                    statement.bindString(11, row.getAsString("product_name"));
	                    // id_customer is bound as a string here, while other branches bind
	                    // id_customer as a number.
	                    statement.bindString(12, row.getAsString("id_customer"));
	                    statement.bindLong(13, row.getAsLong("inv_date"));
	                    statement.bindString(14, row.getAsString("inv_no"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break; 
   	            
            case 73:
            	db.beginTransaction();
	            try {
	                // _id is the key for a replace, and id is a separate string column.
	                String sql = "INSERT OR REPLACE INTO vans(_id, id, weight, volume, priority, van_info, van_name) VALUES(?, ?, ?, ?, ?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindString(2, row.getAsString("id"));
	                    statement.bindLong(3, row.getAsLong("weight"));
	                    statement.bindLong(4, row.getAsLong("volume"));
	                    statement.bindLong(5, row.getAsLong("priority"));
	                    statement.bindString(6, row.getAsString("van_info"));
	                    statement.bindString(7, row.getAsString("van_name"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break; 
   	            
	        case 77:
	            db.beginTransaction();
	            try {
	                String sql = "INSERT OR REPLACE INTO cust_group(_id, name, name_esc_cg) VALUES(?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindString(2, row.getAsString("name"));
	                    statement.bindString(3, StringHelper.escapePolishLetters(row.getAsString("name")));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;
   	            
   	        case 81:
	            db.beginTransaction();
	            try {
	                // idcustomer is bound as a number. Doctors are linked to order headers through
	                // id_doctor and doctor_id in the orders branch.
	                String sql = "INSERT OR REPLACE INTO doctors(_id, id, permno, idcustomer, priority, doctor_info, doctor_name) VALUES(?, ?, ?, ?, ?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindString(2, row.getAsString("id"));
	                    statement.bindLong(3, row.getAsLong("permno"));
	                    statement.bindLong(4, row.getAsLong("idcustomer"));
	                    statement.bindLong(5, row.getAsLong("priority"));
	                    statement.bindString(6, row.getAsString("doctor_info"));
	                    statement.bindString(7, row.getAsString("doctor_name"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break; 	            
	            
   	        case 83:
	            db.beginTransaction();
	            try {
	                // Eleven columns and eleven binds in list order. customer_name and
	                // product_name are stored as sent, with no escaped copy.
	                String sql = "INSERT OR REPLACE INTO packaging(_id, id_customer, customer_id, customer_name, id_product, product_id, product_name, price, quantity, priority, id_column) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindLong(2, row.getAsLong("id_customer"));
	                    statement.bindString(3, row.getAsString("customer_id"));
	                    statement.bindString(4, row.getAsString("customer_name"));
	                    statement.bindLong(5, row.getAsLong("id_product"));
	                    statement.bindString(6, row.getAsString("product_id"));
	                    statement.bindString(7, row.getAsString("product_name"));
	                    statement.bindLong(8, row.getAsLong("price"));
	                    statement.bindLong(9, row.getAsLong("quantity"));
	                    statement.bindLong(10, row.getAsLong("priority"));
	                    statement.bindLong(11, row.getAsLong("id_column"));
	                    statement.execute();
	                }
	                statement.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            rowsInserted=values.length;
   	            break;
   	            
	        default:
	            // Every match code not listed above, including NO_MATCH, ends here. It throws
	            // before any transaction starts, though the database has already been opened.
	            throw new UnsupportedOperationException();
	        }
	        // The number of rows submitted in a committed batch, not the number of rows changed in
	        // the table.
	        return rowsInserted;
	    }
    
}
