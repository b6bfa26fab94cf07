package com.galberio.provdroid.contentprovider;

import android.content.ContentProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.managers.InfoManager;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.StringHelper;

import java.util.Date;
import java.util.List;

/**
 * Content provider for the SellDroid database. The query routing maps each URI
 * to its table or to a hand-written SQL statement and returns a cursor.
 */
public class SellDroidContentProvider extends ContentProvider {

	private static final UriMatcher myUriMatcher = new UriMatcher(-1);
	private SellDroidSQLiteOpenHelper myHelper;

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String selectionCopy = selection;
		String[] selectionArgsCopy = selectionArgs;
		Log.i("SellDroidContentProvide", "query for: " + uri.toString());
		int uriId = myUriMatcher.match(uri);
		Cursor cursor = null;
		String projectionCopy[] = projection;
		SQLiteDatabase myDatabase = myHelper.getReadableDatabase();
		SQLiteQueryBuilder myQueryBuilder = new SQLiteQueryBuilder();
		switch (uriId) {
			case 1:
				myQueryBuilder.setTables("customers");
				break;
			case 2:
				myQueryBuilder.setTables("customers");
				List<String> segments2 = uri.getPathSegments();
				myQueryBuilder.appendWhere("_id = ");
				myQueryBuilder.appendWhereEscapeString(segments2.get(segments2.size() - 1));
				break;
			case 3:
				// distinct list of customer cities
				myQueryBuilder.setTables("customers");
				projectionCopy = new String[] { "city" };
				myQueryBuilder.setDistinct(true);
				sortOrder = "city ASC";
				selectionCopy = null;
				selectionArgsCopy = null;
				break;
			case 4:
				if (!selection.contains("magasine_id") && PreferencesManager.INSTANCE.getFiltrMag(getContext())) {
					// states summed over all magasines
					myQueryBuilder.setTables("products LEFT JOIN (SELECT _id, min(buy_price) as buy_price, min(min_sell_price) as min_sell_price, price1, price2, price3, SUM(state) as state, 0 as magasine_id, discount_blocked, product_blocked, min(id_state) as id_state, min(par_state) as par_state FROM state GROUP BY _id, price1, price2, price3, discount_blocked, product_blocked) USING (_id)");
				} else {
					myQueryBuilder.setTables("products LEFT JOIN state USING (_id) ");
				}
				if (selection.contains("name_escaped")
					&& PreferencesManager.INSTANCE.getFindDesc(getContext())) {

					String filterProduct = selection.substring(selection.indexOf("name_escaped"));
					String filterProductDesc = filterProduct.replace(
							"name_escaped ", "description ");
					selectionCopy = selection.substring(0,selection.indexOf("name_escaped"))
							+ "("+filterProduct+" OR "+filterProductDesc+")";
				}
				selectionCopy = StringHelper.escapePolishLetters(selectionCopy);
				break;
			case 5:
				myQueryBuilder.setTables("products LEFT JOIN state USING (_id) ");
				List<String> segments5_0 = uri.getPathSegments();
				myQueryBuilder.appendWhere("products._id = ");
				myQueryBuilder.appendWhereEscapeString(segments5_0.get(segments5_0.size() - 1));
				break;
			case 6:
				myQueryBuilder.setTables("group1");
				if (sortOrder == null) { // default sort order
					sortOrder = "name";
				}
				selectionCopy = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_g1 like ");
				break;
			case 7:
				myQueryBuilder.setTables("group2");
				if (sortOrder == null) { // default sort order
					sortOrder = "name";
				}
				selectionCopy = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_g2 like ");
				break;
			case 8:
				myQueryBuilder.setTables("orders_headers");
				break;
			case 9:
				myQueryBuilder.setTables("orders_headers");
				List<String> segments9 = uri.getPathSegments();
				myQueryBuilder.appendWhere("_id = ");
				myQueryBuilder.appendWhereEscapeString(segments9.get(segments9.size() - 1));
				break;
			case 10:
				myQueryBuilder.setTables("orders_positions");
				break;
			case 11:
				myQueryBuilder.setTables("orders_positions");
				List<String> segments11 = uri.getPathSegments();
				myQueryBuilder.appendWhere("order_id = ");
				myQueryBuilder.appendWhereEscapeString(segments11.get(segments11.size() - 1));
				sortOrder = "name ASC";
				break;
			case 12:
				myQueryBuilder.setTables("vindication");
				break;
			case 13:
				myQueryBuilder.setTables("vindication");
				List<String> segments13 = uri.getPathSegments();
				String custId13 = segments13.get(segments13.size() - 2);
				selectionArgsCopy = new String[]{custId13, custId13};
				selectionCopy = "id_customer = ? OR id_payer = ?";
				break;
			case 14:
				List<String> segments14 = uri.getPathSegments();
				String custId14 = segments14.get(segments14.size() - 3);
				Cursor cDebt = myDatabase.rawQuery("SELECT SUM(doc_not_payed) FROM vindication WHERE id_customer = ? OR id_payer = ?",
						new String[]{custId14, custId14});
				cDebt.setNotificationUri(getContext().getContentResolver(), uri);
				return cDebt;
			case 15:
				segments14 = uri.getPathSegments();
				custId14 = segments14.get(segments14.size() - 4);
				cDebt = myDatabase.rawQuery("SELECT SUM(doc_not_payed) FROM vindication WHERE (id_customer = ? OR id_payer = ?) " +
						"AND doc_date_p < ?",
						new String[]{custId14, custId14, Long.toString(new Date().getTime()/1000L)});
				cDebt.setNotificationUri(getContext().getContentResolver(), uri);
				return cDebt;
			case 16:
				myQueryBuilder.setTables("info_table");
				break;
			case 17:
				String ordersQuery = "SELECT H._id as _id, H.short_name as short_name, H.name_escaped as name_escaped, " +
						"H.order_date as order_date, H.delivery_date as delivery_date, H.doc_type as doc_type, " +
						"H.invoice_no as invoice_no, H.docs_gen_count as docs_gen_count, H.print_count as print_count, " +
						"SUM(cost_real) as price, H.sent as sent " +
						"FROM orders_headers H left join orders_positions P on P.order_id = H._id";
				if (selection != null && !selection.trim().equals("")) {
					ordersQuery += " where " + selection;
				}
				ordersQuery += " group by H._id, H.short_name, H.doc_type, H.sent, H.invoice_no, H.docs_gen_count, H.print_count ";

				if (sortOrder != null) {
					ordersQuery += " ORDER BY " + sortOrder;
				}

				Log.e("jdoe1 debug", ordersQuery.substring(0,150));
				Log.e("jdoe2 debug", ordersQuery.substring(150));
				Cursor cOrders = myDatabase.rawQuery(ordersQuery, selectionArgs);
				cOrders.setNotificationUri(getContext().getContentResolver(), uri);
				return cOrders;
			case 18:
				myQueryBuilder.setTables("group3");
				if (sortOrder == null) { // default sort order
					sortOrder = "name";
				}
				selectionCopy = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_g3 like ");
				break;
			case 19:
				myQueryBuilder.setTables("city");
				if (sortOrder == null) { // default sort order
					sortOrder = "name";
				}
				selectionCopy = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_ci like ");
				// only cities that have customers
				myQueryBuilder.appendWhere("(_id in(select city from customers group by city))");
				break;
			case 20:
				myQueryBuilder.setTables("magasine");
				break;
			case 21:
				myQueryBuilder.setTables("group1");
				List<String> segments21 = uri.getPathSegments();
				selectionCopy = "_id = ?";
				selectionArgsCopy = new String[]{segments21.get(segments21.size() - 1)};
				break;
			case 22:
				myQueryBuilder.setTables("group2");
				List<String> segments22 = uri.getPathSegments();
				selectionCopy = "_id = ?";
				selectionArgsCopy = new String[]{segments22.get(segments22.size() - 1)};
				break;
			case 23:
				myQueryBuilder.setTables("group3");
				List<String> segments23 = uri.getPathSegments();
				selectionCopy = "_id = ?";
				selectionArgsCopy = new String[]{segments23.get(segments23.size() - 1)};
				break;
			case 24:
				myQueryBuilder.setTables("product_discount");
				break;
			case 25:
				myQueryBuilder.setTables("customers CU LEFT JOIN city CI ON CU.city = CI._id");
				projectionCopy = new String[] { "CU._id as _id", "CI.name as city", "CU.address as address",
						"CU.nip as nip", "cu.cust_code as cust_code", "cu.id as id", "CU.short_name as short_name",
						"substr(CU.par_cust,1,1) as par_cust", "CU.group_cust as group_cust" };
				selectionCopy = StringHelper.escapePolishLetters(selection);
				break;
			case 27:
				myQueryBuilder.setTables("preferences");
				break;
			case 28:
				myQueryBuilder.setTables("group_discount");
				break;
			case 29:
				List<String> segments1 = uri.getPathSegments();
				String prodId = segments1.get(segments1.size()-1);
				Cursor c;
				Date dnow = new Date();
				dnow.setHours(0);dnow.setSeconds(0);dnow.setMinutes(0);
				if(PermissionManager.INSTANCE.canVanselling(getContext())){
					c = myDatabase.rawQuery("SELECT SUM(P.quantity+P.quantity_promo) FROM orders_headers " +
						"H, orders_positions P WHERE H._id = P.order_id AND P.id_product = ? AND H.sent=?",
						new String[]{prodId, Long.toString(0L)});
				}else{
					c = myDatabase.rawQuery("SELECT SUM(P.quantity+P.quantity_promo) FROM orders_headers " +
						"H, orders_positions P WHERE H._id = P.order_id AND P.id_product = ? " +
						"AND H.order_date > ?", 
						new String[]{prodId, Long.toString(dnow.getTime()/1000L)});
				}
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case 30:
				dnow = new Date();
				dnow.setHours(0);dnow.setSeconds(0);dnow.setMinutes(0);
				if(PermissionManager.INSTANCE.canVanselling(getContext())){
					c = myDatabase.rawQuery("SELECT P.id_product as id_product, SUM(P.quantity+P.quantity_promo) as " +
						"ordered FROM orders_headers H, orders_positions P WHERE H._id = P.order_id " +
						"AND H.sent=? GROUP BY P.id_product", new String[]{Long.toString(0L)});
				}else{
					c = myDatabase.rawQuery("SELECT P.id_product as id_product, SUM(P.quantity+P.quantity_promo) as " +
						"ordered FROM orders_headers H, orders_positions P WHERE H._id = P.order_id " +
						"AND H.order_date > ? GROUP BY P.id_product", new String[]{Long.toString(dnow.getTime()/1000L)});
				}
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case 31:
				myQueryBuilder.setTables("licence");
				break;
			case 32:
				myQueryBuilder.setTables("permissions");
				break;
			case 33:
				myQueryBuilder.setTables("messages");
				break;
			case 34:
				myQueryBuilder.setTables("logs");
				break;
			case 35:
				c = myDatabase.rawQuery("SELECT COUNT(_id) FROM logs WHERE SENT = 0", null);
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case 36:
				c = myDatabase.rawQuery("SELECT COUNT(P._id) as count, " +
						"SUM(P.buy_price * (P.quantity+P.quantity_promo)) as buy_price, " +
						"SUM((P.price_real * P.quantity + P.price_promo * P.quantity_promo)*10000000/(10000000+P.vat*1000)) as vatb," +
						"SUM(P.min_sell_price * (P.quantity+P.quantity_promo)) as min_sell_price, " +
						"SUM(P.price_real * P.quantity + P.price_promo * P.quantity_promo) as price_real, " +
						"SUM(P.cost_real) as cost_real , " +
						"SUM(P.price_fiscal * P.quantity) as cost_realb, " +
						"SUM(case when (H.doc_type !='PA')  then P.cost_real else P.price_fiscal * P.quantity / 1000 end) as cost_mix, "+
						"SUM(case when (H.doc_type !='PA')  then 0 else P.price_fiscal * P.quantity end) as cost_pa "+
						"FROM orders_positions P, orders_headers H WHERE order_date BETWEEN ? AND ? AND doc_type != 'KP' and h._id=p.order_id", selectionArgs);
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case 38:
				myQueryBuilder.setTables("payments");
				break;
			case 39:
				String mySquery1 = "SELECT id_vindication, SUM(cash) as cash FROM payments";
				if(selection !=null){
					mySquery1 += " where " + selection;
				}
				mySquery1 += " GROUP BY id_vindication";
				Log.i("SellDroidContentProvide", mySquery1);
				c = myDatabase.rawQuery(mySquery1, selectionArgs);
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case 40:
				myQueryBuilder.setTables("payments P");
				projectionCopy = new String[] { "P.payer_name as short_name", "P._id as _id", "P.cash as cash",
						"P.doc_type as doc_type", "P.invoice_no as invoice_no", "P.doc_num as doc_num", 
						"P.sent as sent", "P.payment_date as payment_date"};
				break;
			
			case 41:
				Date mynow = new Date();
				mynow.setHours(0);mynow.setMinutes(0);mynow.setSeconds(0);
				List<String> segments1a = uri.getPathSegments();
				String payerId1 = segments1a.get(segments1a.size()-4);
				c = myDatabase.rawQuery("SELECT SUM(cash) FROM payments WHERE id_vindication IN (SELECT _id FROM vindication where id_customer = ? " +
						"OR id_payer = ?) AND payment_date>=?", new String[]{payerId1, payerId1, Long.toString(mynow.getTime()/1000L)});
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case 42:
				mynow = new Date();
				mynow.setHours(0);mynow.setMinutes(0);mynow.setSeconds(0);
				segments1a = uri.getPathSegments();
				payerId1 = segments1a.get(segments1a.size()-5);
				c = myDatabase.rawQuery("SELECT SUM(cash) FROM payments WHERE id_vindication IN (SELECT _id FROM vindication where " +
						"id_customer = ? OR id_payer = ? AND doc_date_p< ?) AND payment_date>=?", 
						new String[]{payerId1, payerId1, Long.toString(new Date().getTime()/1000L), Long.toString(mynow.getTime()/1000L)});
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case 43:
				myQueryBuilder.setTables("promotions");
				break;
			case 44:
				List<String> segments5 = uri.getPathSegments();
				Cursor cPromo=null;
				Date dnow5 = new Date();
				dnow5.setHours(0);dnow5.setSeconds(0);dnow5.setMinutes(0);
				cPromo = myDatabase.rawQuery("SELECT P.price1 as price, P.*, H.id_customer FROM promotions H, promotions H2, " +
						"product_promotion P WHERE H.id_promotion = P.id_promotion AND " +
						"P.id_product = ? AND H.id_customer = ? and H.id_promotion=H2.id_promotion and H2.type<>'X' " +  
						"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc", selectionArgs);
				cPromo.setNotificationUri(getContext().getContentResolver(), uri);
				return cPromo;
			case 45:
				myQueryBuilder.setTables("product_promotion");				
				break;
			case 46:
				myQueryBuilder.setTables("promo_cond");				
				break;
			
			case 50:
				myQueryBuilder.setTables("surveys");
				break;
			case 51:
				myQueryBuilder.setTables("surveys");
				List<String> segments5_1 = uri.getPathSegments();
				myQueryBuilder.appendWhere("_id = ");
				myQueryBuilder.appendWhereEscapeString(segments5_1.get(segments5_1.size() - 1));
				break;
			case 52:
				myQueryBuilder.setTables("surveys_cust");
				break;
			case 53:
				myQueryBuilder.setTables("adnews");
				break;
			case 54:
				myQueryBuilder.setTables("adnews");
				List<String> segments5_2 = uri.getPathSegments();
				myQueryBuilder.appendWhere("_id = ");
				myQueryBuilder.appendWhereEscapeString(segments5_2.get(segments5_2.size() - 1));
				break;
			case 55:
				myQueryBuilder.setTables("surveys_fill");
				break;
			case 56:
				myQueryBuilder.setTables("surveys_fill");
				List<String> segments5_3 = uri.getPathSegments();
				myQueryBuilder.appendWhere("_id = ");
				myQueryBuilder.appendWhereEscapeString(segments5_3.get(segments5_3.size() - 1));
				break;
			case 57:
				myQueryBuilder.setTables("invoice");
				break;
			case 58:
				myQueryBuilder.setTables("files");
				break;
			
			case 59:
				myQueryBuilder.setTables("inv_headers");				
				break;
			case 60:
				myQueryBuilder.setTables("inv_headers");
				List<String> segments5_4 = uri.getPathSegments();
				myQueryBuilder.appendWhere("_id = ");
				myQueryBuilder.appendWhereEscapeString(segments5_4.get(segments5_4.size() - 1));
				break;
			case 61:
				myQueryBuilder.setTables("inv_positions");
				break;
			case 62:
				myQueryBuilder.setTables("inv_positions");
				List<String> segments5_5 = uri.getPathSegments();
				myQueryBuilder.appendWhere("inv_id = ");
				myQueryBuilder.appendWhereEscapeString(segments5_5.get(segments5_5.size() - 1));
				break;
			case 63:
				myQueryBuilder.setTables("inv_positions");
				List<String> segments5_6 = uri.getPathSegments();
				payerId1 = segments5_6.get(segments5_6.size()-3);				
				sortOrder = "inv_date DESC";
				break;
			case 64:
				myQueryBuilder.setTables("promotions");
				List<String> segments5_7 = uri.getPathSegments();
				String custId1_2 = segments5_7.get(segments5_7.size() - 1);
				selectionCopy = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_pr like ");
				myQueryBuilder.appendWhere("(type<>'X')");
				myQueryBuilder.appendWhere("AND (id_customer=0 OR (id_customer=-9999 AND id_promotion in(select id_promotion from promotions where type='X' AND id_customer=");
				myQueryBuilder.appendWhereEscapeString(custId1_2);
				myQueryBuilder.appendWhere(" group by id_promotion)))");
				break;
			case 65:
				List<String> segments6 = uri.getPathSegments();
				Cursor cPromo2=null;
				Date dnow6 = new Date();
				dnow6.setHours(0);dnow6.setSeconds(0);dnow6.setMinutes(0);
				cPromo2 = myDatabase.rawQuery("SELECT min(P.price1) as price, P.id_product FROM promotions H, " +
						"product_promotion P WHERE H.id_promotion = P.id_promotion AND " +
						" (H.id_customer = ? OR H.id_customer = 0) AND P.price1>0 GROUP BY id_product " +
						"ORDER BY P.price1", selectionArgs);
				cPromo2.setNotificationUri(getContext().getContentResolver(), uri);
				return cPromo2;
			case 66:
				c = myDatabase.rawQuery("SELECT SUM(cash) as cash, " +
						"SUM(case when (doc_type !='PA')  then 0 else cash end) as cash_pa, " +
						"SUM(case when (doc_type !='PA')  then cash else 0 end) as cash_fa " +
						"FROM orders_headers WHERE order_date BETWEEN ? AND ? AND doc_type != 'KP'", selectionArgs);
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case 67:
				mynow = new Date();
				mynow.setHours(0);mynow.setMinutes(0);mynow.setSeconds(0);
				segments1a = uri.getPathSegments();
				payerId1 = segments1a.get(segments1a.size()-4);
				c = myDatabase.rawQuery("SELECT SUM(cash) FROM payments WHERE id_vindication IN (SELECT _id FROM vindication where id_customer = ? " +
						"OR id_payer = ?) AND payment_date>=? AND sent=0 and print_count=0", new String[]{payerId1, payerId1, Long.toString(mynow.getTime()/1000L)});
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case 68:
				mynow = new Date();
				mynow.setHours(0);mynow.setMinutes(0);mynow.setSeconds(0);
				segments1a = uri.getPathSegments();
				payerId1 = segments1a.get(segments1a.size()-4);
				if(PermissionManager.INSTANCE.canVanselling(getContext())){
				c = myDatabase.rawQuery("SELECT max(invoice_id) FROM payments WHERE payer = ? " +
						"AND payment_date>=? AND sent=0 and print_count=0 and invoice_id=-1", new String[]{payerId1, Long.toString(mynow.getTime()/1000L)});
				}else{
					c = myDatabase.rawQuery("SELECT max(invoice_id) FROM payments WHERE payer = ? " +
							"AND payment_date>=? AND sent=0 and print_count=0", new String[]{payerId1, Long.toString(mynow.getTime()/1000L)});	
				}
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case 69:
				List<String> segments7 = uri.getPathSegments();
				Cursor cPromo3=null;
				Date dnow7 = new Date();
				dnow7.setHours(0);dnow7.setSeconds(0);dnow7.setMinutes(0);
				cPromo3 = myDatabase.rawQuery("SELECT P.price1 as price, P.*, H.id_customer FROM promotions H, promotions H2, " +
						"product_promotion P WHERE H.id_promotion = P.id_promotion AND " +
						"P.id_product = ? AND H.id_customer = ? " +
						"and P.price1>0 and H.id_promotion=H2.id_promotion and H2.type<>'X' " + 
						"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc", selectionArgs);
				cPromo3.setNotificationUri(getContext().getContentResolver(), uri);
				return cPromo3;
			case 70:
				List<String> segments7a = uri.getPathSegments();
				Cursor cPromo3a=null;
				Date dnow7a = new Date();
				dnow7a.setHours(0);dnow7a.setSeconds(0);dnow7a.setMinutes(0);
				cPromo3a = myDatabase.rawQuery("SELECT P.price2 as price, P.*, H.id_customer FROM promotions H, promotions H2, " +
						"product_promotion P WHERE H.id_promotion = P.id_promotion AND " +
						"P.id_product = ? AND H.id_customer = ? " +
						"and P.price2>0 and H.id_promotion=H2.id_promotion and H2.type<>'X' " + 
						"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc", selectionArgs);
				cPromo3a.setNotificationUri(getContext().getContentResolver(), uri);
				return cPromo3a;
			case 71:
				List<String> segments7b = uri.getPathSegments();
				Cursor cPromo3b=null;
				Date dnow7b = new Date();
				dnow7b.setHours(0);dnow7b.setSeconds(0);dnow7b.setMinutes(0);
				cPromo3b = myDatabase.rawQuery("SELECT P.price3 as price, P.*, H.id_customer FROM promotions H, promotions H2, " +
						"product_promotion P WHERE H.id_promotion = P.id_promotion AND " +
						"P.id_product = ? AND H.id_customer = ? " +
						"and P.price3>0 and H.id_promotion=H2.id_promotion and H2.type<>'X' " + 
						"ORDER BY H2.promotion_to desc, H2.type desc, H.id_promotion desc", selectionArgs);
				cPromo3b.setNotificationUri(getContext().getContentResolver(), uri);
				return cPromo3b;
			case 72:
				List<String> segments7c = uri.getPathSegments();
				Cursor cPromo3c=null;
				Date dnow7c = new Date();
				dnow7c.setHours(0);dnow7c.setSeconds(0);dnow7c.setMinutes(0);
				cPromo3c = myDatabase.rawQuery("SELECT min(P.price3) as price, P.id_product FROM promotions H, " +
						"product_promotion P WHERE H.id_promotion = P.id_promotion AND " +
						" (H.id_customer = ? OR H.id_customer = 0) AND P.price3>0 GROUP BY id_product " +
						"ORDER BY P.price3", selectionArgs);
				cPromo3c.setNotificationUri(getContext().getContentResolver(), uri);
				return cPromo3c;
			case 73:
				myQueryBuilder.setTables("vans");
				break;
			case 74:
				myQueryBuilder.setTables("vans");
				List<String> segments5_8 = uri.getPathSegments();
				myQueryBuilder.appendWhere("_id = ");
				myQueryBuilder.appendWhereEscapeString(segments5_8.get(segments5_8.size() - 1));
				break;
			case 75:
				Cursor c2 = null;
				c2 = myDatabase.rawQuery("SELECT COUNT(P._id) as count, SUM(T.weight * P.quantity) as weight, " +
						"SUM(T.volume * P.quantity) as volume FROM orders_headers H, orders_positions P , " +
						"products T WHERE H.id_van= ? AND H.order_date BETWEEN ? AND ? AND H.doc_type != 'KP' and " +
						"H._id=P.order_id  and T._id=P.id_product", selectionArgs);
				c2.setNotificationUri(getContext().getContentResolver(), uri);
				return c2;
			case 76:
				myQueryBuilder.setTables("customers CU LEFT JOIN city CI ON CU.city = CI._id INNER JOIN " +
						"(select id_customer as id_cust from vindication group by id_customer) VI ON VI.id_cust=CU._id");
				projectionCopy = new String[] { "CU._id as _id", "CI.name as city", "CU.address as address",
						"CU.nip as nip", "cu.cust_code as cust_code", "cu.id as id", "CU.short_name as short_name",
						"substr(CU.par_cust,2,1) as par_cust", "CU.group_cust as group_cust" };
				selectionCopy = StringHelper.escapePolishLetters(selection);
				break;
			case 77:
				myQueryBuilder.setTables("cust_group");
				if (sortOrder == null) { // default sort order
					sortOrder = "name";
				}
				selectionCopy = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_cg like ");
				break;
			case 78:
				dnow = new Date();
				dnow.setHours(0);dnow.setSeconds(0);dnow.setMinutes(0);
				if(PermissionManager.INSTANCE.canVanselling(getContext())){
					c = myDatabase.rawQuery("SELECT P.id_product as id_product, SUM(P.quantity+P.quantity_promo) as " +
							"ordered, P.magasine_id FROM orders_headers H, orders_positions P " +
							"WHERE H._id = P.order_id AND H.sent=? GROUP BY P.id_product", new String[]{Long.toString(0L)});
				}else{
					c = myDatabase.rawQuery("SELECT P.id_product as id_product, SUM(P.quantity+P.quantity_promo) as " +
							"ordered, P.magasine_id FROM orders_headers H, orders_positions P " +
							"WHERE H._id = P.order_id AND H.order_date > ? GROUP BY P.id_product, P.magasine_id", new String[]{Long.toString(dnow.getTime()/1000L)});
				}
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case 79:
				myQueryBuilder.setTables("product_discount");				
				break;
			case 80:
				String query = "SELECT H.inv_id as _id, H.customer_name as short_name, H.customer_name as customer_name, " +
						"H.customer_name as name_escaped, H.inv_date as inv_date, " +
						"H.inv_date as order_date, H.inv_date as delivery_date, " +
						"H.inv_type as inv_type, H.inv_no as invoice_no, 1 as docs_gen_count, " +
						"0 as print_count, status, road, priority, SUM(cost_real) as price, sent " +
						"FROM inv_headers H left join inv_positions P on P.inv_id = H.inv_id";
				if (selection != null && !selection.trim().equals("")) {
					query += " where " + selection;
				}
				query += " group by H.road, H.priority, H.customer_name, H.inv_no ";
				
				if (sortOrder != null) {
					query += " ORDER BY " + sortOrder;
				}
				
				Log.e("jdoe1 debug", query.substring(0,150));
				Log.e("jdoe2 debug", query.substring(150));
				cursor = myDatabase.rawQuery(query, selectionArgs);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);					
				return cursor;
			case 81:
				myQueryBuilder.setTables("doctors");
				break;
			case 82:
				myQueryBuilder.setTables("doctors");
				List<String> segments5_89 = uri.getPathSegments();
				myQueryBuilder.appendWhere("_id = ");
				myQueryBuilder.appendWhereEscapeString(segments5_89.get(segments5_89.size() - 1));
				break;
			case 83:
				myQueryBuilder.setTables("packaging");
				break;
			case 84:
				myQueryBuilder.setTables("packaging");
				List<String> segments5_90 = uri.getPathSegments();
				myQueryBuilder.appendWhere("id_customer = ");
				myQueryBuilder.appendWhereEscapeString(segments5_90.get(segments5_90.size() - 3));
				sortOrder = "priority ASC, "+"id_column ASC";
				break;
			case 85:
					
					myQueryBuilder.setTables("products PR INNER JOIN packaging PA ON PR._id=PA.id_product ");
					projectionCopy = new String[] { "PR._id as _id", "PR.id as id",
							"PR.name as name", "0 as state", "PA.price as price1", "0 as magasine_id","PR.par_prod as par_prod", "PR.vat as vat", "PR.ean as ean" };
						if(selection != null && !selection.isEmpty()) {
							if(!selection.equals("1=2") ) {
							selectionCopy = "PR." + selection;
							}
						} else
						{
							selectionCopy = "PA.id_customer=0";
						}	
					if (selectionCopy.contains("name_escaped")
						&& PreferencesManager.INSTANCE.getFindDesc(getContext())) {

						String filterStatement = selectionCopy.substring(selectionCopy.indexOf("name_escaped"));
						String filterStatementDesc = filterStatement.replace(
								"name_escaped ", "description ");
						selectionCopy = selectionCopy.substring(0,selectionCopy.indexOf("name_escaped"))
								+ "("+filterStatement+" OR "+filterStatementDesc+")";
					}
					selectionCopy = StringHelper.escapePolishLetters(selectionCopy);
					sortOrder = "PA.id_customer, PA.priority, PA.id_column";				
				break;
			case 86:
					
					myQueryBuilder.setTables("inv_headers IH INNER JOIN inv_positions IP ON IH.inv_id = IP.inv_id INNER JOIN products PR ON IP.id_product=PR._id ");
					projectionCopy = new String[] { "DISTINCT PR._id as _id", "PR.id as id",
							"PR.name as name", "0 as state", "IP.price_real as price1", "0 as magasine_id","PR.par_prod as par_prod", "PR.vat as vat", "PR.ean as ean" };
					String invSelection = "IH.inv_id = " + Long.toString(Constants.getInstance().getProvdroidDO());
						
					if (invSelection.contains("name_escaped")
						&& PreferencesManager.INSTANCE.getFindDesc(getContext())) {

						String filterStatement = invSelection.substring(invSelection.indexOf("name_escaped"));
						String filterStatementDesc = filterStatement.replace(
								"name_escaped ", "description ");
						invSelection = invSelection.substring(0,invSelection.indexOf("name_escaped"))
								+ "("+filterStatement+" OR "+filterStatementDesc+")";
					}
					selectionCopy = StringHelper.escapePolishLetters(invSelection);
					sortOrder = "IP._id";				
				break;			
			default:
				Log.e("selldroid", "Wrong URI !");
				Log.e("selldroid", uri.toString());
				Log.e("selldroid", Integer.toString(uriId));
				return null;
		}
		Log.e("jdoe", myQueryBuilder.buildQuery(projectionCopy, selectionCopy, selectionArgsCopy, null, null, null,null));
		cursor = myQueryBuilder.query(myDatabase, projectionCopy, selectionCopy,
				selectionArgsCopy, null, null, sortOrder, InfoManager.INSTANCE.getSqlLimit());
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
    }

}
