/*
 * Serves a local SQLite database to other components through an Android ContentProvider. A static
 * UriMatcher turns each content URI into an integer code, and getType, query, insert, bulkInsert,
 * update and delete each switch on that code to pick a table, a join or a hand-written SQL
 * statement. Item and per-customer URIs take their id from a fixed position among the path
 * segments. onCreate must run before any other call because it creates the open helper that every
 * method asks for its database handle. The nested static classes hold the column names, JSON keys,
 * content URIs and sorting strategies that callers use to build requests against these paths.
 */
package com.galberio.provdroid.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.ColumnDescription;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.managers.InfoManager;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.StringHelper;

import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Klasa udostępniająca Content Provider
 */
public class SellDroidContentProvider extends ContentProvider {
	
	/** Stała dla CP - authority providera */
	private static final String authority = "com.galberio.provdroid.provider";
	
    /**
     * Every table URI in this class is built by appending a path to this one, so changing it moves
     * all of them. The scheme and authority here are what a ContentResolver uses to reach this
     * provider.
     */
    //Authority must be a part of manifest !!!!
	/** URI ContentProvidera */ 
	public static final Uri CONTENT_URI = Uri.parse("content://"+ authority);
	/** URI wykonania vacuum na bazie */ 
	public static final Uri VACUUM_URI = Uri.parse("content://"+ authority +"/vacuum");
	
	
    // Declare the precompiled UriMatcher, supplying NO_MATCH
	/** Obiekt UriMatchera */
	private static final UriMatcher myUriMatcher;
	/** Stałe używane do identyfikacji UriMatchera. */
	private static final int CUSTOMERS_DIR = 1;
	/**
	 * The values matter beyond these names: delete, insert, update, query and bulkInsert switch on
	 * the literal numbers rather than the constants, so changing a value here silently sends those
	 * methods to a different case. Each value must also stay unique, because the matcher stores
	 * one code per registered path and a duplicate would make two paths indistinguishable.
	 */
	private static final int CUSTOMERS_ID = 2;
	/**
	 * Matched by customers/cities. Query answers it with a distinct list of the city column from
	 * customers and getType reports a city directory. Delete, insert and update have no case for
	 * it and throw IllegalArgumentException, and bulkInsert throws UnsupportedOperationException.
	 */
	private static final int CUSTOMERS_CITIES_DIR = 3;
	/**
	 * Matched by products. Query joins products to state, while delete, insert and update act on
	 * the bare products table, so the state columns seen in query results are not written through
	 * this code.
	 */
	private static final int PRODUCTS_DIR = 4;
	/**
	 * Matched by products/ followed by a number. The last segment becomes a products._id condition
	 * in query and an _id condition in delete and update.
	 */
	private static final int PRODUCTS_ID = 5; 
	/**
	 * Two paths map here, products/group1 and group1, so both reach the same group1 table and the
	 * same name_esc_g1 search rewrite in query.
	 */
	private static final int GROUP1 = 6;
	private static final int GROUP2 = 7;		
	/**
	 * bulkInsert stores every header under this code with sent set to the literal 4, while insert
	 * stores whatever values the caller passes.
	 */
	private static final int ORDERS_HEADERS_DIR = 8;
	/**
	 * Registered with * rather than #, so any single segment, numeric or not, reaches this code;
	 * delete, update and query all quote that segment before comparing it with _id.
	 */
	private static final int ORDERS_HEADERS_ID = 9;
	private static final int ORDERS_POSITIONS_DIR = 10;
	/**
	 * The path segment here is an order id, not a position id: query, delete and update filter on
	 * order_id, so one URI covers every position of that order.
	 */
	private static final int ORDERS_POSITIONS_FOR_HEADER = 11;
	private static final int VINDICATIONS = 12;
	/**
	 * Query takes the customer id from the segment just before vindication and matches it against
	 * both id_customer and id_payer, so documents where the customer is only the payer are
	 * included.
	 */
	private static final int VINDICATION_FOR_CUSTOMER = 13;
	/**
	 * Query returns a one-row cursor with a single unnamed SUM column; when no vindication row
	 * matches, SQL SUM gives NULL rather than 0.
	 */
	private static final int SUM_VINDICATION_FOR_CUSTOMER = 14;
	/**
	 * Same sum as SUM_VINDICATION_FOR_CUSTOMER, limited to rows whose doc_date_p is earlier than
	 * the current time counted in whole seconds.
	 */
	private static final int SUM_VINDICATION_FOR_CUSTOMER_TIMED_OUT = 15;
	/**
	 * Only query and update have a case for this code; with no insert or delete case, info_table
	 * rows are only changed in place through this provider.
	 */
	private static final int INFO = 16;
	/**
	 * Answered by a raw statement joining order headers to their positions, so the caller's
	 * selection is pasted into its WHERE text rather than passed to the query builder.
	 */
	private static final int ORDERS_SUMMARY = 17;
	private static final int GROUP3 = 18; 
	/**
	 * Unlike CUSTOMERS_CITIES_DIR this reads the city table itself, and query keeps only city ids
	 * that some customer row references.
	 */
	private static final int CITIES = 19;		
	/**
	 * The table behind this code is named magasine; bulkInsert fills its name_esc_ma column with
	 * the escaped name.
	 */
	private static final int MAGASINES = 20;
	/**
	 * Query replaces the caller's selection with _id = ? bound to the last path segment; getType
	 * has no case for this code and returns null.
	 */
	private static final int GROUP1ID = 21;
	private static final int GROUP2ID = 22;	
	private static final int GROUP3ID = 23;	
	/**
	 * Matched by discount/product; PRODUCTBLOCK maps to the same product_discount table in query
	 * and delete.
	 */
	private static final int PRODUCTDISCOUNT = 24;
	/**
	 * Query joins customers to city so the city column carries the city name instead of the id,
	 * and par_cust is cut to its first character.
	 */
	private static final int CUSTOMERS_VIEW1 = 25;	
	/**
	 * Delete and bulkInsert target the state table directly; query has no case for this code.
	 */
	private static final int STATE = 26;
	/**
	 * Only query and update handle the preferences table; there is no insert or delete path for
	 * it.
	 */
	private static final int PREFERENCES = 27;
	private static final int GROUPDISCOUNT = 28;	
	/**
	 * Query reads the product id from the last segment and returns one unnamed SUM of ordered plus
	 * promotional quantity for that product.
	 */
	private static final int PRODUCTSORDEREDID = 29;	
	/**
	 * Query returns ordered quantities grouped per product, with the set of orders chosen by the
	 * vanselling permission.
	 */
	private static final int PRODUCTSORDERED = 30;	
	private static final int LICENCE = 31;
	/**
	 * Name spelled as declared; query and update map it to the permissions table.
	 */
	private static final int PERMISSONS = 32;
	private static final int MESSAGES = 33;	
	private static final int LOGS = 34;		
	/**
	 * Query returns one COUNT of log rows whose SENT column is 0, ignoring any caller selection.
	 */
	private static final int COUNTLOGS = 35;	
	/**
	 * Query sums positions of orders dated between two caller-supplied bounds, excluding KP
	 * documents, and returns one row of totals.
	 */
	private static final int POSSUMMARY = 36;	
	/**
	 * Handled only by insert, which runs a SQLite vacuum and returns null instead of a row URI.
	 */
	private static final int VACUUM = 37;	
	private static final int PAYMENTS = 38;	
	/**
	 * Query sums cash per id_vindication, pasting the caller's selection into the raw statement.
	 */
	private static final int PAYMENTS_SUM = 39;	
	/**
	 * Query renames payer_name to short_name in its projection so the list exposes the same column
	 * name that PAYMENTS_T.Columns.SHORTNAME refers to.
	 */
	private static final int PAYMENTS_LIST = 40;
	/**
	 * Query sums today's payments against vindications of the customer named in the path, whether
	 * that customer is buyer or payer.
	 */
	private static final int CUSTOMER_VINDICATION_PAYED = 41;
	/**
	 * Like CUSTOMER_VINDICATION_PAYED but only for vindications whose doc_date_p is already
	 * earlier than now.
	 */
	private static final int CUSTOMER_OUTDATED_VINDICATION_PAYED = 42;
	private static final int PROMOTIONS = 43;
	/**
	 * Query expects selectionArgs holding the product id and then the customer id, and returns
	 * that customer's promotion rows for the product with price1 exposed as price.
	 */
	private static final int PRODUCTPROMO = 44;
	private static final int PRODUCTPROMOTION = 45;
	private static final int PROMO_COND = 46;
	/**
	 * Codes 47 to 49 are not assigned to any constant; values only need to be distinct, not
	 * consecutive.
	 */
	private static final int SURVEYS_DIR = 50;
	private static final int SURVEYS_ID = 51;	
	private static final int SURVEYSCUST_DIR = 52;		
	private static final int ADNEWS_DIR = 53;
	private static final int ADNEWS_ID = 54;	
	private static final int SURVEYSFILL_DIR = 55;	
	private static final int SURVEYSFILL_ID = 56;	
	/**
	 * Insert, update, delete and bulkInsert all reach the invoice table; bulkInsert writes
	 * twenty-seven columns per row and needs every one present.
	 */
	private static final int INVOICE = 57;
	private static final int FILES = 58;	
	private static final int INV_HEADERS_DIR = 59;
	private static final int INV_HEADERS_ID = 60;	
	private static final int INV_POSITIONS_DIR = 61;
	private static final int INV_POSITIONS_FOR_HEADER = 62;
	private static final int SALES_FOR_CUSTOMER = 63;	
	/**
	 * Matched by promotions/list/ plus a customer id, which query places inside a nested promotion
	 * subquery.
	 */
	private static final int PROMOTIONSL = 64;	
	/**
	 * Query chooses between two raw statements by the number of selectionArgs, returning the
	 * lowest positive price1 per product.
	 */
	private static final int PRODUCTPROMOCJE = 65;
	/**
	 * Query sums cash from order headers over two caller-supplied date bounds, split into PA and
	 * non-PA totals.
	 */
	private static final int POSSUMMARYF = 66;	
	private static final int CUSTOMER_VINDICATION_PAYED_NOW = 67;	
	/**
	 * Query returns the highest invoice_id among today's unsent, unprinted payments of the payer
	 * named in the path.
	 */
	private static final int CUSTOMER_VINDICATION_NUM_NOW = 68;		
	/**
	 * The three PRODUCTPROMO codes run the same statement as PRODUCTPROMO except that each reads
	 * and requires a positive price1, price2 or price3 respectively.
	 */
	private static final int PRODUCTPROMO1 = 69;	
	private static final int PRODUCTPROMO2 = 70;	
	private static final int PRODUCTPROMO3 = 71;	
	/**
	 * Code 72 sits out of sequence at the end of this list as PRODUCTPROMOCJE3.
	 */
	private static final int VANS_DIR = 73;
	private static final int VANS_ID = 74;	
	/**
	 * Matched by van/summary; query sums weight and volume of ordered goods for one van over a
	 * date range.
	 */
	private static final int VANS_SUM = 75;	
	/**
	 * Same projection as CUSTOMERS_VIEW1 but inner-joined to customers that have vindication rows,
	 * with par_cust cut to its second character.
	 */
	private static final int CUSTOMERS_VIEW2 = 76;
	/**
	 * Two paths reach this code, customers/cust_group and cust_group, and both use the cust_group
	 * table.
	 */
	private static final int CGROUP = 77;
	/**
	 * Like PRODUCTSORDERED but the result also carries magasine_id, and outside vanselling the
	 * grouping is per product and magazine.
	 */
	private static final int PRODUCTSMORDERED = 78;
	private static final int PRODUCTBLOCK = 79;
	/**
	 * Query builds a raw summary over invoice headers and positions whose column aliases follow
	 * those of ORDERS_SUMMARY.
	 */
	private static final int ERP_SUMMARY = 80;	
	private static final int DOCTORS_DIR = 81;	
	private static final int DOCTORS_ID = 82;	
	private static final int PACKAGING_DIR = 83;	
	/**
	 * The path segment is a customer id, so query, delete and update act on every packaging row of
	 * that customer.
	 */
	private static final int PACKAGING_FOR_CUST = 84;	
	/**
	 * Matched by the bare packaging path; query returns product rows joined to packaging prices,
	 * while delete, insert and update act on the products table.
	 */
	private static final int PRODUCTS_PACK = 85;	
	/**
	 * Matched by providing; query returns products found on one invoice, and delete, insert and
	 * update act on the products table.
	 */
	private static final int PACKAGING_PROV = 86;	
	/**
	 * Fills the gap left at 72 between PRODUCTPROMO3 and VANS_DIR; declaration order is irrelevant
	 * to the matcher.
	 */
	private static final int PRODUCTPROMOCJE3 = 72;	
	
	/** Obiekt SQLite HELPERA */
	private SellDroidSQLiteOpenHelper myHelper;
	
	/** 
	 * Przy ładowaniu klasy jest tworzony matcher uri, dzięki czemu CP skojarzony z bazą danych, będzie "działać".
	 * 
	 */
	static {
		
		/** Rejestrowanie obsługiwanych URI ze ścieżkami.
		 * 		
		 * 
         * "content://com.galberio.provdroid.provider/customers"-> tabela z kontrahentami
		 * "content://com.galberio.provdroid.provider/customers/#"->wiersz kontrahenta
		 * "content://com.galberio.provdroid.provider/customers/cities"-> tabela z miastami
		 * "content://com.galberio.provdroid.provider/products"-> tabela z produktami
		 * "content://com.galberio.provdroid.provider/products/group1"-> tabela z grupami produktow  
		 * "content://com.galberio.provdroid.provider/orders/headers"-> tabela z naglowkami zamowien
		 * "content://com.galberio.provdroid.provider/orders/headers/*"->wiersz z danym naglowkiem
		 * "content://com.galberio.provdroid.provider/orders/positions"-> tabela z pozycjami zamowien
		 * "content://com.galberio.provdroid.provider/orders/positions/*"-> pozycje danego zamowienia
		 * "content://com.galberio.provdroid.provider/vindication" -> wszystkie kwoty przterminowanych i nieprzeterminowanych
		 */

		myUriMatcher = new UriMatcher(UriMatcher.NO_MATCH); //bez dopasowania na starcie
		
		// A # segment matches one numeric path segment and * matches any one segment, so
		// customers/15 reaches CUSTOMERS_ID while the literal customers/cities below is a separate
		// path.
		myUriMatcher.addURI(authority,"customers",CUSTOMERS_DIR); //tabela kontrahentow
		myUriMatcher.addURI(authority,"customers/#",CUSTOMERS_ID); //wiersz z kontrahentem
		// The literal segment cities is not numeric, so it does not collide with the customers/#
		// pattern above.
		myUriMatcher.addURI(authority,"customers/cities",CUSTOMERS_CITIES_DIR); //tabela miast
		myUriMatcher.addURI(authority,"products",PRODUCTS_DIR);//tabela artykułów
		myUriMatcher.addURI(authority,"packaging",PRODUCTS_PACK);//tabela samych packaging
		myUriMatcher.addURI(authority,"providing",PACKAGING_PROV);//tabela samych providing
		// Query answers this with a raw per-product sum and ignores the caller's projection and
		// selection.
		myUriMatcher.addURI(authority,"products/ordered",PRODUCTSORDERED); //z filtrami dla zamowienia
		myUriMatcher.addURI(authority,"products/orderedm",PRODUCTSMORDERED); //z filtrami dla zamowienia dla magazynow
		// Query reads the product id from the last segment of this path.
		myUriMatcher.addURI(authority,"products/ordered/#",PRODUCTSORDEREDID);
		
		myUriMatcher.addURI(authority,"products/#",PRODUCTS_ID);//wiersz z artykułem
		myUriMatcher.addURI(authority,"products/group1",GROUP1);//grupa produktowa 1
		myUriMatcher.addURI(authority,"products/group2",GROUP2);//grupa produktowa 2
		myUriMatcher.addURI(authority,"products/group3",GROUP3);//grupa produktowa 3
		myUriMatcher.addURI(authority,"orders/headers",ORDERS_HEADERS_DIR); //tabela nagłówków zamówień
		// Because * accepts any text, an order header can be addressed by a non-numeric segment;
		// every handler quotes it with sqlEscapeString or appendWhereEscapeString.
		myUriMatcher.addURI(authority,"orders/headers/*",ORDERS_HEADERS_ID); //wiersz z nagłówkiem zamówienia
		myUriMatcher.addURI(authority,"orders/positions",ORDERS_POSITIONS_DIR); //tabela pozycji zamówień
		// The segment is the order id that positions carry in order_id.
		myUriMatcher.addURI(authority,"orders/positions/*",ORDERS_POSITIONS_FOR_HEADER); //wiersze z pozycjami	
		myUriMatcher.addURI(authority,"inv/headers",INV_HEADERS_DIR); //tabela nagłówków faktur
		// The segment is compared with _id, not with the inv_id that positions use.
		myUriMatcher.addURI(authority,"inv/headers/#",INV_HEADERS_ID); //wiersz z nagłówkiem faktur
		myUriMatcher.addURI(authority,"inv/positions",INV_POSITIONS_DIR); //tabela pozycji faktur
		// The segment is the inv_id shared by an invoice's positions.
		myUriMatcher.addURI(authority,"inv/positions/#",INV_POSITIONS_FOR_HEADER); //wiersze z pozycjami	
		myUriMatcher.addURI(authority,"packaging/positions",PACKAGING_DIR); //tabela pozycji opakowan
		// The segment is the customer id whose packaging rows are returned or changed.
		myUriMatcher.addURI(authority,"packaging/positions/#",PACKAGING_FOR_CUST); //wiersze z pozycjami	
		myUriMatcher.addURI(authority,"info",INFO); //informacje
				
		//WSZYSTKIE PRZETERMINOWANE I NIEPRZETERMINOWANE
		myUriMatcher.addURI(authority,"vindication",VINDICATIONS); 
		// Same code as the bare cust_group path registered further down.
		myUriMatcher.addURI(authority,"customers/cust_group",CGROUP);
		myUriMatcher.addURI(authority,"customers/view/dict",CUSTOMERS_VIEW1);
		myUriMatcher.addURI(authority,"customers/view/vind",CUSTOMERS_VIEW2);		
		// For this and the following per-customer paths, query picks the customer id by counting
		// back from the end: size minus 2 here, minus 3 for sum, minus 4 for sum/timed_out, sum/p,
		// sum/pn and num/pn, and minus 5 for sum/timed_out/p, each landing on the second segment.
		myUriMatcher.addURI(authority,"customers/#/vindication",VINDICATION_FOR_CUSTOMER);
		// Path segments are customers, id, vindication, sum; size 4 minus 3 gives index 1, the id.
		myUriMatcher.addURI(authority,"customers/#/vindication/sum",SUM_VINDICATION_FOR_CUSTOMER);
		// Segments customers, id, vindication, sum, timed_out give size 5, and size minus 4 again
		// points at index 1.
		myUriMatcher.addURI(authority,"customers/#/vindication/sum/timed_out",SUM_VINDICATION_FOR_CUSTOMER_TIMED_OUT);		
		myUriMatcher.addURI(authority,"customers/#/vindication/sum/p",CUSTOMER_VINDICATION_PAYED);	
		myUriMatcher.addURI(authority,"customers/#/vindication/sum/pn",CUSTOMER_VINDICATION_PAYED_NOW);
		myUriMatcher.addURI(authority,"customers/#/vindication/num/pn",CUSTOMER_VINDICATION_NUM_NOW);
		myUriMatcher.addURI(authority,"customers/#/vindication/sum/timed_out/p",CUSTOMER_OUTDATED_VINDICATION_PAYED);
		// Query, delete and update take the customer id three segments from the end here and
		// filter invoice positions by id_customer.
		myUriMatcher.addURI(authority,"customers/#/inv/positions",SALES_FOR_CUSTOMER);
		
		//TYLKO KONKRETNY KONTRAHENT
		myUriMatcher.addURI(authority,"customers/*/vindication",VINDICATION_FOR_CUSTOMER);
		myUriMatcher.addURI(authority,"customers/*/vindication/sum",SUM_VINDICATION_FOR_CUSTOMER);
		myUriMatcher.addURI(authority,"customers/*/vindication/sum/timed_out",SUM_VINDICATION_FOR_CUSTOMER_TIMED_OUT);
		myUriMatcher.addURI(authority,"customers/*/vindication/sum/p",CUSTOMER_VINDICATION_PAYED);
		myUriMatcher.addURI(authority,"customers/*/vindication/sum/pn",CUSTOMER_VINDICATION_PAYED_NOW);
		myUriMatcher.addURI(authority,"customers/*/vindication/num/pn",CUSTOMER_VINDICATION_NUM_NOW);
		myUriMatcher.addURI(authority,"customers/*/vindication/sum/timed_out/p",CUSTOMER_OUTDATED_VINDICATION_PAYED);		
		myUriMatcher.addURI(authority,"customers/*/inv/positions",SALES_FOR_CUSTOMER);
		
		// Query handles this code with raw SQL, so it is not subject to the query builder's row
		// limit.
		myUriMatcher.addURI(authority,"orders/summary",ORDERS_SUMMARY);
		myUriMatcher.addURI(authority,"erp/summary",ERP_SUMMARY);
		// Second route to GROUP1, without the products prefix.
		myUriMatcher.addURI(authority,"group1",GROUP1);		
		myUriMatcher.addURI(authority,"group2",GROUP2);
		myUriMatcher.addURI(authority,"group3",GROUP3);
		// The numeric last segment is bound as the _id argument in query.
		myUriMatcher.addURI(authority,"group1/#",GROUP1ID);		
		myUriMatcher.addURI(authority,"group2/#",GROUP2ID);		
		myUriMatcher.addURI(authority,"group3/#",GROUP3ID);
		// Both this path and customers/cust_group resolve to CGROUP.
		myUriMatcher.addURI(authority,"cust_group",CGROUP);
		myUriMatcher.addURI(authority,"magasines",MAGASINES);		
		myUriMatcher.addURI(authority,"cities",CITIES);
		// Both this path and block/product reach the product_discount table in query and delete.
		myUriMatcher.addURI(authority,"discount/product",PRODUCTDISCOUNT);
		myUriMatcher.addURI(authority,"block/product",PRODUCTBLOCK);
		// promo/prod reads price1, while prod1, prod2 and prod3 additionally require the matching
		// price column to be above zero.
		myUriMatcher.addURI(authority,"promo/prod",PRODUCTPROMO);
		myUriMatcher.addURI(authority,"promo/prod1",PRODUCTPROMO1);
		myUriMatcher.addURI(authority,"promo/prod2",PRODUCTPROMO2);
		myUriMatcher.addURI(authority,"promo/prod3",PRODUCTPROMO3);	
		// The variant that returns lowest promotional prices across products rather than rows for
		// one product.
		myUriMatcher.addURI(authority,"promocje",PRODUCTPROMOCJE);	
		myUriMatcher.addURI(authority,"promocje3",PRODUCTPROMOCJE3);		
		myUriMatcher.addURI(authority,"promotion/product",PRODUCTPROMOTION);
		myUriMatcher.addURI(authority,"promotions",PROMOTIONS);
		// The number after list is a customer id, used in query's promotion filter.
		myUriMatcher.addURI(authority,"promotions/list/#",PROMOTIONSL);
				
		myUriMatcher.addURI(authority,"promo_cond",PROMO_COND);
		myUriMatcher.addURI(authority,"state",STATE);
		myUriMatcher.addURI(authority,"preferences",PREFERENCES);
		// Query, delete and bulkInsert handle group_discount; insert and update have no case for
		// it.
		myUriMatcher.addURI(authority,"discount/group",GROUPDISCOUNT);
		myUriMatcher.addURI(authority,"licence",LICENCE);
		myUriMatcher.addURI(authority,"permissions",PERMISSONS);
		myUriMatcher.addURI(authority,"messages",MESSAGES);		
		myUriMatcher.addURI(authority,"logs",LOGS);
		// Literal path, so it does not clash with logs; query returns an unsent-log count.
		myUriMatcher.addURI(authority,"logs/count",COUNTLOGS);
		myUriMatcher.addURI(authority,"positions/summary",POSSUMMARY);
		// The same path appears in VACUUM_URI at class level; inserting into it triggers a vacuum.
		myUriMatcher.addURI(authority,"vacuum",VACUUM);
		myUriMatcher.addURI(authority,"payments",PAYMENTS);
		// Literal sum after payments; query answers with grouped sums rather than payment rows.
		myUriMatcher.addURI(authority,"payments/sum",PAYMENTS_SUM);
		//do wyświetlenia szczegolowych plusowal
		myUriMatcher.addURI(authority,"payments/list",PAYMENTS_LIST);
		//ankiety
		myUriMatcher.addURI(authority,"surveys",SURVEYS_DIR);
		myUriMatcher.addURI(authority,"surveys/#",SURVEYS_ID);
		myUriMatcher.addURI(authority,"adnews",ADNEWS_DIR);
		myUriMatcher.addURI(authority,"adnews/#",ADNEWS_ID);
		myUriMatcher.addURI(authority,"surveys/cust",SURVEYSCUST_DIR);
		// Directory of filled surveys; surveys/fill/# below addresses one filled survey by _id.
		myUriMatcher.addURI(authority,"surveys/fill",SURVEYSFILL_DIR);
		myUriMatcher.addURI(authority,"surveys/fill/#",SURVEYSFILL_ID);
		myUriMatcher.addURI(authority,"invoice",INVOICE);
		myUriMatcher.addURI(authority,"files",FILES);
		// Extends positions/summary with a cash segment and reaches a different code and
		// statement.
		myUriMatcher.addURI(authority,"positions/summary/cash",POSSUMMARYF);	
		myUriMatcher.addURI(authority,"vans",VANS_DIR);
		myUriMatcher.addURI(authority,"vans/#",VANS_ID);
		// Registered under van, not vans, so it sits outside the vans directory paths.
		myUriMatcher.addURI(authority,"van/summary",VANS_SUM);
		myUriMatcher.addURI(authority,"doctors",DOCTORS_DIR);
		myUriMatcher.addURI(authority,"doctors/#",DOCTORS_ID);
		
	} //static
	
	
	/**
     * MIME Typy danych wierszy zwracane przez CP.
     * Parametr: Uri
     * Zwraca: String (null dla nieobsługiwanych URI)
     */
	@Override
	public String getType(Uri uri) {
		// Starts as null and is only replaced by a matched case, so every unlisted code, including
		// NO_MATCH, returns null, which tells callers the type is unknown.
		String contentType = null;
		// Types beginning vnd.android.cursor.dir describe a cursor of many rows and
		// vnd.android.cursor.item a single row; many query-only codes such as payments and
		// preferences have no case here.
		switch (myUriMatcher.match(uri)) {
			case CUSTOMERS_DIR:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.customer";
				break;
			case CUSTOMERS_ID:
				contentType = "vnd.android.cursor.item/vnd.com.kjm.provdroid.customer";
				break;
			case CUSTOMERS_CITIES_DIR:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.city";
				break;
			case  PRODUCTS_DIR:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.article";
				break;
			case  PRODUCTS_ID:
				contentType = "vnd.android.cursor.item/vnd.com.kjm.provdroid.article";
				break;
			case GROUP1:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.group1";
				break;
			case GROUP2:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.group2";
				break;	
			case GROUP3:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.group3";
				break;	
			case CGROUP:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.cgroup";
				break;				
			case ORDERS_HEADERS_DIR:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.header";
				break;
			case ORDERS_HEADERS_ID:
				contentType = "vnd.android.cursor.item/vnd.com.kjm.provdroid.header";
				break;
			// Both the full positions table and the positions of one order report the same
			// directory type.
			case ORDERS_POSITIONS_DIR:
			case ORDERS_POSITIONS_FOR_HEADER:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.position";
				break;
			// The whole vindication table and one customer's vindication rows share one directory
			// type.
			case VINDICATIONS:
			case VINDICATION_FOR_CUSTOMER:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.vindication";
				break;
			// Only these two sum codes report a type; the other per-customer sum and count paths
			// fall to the default branch and get null.
			case SUM_VINDICATION_FOR_CUSTOMER:
			case SUM_VINDICATION_FOR_CUSTOMER_TIMED_OUT:	
				contentType = "vnd.android.cursor.item/vnd.numeric";
				break;				
			case INFO:
				contentType = "vnd.android.cursor.item/vnd.com.kjm.provdroid.info";
				break;
			case ORDERS_SUMMARY:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.summary";
				break;
			case ERP_SUMMARY:				
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.erpsumm";
				break;
			case MAGASINES:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.magasine";
				break;
			case CITIES:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.city";
				break;	
			case SURVEYS_DIR:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.survey";
				break;
			case SURVEYS_ID:
				contentType = "vnd.android.cursor.item/vnd.com.kjm.provdroid.survey";
				break;	
			case SURVEYSCUST_DIR:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.survey";
				break;
			case ADNEWS_DIR:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.adnews";
				break;
			case ADNEWS_ID:
				contentType = "vnd.android.cursor.item/vnd.com.kjm.provdroid.adnews";
				break;
			case SURVEYSFILL_DIR:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.surveysfill";
				break;				
			case SURVEYSFILL_ID:
				contentType = "vnd.android.cursor.item/vnd.com.kjm.provdroid.surveysfill";
				break;	
			// Invoice and files report item types even though their URIs address whole tables.
			case INVOICE:
				contentType = "vnd.android.cursor.item/vnd.com.kjm.provdroid.invoice";
				break;
			case FILES:
				contentType = "vnd.android.cursor.item/vnd.com.kjm.provdroid.files";
				break;
			case INV_HEADERS_DIR:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.invheader";
				break;
			case INV_HEADERS_ID:
				contentType = "vnd.android.cursor.item/vnd.com.kjm.provdroid.invheader";
				break;
			// Invoice positions by table, by invoice and by customer all report one directory
			// type.
			case INV_POSITIONS_DIR:
			case INV_POSITIONS_FOR_HEADER:	
			case SALES_FOR_CUSTOMER:	
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.invposition";
				break;				
			case VANS_DIR:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.vans";
				break;				
			case VANS_ID:
				contentType = "vnd.android.cursor.item/vnd.com.kjm.provdroid.vans";
				break;
			case DOCTORS_DIR:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.doctors";
				break;
			case DOCTORS_ID:
				contentType = "vnd.android.cursor.item/vnd.com.kjm.provdroid.doctors";
				break;	
			// Uses a cursor.sum prefix instead of dir or item.
			case VANS_SUM:
				contentType = "vnd.android.cursor.sum/vnd.com.kjm.provdroid.vans";
				break;
			case PACKAGING_DIR:
			case PACKAGING_FOR_CUST:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.packaging";
				break;
			// Packaging and providing lists report the article type because their queries return
			// product rows with product column names.
			case PRODUCTS_PACK:
			case PACKAGING_PROV:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.article";
				break;
				
			// Unmatched codes keep contentType null.
			default:
				// do nothing
				break;
		}
		return contentType;
	}

/*
 * Provider setup and the delete, insert and update handling. Each incoming
 * URI match code is mapped to a table name; for item URIs the where clause
 * is built from an id taken out of the URI path.
 */
    /* (non-Javadoc)
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        // Only the helper is created here; the SQLite open helper opens or creates the database
        // file on the first getReadableDatabase or getWritableDatabase call, so schema work is
        // deferred to the first request.
        myHelper = new SellDroidSQLiteOpenHelper(getContext());
        // Returning true reports that the provider loaded.
        return true;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        // Remains unset until a case assigns it; the default branch throws, so the delete call
        // below always has a table.
        String table;
        // Starts as the caller's where clause, which directory cases pass through unchanged and
        // item cases wrap inside an id condition.
        String whereClause = where;

        // match returns NO_MATCH, -1, for an unregistered URI; no case lists it, so such a URI
        // reaches the default branch.
        switch (myUriMatcher.match(uri)) {
            case 1: {
                table = "customers";
                break;
            }
            // An item URI narrows the caller's condition instead of replacing it. For customers/15
            // with where "sent = 0", the clause becomes "_ID = '15' AND (sent = 0)"; with a null
            // where only "_ID = '15'" remains.
            case 2: {
                table = "customers";
                List<String> pathSegments = uri.getPathSegments();
                // The id is always the final segment; for customers/15 the segments are customers
                // and 15, so index 1 is read.
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_ID = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            // Products, packaging and providing all delete from the plain products table, whatever
            // join query uses for the latter two.
            case 4:
            case 85:
            case 86: {
                table = "products";
                break;
            }
            case 5: {
                table = "products";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 6: {
                table = "group1";
                break;
            }
            case 7: {
                table = "group2";
                break;
            }
            case 8: {
                table = "orders_headers";
                break;
            }
            case 9: {
                table = "orders_headers";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 10: {
                table = "orders_positions";
                break;
            }
            // Filters on order_id, so every position of the order in the path is deleted, not one
            // position.
            case 11: {
                table = "orders_positions";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "order_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 12: {
                table = "vindication";
                break;
            }
            case 18: {
                table = "group3";
                break;
            }
            case 19: {
                table = "city";
                break;
            }
            case 20: {
                table = "magasine";
                break;
            }
            // Discount and block paths both delete from product_discount with the caller's where
            // clause.
            case 24:
            case 79: {
                table = "product_discount";
                break;
            }
            case 26: {
                table = "state";
                break;
            }
            case 28: {
                table = "group_discount";
                break;
            }
            case 33: {
                table = "messages";
                break;
            }
            case 34: {
                table = "logs";
                break;
            }
            case 38: {
                table = "payments";
                break;
            }
            case 43: {
                table = "promotions";
                break;
            }
            case 45: {
                table = "product_promotion";
                break;
            }
            case 46: {
                table = "promo_cond";
                break;
            }
            case 50: {
                table = "surveys";
                break;
            }
            case 51: {
                table = "surveys";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_ID = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 52: {
                table = "surveys_cust";
                break;
            }
            case 53: {
                table = "adnews";
                break;
            }
            case 54: {
                table = "adnews";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_ID = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 55: {
                table = "surveys_fill";
                break;
            }
            case 56: {
                table = "surveys_fill";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_ID = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 57: {
                table = "invoice";
                break;
            }
            case 58: {
                table = "files";
                break;
            }
            case 59: {
                table = "inv_headers";
                break;
            }
            case 60: {
                table = "inv_headers";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 61: {
                table = "inv_positions";
                break;
            }
            case 62: {
                table = "inv_positions";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "inv_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            // Deletes every invoice position of the customer named in the path, optionally
            // narrowed by the caller's clause.
            case 63: {
                table = "inv_positions";
                List<String> pathSegments = uri.getPathSegments();
                // the customer id sits third from the end of the path
                String customer_id = pathSegments.get(pathSegments.size() - 3);
                whereClause = "id_customer = " + DatabaseUtils.sqlEscapeString(customer_id) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 73: {
                table = "vans";
                break;
            }
            // Both vans/# and van/summary use the last segment as the _ID value.
            case 74:
            case 75: {
                table = "vans";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_ID = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 77: {
                table = "cust_group";
                break;
            }
            case 81: {
                table = "doctors";
                break;
            }
            case 82: {
                table = "doctors";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_ID = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 83: {
                table = "packaging";
                break;
            }
            case 84: {
                table = "packaging";
                List<String> pathSegments = uri.getPathSegments();
                // The customer id is the last path segment, so every
                // packaging row of that customer is matched.
                String customer_id = pathSegments.get(pathSegments.size() - 1);
                whereClause = "id_customer = " + DatabaseUtils.sqlEscapeString(customer_id) + (where != null ? " AND (" + where + ")" : "");
                break;
            }

            // Thrown for NO_MATCH and for every code that only query or insert knows, such as the
            // summary and sum paths.
            default:
            throw new IllegalArgumentException();
        }
        // The database is opened only after a table is chosen, so an unknown URI fails before any
        // database access.
        SQLiteDatabase db = myHelper.getWritableDatabase();
        // Returns SQLite's count of deleted rows; this method sends no change notification, so
        // cursors watching these URIs are not told about the removal.
        return db.delete(table, whereClause, selectionArgs);
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Opened before the switch because the vacuum case uses it directly and returns without
        // reaching the generic insert.
        SQLiteDatabase db = myHelper.getWritableDatabase();
        String table;

        // Only directory codes have cases; item URIs such as customers/15 and every query-only
        // path fall to the default branch.
        switch (myUriMatcher.match(uri)) {
            case 1: {
                table = "customers";
                break;
            }
            case 4:
            case 85:
            case 86: {
                table = "products";
                break;
            }
            case 6: {
                table = "group1";
                break;
            }
            case 7: {
                table = "group2";
                break;
            }
            case 8: {
                table = "orders_headers";
                break;
            }
            case 10: {
                table = "orders_positions";
                break;
            }
            case 12: {
                table = "vindication";
                break;
            }
            case 18: {
                table = "group3";
                break;
            }
            case 19: {
                table = "city";
                break;
            }
            case 20: {
                table = "magasine";
                break;
            }
            case 34: {
                table = "logs";
                break;
            }
            case 37: {
                // Rebuilds the database file; the passed values are ignored and null is returned
                // in place of a row URI, with no notification.
                db.execSQL("vacuum");
                return null;
            }
            case 38: {
                table = "payments";
                break;
            }
            case 50: {
                table = "surveys";
                break;
            }
            case 52: {
                table = "surveys_cust";
                break;
            }
            case 53: {
                table = "adnews";
                break;
            }
            case 55: {
                table = "surveys_fill";
                break;
            }
            case 57: {
                table = "invoice";
                break;
            }
            case 58: {
                table = "files";
                break;
            }
            case 59: {
                table = "inv_headers";
                break;
            }
            case 61: {
                table = "inv_positions";
                break;
            }
            case 73: {
                table = "vans";
                break;
            }
            case 77: {
                table = "cust_group";
                break;
            }
            case 81: {
                table = "doctors";
                break;
            }
            case 83: {
                table = "packaging";
                break;
            }
            default:
                throw new IllegalArgumentException();
        }

        // Passes null as the null-column hack, so an empty or null value set produces an insert
        // with no columns that SQLite rejects; SQLiteDatabase.insert then returns -1.
        long rowID = db.insert(table, null, initialValues);

        if (rowID != -1) {
            Uri rowUri = ContentUris.withAppendedId(uri, rowID);
            // Query registers its cursors on the request URI with descendants included, so a
            // cursor on the customers list also hears about customers/42.
            getContext().getContentResolver().notifyChange(rowUri, null);
            return rowUri;
        } else {
            // A failed insert surfaces as an SQLException naming the request URI rather than as a
            // null return.
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        // Follows the same table and where-clause scheme as delete, with extra cases for tables
        // that can only be changed in place.
        String table;
        // Starts as the caller's clause; item cases AND it inside parentheses after the id
        // condition.
        String whereClause = where;

        // Codes 16, 27, 31 and 32 appear here but not in delete or insert, so info, preferences,
        // licence and permissions rows can be changed but not added or removed.
        switch (myUriMatcher.match(uri)) {
            case 1: {
                table = "customers";
                break;
            }
            case 2: {
                table = "customers";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                // For customers/15 with where "status = 1", the rows updated are those matching
                // "_id = '15' AND (status = 1)".
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 4:
            case 85:
            case 86: {
                table = "products";
                break;
            }
            case 5: {
                table = "products";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 6: {
                table = "group1";
                break;
            }
            case 7: {
                table = "group2";
                break;
            }
            case 8: {
                table = "orders_headers";
                break;
            }
            case 9: {
                table = "orders_headers";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 10: {
                table = "orders_positions";
                break;
            }
            case 11: {
                table = "orders_positions";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                // Updates every position whose order_id matches the segment, so one values set is
                // applied to all positions of that order.
                whereClause = "order_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 12: {
                table = "vindication";
                break;
            }
            // Updates info_table with the caller's clause; a null where updates every row.
            case 16: {
                table = "info_table";
                break;
            }
            case 18: {
                table = "group3";
                break;
            }
            case 19: {
                table = "city";
                break;
            }
            case 20: {
                table = "magasine";
                break;
            }
            case 27: {
                table = "preferences";
                break;
            }
            case 31: {
                table = "licence";
                break;
            }
            case 32: {
                table = "permissions";
                break;
            }
            case 33: {
                table = "messages";
                break;
            }
            case 34: {
                table = "logs";
                break;
            }
            case 38: {
                table = "payments";
                break;
            }
            case 50: {
                table = "surveys";
                break;
            }
            case 52: {
                table = "surveys_cust";
                break;
            }
            case 51: {
                table = "surveys";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 53: {
                table = "adnews";
                break;
            }
            case 54: {
                table = "adnews";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 55: {
                table = "surveys_fill";
                break;
            }
            case 56: {
                table = "surveys_fill";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 57: {
                table = "invoice";
                break;
            }
            case 58: {
                table = "files";
                break;
            }
            case 59: {
                table = "inv_headers";
                break;
            }
            case 60: {
                table = "inv_headers";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 61: {
                table = "inv_positions";
                break;
            }
            case 62: {
                table = "inv_positions";
                List<String> pathSegments = uri.getPathSegments();
                // The invoice's positions are matched through inv_id, the last path segment.
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "inv_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 63: {
                table = "inv_positions";
                List<String> pathSegments = uri.getPathSegments();
                // the customer id sits third from the end of the path
                String customer_id = pathSegments.get(pathSegments.size() - 3);
                whereClause = "id_customer = " + DatabaseUtils.sqlEscapeString(customer_id) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 73: {
                table = "vans";
                break;
            }
            case 74:
            case 75: {
                table = "vans";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                // For vans/# and van/summary the last segment is used as the _id value.
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 77: {
                table = "cust_group";
                break;
            }
            case 81: {
                table = "doctors";
                break;
            }
            case 82: {
                table = "doctors";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 83: {
                table = "packaging";
                break;
            }
            case 84: {
                table = "packaging";
                List<String> pathSegments = uri.getPathSegments();
                // The last segment is a customer id, so every packaging row of that customer is
                // updated.
                String customer_id = pathSegments.get(pathSegments.size() - 1);
                whereClause = "id_customer = " + DatabaseUtils.sqlEscapeString(customer_id) + (where != null ? " AND (" + where + ")" : "");
                break;
            }

            default:
            // Item codes without an update case and all query-only codes throw here.
            throw new IllegalArgumentException();
        }
        SQLiteDatabase db = myHelper.getWritableDatabase();
        // Returns the affected row count; as in delete, no notifyChange is sent.
        return db.update(table, values, whereClause, selectionArgs);
    }

/**
 * Content provider for the SellDroid database. The query routing maps each URI
 * to its table or to a hand-written SQL statement and returns a cursor.
 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Working copies let a case override the selection and its arguments while raw-SQL cases
		// still read the caller's originals.
		String selectionCopy = selection;
		String[] selectionArgsCopy = selectionArgs;
		// Every request, valid or not, is logged at info level with its full URI.
		Log.i("SellDroidContentProvide", "query for: " + uri.toString());
		int uriId = myUriMatcher.match(uri);
		// Only the ERP summary case assigns this before the shared builder path sets it at the
		// end.
		Cursor cursor = null;
		// Cases that need fixed output columns replace this copy; the others keep the caller's
		// projection, where null selects all columns.
		String projectionCopy[] = projection;
		// A readable handle suffices, since every case only reads.
		SQLiteDatabase myDatabase = myHelper.getReadableDatabase();
		// Cases that break out configure this builder; cases that return early build their own SQL
		// and never use it.
		SQLiteQueryBuilder myQueryBuilder = new SQLiteQueryBuilder();
		switch (uriId) {
			case 1:
				myQueryBuilder.setTables("customers");
				break;
			case 2:
				// appendWhere text is kept apart from the caller's selection and later combined as
				// "(_id = '15') AND (caller selection)", so the caller can narrow but not widen
				// the row.
				myQueryBuilder.setTables("customers");
				List<String> segments2 = uri.getPathSegments();
				myQueryBuilder.appendWhere("_id = ");
				// The segment is escaped and quoted, so customers/15 adds _id = '15'.
				myQueryBuilder.appendWhereEscapeString(segments2.get(segments2.size() - 1));
				break;
			case 3:
				// distinct list of customer cities
				myQueryBuilder.setTables("customers");
				// Caller projection, selection and arguments are all discarded, so this path
				// always returns every distinct city value sorted ascending.
				projectionCopy = new String[] { "city" };
				myQueryBuilder.setDistinct(true);
				sortOrder = "city ASC";
				selectionCopy = null;
				selectionArgsCopy = null;
				break;
			case 4:
				// Requires a non-null selection. When the caller's selection does not mention
				// magasine_id and the magazine filter preference is on, state rows are collapsed
				// per product and price set: a product holding 5 in one magazine and 3 in another,
				// with equal prices, appears once with state 8 and magasine_id 0.
				if (!selection.contains("magasine_id") && PreferencesManager.INSTANCE.getFiltrMag(getContext())) {
					// states summed over all magasines
					myQueryBuilder.setTables("products LEFT JOIN (SELECT _id, min(buy_price) as buy_price, min(min_sell_price) as min_sell_price, price1, price2, price3, SUM(state) as state, 0 as magasine_id, discount_blocked, product_blocked, min(id_state) as id_state, min(par_state) as par_state FROM state GROUP BY _id, price1, price2, price3, discount_blocked, product_blocked) USING (_id)");
				} else {
					// Joins each state row, so a product stocked in several magazines appears once
					// per state row and the caller is expected to filter by magasine_id.
					myQueryBuilder.setTables("products LEFT JOIN state USING (_id) ");
				}
				// Applies only when the caller searches by name_escaped and the description search
				// preference is on.
				if (selection.contains("name_escaped")
					&& PreferencesManager.INSTANCE.getFindDesc(getContext())) {

					// Everything from the first name_escaped to the end is copied, so the rewrite
					// assumes the name condition is the last part of the selection.
					String filterProduct = selection.substring(selection.indexOf("name_escaped"));
					String filterProductDesc = filterProduct.replace(
							"name_escaped ", "description ");
					// For "group1 = 3 AND name_escaped like '%ab%'" the result is "group1 = 3 AND
					// (name_escaped like '%ab%' OR description like '%ab%')".
					selectionCopy = selection.substring(0,selection.indexOf("name_escaped"))
							+ "("+filterProduct+" OR "+filterProductDesc+")";
				}
				// The same helper that bulkInsert uses to fill name_escaped is applied to the
				// whole selection, so the search text and the stored column are in the same form.
				selectionCopy = StringHelper.escapePolishLetters(selectionCopy);
				break;
			case 5:
				// Qualified as products._id because both joined tables carry an _id column.
				myQueryBuilder.setTables("products LEFT JOIN state USING (_id) ");
				List<String> segments5_0 = uri.getPathSegments();
				myQueryBuilder.appendWhere("products._id = ");
				myQueryBuilder.appendWhereEscapeString(segments5_0.get(segments5_0.size() - 1));
				break;
			case 6:
				myQueryBuilder.setTables("group1");
				// The name sort is used only when the caller gives no order.
				if (sortOrder == null) { // default sort order
					sortOrder = "name";
				}
				// Only the exact lower-case text "name like " with single spaces is redirected to
				// name_esc_g1, the escaped copy bulkInsert stores; other forms keep comparing the
				// raw name.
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
				// The caller's sort order is overridden, so positions of one order always come
				// back by name.
				sortOrder = "name ASC";
				break;
			case 12:
				myQueryBuilder.setTables("vindication");
				break;
			case 13:
				myQueryBuilder.setTables("vindication");
				List<String> segments13 = uri.getPathSegments();
				// Two back from the end of customers, id, vindication is the id.
				String custId13 = segments13.get(segments13.size() - 2);
				// The same id fills both placeholders.
				selectionArgsCopy = new String[]{custId13, custId13};
				// Replaces the caller's selection entirely, so any filter passed with this URI is
				// ignored.
				selectionCopy = "id_customer = ? OR id_payer = ?";
				break;
			case 14:
				List<String> segments14 = uri.getPathSegments();
				String custId14 = segments14.get(segments14.size() - 3);
				// Runs outside the builder, so the caller's projection, selection, sort and the
				// row limit play no part.
				Cursor cDebt = myDatabase.rawQuery("SELECT SUM(doc_not_payed) FROM vindication WHERE id_customer = ? OR id_payer = ?",
						new String[]{custId14, custId14});
				// Each early-return cursor is registered on the request URI itself, so
				// notifications for that path or any path below it refresh it.
				cDebt.setNotificationUri(getContext().getContentResolver(), uri);
				return cDebt;
			case 15:
				segments14 = uri.getPathSegments();
				custId14 = segments14.get(segments14.size() - 4);
				// The bound time is the current moment in seconds: 86,400,000 milliseconds becomes
				// "86400".
				cDebt = myDatabase.rawQuery("SELECT SUM(doc_not_payed) FROM vindication WHERE (id_customer = ? OR id_payer = ?) " +
						"AND doc_date_p < ?",
						new String[]{custId14, custId14, Long.toString(new Date().getTime()/1000L)});
				cDebt.setNotificationUri(getContext().getContentResolver(), uri);
				return cDebt;
			case 16:
				myQueryBuilder.setTables("info_table");
				break;
			case 17:
				// Aliases give fixed column names such as price for SUM(cost_real), matching
				// ORDERSPOSITIONS.PRICE used by the order sorting strategies.
				String ordersQuery = "SELECT H._id as _id, H.short_name as short_name, H.name_escaped as name_escaped, " +
						"H.order_date as order_date, H.delivery_date as delivery_date, H.doc_type as doc_type, " +
						"H.invoice_no as invoice_no, H.docs_gen_count as docs_gen_count, H.print_count as print_count, " +
						"SUM(cost_real) as price, H.sent as sent " +
						"FROM orders_headers H left join orders_positions P on P.order_id = H._id";
				// A blank or null selection adds no WHERE at all; otherwise the caller's text is
				// inserted verbatim and may use ? placeholders filled from selectionArgs.
				if (selection != null && !selection.trim().equals("")) {
					ordersQuery += " where " + selection;
				}
				// Grouping by header columns gives one row per order with its positions summed.
				ordersQuery += " group by H._id, H.short_name, H.doc_type, H.sent, H.invoice_no, H.docs_gen_count, H.print_count ";

				// The sort text is appended as given; column names must refer to the aliases or
				// the H and P tables.
				if (sortOrder != null) {
					ordersQuery += " ORDER BY " + sortOrder;
				}

				// The statement is logged in two parts split at character 150; the fixed text
				// before this point is already longer than that.
				Log.e("jdoe1 debug", ordersQuery.substring(0,150));
				Log.e("jdoe2 debug", ordersQuery.substring(150));
				// The caller's arguments, not the working copy, are bound here.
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
				// Rewrites "name like " to the escaped city column name_esc_ci that bulkInsert
				// fills.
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
				// Replaces any caller selection with a single bound id from the last segment.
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
				// The left join keeps customers whose city id has no match in city; their city
				// column is then NULL.
				myQueryBuilder.setTables("customers CU LEFT JOIN city CI ON CU.city = CI._id");
				projectionCopy = new String[] { "CU._id as _id", "CI.name as city", "CU.address as address",
						"CU.nip as nip", "cu.cust_code as cust_code", "cu.id as id", "CU.short_name as short_name",
						"substr(CU.par_cust,1,1) as par_cust", "CU.group_cust as group_cust" };
				// The caller's selection is escaped but not rewritten, so it must use names valid
				// for the joined tables.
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
				// The product id is the last segment of products/ordered/N.
				String prodId = segments1.get(segments1.size()-1);
				Cursor c;
				Date dnow = new Date();
				// Setting hours, minutes and seconds to zero leaves milliseconds, but the division
				// by 1000 below drops them, giving local midnight in whole seconds.
				dnow.setHours(0);dnow.setSeconds(0);dnow.setMinutes(0);
				// With the vanselling permission, all unsent orders count, whatever their date.
				if(PermissionManager.INSTANCE.canVanselling(getContext())){
					// Sent is bound as the text "0"; quantity and promotional quantity are added
					// per position before summing.
					c = myDatabase.rawQuery("SELECT SUM(P.quantity+P.quantity_promo) FROM orders_headers " +
						"H, orders_positions P WHERE H._id = P.order_id AND P.id_product = ? AND H.sent=?",
						new String[]{prodId, Long.toString(0L)});
				}else{
					// Without vanselling only orders dated strictly after today's midnight count,
					// so an order stamped exactly at midnight is left out.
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
					// Same two selection rules as the single-product case, but grouped so each
					// product appears once with its ordered total.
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
				// Caller selection and arguments are ignored.
				c = myDatabase.rawQuery("SELECT COUNT(_id) FROM logs WHERE SENT = 0", null);
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case 36:
				// Needs exactly two selectionArgs, the lower and upper order_date bounds, both
				// inclusive because of BETWEEN.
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
				// One row per vindication id with its summed cash.
				String mySquery1 = "SELECT id_vindication, SUM(cash) as cash FROM payments";
				// Unlike the orders summary, an empty but non-null selection still appends WHERE,
				// producing invalid SQL, so callers pass null when not filtering.
				if(selection !=null){
					mySquery1 += " where " + selection;
				}
				mySquery1 += " GROUP BY id_vindication";
				Log.i("SellDroidContentProvide", mySquery1);
				c = myDatabase.rawQuery(mySquery1, selectionArgs);
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case 40:
				// The alias P lets the projection below qualify every column.
				myQueryBuilder.setTables("payments P");
				// Replaces the caller's projection; payer_name is exposed as short_name.
				projectionCopy = new String[] { "P.payer_name as short_name", "P._id as _id", "P.cash as cash",
						"P.doc_type as doc_type", "P.invoice_no as invoice_no", "P.doc_num as doc_num", 
						"P.sent as sent", "P.payment_date as payment_date"};
				break;
			
			case 41:
				Date mynow = new Date();
				// Local midnight again; payments dated at or after it count as today's.
				mynow.setHours(0);mynow.setMinutes(0);mynow.setSeconds(0);
				List<String> segments1a = uri.getPathSegments();
				// Four back from the end of customers, id, vindication, sum, p is the id.
				String payerId1 = segments1a.get(segments1a.size()-4);
				// Sums payments linked to any vindication where the customer is buyer or payer, so
				// one payment is counted once even if both ids match.
				c = myDatabase.rawQuery("SELECT SUM(cash) FROM payments WHERE id_vindication IN (SELECT _id FROM vindication where id_customer = ? " +
						"OR id_payer = ?) AND payment_date>=?", new String[]{payerId1, payerId1, Long.toString(mynow.getTime()/1000L)});
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case 42:
				mynow = new Date();
				mynow.setHours(0);mynow.setMinutes(0);mynow.setSeconds(0);
				segments1a = uri.getPathSegments();
				// Five back from the end of customers, id, vindication, sum, timed_out, p is the
				// id.
				payerId1 = segments1a.get(segments1a.size()-5);
				// Two different times are bound: now in seconds for the due-date test and today's
				// midnight for the payment date.
				c = myDatabase.rawQuery("SELECT SUM(cash) FROM payments WHERE id_vindication IN (SELECT _id FROM vindication where " +
						"(id_customer = ? OR id_payer = ?) AND doc_date_p< ?) AND payment_date>=?", 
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
				// H is filtered to this customer while H2, joined on the same id_promotion,
				// excludes type X and supplies the sort keys, newest promotion_to first.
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
				// Surveys are addressed by _id, the numeric last segment.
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
				// Three back from the end of customers, id, inv, positions; the value is escaped
				// and quoted before being added.
				payerId1 = segments5_6.get(segments5_6.size()-3);				
				myQueryBuilder.appendWhere("id_customer = ");
				myQueryBuilder.appendWhereEscapeString(payerId1);
				// The caller's sort order is overridden with the newest invoice date first.
				sortOrder = "inv_date DESC";
				break;
			case 64:
				myQueryBuilder.setTables("promotions");
				List<String> segments5_7 = uri.getPathSegments();
				// The last segment of promotions/list/N is the customer id.
				String custId1_2 = segments5_7.get(segments5_7.size() - 1);
				// Rewrites "name like " to name_esc_pr, the escaped name bulkInsert stores for
				// promotions.
				selectionCopy = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_pr like ");
				// The appendWhere pieces are joined with no separators; for customer 15 they form
				// "(type<>'X')AND (id_customer=0 OR (id_customer=-9999 AND id_promotion in(select
				// id_promotion from promotions where type='X' AND id_customer='15' group by
				// id_promotion)))".
				myQueryBuilder.appendWhere("(type<>'X')");
				myQueryBuilder.appendWhere("AND (id_customer=0 OR (id_customer=-9999 AND id_promotion in(select id_promotion from promotions where type='X' AND id_customer=");
				myQueryBuilder.appendWhereEscapeString(custId1_2);
				myQueryBuilder.appendWhere(" group by id_promotion)))");
				break;
			case 65:
				// With min in a grouped query, SQLite takes the other selected columns, such as
				// P.*, from the row holding the minimum, so the returned row is the cheapest
				// promotion; rows with price1 of 0 or less never compete.
				List<String> segments6 = uri.getPathSegments();
				Cursor cPromo2=null;
				Date dnow6 = new Date();
				dnow6.setHours(0);dnow6.setSeconds(0);dnow6.setMinutes(0);
				// With a product and a customer (DiscountPosition) it gives that product's lowest
				// promotion row; with a customer alone, the lowest price of every product.
				if (selectionArgs.length == 2)
					cPromo2 = myDatabase.rawQuery("SELECT min(P.price1) as price, P.* FROM promotions H, " +
							"product_promotion P WHERE H.id_promotion = P.id_promotion AND P.id_product = ? AND " +
							" (H.id_customer = ? OR H.id_customer = 0) AND P.price1>0 GROUP BY P.id_product", selectionArgs);
				else
				cPromo2 = myDatabase.rawQuery("SELECT min(P.price1) as price, P.id_product FROM promotions H, " +
						"product_promotion P WHERE H.id_promotion = P.id_promotion AND " +
						" (H.id_customer = ? OR H.id_customer = 0) AND P.price1>0 GROUP BY id_product " +
						"ORDER BY P.price1", selectionArgs);
				// selectionArgs must not be null, since its length picks the statement above.
				cPromo2.setNotificationUri(getContext().getContentResolver(), uri);
				return cPromo2;
			case 66:
				// cash_pa and cash_fa split the same total: a PA header adds its cash to cash_pa
				// and everything else to cash_fa.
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
				// Under vanselling only rows with invoice_id of -1 qualify, so the result is -1 or
				// NULL; otherwise it is the largest invoice_id of today's unsent, unprinted
				// payments for that payer.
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
				// Same shape as the promo/prod statement, also requiring price1 above zero.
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
				// price2 is returned as price and must be above zero.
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
				// price3 is returned as price and must be above zero.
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
				// Like the one-argument promocje statement but using price3, and expects exactly
				// one argument, the customer id.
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
				// Expects three selectionArgs in order: van id, start date and end date; each
				// total multiplies product weight or volume by position quantity.
				c2 = myDatabase.rawQuery("SELECT COUNT(P._id) as count, SUM(T.weight * P.quantity) as weight, " +
						"SUM(T.volume * P.quantity) as volume FROM orders_headers H, orders_positions P , " +
						"products T WHERE H.id_van= ? AND H.order_date BETWEEN ? AND ? AND H.doc_type != 'KP' and " +
						"H._id=P.order_id  and T._id=P.id_product", selectionArgs);
				c2.setNotificationUri(getContext().getContentResolver(), uri);
				return c2;
			case 76:
				// The inner join with a list of distinct id_customer values keeps only customers
				// having at least one vindication row as buyer.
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
				// Rewrites "name like " to name_esc_cg, filled by bulkInsert for customer groups.
				selectionCopy = StringHelper.escapePolishLetters(selection).replace("name like ", "name_esc_cg like ");
				break;
			case 78:
				dnow = new Date();
				dnow.setHours(0);dnow.setSeconds(0);dnow.setMinutes(0);
				if(PermissionManager.INSTANCE.canVanselling(getContext())){
					// Under vanselling the rows are grouped by product only, while the other
					// branch groups by product and magazine.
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
				// Aliases repeat customer_name and inv_date under the column names that the orders
				// summary returns, and fix docs_gen_count to 1 and print_count to 0.
				String query = "SELECT H.inv_id as _id, H.customer_name as short_name, H.customer_name as customer_name, " +
						"H.customer_name as name_escaped, H.inv_date as inv_date, " +
						"H.inv_date as order_date, H.inv_date as delivery_date, " +
						"H.inv_type as inv_type, H.inv_no as invoice_no, 1 as docs_gen_count, " +
						"0 as print_count, status, road, priority, SUM(cost_real) as price, sent " +
						"FROM inv_headers H left join inv_positions P on P.inv_id = H.inv_id";
				// As in the orders summary, a blank selection adds no WHERE clause.
				if (selection != null && !selection.trim().equals("")) {
					query += " where " + selection;
				}
				// Grouped by road, priority, customer and invoice number, so positions of one
				// invoice are summed into its price.
				query += " group by H.road, H.priority, H.customer_name, H.inv_no ";
				
				if (sortOrder != null) {
					query += " ORDER BY " + sortOrder;
				}
				
				Log.e("jdoe1 debug", query.substring(0,150));
				Log.e("jdoe2 debug", query.substring(150));
				// Assigned to the shared cursor variable, then returned directly without the
				// builder.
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
				myQueryBuilder.appendWhereEscapeString(segments5_90.get(segments5_90.size() - 1));
				// The caller's sort is overridden so packaging rows come back by priority and then
				// column.
				sortOrder = "priority ASC, "+"id_column ASC";
				break;
			case 85:
					
					// Only the packaging columns used here are joined, so the caller's product
					// columns (_id among them) stay unambiguous.
					myQueryBuilder.setTables("products PR INNER JOIN (SELECT id_product, id_customer, priority, id_column, price FROM packaging) PA ON PR._id=PA.id_product ");
					projectionCopy = new String[] { "PR._id as _id", "PR.id as id",
							"PR.name as name", "0 as state", "PA.price as price1", "0 as magasine_id","PR.par_prod as par_prod", "PR.vat as vat", "PR.ean as ean" };
						// A non-empty selection other than "1=2" gets the id_customer=0 filter
						// prepended, so only general packaging rows are listed.
						if(selection != null && !selection.isEmpty()) {
							// "1=2" is passed through unchanged, an always-false condition that
							// returns no rows.
							if(!selection.equals("1=2") ) {
							selectionCopy = "PA.id_customer=0 AND " + selection;
							}
						} else
						{
							// With no selection only the id_customer=0 filter applies.
							selectionCopy = "PA.id_customer=0";
						}	
					// Same description rewrite as the products case, applied after the packaging
					// filter was prepended.
					if (selectionCopy.contains("name_escaped")
						&& PreferencesManager.INSTANCE.getFindDesc(getContext())) {

						String filterStatement = selectionCopy.substring(selectionCopy.indexOf("name_escaped"));
						String filterStatementDesc = filterStatement.replace(
								"name_escaped ", "description ");
						selectionCopy = selectionCopy.substring(0,selectionCopy.indexOf("name_escaped"))
								+ "("+filterStatement+" OR "+filterStatementDesc+")";
					}
					selectionCopy = StringHelper.escapePolishLetters(selectionCopy);
					// Fixed sort by customer, priority and column, ignoring any caller order.
					sortOrder = "PA.id_customer, PA.priority, PA.id_column";				
				break;
			case 86:
					
					// Joins invoice headers, positions and products so each product on an invoice
					// is listed with its invoice price as price1.
					myQueryBuilder.setTables("inv_headers IH INNER JOIN inv_positions IP ON IH.inv_id = IP.inv_id INNER JOIN products PR ON IP.id_product=PR._id ");
					// Placing DISTINCT before the first column makes the whole SELECT distinct, so
					// a product repeated on the invoice with the same price appears once.
					projectionCopy = new String[] { "DISTINCT PR._id as _id", "PR.id as id",
							"PR.name as name", "0 as state", "IP.price_real as price1", "0 as magasine_id","PR.par_prod as par_prod", "PR.vat as vat", "PR.ean as ean" };
					// The caller's selection is discarded; the invoice is chosen by the value from
					// Constants, not by the URI.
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
					// Sorted by invoice position id, keeping invoice order.
					sortOrder = "IP._id";				
				break;			
			default:
				// Unmatched or query-less codes are logged and answered with null instead of an
				// exception, unlike delete and update.
				Log.e("selldroid", "Wrong URI !");
				Log.e("selldroid", uri.toString());
				Log.e("selldroid", Integer.toString(uriId));
				return null;
		}
		// Builds the same SQL text only to log it; the query below builds its own statement.
		Log.e("jdoe", myQueryBuilder.buildQuery(projectionCopy, selectionCopy, selectionArgsCopy, null, null, null,null));
		// Group and having are null; the limit from InfoManager applies only to this builder path,
		// never to the raw statements returned earlier.
		cursor = myQueryBuilder.query(myDatabase, projectionCopy, selectionCopy,
				selectionArgsCopy, null, null, sortOrder, InfoManager.INSTANCE.getSqlLimit());
		// The cursor is registered on the request URI so insert notifications on it or its rows
		// can refresh it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
    }

    /**
     * Handles bulk insertion of rows into the local tables, selected by URI match.
     */
    @Override
    public int bulkInsert(Uri remoteDbUri, ContentValues[] values) {

	       // Each supported code compiles one INSERT OR REPLACE statement, binds every row to it
	       // and runs the whole batch in a single transaction.
	       int uriType = myUriMatcher.match(remoteDbUri);
	        // Opened before the switch, so even an unsupported URI opens the database before
	        // throwing.
	        SQLiteDatabase db = myHelper.getWritableDatabase();
	        // Every case sets this to values.length and the default throws, so the result is
	        // always the number of rows given, not a count of rows written.
	        int rowsInserted=0;
	        switch (uriType) {
	        case 1:
	            // setTransactionSuccessful is reached only after every row succeeds; any exception
	            // skips it and endTransaction in finally rolls the whole batch back.
	            db.beginTransaction();
	            try {
	                // INSERT OR REPLACE makes a row whose key collides with an existing one
	                // replace it, so re-sending the same customers updates them; thirty-five
	                // columns match thirty-five placeholders.
	                String sql = "INSERT OR REPLACE INTO customers(_id, id, short_name, name1, name2, cust_code, nip, postcode, city, address, extraline, price_group, debt_limit, debt_delay, payer_id, id_payer, default_doc_type, default_pay_type,default_doc_termin, delivery_delay, other_info, second_info, email, phone, discount, name_escaped, www_cust, geo_cust, city_name, status, sent, id_cust_new, par_cust, group_cust, cust_type) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                // Compiled once outside the loop and re-bound for each row.
	                String sqlh = "DELETE FROM customers WHERE _id=?";
	                SQLiteStatement statementh = db.compileStatement(sqlh);
	                // Moves orders from the customer id given in id_cust_new to the incoming _id.
	                String sqlt = "UPDATE orders_headers SET id_customer=? WHERE id_customer=?";
	                SQLiteStatement statementt = db.compileStatement(sqlt);
	                for (ContentValues row : values) {
	                    // getAsLong returns null for a missing key, and unboxing that null throws
	                    // NullPointerException, aborting the batch.
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    // bindString throws IllegalArgumentException for null, so every string
	                    // field must be present in each row.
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
	                    // name_escaped is derived from short_name rather than taken from the row.
	                    statement.bindString(26, StringHelper.escapePolishLetters(row.getAsString("short_name")));
	                    statement.bindString(27, row.getAsString("www_cust"));
	                    statement.bindString(28, row.getAsString("geo_cust"));
	                    statement.bindString(29, row.getAsString("city_name"));
	                    statement.bindLong(30, row.getAsInteger("status"));
	                    statement.bindLong(31, row.getAsInteger("sent"));
	                    statement.bindLong(32, row.getAsInteger("id_cust_new"));
	                    statement.bindString(33, row.getAsString("par_cust"));
	                    // A blank or whitespace-only group_cust is stored as "."; trim requires
	                    // the value to be non-null.
	                    if (row.getAsString("group_cust").trim().equals("")) statement.bindString(34, ".");
	                    else statement.bindString(34, row.getAsString("group_cust"));
		                statement.bindLong(35, row.getAsInteger("cust_type"));
	                    statement.execute();
	                    // remove the local duplicate and relink its orders to the new customer id
		                statementh.bindLong(1, row.getAsInteger("id_cust_new"));
		                statementh.execute();
		            	statementt.bindLong(1, row.getAsLong("_id"));
		            	// Orders whose id_customer equals id_cust_new are repointed to the new
		            	// _id: with _id 500 and id_cust_new 9001, orders of 9001 move to 500.
		            	statementt.bindLong(2, row.getAsInteger("id_cust_new"));
		            	statementt.execute();
	                }
	                // The statements are closed before commit is marked, and only on the success
	                // path.
	                statement.close();
	                statementh.close();
	                statementt.close();
	                db.setTransactionSuccessful();
	            } finally {
	                db.endTransaction();
	            }
   	            // Counts rows passed in, including rows that replaced existing ones.
   	            rowsInserted=values.length;
   	            break;
	            
	        case 4:
	            db.beginTransaction();
	            try {
	                // Twenty-one columns and placeholders; state and prices are not part of
	                // products and arrive through the state path.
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
	                    // name_escaped is computed from name with the same helper query uses on
	                    // search text.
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
	                // Group tables keep the raw name and an escaped copy that query's "name like"
	                // rewrite searches.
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
	                // sent is the literal 4 in VALUES, so the twenty placeholders start at _id and
	                // every imported header gets sent = 4.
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
	                    // The escaped short name is stored as name_escaped, which the orders
	                    // summary selects.
	                    statement.bindString(14, StringHelper.escapePolishLetters(row.getAsString("short_name")));
	                    statement.bindLong(15, row.getAsLong("invoice_id"));
	                    statement.bindString(16, row.getAsString("invoice_no"));
	                    statement.bindString(17, row.getAsString("cash"));
	                    statement.bindLong(18, row.getAsLong("id_customer"));

	                    // id_doctor comes from getAsInteger, so a missing key fails the same way
	                    // as the long fields.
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
	                // Nineteen columns and placeholders; position ids are not bound, so SQLite
	                // assigns them.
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
	                    // The value must still be present in the row, since it is read and bound
	                    // before being overwritten.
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
	                // _id comes eighth in the column list, matching bind index 8 below.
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
	                // Magazines get an escaped name in name_esc_ma, built the same way as the
	                // group names.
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
                    // No id column is written; whether a row replaces another depends on the
                    // table's own keys.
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
                    // par_state is the only text field; all others are bound as longs.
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
	                // The message id goes into column id, and timestamp must be present as a
	                // number.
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
	                // sent is the literal 3, so every payment stored here has sent = 3. payer is the
	                // local customer whose id is payer_s (?5).
	                String sql = "INSERT OR REPLACE INTO payments(_id, doc_type, cash, payment_date, payer_s, payer_name, vindication_id, doc_num, invoice_no, invoice_id, sent, payer) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 3, (SELECT _id FROM customers WHERE id = ?5))";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("_id"));
	                    statement.bindString(2, row.getAsString("doc_type"));
	                    statement.bindLong(3, row.getAsLong("cash"));
	                    statement.bindLong(4, row.getAsLong("payment_date"));
	                    statement.bindString(5, row.getAsString("payer_s"));
	                    statement.bindString(6, row.getAsString("payer_name"));
	                    // vindication_id and invoice_id are bound as text although other code
	                    // treats them as ids.
	                    statement.bindString(7, row.getAsString("vindication_id"));
	                    statement.bindString(8, row.getAsString("doc_num"));
	                    statement.bindString(9, row.getAsString("invoice_no"));
	                    statement.bindString(10, row.getAsString("invoice_id"));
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
	                // Both _id and id_promotion receive id_promotion below, so the two columns
	                // always hold the same value for imported promotions.
	                String sql = "INSERT OR REPLACE INTO promotions(_id, id_promotion, id_customer, type, name, name_esc_pr, promotion_from, promotion_to) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                    statement.bindLong(1, row.getAsLong("id_promotion"));
	                    statement.bindLong(2, row.getAsLong("id_promotion"));
	                    statement.bindLong(3, row.getAsLong("id_customer"));
	                    statement.bindString(4, row.getAsString("type"));
	                    statement.bindString(5, row.getAsString("name"));
	                    // name_esc_pr feeds the "name like" rewrite used by the promotions list
	                    // query.
	                    statement.bindString(6, StringHelper.escapePolishLetters(row.getAsString("name")));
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
	                // Eight columns; price1 to price3 are the values the promo/prod1 to prod3
	                // queries test for being above zero.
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
                    // condition is bound as text and value and quantity as longs.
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
	                // The survey XML is stored as a single text column.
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
	                // Three columns per row; the key names in each row must match these column
	                // names.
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
	                // Same layout as surveys, with adnews-specific XML and date columns.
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
	                // Eleven placeholders; timestamp is bound as text while sent and the ids are
	                // longs.
	                String sql = "INSERT OR REPLACE INTO surveys_fill(_id, sent, timestamp, id_customer, survey_xml, id_ankiety, cust_name, custname_esc, surv_name, survname_esc, type) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
	                SQLiteStatement statement = db.compileStatement(sql);
	                for (ContentValues row : values) {
	                	statement.bindLong(1, row.getAsLong("_id"));
	                	statement.bindLong(2, row.getAsLong("sent"));
	                	statement.bindString(3, row.getAsString("timestamp"));
	                	statement.bindLong(4, row.getAsLong("id_customer"));
	                	statement.bindString(5, row.getAsString("survey_xml"));
	                	statement.bindLong(6, row.getAsLong("id_ankiety"));
	                	statement.bindString(7, row.getAsString("cust_name"));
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
	                // Twenty-seven columns; the first six are text and the rest numbers, all
	                // required in each row.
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
	                // Only name, type and sent are written.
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
	                // The row keys differ from the columns for the last two: inv_id is filled from
	                // invoice_id and inv_no from invoice_no.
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
	                // id_customer is bound as text here, while query compares it with a quoted
	                // path segment.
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
	                // weight and volume are stored per van as longs.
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
	                // name_esc_cg is the escaped copy that query's customer-group search uses.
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
	                // idcustomer, without an underscore, is the column linking a doctor to a
	                // customer.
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
	                // priority and id_column are the keys query sorts packaging rows by.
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
	            // Unsupported codes throw UnsupportedOperationException here, a different type
	            // from insert's IllegalArgumentException.
	            throw new UnsupportedOperationException();
	        }
	        // Only reached after a case completed its whole batch.
	        return rowsInserted;
	    }

    /**
     * Describes the adnews table: column constants, a ColumnDescription enum, short JSON keys and
     * the content URI that the provider matches as ADNEWS_DIR.
     */
    public static final class ADNEWS implements BaseColumns {

        /**
         * Pairs each column with a short key whose value differs from the column name, so these
         * keys and the plain constants cannot be swapped.
         */
        public static final class JSONNames {
            public static final String _ID = "y";
            public static final String ID = "x";
            public static final String VERSION = "p";
            public static final String NAME = "a";
            public static final String TYPE = "c";
            public static final String ADNEWSXML = "b";
            public static final String ADNEWSFROM = "d";
            public static final String ADNEWSTO = "e";
        }

        /**
         * Each constant carries the database column name in rep, while name() stays the Java
         * constant name.
         */
        public enum Columns implements ColumnDescription<Columns> {
            _ID("_id"), ID("id"), NAME("name"), ADNEWSXML("adnews_xml"), TYPE(
                    "type"), ADNEWSFROM("adnews_from"), ADNEWSTO("adnews_to");

            String rep;

            private Columns(String rep) {
                this.rep = rep;
            }

            /**
             * Returns the database column name, for example adnews_xml for ADNEWSXML.
             */
            public String getName() {
                return rep;
            }

            /**
             * Returns the constant name, not the column name, so printing ADNEWSXML gives
             * ADNEWSXML.
             */
            public String toString() {
                return name();
            }

            /**
             * Returns a new empty EnumSet on each call, sized for this enum.
             */
            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            /**
             * Uses valueOf, so it takes constant names such as NAME; a column name such as name
             * throws IllegalArgumentException.
             */
            public Columns getForName(String representation) {
                return valueOf(representation);
            }

            /**
             * Default ordering is by id ascending.
             */
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IDAsc;
            }

            /**
             * Each strategy holds an ORDER BY fragment built from a column name, such as "id ASC".
             */
            public enum Strategies implements SortingStrategy<Columns> {
                IDAsc(Columns.ID.getName() + " ASC"),
                IDDesc(Columns.ID.getName() + " DESC"),

                /**
                 * Constant name kept as declared; it sorts by adnews_from ascending.
                 */
                ADNEWSFROMsc(Columns.ADNEWSFROM.getName() + " ASC"),
                ADNEWSFROMDesc(Columns.ADNEWSFROM.getName() + " DESC"),

                ;

                private String rep;

                Strategies(String rep) {
                    this.rep = rep;
                }

                public String getStringRepresentation() {
                    return rep;
                }

                /**
                 * Looks up by constant name such as IDDesc, not by the SQL text.
                 */
                public SortingStrategy<Columns> fromString(String rep) {
                    return valueOf(rep);
                }

                public String toString() {
                    return super.name();
                }

                /**
                 * Indexes at or above the count fall back to the first strategy; a negative index
                 * reaches the array unchecked and throws ArrayIndexOutOfBoundsException.
                 */
                public SortingStrategy<Columns> fromInt(int number) {
                    Strategies[] values = values();
                    if (number < values.length)
                        return values[number];

                    return values[0];
                }

                /**
                 * Uses the ordinal, so inserting or reordering constants changes the number stored
                 * for each strategy.
                 */
                public int toInt() {
                    return ordinal();
                }

                public Columns getSomeColumn() {
                    return Columns.ID;
                }
            }

        }

        public static final String _ID = "_id";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String ADNEWSXML = "adnews_xml";
        public static final String TYPE = "type";
        public static final String ADNEWSFROM = "adnews_from";
        public static final String ADNEWSTO = "adnews_to";

        /**
         * Resolves to the authority URI plus /adnews; appending a numeric id reaches ADNEWS_ID.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SellDroidContentProvider.CONTENT_URI, "adnews");
    }

    /**
     * Describes the surveys table in the same layout as ADNEWS, with survey-specific XML and date
     * columns.
     */
    public static final class SURVEYS implements BaseColumns {

        public static final class JSONNames {
            public static final String _ID = "y";
            public static final String ID = "x";
            public static final String VERSION = "p";
            public static final String NAME = "a";
            public static final String TYPE = "c";
            public static final String SURVEYXML = "b";
            public static final String SURVEYFROM = "d";
            public static final String SURVEYTO = "e";
        }

        public enum Columns implements ColumnDescription<Columns> {
            _ID("_id"), ID("id"), NAME("name"), SURVEYXML("survey_xml"), TYPE(
                    "type"), SURVEYFROM("survey_from"), SURVEYTO("survey_to");

            String rep;

            private Columns(String rep) {
                this.rep = rep;
            }

            public String getName() {
                return rep;
            }

            public String toString() {
                return name();
            }

            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            public Columns getForName(String representation) {
                return valueOf(representation);
            }

            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IDAsc;
            }

            public enum Strategies implements SortingStrategy<Columns> {
                IDAsc(Columns.ID.getName() + " ASC"),
                IDDesc(Columns.ID.getName() + " DESC"),

                /**
                 * Sorts by survey_from; NAMEAsc and NAMEDesc below add ordering by name.
                 */
                SURVEYFROMAsc(Columns.SURVEYFROM.getName() + " ASC"),
                SURVEYFROMDesc(Columns.SURVEYFROM.getName() + " DESC"),

                NAMEAsc(Columns.NAME.getName() + " ASC"),
                NAMEDesc(Columns.NAME.getName() + " DESC"),

                ;

                private String rep;

                Strategies(String rep) {
                    this.rep = rep;
                }

                public String getStringRepresentation() {
                    return rep;
                }

                public SortingStrategy<Columns> fromString(String rep) {
                    return valueOf(rep);
                }

                public String toString() {
                    return super.name();
                }

                public SortingStrategy<Columns> fromInt(int number) {
                    Strategies[] values = values();
                    if (number < values.length)
                        return values[number];

                    return values[0];
                }

                public int toInt() {
                    return ordinal();
                }

                public Columns getSomeColumn() {
                    return Columns.ID;
                }
            }

        }

        /**
         * No _ID constant is declared here, so SURVEYS._ID resolves to the BaseColumns value _id.
         */
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String SURVEYXML = "survey_xml";
        public static final String TYPE = "type";
        public static final String SURVEYFROM = "survey_from";
        public static final String SURVEYTO = "survey_to";

        /**
         * Resolves to /surveys, matched as SURVEYS_DIR.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SellDroidContentProvider.CONTENT_URI, "surveys");
    }

    /**
     * Describes filled surveys, stored with customer and survey names plus escaped copies for
     * searching.
     */
    public static final class SURVEYSFILL implements BaseColumns {

        public static final class JSONNames {
            public static final String _ID = "y";
            public static final String SENT = "a";
            public static final String TIMESTAMP = "b";
            public static final String IDCUSTOMER = "c";
            public static final String SURVEYXML = "d";
            public static final String IDSURVEY = "e";
            public static final String TYPE = "t";
            public static final String CUSTNAME = "cn";
            public static final String CUSTNAMEESC = "cne";
            public static final String SURVNAME = "sn";
            public static final String SURVNAMEESC = "sne";
        }

        /**
         * IDSURVEY maps to the column id_ankiety, shared with the surveys_cust table.
         */
        public enum Columns implements ColumnDescription<Columns> {
            _ID("_id"), SENT("sent"), TIMESTAMP("timestamp"), IDCUSTOMER(
                    "id_customer"), SURVEYXML("survey_xml"), IDSURVEY(
                    "id_ankiety"), TYPE("type"), CUSTNAME("cust_name"), CUSTNAMEESC(
                    "custname_esc"), SURVNAME("surv_name"), SURVNAMEESC(
                    "survname_esc");

            String rep;

            private Columns(String rep) {
                this.rep = rep;
            }

            public String getName() {
                return rep;
            }

            public String toString() {
                return name();
            }

            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            public Columns getForName(String representation) {
                return valueOf(representation);
            }

            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IDAsc;
            }

            public enum Strategies implements SortingStrategy<Columns> {
                /**
                 * Unlike ADNEWS and SURVEYS, the id strategies here sort by _id, not id.
                 */
                IDAsc(Columns._ID.getName() + " ASC"),
                IDDesc(Columns._ID.getName() + " DESC"),

                TIMESTAMPAsc(Columns.TIMESTAMP.getName() + " ASC"),
                TIMESTAMPDesc(Columns.TIMESTAMP.getName() + " DESC"),

                /**
                 * Sorts by customer name although the constant names say SUCUSTOMER.
                 */
                SUCUSTOMERAsc(Columns.CUSTNAME.getName() + " ASC"),
                SUCUSTOMERDesc(Columns.CUSTNAME.getName() + " DESC"),

                SENTAsc(Columns.SENT.getName() + " ASC"), SENTDesc(
                        Columns.SENT.getName() + " DESC"),

                ;

                private String rep;

                Strategies(String rep) {
                    this.rep = rep;
                }

                public String getStringRepresentation() {
                    return rep;
                }

                public SortingStrategy<Columns> fromString(String rep) {
                    return valueOf(rep);
                }

                public String toString() {
                    return super.name();
                }

                public SortingStrategy<Columns> fromInt(int number) {
                    Strategies[] values = values();
                    if (number < values.length)
                        return values[number];

                    return values[0];
                }

                public int toInt() {
                    return ordinal();
                }

                /**
                 * Returns _ID, consistent with the strategies above.
                 */
                public Columns getSomeColumn() {
                    return Columns._ID;
                }
            }

        }

        public static final String _ID = "_id";
        public static final String SENT = "sent";
        public static final String TIMESTAMP = "timestamp";
        public static final String IDCUSTOMER = "id_customer";
        public static final String SURVEYXML = "survey_xml";
        public static final String IDSURVEY = "id_ankiety";
        public static final String TYPE = "type";
        public static final String CUSTNAME = "cust_name";
        public static final String CUSTNAMEESC = "custname_esc";
        public static final String SURVNAME = "surv_name";
        public static final String SURVNAMEESC = "survname_esc";

        /**
         * Resolves to /surveys/fill, matched as SURVEYSFILL_DIR.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SellDroidContentProvider.CONTENT_URI, "surveys/fill");
        /**
         * The # characters are literal text in this path; nothing here replaces them with ids.
         */
        public static final Uri FIND_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,
                "surveys/#/fill/#");
    }

    /**
     * Describes the vans table used for van selection and van load totals.
     */
    public static final class VANS implements BaseColumns {

        public static final class JSONNames {
            /**
             * Here _ID and ID take the keys that ADNEWS uses the other way round, so keys can't be
             * copied between classes.
             */
            public static final String _ID = "x";
            public static final String ID = "y";
            public static final String VERSION = "p";
            /**
             * These keys equal the column names, unlike the single-letter keys above.
             */
            public static final String WEIGHT = "weight";
            public static final String VOLUME = "volume";
            public static final String PRIORITY = "priority";
            public static final String VANINFO = "van_info";
            public static final String VANNAME = "van_name";
        }

        public enum Columns implements ColumnDescription<Columns> {
            _ID("_id"), ID("id"), WEIGHT("weight"), VOLUME("volume"), PRIORITY(
                    "priority"), VANINFO("van_info"), VANNAME("van_name");

            String rep;

            private Columns(String rep) {
                this.rep = rep;
            }

            public String getName() {
                return rep;
            }

            public String toString() {
                return name();
            }

            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            public Columns getForName(String representation) {
                return valueOf(representation);
            }

            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IDAsc;
            }

            public enum Strategies implements SortingStrategy<Columns> {
                IDAsc(Columns.ID.getName() + " ASC"),
                IDDesc(Columns.ID.getName() + " DESC"),

                /**
                 * Name ordering sorts by van_name.
                 */
                NAMEAsc(Columns.VANNAME.getName() + " ASC"),
                NAMEDesc(Columns.VANNAME.getName() + " DESC"),

                /**
                 * Priority ordering sorts by the priority column stored per van.
                 */
                PRIORITYAsc(Columns.PRIORITY.getName() + " ASC"),
                PRIORITYDesc(Columns.PRIORITY.getName() + " DESC"),

                ;

                private String rep;

                Strategies(String rep) {
                    this.rep = rep;
                }

                public String getStringRepresentation() {
                    return rep;
                }

                public SortingStrategy<Columns> fromString(String rep) {
                    return valueOf(rep);
                }

                public String toString() {
                    return super.name();
                }

                public SortingStrategy<Columns> fromInt(int number) {
                    Strategies[] values = values();
                    if (number < values.length)
                        return values[number];

                    return values[0];
                }

                public int toInt() {
                    return ordinal();
                }

                public Columns getSomeColumn() {
                    return Columns.ID;
                }
            }

        }

        public static final String _ID = "_id";
        public static final String ID = "id";
        public static final String WEIGHT = "weight";
        public static final String VOLUME = "volume";
        public static final String PRIORITY = "priority";
        public static final String VANINFO = "van_info";
        public static final String VANNAME = "van_name";

        /**
         * Resolves to /vans; appending a number reaches VANS_ID, while van/summary is a separate
         * path.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SellDroidContentProvider.CONTENT_URI, "vans");
    }

    /**
     * Describes the doctors table, laid out like VANS.
     */
    public static final class DOCTORS implements BaseColumns {

        public static final class JSONNames {
            public static final String _ID = "x";
            public static final String ID = "y";
            public static final String VERSION = "p";
            public static final String PERMNO = "permno";
            /**
             * idcustomer links a doctor to a customer and is bound as a long in bulkInsert.
             */
            public static final String IDCUSTOMER = "idcustomer";
            public static final String PRIORITY = "priority";
            public static final String DOCTORINFO = "doctor_info";
            public static final String DOCTORNAME = "doctor_name";
        }

        public enum Columns implements ColumnDescription<Columns> {
            _ID("_id"), ID("id"), PERMNO("permno"), IDCUSTOMER("idcustomer"), PRIORITY(
                    "priority"), DOCTORINFO("doctor_info"), DOCTORNAME("doctor_name");

            String rep;

            private Columns(String rep) {
                this.rep = rep;
            }

            public String getName() {
                return rep;
            }

            public String toString() {
                return name();
            }

            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            public Columns getForName(String representation) {
                return valueOf(representation);
            }

            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IDAsc;
            }

            public enum Strategies implements SortingStrategy<Columns> {
                IDAsc(Columns.ID.getName() + " ASC"),
                IDDesc(Columns.ID.getName() + " DESC"),

                /**
                 * Sorts by doctor_name.
                 */
                NAMEAsc(Columns.DOCTORNAME.getName() + " ASC"),
                NAMEDesc(Columns.DOCTORNAME.getName() + " DESC"),

                PRIORITYAsc(Columns.PRIORITY.getName() + " ASC"),
                PRIORITYDesc(Columns.PRIORITY.getName() + " DESC"),

                ;

                private String rep;

                Strategies(String rep) {
                    this.rep = rep;
                }

                public String getStringRepresentation() {
                    return rep;
                }

                public SortingStrategy<Columns> fromString(String rep) {
                    return valueOf(rep);
                }

                public String toString() {
                    return super.name();
                }

                public SortingStrategy<Columns> fromInt(int number) {
                    Strategies[] values = values();
                    if (number < values.length)
                        return values[number];

                    return values[0];
                }

                public int toInt() {
                    return ordinal();
                }

                public Columns getSomeColumn() {
                    return Columns.ID;
                }
            }

        }

        public static final String _ID = "_id";
        public static final String ID = "id";
        public static final String PERMNO = "permno";
        public static final String IDCUSTOMER = "idcustomer";
        public static final String PRIORITY = "priority";
        public static final String DOCTORINFO = "doctor_info";
        public static final String DOCTORNAME = "doctor_name";

        /**
         * Resolves to /doctors; appending a number reaches DOCTORS_ID.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SellDroidContentProvider.CONTENT_URI, "doctors");
    }

    //FILES
    public static final class FILES_T {
        /**
         * Column names of the files table written by bulkInsert.
         */
        public static final String SENT = "sent";
        public static final String NAME = "name";
        public static final String TYPE = "type";

        /**
         * Resolves to /files, whose getType entry is an item type.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SellDroidContentProvider.CONTENT_URI, "files");
    }

    //INVOICES
    public static final class INVOICE_T {
        /**
         * Column names of the invoice settings table; the same names are written by bulkInsert.
         */
        public static final String NAGLOWEK1 = "naglowek1";
        public static final String NAGLOWEK2 = "naglowek2";
        public static final String NAGLOWEK3 = "naglowek3";
        public static final String NAGLOWEK4 = "naglowek4";
        public static final String NAGLOWEK5 = "naglowek5";
        public static final String NAGLOWEK6 = "naglowek6";
        public static final String POPR_DOK = "pop_dok";
        public static final String POPR_DR_DOK = "pop_dr_dok";
        public static final String SPRZ_MINUS = "sprz_minus";
        public static final String KAS_DOK = "kas_dok";
        public static final String KAS_DR_DOK = "kas_dr_dok";
        public static final String VANSEL_ZAM = "vansel_zam";
        public static final String NR_PA = "nr_pa";
        public static final String NR_WZ = "nr_wz";
        public static final String NR_FK = "nr_fk";
        public static final String NR_ZA = "nr_za";
        public static final String BEZ_LIMIT = "bez_limit";
        public static final String NR_DD = "nr_dd";
        public static final String BLOK_WZ = "blok_wz";
        public static final String BLOK_PA = "blok_pa";
        public static final String BLOK_FK = "blok_fk";
        public static final String BLOK_KP = "blok_kp";
        public static final String NR_KP = "nr_kp";
        public static final String BLOK_KW = "blok_kw";
        public static final String NR_KW = "nr_kw";
        public static final String BLOK_DD = "blok_dd";
        public static final String BLOK_ROZL = "blok_rozl";

        /**
         * Resolves to /invoice, matched as INVOICE.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SellDroidContentProvider.CONTENT_URI, "invoice");

        /**
         * Keys here equal the column names, so a value can be copied across by the same text.
         */
        public static final class JSONNames {
            public static final String NAGLOWEK1 = "naglowek1";
            public static final String NAGLOWEK2 = "naglowek2";
            public static final String NAGLOWEK3 = "naglowek3";
            public static final String NAGLOWEK4 = "naglowek4";
            public static final String NAGLOWEK5 = "naglowek5";
            public static final String NAGLOWEK6 = "naglowek6";
            public static final String POPR_DOK = "pop_dok";
            public static final String POPR_DR_DOK = "pop_dr_dok";
            public static final String SPRZ_MINUS = "sprz_minus";
            public static final String KAS_DOK = "kas_dok";
            public static final String KAS_DR_DOK = "kas_dr_dok";
            public static final String VANSEL_ZAM = "vansel_zam";
            public static final String NR_PA = "nr_pa";
            public static final String NR_WZ = "nr_wz";
            public static final String NR_FK = "nr_fk";
            public static final String NR_ZA = "nr_za";
            public static final String BEZ_LIMIT = "bez_limit";
            public static final String NR_DD = "nr_dd";
            public static final String BLOK_WZ = "blok_wz";
            public static final String BLOK_PA = "blok_pa";
            public static final String BLOK_FK = "blok_fk";
            public static final String BLOK_KP = "blok_kp";
            public static final String NR_KP = "nr_kp";
            public static final String BLOK_KW = "blok_kw";
            public static final String NR_KW = "nr_kw";
            public static final String BLOK_DD = "blok_dd";
            public static final String BLOK_ROZL = "blok_rozl";
        }
    }

    /**
     * Column names of info_table, reachable only through query and update.
     */
    public static final class INFO {
        /**
         * Resolves to /info, matched as INFO.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "info");
        public static final String USERNAME = "username";
        public static final String DEMOCOUNTER = "demo_counter";
        public static final String PROVIDING = "providing";
        public static final String NEXTCUSTOMERNUM ="next_customer_num";
        public static final String NEXTSURVEYCUSTNUM="next_surveycust_num";
        public static final String NEXTSURVEYSFILLNUM="next_surveysfill_num";
        public static final String NEXTORDERNUM="next_order_num";
        public static final String NEXTPAYMENTNUM="next_payment_num";
        public static final String CUSTOMERSVERSION="customers_version";
        public static final String PRODUCTSVERSION="products_version";
        public static final String VINDICATIONVERSION="vindication_version";
        public static final String LASTUPDATEDATE="last_update_date";
        public static final String UPDATEDATEERP="update_date_erp";
        public static final String FIRSTORDERNUM="first_order_num";
        public static final String HELLO="hello";
    }

    /**
     * Describes packaging rows that tie a customer to a product with a price, priority and column
     * position.
     */
    public static final class PACKAGING implements BaseColumns{
        public static final String _ID = "_id"; //alias for BaseColumns_ID
        public static final String IDCUSTOMER = "id_customer"; //for Packaging info
        public static final String CUSTOMERID = "customer_id";
        public static final String CUSTOMERNAME = "customer_name";
        public static final String IDPRODUCT = "id_product"; //for Packaging info
        public static final String PRODUCTID = "product_id";
        public static final String PRODUCTNAME = "product_name";
        public static final String PRICE = "price";
        public static final String QUANTITY = "quantity";
        public static final String PRIORITY = "priority";
        public static final String IDCOLUMN = "id_column"; //for Packaging info

        /**
         * Resolves to packaging/positions, matched as PACKAGING_DIR; appending a customer id gives
         * PACKAGING_FOR_CUST.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "packaging/positions");

        /**
         * Enum constants reuse the string constants above, so renaming a column changes both at
         * once.
         */
        public static enum Columns implements ColumnDescription<Columns> {
            _ID(PACKAGING._ID),
            IDCUSTOMER(PACKAGING.IDCUSTOMER),
            CUSTOMERID(PACKAGING.CUSTOMERID),
            CUSTOMERNAME(PACKAGING.CUSTOMERNAME),
            IDPRODUCT(PACKAGING.IDPRODUCT),
            PRODUCTID(PACKAGING.PRODUCTID),
            PRODUCTNAME(PACKAGING.PRODUCTNAME),
            PRICE(PACKAGING.PRICE),
            QUANTITY(PACKAGING.QUANTITY),
            PRIORITY(PACKAGING.PRIORITY),
            IDCOLUMN(PACKAGING.IDCOLUMN);


            String rep;

            Columns(String rep) {
                this.rep = rep;
            }

            public static enum Strategies implements SortingStrategy<Columns> {
                IDAsc(PACKAGING._ID + " ASC"),
                IDDesc(PACKAGING._ID + " DESC"),
                /**
                 * Sorts by product_name, a column of the packaging table itself.
                 */
                NameAsc("product_name ASC"),
                NameDesc("product_name Desc"),
                /**
                 * Sorts by priority then id_column, the same order query uses for one customer's
                 * packaging rows.
                 */
                PriorityAsc("priority, id_column");

                private String rep;

                @Override
                public String getStringRepresentation() {
                    return rep;
                }

                @Override
                public SortingStrategy<Columns> fromString(String string) {
                    return Strategies.valueOf(string);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                @Override
                public SortingStrategy<Columns> fromInt(int i) {
                    // An index past the end falls back to IDAsc.
                    Strategies[] values = values();
                    if (i < values.length) {
                        return values[i];
                    } else
                        return values[0];
                }

                @Override
                public int toInt() {
                    return ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    // _ID is the column strategies report as representative.
                    return Columns._ID;
                }

                private Strategies(String string) {
                    rep = string;
                }
            }

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                // Default ordering is by _id ascending.
                return Strategies.IDAsc;
            }

            @Override
            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            @Override
            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public Columns getForName(String string) {
                // Expects constant names such as IDCUSTOMER, not column names.
                return Columns.valueOf(string);
            }

            @Override
            public String getName() {
                return rep;
            }

            @Override
            public String toString() {
                return this.name();
            }
        }

        /**
         * Short keys for the packaging columns; the keys differ from the column names.
         */
        public static final class JSONNames {
            public static final String IDCUSTOMER = "a";
            public static final String CUSTOMERID = "b";
            public static final String CUSTOMERNAME = "c";
            public static final String IDPRODUCT = "d";
            public static final String PRODUCTID = "e";
            public static final String PRODUCTNAME = "f";
            public static final String PRICE = "g";
            public static final String QUANTITY = "h";
            public static final String PRIORITY = "i";
            public static final String IDCOLUMN = "j"; //for Packaging info
            public static final String _ID = "x";
        }
    }

    /**
     * Column names of the vindication table, whose sums the per-customer paths report.
     */
    public static final class VINDICATION {
        public static final String ID = "_id";
        public static final String CUSTOMERID = "id_customer";
        public static final String PAYERID = "id_payer";
        public static final String DOCNUM = "doc_num";
        public static final String DOCVALUE = "doc_value";
        public static final String DOCNOTPAYED = "doc_not_payed";
        public static final String DOCDATE = "doc_date";
        public static final String DOCDATEP = "doc_date_p";
        public static final String VINDICATIONID = "vindication_id";

        /**
         * Resolves to /vindication, matched as VINDICATIONS.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "vindication");

        /**
         * VINDICATIONID has a string constant but no enum constant, so column-driven code built on
         * this enum never sees vindication_id.
         */
        public static enum Columns implements ColumnDescription<Columns> {
            ID(VINDICATION.ID),
            CUSTOMERID(VINDICATION.CUSTOMERID),
            PAYERID(VINDICATION.PAYERID),
            DOCNUM(VINDICATION.DOCNUM),
            DOCVALUE(VINDICATION.DOCVALUE),
            DOCNOTPAYED(VINDICATION.DOCNOTPAYED),
            DOCDATE(VINDICATION.DOCDATE),
            DOCDATEP(VINDICATION.DOCDATEP);

            String rep;

            Columns(String rep) {
                this.rep = rep;
            }

            public static enum Strategies implements SortingStrategy<Columns> {
                /**
                 * Constants read ID and PAYERID directly because the strategies are nested inside
                 * the Columns enum.
                 */
                IDAsc(ID.getName() + " ASC"),
                IDDesc(ID.getName() + " DESC"),
                PayerIdAsc(PAYERID.getName() + " ASC"),
                PayerIdDesc(PAYERID.getName() + " DESC"),
                DocNumAsc(DOCNUM.getName() + " ASC"),
                DocNumDesc(DOCNUM.getName() + " DESC"),
                DocValueAsc(DOCVALUE.getName() + " ASC"),
                DocValueDesc(DOCVALUE.getName() + " DESC"),
                DocNotPayedAsc(DOCNOTPAYED.getName() + " ASC"),
                DocNotPayedDesc(DOCNOTPAYED.getName() + " DESC"),
                DocDateAsc(DOCDATE.getName() + " ASC"),
                DocDateDesc(DOCDATE.getName() + " DESC"),
                /**
                 * DocDateP strategies sort by doc_date_p, the date the overdue queries compare
                 * with now.
                 */
                DocDatePAsc(DOCDATEP.getName() + " ASC"),
                DocDatePDesc(DOCDATEP.getName() + " DESC");

                private String rep;

                @Override
                public String getStringRepresentation() {
                    return rep;
                }

                @Override
                public SortingStrategy<Columns> fromString(String string) {
                    return Strategies.valueOf(string);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                @Override
                public SortingStrategy<Columns> fromInt(int i) {
                    // An index past the end falls back to IDAsc.
                    Strategies[] values = values();
                    if (i < values.length) {
                        return values[i];
                    } else
                        return values[0];
                }

                @Override
                public int toInt() {
                    return ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    return Columns.ID;
                }

                private Strategies(String string) {
                    rep = string;
                }
            }

            ;

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                // Default ordering is by document number ascending, unlike most tables here.
                return Strategies.DocNumAsc;
            }

            @Override
            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            @Override
            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public Columns getForName(String string) {
                return Columns.valueOf(string);
            }

            @Override
            public String getName() {
                return rep;
            }

            @Override
            public String toString() {
                return this.name();
            }
        }

        /**
         * Short keys; ID and VINDICATIONID use separate keys.
         */
        public static final class JSONNames {
            public static final String CUSTOMERID = "a";
            public static final String PAYERID = "b";
            public static final String DOCNUM = "c";
            public static final String DOCVALUE = "d";
            public static final String DOCNOTPAYED = "e";
            public static final String DOCDATE = "f";
            public static final String DOCDATEP = "g";
            public static final String VINDICATIONID = "y";
            public static final String ID = "x";
        }
    }

    /**
     * Column names of invoice headers; INVOICEID and INVOICENO name the row keys bulkInsert reads.
     */
    public static final class INVHEADERS implements BaseColumns {
        public static final String ID = "id";
        public static final String CUSTOMERID = "id_customer";
        public static final String CUSTOMERSID = "customer_id";
        public static final String CUSTOMERNAME = "customer_name";
        public static final String DOCDATE = "inv_date";
        public static final String DOCTYPE = "inv_type";
        public static final String DOCTERMIN = "inv_dpay";
        public static final String PAYERID = "payer_id";
        public static final String INVOICEID = "invoice_id";
        public static final String INVOICENO = "invoice_no";

        /**
         * Resolves to inv/headers, matched as INV_HEADERS_DIR.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "inv/headers");

        public static enum Columns implements ColumnDescription<Columns> {
            ID(INVHEADERS.ID),
            CUSTOMERID(INVHEADERS.CUSTOMERID),
            CUSTOMERSID(INVHEADERS.CUSTOMERSID),
            CUSTOMERNAME(INVHEADERS.CUSTOMERNAME),
            DOCDATE(INVHEADERS.DOCDATE),
            DOCTYPE(INVHEADERS.DOCTYPE),
            DOCTERMIN(INVHEADERS.DOCTERMIN),
            PAYERID(INVHEADERS.PAYERID),
            INVOICEID(INVHEADERS.INVOICEID),
            INVOICENO(INVHEADERS.INVOICENO);

            String rep;

            Columns(String rep) {
                this.rep = rep;
            }

            public static enum Strategies implements SortingStrategy<Columns> {
                /**
                 * Sorts by inv_date and then by invoice number, so invoices on the same date keep
                 * a fixed order.
                 */
                InvDateAsc(INVHEADERS.DOCDATE + " ASC" + ", " + INVHEADERS.INVOICENO + " ASC"),
                /**
                 * Both parts of the descending form sort descending.
                 */
                InvDateDesc(INVHEADERS.DOCDATE + " Desc" + ", " + INVHEADERS.INVOICENO + " DESC"),
                CustAsc(INVHEADERS.CUSTOMERNAME + " ASC"),
                CustDesc(INVHEADERS.CUSTOMERNAME + " DESC"),
                DocTypeAsc(INVHEADERS.DOCTYPE + " ASC"),
                DocTypeDesc(INVHEADERS.DOCTYPE + " DESC"),
                InvNoAsc(INVHEADERS.INVOICENO + " ASC"),
                InvNoDesc(INVHEADERS.INVOICENO + " DESC");

                private String rep;

                @Override
                public String getStringRepresentation() {
                    return rep;
                }

                @Override
                public SortingStrategy<Columns> fromString(String string) {
                    return Strategies.valueOf(string);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                @Override
                public SortingStrategy<Columns> fromInt(int i) {
                    Strategies[] values = values();
                    if (i < values.length) {
                        return values[i];
                    } else
                        return values[0];
                }

                @Override
                public int toInt() {
                    return ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    return Columns.ID;
                }

                private Strategies(String string) {
                    rep = string;
                }
            }

            ;

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                // Default ordering is newest invoice date first.
                return Strategies.InvDateDesc;
            }

            @Override
            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            @Override
            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public Columns getForName(String string) {
                return Columns.valueOf(string);
            }

            @Override
            public String getName() {
                return rep;
            }

            @Override
            public String toString() {
                return this.name();
            }
        }

        /**
         * Short keys for the invoice header columns.
         */
        public static final class JSONNames {
            public static final String ID = "x";
            public static final String CUSTOMERID = "a";
            public static final String CUSTOMERSID = "b";
            public static final String CUSTOMERNAME = "c";
            public static final String DOCDATE = "d";
            public static final String DOCTYPE = "e";
            public static final String DOCTERMIN = "f";
            public static final String PAYERID = "g";
            public static final String INVOICEID = "h";
            public static final String INVOICENO = "i";
        }
    }

    /**
     * Column names of invoice positions, including the customer, date and number copied onto each
     * position.
     */
    public static final class INVPOSITIONS implements BaseColumns {
        public static final String _ID = "_id";
        public static final String INVID = "inv_id";
        public static final String IDPRODUCT = "id_product";
        public static final String PRODUCTID = "product_id";
        public static final String QUANTITY = "quantity";
        public static final String PRICE = "price";
        public static final String DISCOUNT = "discount";
        public static final String PRICEREAL = "price_real";
        public static final String COSTREAL = "cost_real";
        public static final String VAT = "vat";
        public static final String PRODUCTNAME = "product_name";

        public static final String CUSTOMERID = "id_customer";
        public static final String DOCDATE = "inv_date";
        public static final String INVOICENO = "inv_no";
        /**
         * Resolves to inv/positions, matched as INV_POSITIONS_DIR.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "inv/positions");

        public static enum Columns implements ColumnDescription<Columns> {
            _ID(INVPOSITIONS._ID),
            INVID(INVPOSITIONS.INVID),
            IDPRODUCT(INVPOSITIONS.IDPRODUCT),
            PRODUCTID(INVPOSITIONS.PRODUCTID),
            QUANTITY(INVPOSITIONS.QUANTITY),
            PRICE(INVPOSITIONS.PRICE),
            DISCOUNT(INVPOSITIONS.DISCOUNT),
            PRICEREAL(INVPOSITIONS.PRICEREAL),
            COSTREAL(INVPOSITIONS.COSTREAL),
            VAT(INVPOSITIONS.VAT),
            PRODUCTNAME(INVPOSITIONS.PRODUCTNAME),

            /**
             * Customer, date and number let positions be filtered or sorted without joining
             * headers.
             */
            CUSTOMERID(INVPOSITIONS.CUSTOMERID),
            DOCDATE(INVPOSITIONS.DOCDATE),
            INVOICENO(INVPOSITIONS.INVOICENO),
            ;

            String rep;

            Columns(String rep) {
                this.rep = rep;
            }

            public static enum Strategies implements SortingStrategy<Columns> {
                /**
                 * Sorting by _id keeps positions in stored order.
                 */
                IDAsc(INVPOSITIONS._ID + " ASC"),
                IDDesc(INVPOSITIONS._ID + " DESC"),
                NameAsc(INVPOSITIONS.PRODUCTNAME + " ASC"),
                NameDesc(INVPOSITIONS.PRODUCTNAME + " Desc"),
                ;

                private String rep;

                @Override
                public String getStringRepresentation() {
                    return rep;
                }

                @Override
                public SortingStrategy<Columns> fromString(String string) {
                    return Strategies.valueOf(string);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                @Override
                public SortingStrategy<Columns> fromInt(int i) {
                    Strategies[] values = values();
                    if (i < values.length) {
                        return values[i];
                    } else
                        return values[0];
                }

                @Override
                public int toInt() {
                    return ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    return Columns._ID;
                }

                private Strategies(String string) {
                    rep = string;
                }
            }

            ;

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                // Default ordering is by _id ascending.
                return Strategies.IDAsc;
            }

            @Override
            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            @Override
            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public Columns getForName(String string) {
                return Columns.valueOf(string);
            }

            @Override
            public String getName() {
                return rep;
            }

            @Override
            public String toString() {
                return this.name();
            }
        }

        /**
         * Short keys for invoice position columns.
         */
        public static final class JSONNames {
            public static final String INVID = "a";
            public static final String IDPRODUCT = "b";
            public static final String PRODUCTID = "c";
            public static final String QUANTITY = "d";
            public static final String PRICE = "e";
            public static final String DISCOUNT = "f";
            public static final String PRICEREAL = "g";
            public static final String COSTREAL = "h";
            public static final String VAT = "i";
            public static final String PRODUCTNAME = "j";

            public static final String CUSTOMERID = "k";
            public static final String DOCDATE = "l";
            public static final String INVOICENO = "m";

            public static final String _ID = "x";
        }
    }

    /**
     * Column names of order headers and of the orders summary aliases that share them.
     */
    public static final class ORDERSHEADERS implements BaseColumns {
        public static final String _ID = "_id";
        public static final String TIMESTAMP = "timestamp";
        public static final String CUSTOMERID = "id_customer";
        public static final String DOCTYPE = "doc_type";
        public static final String DOCTERMIN = "doc_termin";
        public static final String DELIVERYDATE = "delivery_date";
        public static final String DESCRIPTION = "description";

        public static final String PAYMENTTYPE = "payment_type";

        public static final String PAYERID = "payer_id";
        public static final String IDPAYER = "id_payer";

        public static final String VANID = "van_id";
        public static final String IDVAN = "id_van";

        public static final String DOCTORID = "doctor_id";
        public static final String IDDOCTOR = "id_doctor";

        /**
         * bulkInsert writes sent as 4 for imported headers, and queries compare it with 0 for
         * unsent orders.
         */
        public static final String SENT = "sent";

        public static final String MAGASINEID = "magasine_id";

        public static final String DEFAULTDISCOUNT = "default_discount";

        public static final String CASH = "cash";
        public static final String NAMEESCAPED = "name_escaped";

        public static final String CUSTOMERSID = "customer_id";
        public static final String SHORTNAME = "short_name";

        public static final String INVOICEID = "invoice_id";
        public static final String INVOICENO = "invoice_no";

        public static final String ORDERDATE = "order_date";

        public static final String PRINTCOUNT = "print_count";
        public static final String DOCSGENCOUNT = "docs_gen_count";

        /**
         * Resolves to orders/headers, matched as ORDERS_HEADERS_DIR.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "orders/headers");

        public static enum Columns implements ColumnDescription<Columns> {
            _ID(ORDERSHEADERS._ID),
            TIMESTAMP(ORDERSHEADERS.TIMESTAMP),
            CUSTOMERID(ORDERSHEADERS.CUSTOMERID),
            DOCTYPE(ORDERSHEADERS.DOCTYPE),
            DOCTERMIN(ORDERSHEADERS.DOCTERMIN),
            DELIVERYDATE(ORDERSHEADERS.DELIVERYDATE),
            DESCRIPTION(ORDERSHEADERS.DESCRIPTION),

            PAYMENTTYPE(ORDERSHEADERS.PAYMENTTYPE),

            PAYERID(ORDERSHEADERS.PAYERID),
            IDPAYER(ORDERSHEADERS.IDPAYER),
            VANID(ORDERSHEADERS.VANID),
            IDVAN(ORDERSHEADERS.IDVAN),
            DOCTORID(ORDERSHEADERS.DOCTORID),
            IDDOCTOR(ORDERSHEADERS.IDDOCTOR),
            SENT(ORDERSHEADERS.SENT),
            MAGASINEID(ORDERSHEADERS.MAGASINEID),
            DEFAULTDISCOUNT(ORDERSHEADERS.DEFAULTDISCOUNT),
            CASH(ORDERSHEADERS.CASH),
            NAMEESCAPED(ORDERSHEADERS.NAMEESCAPED),
            CUSTOMERSID(ORDERSHEADERS.CUSTOMERSID),

            INVOICEID(ORDERSHEADERS.INVOICEID),
            INVOICENO(ORDERSHEADERS.INVOICENO),

            PRINTCOUNT(ORDERSHEADERS.PRINTCOUNT),
            DOCSGENCOUNT(ORDERSHEADERS.DOCSGENCOUNT),;

            String rep;

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                // Default ordering is IDAsc, which groups by sent first.
                return Strategies.IDAsc;
            }


            Columns(String rep) {
                this.rep = rep;
            }

            public static enum Strategies implements SortingStrategy<Columns> {
                /**
                 * Sorts by sent ascending, then _id ascending: unsent orders with sent 0 come
                 * before others.
                 */
                IDAsc(ORDERSHEADERS.SENT + " ," + ORDERSHEADERS._ID + " ASC"),
                /**
                 * Only _id is descending here; sent still sorts ascending.
                 */
                IDDesc(ORDERSHEADERS.SENT + " ," + ORDERSHEADERS._ID + " DESC"),
                ShortNameAsc(SHORTNAME + " ASC"),
                ShortNameDesc(SHORTNAME + " Desc"),
                DocTypeAsc(ORDERSHEADERS.DOCTYPE + " ASC"),
                DocTypeDesc(ORDERSHEADERS.DOCTYPE + " DESC"),
                /**
                 * Uses the price column name, which the orders summary query produces as
                 * SUM(cost_real) as price.
                 */
                PriceAsc(ORDERSPOSITIONS.PRICE + " ASC"),
                PriceDesc(ORDERSPOSITIONS.PRICE + " DESC");
                private String rep;

                @Override
                public String getStringRepresentation() {
                    return rep;
                }

                @Override
                public SortingStrategy<Columns> fromString(String string) {
                    return Strategies.valueOf(string);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                @Override
                public SortingStrategy<Columns> fromInt(int i) {
                    // An index past the end falls back to IDAsc.
                    Strategies[] values = values();
                    if (i < values.length) {
                        return values[i];
                    } else
                        return values[0];
                }

                @Override
                public int toInt() {
                    return ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    return Columns._ID;
                }

                private Strategies(String string) {
                    rep = string;
                }
            }

            @Override
            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            @Override
            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public Columns getForName(String string) {
                return Columns.valueOf(string);
            }

            @Override
            public String getName() {
                return rep;
            }

            @Override
            public String toString() {
                return this.name();
            }

        }
    }

    /**
     * Column names of order positions; several, such as price_fiscal and quantity_promo, feed the
     * position summary totals.
     */
    public static final class ORDERSPOSITIONS implements BaseColumns {
        public static final String _ID = "_id";
        public static final String QUANTITY = "quantity";
        public static final String PRICE = "price";

        public static final String PRODUCTID = "product_id";
        public static final String IDPRODUCT = "id_product";
        public static final String MAGASINEID = "magasine_id";
        public static final String IDMAGASINE = "id_magasine";
        public static final String DISCOUNT = "discount";
        public static final String PRICEREAL = "price_real";
        public static final String COSTREAL = "cost_real";
        public static final String VAT = "vat";
        /**
         * bulkInsert always stores this column as NULL for imported positions.
         */
        public static final String PRICEFISCAL = "price_fiscal";
        public static final String PRICEP = "price_promo";
        public static final String QUANTITYP = "quantity_promo";
        public static final String PROMOTION = "promotion";
        public static final String BUYPRICE = "buy_price";
        public static final String OTHERINFO = "other_info";
        public static final String MINSELLPRICE = "min_sell_price";
        public static final String ORDERID = "order_id";
        public static final String DELIVERYID = "delivery_id";
        public static final String DELIVERYQUANTITY = "delivery_quantity";

        public static final String NAME = "name";

        /**
         * Resolves to orders/positions, matched as ORDERS_POSITIONS_DIR.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "orders/positions");
    }

    /**
     * Column names of the state table, joined onto products in query.
     */
    public static final class STATE_T implements BaseColumns {
        public static final String _ID = "_id";
        public static final String STATE = "state";
        public static final String PARSTATE = "par_state";
        public static final String PRICE1 = "price1";
        public static final String PRICE2 = "price2";
        public static final String PRICE3 = "price3";
        public static final String BUYPRICE = "buy_price";
        public static final String MINSELLPRICE = "min_sell_price";
        public static final String DISCOUNTBLOCKED = "discount_blocked";

        public static final String PRODUCTBLOCKED = "product_blocked";
        public static final String MAGASINEID = "magasine_id";
        public static final String IDSTATE = "id_state";
        /**
         * Resolves to /state, matched as STATE, which query does not handle.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "state");

        /**
         * Short keys; some reuse letters that PRODUCTS.JSONNames uses for the same price fields.
         */
        public static final class JSONNames {
            public static final String STATE = "s";
            public static final String VERSION = "z";
            public static final String BUYPRICE = "j";
            public static final String MINSELLPRICE = "k";
            public static final String PRICE1 = "l";
            public static final String PRICE2 = "m";
            public static final String PRICE3 = "n";
            public static final String DISCOUNTBLOCKED = "u";
            public static final String MAGASINEID = "t";
            public static final String PRODUCTBLOCKED = "v";
            public static final String IDSTATE = "w";
            public static final String _ID = "y";
            public static final String PARSTATE = "w5";
        }
    }
    
	/**
	 * Describes products and the product lists served through several paths.
	 */
	public static final class PRODUCTS implements BaseColumns {
		/**
		 * Used as a column name, this puts the constant 1 in every row of a projection.
		 */
		public static final String PROMOTION = "1";
		/**
		 * In a projection this yields a column named price1 holding 100 on every row.
		 */
		public static final String PRICER = "100 as price1";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "products");
		/**
		 * Resolves to /packaging, matched as PRODUCTS_PACK.
		 */
		public static final Uri CONTENT_URI_P = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "packaging");
		/**
		 * Resolves to /providing, matched as PACKAGING_PROV.
		 */
		public static final Uri CONTENT_URI_PR = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "providing");
		/**
		 * Path text is provpackaging.
		 */
		public static final Uri CONTENT_PACK = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "provpackaging");

		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String STATE = "state";
		public static final String PRODMULT = "prod_mult";
		public static final String UNIT = "unit";
		public static final String UNITBOX = "unit_box";
		public static final String WEIGHT = "weight";
		public static final String VOLUME = "volume";
		public static final String MINSELLPRICE = "min_sell_price";
		public static final String DESCRIPTION = "description";
		public static final String SECONDDESC = "second_desc";
		public static final String EAN = "ean";
		public static final String GROUP1 = "group1";
		public static final String GROUP2 = "group2";
		public static final String EANBOX = "ean_box";
		public static final String COUNTINBOX = "count_in_box";
		public static final String VAT = "vat";
		public static final String BUYPRICE = "buy_price";
		public static final String PRICE1 = "price1";
		public static final String PRICE2 = "price2";
		public static final String PRICE3 = "price3";
		public static final String MAGASINEID = "magasine_id";
		public static final String CLASSIFICATION = "classification";
		public static final String GROUP3 = "group3";
		/**
		 * name_escaped is filled by bulkInsert from name, and query searches this column.
		 */
		public static final String NAMEESCAPED = "name_escaped";
		public static final String WWWPROD = "www_prod";

		public static final String PARPROD="par_prod";

		public static enum Columns implements
				ColumnDescription<PRODUCTS.Columns> {
			/**
			 * PROMOTION and PRICER carry SQL expressions rather than column names, so using them
			 * in a projection adds constant columns.
			 */
			_ID(BaseColumns._ID), ID(PRODUCTS.ID), NAME(PRODUCTS.NAME), STATE(
					PRODUCTS.STATE), UNIT(PRODUCTS.UNIT), UNITBOX(
					PRODUCTS.UNITBOX), WEIGHT(PRODUCTS.WEIGHT), VOLUME(
					PRODUCTS.VOLUME), MINSELLPRICE(PRODUCTS.MINSELLPRICE), DESCRIPTION(
					PRODUCTS.DESCRIPTION), SECONDDESC(PRODUCTS.SECONDDESC), EAN(
					PRODUCTS.EAN), GROUP1(PRODUCTS.GROUP1), GROUP2(
					PRODUCTS.GROUP2), EANBOX(PRODUCTS.EANBOX), COUNTINBOX(
					PRODUCTS.COUNTINBOX), VAT(PRODUCTS.VAT), BUYPRICE(
					PRODUCTS.BUYPRICE), PRICE1(PRODUCTS.PRICE1), PRICE2(
					PRODUCTS.PRICE2), PRICE3(PRODUCTS.PRICE3), MAGASINEID(
					PRODUCTS.MAGASINEID), CLASSIFICATION(
					PRODUCTS.CLASSIFICATION), GROUP3(PRODUCTS.GROUP3), NAMEESCAPED(
					PRODUCTS.NAMEESCAPED), WWWPROD(PRODUCTS.WWWPROD), PROMOTION(
					PRODUCTS.PROMOTION),PRICER(PRODUCTS.PRICER),PARPROD(PRODUCTS.PARPROD);

			String rep;

			private Columns(String s) {
				rep = s;
			}

			@Override
			public <K> Map<Columns, K> getOptimisedMap() {
				return new EnumMap<PRODUCTS.Columns, K>(Columns.class);
			}

			@Override
			public String getName() {
				return rep;
			}

			@Override
			public String toString() {
				return name();
			}

			@Override
			public Set<Columns> getOptimisedSet() {
				return EnumSet.noneOf(Columns.class);
			}

			@Override
			public Columns getForName(String s) {
				return valueOf(s);
			}

			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy() {
				// Default ordering is by name ascending.
				return Strategies.NameAsc;
			}

			public static enum Strategies implements SortingStrategy<Columns> {
				/**
				 * Each strategy pairs a column name with a direction, such as "name ASC".
				 */
				IDAsc(Columns.ID.getName() + " ASC"), IDDesc(Columns.ID
						.getName() + " DESC"), NameAsc(Columns.NAME.getName()
						+ " ASC"), NameDesc(Columns.NAME.getName() + " Desc"), StateAsc(
						Columns.STATE.getName() + " ASC"), StateDesc(Columns.STATE
						.getName() + " DESC"), Price1Asc(Columns.PRICE1.getName()
						+ " ASC"), Price1Desc(Columns.PRICE1.getName() + " DESC"), Price2Asc(
						Columns.PRICE2.getName() + " ASC"), Price2Desc(
						Columns.PRICE2.getName() + " DESC"),
				Price3Asc(Columns.PRICE3.getName() + " ASC"), Price3Desc(
						Columns.PRICE3.getName() + " DESC"), ;

				private String rep;

				private Strategies(String s) {
					rep = s;
				}

				@Override
				public String getStringRepresentation() {
					return rep;
				}

				@Override
				public SortingStrategy<Columns> fromString(String s) {
					return valueOf(s);
				}

				@Override
				public String toString() {
					return super.name();
				}

				@Override
				public SortingStrategy<Columns> fromInt(int index) {
					// An index past the end falls back to IDAsc.
					Strategies[] strategies = values();
					if (index < strategies.length)
						return strategies[index];
					else
						return strategies[0];
				}

				@Override
				public int toInt() {
					return ordinal();
				}

				@Override
				public Columns getSomeColumn() {
					// ID resolves to the Columns constant, because the strategies are nested in
					// that enum.
					return ID;
				}

			}
		}

		/**
		 * Short keys for product fields; some are two characters where single letters ran out.
		 */
		public final static class JSONNames {
			public static final String _ID = "y";
			public static final String VERSION = "z";

			public static final String ID = "x";
			public static final String NAME = "a";
			public static final String DESCRIPTION = "b";
			public static final String EAN = "c";
			public static final String EANBOX = "d";
			public static final String UNIT = "e";
			public static final String UNITBOX = "f";
			public static final String CLASSIFICATION = "g";
			public static final String COUNTINBOX = "h";
			public static final String VAT = "i";
			public static final String BUYPRICE = "j";
			public static final String MINSELLPRICE = "k";
			public static final String PRICE1 = "l";
			public static final String PRICE2 = "m";
			public static final String PRICE3 = "n";
			public static final String GROUP1 = "o";
			public static final String GROUP2 = "p";
			public static final String WEIGHT = "q";
			public static final String GROUP3 = "r";
			public static final String STATE = "s";
			public static final String MAGASINEID = "t";
			public static final String WWWPROD = "u";
			public static final String VOLUME = "v";
			public static final String PRODMULT = "w";
			public static final String SECONDDESC="b2";

			public static final String PARPROD="z5";
		}
	}

	/**
	 * Describes customers and the two joined customer views.
	 */
	public static final class CUSTOMERS implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "customers");
		/**
		 * Resolves to customers/view/dict, the view with city names and the first par_cust
		 * character.
		 */
		public static final Uri VIEW1_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "customers/view/dict");
		/**
		 * Resolves to customers/view/vind, limited to customers with vindication rows.
		 */
		public static final Uri VIEW2_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "customers/view/vind");

		public static final String ID = "id";
		public static final String SHORTNAME = "short_name";
		public static final String NAME1 = "name1";
		public static final String NAME2 = "name2";
		public static final String CUSTCODE = "cust_code";
		public static final String NIP = "nip";
		public static final String POSTCODE = "postcode";
		/**
		 * Holds the city id; the views join it to city._id to show the name.
		 */
		public static final String CITY = "city";
		public static final String ADDRESS = "address";
		public static final String EXTRALINE = "extraline";
		public static final String PRICEGROUP = "price_group";
		public static final String DEBTLIMIT = "debt_limit";
		public static final String DEBTDELAY = "debt_delay";
		public static final String PAYERID = "payer_id";
		public static final String IDPAYER = "id_payer";
		public static final String DEFAULTDOCTYPE = "default_doc_type";
		public static final String DEFAULTPAYTYPE = "default_pay_type";
		public static final String DEFAULTDOCTERMIN = "default_doc_termin";
		public static final String DELIVERYDELAY = "delivery_delay";
		public static final String OTHERINFO = "other_info";
		public static final String SECONDINFO = "second_info";
		public static final String PHONE = "phone";
		public static final String EMAIL = "email";
		public static final String DISCOUNT = "discount";
		public static final String CUSTGROUP = "cust_group";
		public static final String NAMEESCAPED = "name_escaped";
		public static final String WWWCUST = "www_cust";
		public static final String GEOCUST = "geo_cust";
		public static final String CITY_NAME = "city_name";
		public static final String STATUS = "status";
		public static final String SENT = "sent";
		public static final String CUSTTYPE = "cust_type";
		/**
		 * Names the field bulkInsert uses to remove a replaced local customer and repoint its
		 * orders.
		 */
		public static final String IDCUSTNEW="id_cust_new";

		public static final String PARCUST="par_cust";
		public static final String GROUPCUST="group_cust";

		public static enum Columns implements
				ColumnDescription<CUSTOMERS.Columns> {
			/**
			 * Enum constants reuse the string constants; SECONDINFO, PHONE, EMAIL, DISCOUNT and
			 * CUSTTYPE have string constants but no enum constant.
			 */
			_ID(BaseColumns._ID), ID(CUSTOMERS.ID), SHORTNAME(
					CUSTOMERS.SHORTNAME), NAME1(CUSTOMERS.NAME1), NAME2(
					CUSTOMERS.NAME2), CUSTCODE(CUSTOMERS.CUSTCODE), NIP(
					CUSTOMERS.NIP), POSTCODE(CUSTOMERS.POSTCODE), CITY(
					CUSTOMERS.CITY), ADDRESS(CUSTOMERS.ADDRESS), EXTRALINE(
					CUSTOMERS.EXTRALINE), PRICEGROUP(CUSTOMERS.PRICEGROUP), DEBTLIMIT(
					CUSTOMERS.DEBTLIMIT), DEBTDELAY(CUSTOMERS.DEBTDELAY), PAYERID(
					CUSTOMERS.PAYERID), IDPAYER(CUSTOMERS.IDPAYER),DEFAULTDOCTYPE(
					CUSTOMERS.DEFAULTDOCTYPE), DEFAULTPAYTYPE(
					CUSTOMERS.DEFAULTPAYTYPE), DEFAULTDOCTERMIN(
					CUSTOMERS.DEFAULTDOCTERMIN), DELIVERYDELAY(
					CUSTOMERS.DELIVERYDELAY), OTHERINFO(
					CUSTOMERS.OTHERINFO), CUSTGROUP(CUSTOMERS.CUSTGROUP), NAMEESCAPED(
					CUSTOMERS.NAMEESCAPED), WWWCUST(CUSTOMERS.WWWCUST), GEOCUST(
					CUSTOMERS.GEOCUST), CITY_NAME(CUSTOMERS.CITY_NAME), STATUS(
					CUSTOMERS.STATUS), SENT(CUSTOMERS.SENT),IDCUSTNEW(CUSTOMERS.IDCUSTNEW),
					PARCUST(CUSTOMERS.PARCUST),
					GROUPCUST(CUSTOMERS.GROUPCUST);

			String rep;

			private Columns(String s) {
				rep = s;
			}

			@Override
			public <K> Map<Columns, K> getOptimisedMap() {
				return new EnumMap<CUSTOMERS.Columns, K>(Columns.class);
			}

			@Override
			public String getName() {
				return rep;
			}

			@Override
			public String toString() {
				return name();
			}

			@Override
			public Set<Columns> getOptimisedSet() {
				return EnumSet.noneOf(Columns.class);
			}

			@Override
			public Columns getForName(String s) {
				return valueOf(s);
			}

			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy() {
				// Default ordering is by customer id ascending.
				return Strategies.IdAsc;
			}

			public static enum Strategies implements SortingStrategy<Columns> {
				/**
				 * FullAddress strategies sort by city and then address, both in the same
				 * direction.
				 */
				IdAsc(Columns.ID.getName() + " ASC"), IdDesc(Columns.ID
						.getName() + " DESC"), NIPAsc(Columns.NIP.getName()
						+ " ASC"), NIPDesc(Columns.NIP.getName() + " Desc"), ShortNameAsc(
						Columns.SHORTNAME.getName() + " ASC"), ShortNameDesc(
						Columns.SHORTNAME.getName() + " DESC"), FullAddressAsc(
						Columns.CITY.getName() + " ASC, "
								+ Columns.ADDRESS.getName() + " ASC"), FullAddressDesc(
						Columns.CITY.getName() + " DESC, "
								+ Columns.ADDRESS.getName() + " DESC"), AddrAsc(
						Columns.ADDRESS.getName() + " ASC"), AddrDesc(
						Columns.ADDRESS.getName() + " DESC"), CustCodeAsc(
						Columns.CUSTCODE.getName() + " ASC"), CustCodeDesc(
						Columns.CUSTCODE.getName() + " Desc"),
				;

				private String rep;

				private Strategies(String s) {
					rep = s;
				}

				@Override
				public String getStringRepresentation() {
					return rep;
				}

				@Override
				public SortingStrategy<Columns> fromString(String s) {
					return valueOf(s);
				}

				@Override
				public String toString() {
					return super.name();
				}

				@Override
				public SortingStrategy<Columns> fromInt(int index) {
					// An index past the end falls back to IdAsc.
					Strategies[] strategies = values();
					if (index < strategies.length)
						return strategies[index];
					else
						return strategies[0];
				}

				@Override
				public int toInt() {
					return ordinal();
				}

				@Override
				public Columns getSomeColumn() {
					return ID;
				}

			}
		}

		/**
		 * Short keys; numbered keys such as d2 and z1 sit beside the single letters.
		 */
		public final static class JSONNames {
			public static final String _ID = "y";
			public static final String VERSION = "p";
			public static final String ID = "x";
			public static final String SHORTNAME = "a";
			public static final String NAME1 = "b";
			public static final String NAME2 = "c";
			public static final String CUSTCODE = "d2";
			public static final String NIP = "d";
			public static final String POSTCODE = "e";
			public static final String CITY = "f";
			public static final String ADDRESS = "g";
			public static final String EXTRALINE = "g1";
			public static final String PRICEGROUP = "h";
			public static final String DEBTLIMIT = "i";
			public static final String DEBTDELAY = "j";
			public static final String PAYERID = "k";
			public static final String IDPAYER = "v";
			public static final String DEFAULTDOCTYPE = "l";
			public static final String DEFAULTPAYTYPE = "l1";
			public static final String DEFAULTDOCTERMIN = "m";
			public static final String DELIVERYDELAY = "n";
			public static final String OTHERINFO = "o";
			public static final String SECONDINFO = "o2";
			public static final String PHONE = "q";
			public static final String EMAIL = "r";
			public static final String DISCOUNT = "s";
			public static final String WWWCUST = "t";
			public static final String GEOCUST = "u";
			public static final String CITY_NAME = "z1";
			public static final String STATUS = "z2";
			public static final String SENT = "z3";
			public static final String CUSTTYPE = "z7";
			public static final String IDCUSTNEW = "z4";
			public static final String PARCUST = "z5";
			public static final String GROUPCUST = "z6";
		}
	}

	/**
	 * Column names of the survey-to-customer table.
	 */
	public static final class SURVEYSCUST_T implements BaseColumns {
		/**
		 * Resolves to surveys/cust, matched as SURVEYSCUST_DIR.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "surveys/cust");

		public static final String SURVEYSCUSTID = "id_ankiety";
		public static final String CUSTOMERID = "id_customer";
		public static final String TYPE = "type";

		public static final class JSONNames {
			public static final String ID = "x";
			public static final String SURVEYSCUSTID = "b";
			public static final String CUSTOMERID = "a";
			public static final String TYPE="d";
		}
	}

	/**
	 * Column names of group_discount.
	 */
	public static final class GROUPDISCOUNT_T implements BaseColumns {
		/**
		 * Resolves to discount/group, matched as GROUPDISCOUNT.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "discount/group");

		public static final String GROUPID = "id_group";
		public static final String CUSTOMERID = "id_customer";
		public static final String DISCOUNT = "discount";
		public static final String TYPE = "type";

		public static final class JSONNames {
			public static final String ID = "x";
			public static final String GROUPID = "b";
			public static final String CUSTOMERID = "a";
			public static final String DISCOUNT = "c";
			public static final String TYPE="d";
		}
	}

	/**
	 * Column names of promotion conditions.
	 */
	public static final class PROMO_COND_T implements BaseColumns {
		/**
		 * Resolves to promo_cond, matched as PROMO_COND.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promo_cond");

		public static final String PROMOTIONID = "id_promotion";
		public static final String TYPE = "type";
		public static final String CONDITION = "condition";
		public static final String VALUE = "value";
		public static final String QUANTITY = "quantity";
		public static final String PRODUCTID = "id_product";

		public static final class JSONNames {
			public static final String ID = "x";
			public static final String PROMOTIONID = "a";
			public static final String TYPE = "c";
			public static final String CONDITION = "b";
			public static final String VALUE = "d";
			public static final String QUANTITY = "e";
			public static final String PRODUCTID = "f";
		}
	}

	/**
	 * Describes promotions and the per-customer promotion list.
	 */
	public static final class PROMOTIONS_T implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promotions");
		/**
		 * Append a customer id to reach PROMOTIONSL, for example promotions/list/15.
		 */
		public static final Uri PLIST_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promotions/list");

		public static final String _ID = "_id";
		public static final String PROMOTIONID = "id_promotion";
		public static final String NAME = "name";
		public static final String TYPE = "type";
		public static final String PROMOTIONFROM = "promotion_from";
		public static final String PROMOTIONTO = "promotion_to";
		public static final String CUSTOMERID = "id_customer";

		public static enum Columns implements
				ColumnDescription<PROMOTIONS_T.Columns> {
			/**
			 * Enum constants reuse the string constants; promotion_from and promotion_to have no
			 * enum constant.
			 */
			_ID(PROMOTIONS_T._ID), PROMOTIONID(PROMOTIONS_T.PROMOTIONID), NAME(
					PROMOTIONS_T.NAME), TYPE(PROMOTIONS_T.TYPE), CUSTOMERID(
					PROMOTIONS_T.CUSTOMERID);

			String rep;

			private Columns(String s) {
				rep = s;
			}

			@Override
			public <K> Map<Columns, K> getOptimisedMap() {
				return new EnumMap<PROMOTIONS_T.Columns, K>(Columns.class);
			}

			@Override
			public String getName() {
				return rep;
			}

			@Override
			public String toString() {
				return name();
			}

			@Override
			public Set<Columns> getOptimisedSet() {
				return EnumSet.noneOf(Columns.class);
			}

			@Override
			public Columns getForName(String s) {
				return valueOf(s);
			}

			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy() {
				// Default ordering is by _id ascending.
				return Strategies.IdAsc;
			}

			public static enum Strategies implements SortingStrategy<Columns> {
				IdAsc(Columns._ID.getName() + " ASC"), IdDesc(Columns._ID
						.getName() + " DESC"), NameAsc(Columns.NAME.getName()
						+ " ASC"), NameDesc(Columns.NAME.getName() + " DESC");

				private String rep;

				private Strategies(String s) {
					rep = s;
				}

				@Override
				public String getStringRepresentation() {
					return rep;
				}

				@Override
				public SortingStrategy<Columns> fromString(String s) {
					return valueOf(s);
				}

				@Override
				public String toString() {
					return super.name();
				}

				@Override
				public SortingStrategy<Columns> fromInt(int index) {
					// An index past the end falls back to IdAsc.
					Strategies[] strategies = values();
					if (index < strategies.length)
						return strategies[index];
					else
						return strategies[0];
				}

				@Override
				public int toInt() {
					return ordinal();
				}

				@Override
				public Columns getSomeColumn() {
					// Returns PROMOTIONID, not _ID, as the representative column.
					return PROMOTIONID;
				}
			}

		}

		/**
		 * Short keys for promotion fields.
		 */
		public final static class JSONNames {
			public static final String ID = "x";

			public static final String PROMOTIONID = "a";
			public static final String NAME = "f";
			public static final String TYPE = "c";
			public static final String CUSTOMERID = "b";
			public static final String PROMOTIONFROM = "d";
			public static final String PROMOTIONTO = "e";

		}
	}

	/**
	 * Column names of product_promotion, holding per-product prices for each promotion.
	 */
	public static final class PRODUCTPROMOTION_T implements BaseColumns {
		/**
		 * Resolves to promotion/product, matched as PRODUCTPROMOTION.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promotion/product");

		public static final String PROMOTIONID = "id_promotion";
		public static final String PRODUCTID = "id_product";
		public static final String TYPE = "type";
		public static final String PRICE = "price";
		public static final String DISCOUNT = "discount";
		public static final String DISCOUNTBLOCKED = "discount_blocked";
		public static final String PRICE1 = "price1";
		public static final String PRICE2 = "price2";
		public static final String PRICE3 = "price3";

		/**
		 * Short keys for product promotion fields.
		 */
		public static final class JSONNames {
			public static final String ID = "x";
			public static final String PROMOTIONID = "a";
			public static final String PRODUCTID = "b";
			public static final String TYPE = "e";
			public static final String PRICE = "d";
			public static final String DISCOUNT = "c";
			public static final String DISCOUNTBLOCKED = "f";
			public static final String PRICE1 = "g";
			public static final String PRICE2 = "h";
			public static final String PRICE3 = "i";
		}
	}

	/**
	 * URIs for the promotional price lookups, each answered by raw SQL.
	 */
	public static final class PRODUCTPROMO_T implements BaseColumns {
		/**
		 * Matched as PRODUCTPROMO; callers pass product id and customer id as selectionArgs.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promo/prod");
		/**
		 * The numbered URIs reach the price1, price2 and price3 variants that skip zero prices.
		 */
		public static final Uri CONTENT_URI1 = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promo/prod1");
		public static final Uri CONTENT_URI2 = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promo/prod2");
		public static final Uri CONTENT_URI3 = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promo/prod3");
		/**
		 * Matched as PRODUCTPROMOCJE; one or two selectionArgs choose its statement.
		 */
		public static final Uri CONTENTALL_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promocje");
		/**
		 * Matched as PRODUCTPROMOCJE3, which expects a single customer id.
		 */
		public static final Uri CONTENTALL_URI3 = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promocje3");

		public static final String CUSTOMERID = "id_customer";
		public static final String PRODUCTID = "id_product";
		public static final String TYPE = "type";
		public static final String PRICE = "price";
		public static final String DISCOUNT = "discount";
		public static final String DISCOUNTBLOCKED = "discount_blocked";
		public static final String PRICE1 = "price1";
		public static final String PRICE2 = "price2";
		public static final String PRICE3 = "price3";
	}

	/**
	 * Column names of product_discount, served by two paths.
	 */
	public static final class PRODUCTDISCOUNT_T implements BaseColumns {
		/**
		 * Resolves to discount/product, matched as PRODUCTDISCOUNT.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "discount/product");
		/**
		 * Resolves to block/product, matched as PRODUCTBLOCK, reading the same table.
		 */
		public static final Uri CONTENT_URI1 = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "block/product");

		public static final String CUSTOMERID = "id_customer";
		public static final String PRODUCTID = "id_product";
		public static final String TYPE = "type";
		public static final String PRICE = "price";
		public static final String DISCOUNT = "discount";
		public static final String DISCOUNTBLOCKED = "discount_blocked";

		public static final class JSONNames {
			public static final String ID = "x";
			public static final String CUSTOMERID = "a";
			public static final String PRODUCTID = "b";
			public static final String TYPE = "e";
			public static final String PRICE = "d";
			public static final String DISCOUNT = "c";
			public static final String DISCOUNTBLOCKED = "f";
		}
	}

    /**
     * Each constant holds the URI of a two-column id and name table.
     */
    public enum SimpleTables {
        GROUP1("group1"),
        GROUP2("group2"),
        GROUP3("group3"),
        CGROUP("cust_group"),
        /**
         * The cities path reaches the city table, limited in query to cities referenced by
         * customers.
         */
        CITIES("cities"),
        MAGASINES("magasines");

        public static final String NAME = "name";
        public static final String _ID = "_id";
        /**
         * Built once per constant when the enum is loaded.
         */
        private Uri mUri;

        SimpleTables(String path) {
            // For GROUP1 this yields the authority URI plus /group1.
            mUri = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, path);
        }

        public Uri getUri() {
            return mUri;
        }

        /**
         * Describes the _id and name columns common to all simple tables.
         */
        public enum Columns implements ColumnDescription<Columns> {
            _ID("_id"),
            NAME("name");

            String rep;

            Columns(String rep) {
                this.rep = rep;
            }

            @Override
            public <K> Map<Columns, K> getOptimisedMap() {
                // The diamond infers the map type from the declared return type.
                return new EnumMap<>(Columns.class);
            }

            @Override
            public String getName() {
                return rep;
            }

            @Override
            public String toString() {
                return name();
            }

            @Override
            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public Columns getForName(String s) {
                return valueOf(s);
            }

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                // Default ordering is by _id ascending.
                return Strategies.IdAsc;
            }

            public enum Strategies implements SortingStrategy<Columns> {
                IdAsc(Columns._ID.getName() + " ASC"),
                IdDesc(Columns._ID.getName() + " DESC"),
                NameAsc(Columns.NAME.getName() + " ASC"),
                NameDesc(Columns.NAME.getName() + " DESC");

                private String rep;

                Strategies(String rep) {
                    this.rep = rep;
                }

                @Override
                public String getStringRepresentation() {
                    return rep;
                }

                @Override
                public SortingStrategy<Columns> fromString(String s) {
                    // Looks up by constant name such as NameAsc.
                    return valueOf(s);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                // Falls back to the first strategy when the index is too large.
                @Override
                public SortingStrategy<Columns> fromInt(int i) {
                    Strategies[] strategiess = values();
                    if (i < strategiess.length) {
                        return strategiess[i];
                    }
                    return strategiess[0];
                }

                @Override
                public int toInt() {
                    return ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    // _ID is the representative column for these tables.
                    return Columns._ID;
                }
            }
        }

        // Short keys used in JSON data.
        public static final class JSONNames {
            public static final String NAME = "a";
            public static final String _ID = "x";
        }
    }

    /**
     * Column names of the permissions table, reachable through query and update.
     */
    public static final class PERMISSIONS_T {
        public static final String ADD_CUST = "add_cust";
        public static final String ADNEWS = "adnews";
        public static final String DUPLDOCS = "dupl_docs";
        public static final String EANPROD = "ean_prod";
        public static final String EDITCONNECTION = "edit_connection";
        public static final String EDITDEFDISCOUNT = "edit_def_discount";
        public static final String EDITDISCOUNT = "edit_discount";
        public static final String EDITMARKUP = "edit_markup";
        public static final String EDITPRICE = "edit_price";
        public static final String EDITPRICER = "edit_price_r";
        public static final String GEO = "geo";
        public static final String GPS = "gps";
        public static final String GPSCUST = "gps_cust";
        public static final String LOWESTPRICE = "lowest_price";
        public static final String MAIL = "email";
        public static final String MARKUPTYPE = "markup_type";
        public static final String ORDERONLYBOXES = "order_only_boxes";
        public static final String ORDERONLYCOMPLETE = "order_only_complete";
        public static final String PDF = "pdf";
        public static final String PHOTOPROD = "photo_prod";
        public static final String PROMOTIONS = "promotions";
        public static final String SHOWMARKUP = "show_markup";
        public static final String SURVEYS = "surveys";
        public static final String TELEPHONE = "telephone";
        public static final String VANSELLING = "vanselling";
        public static final String WWWCUST = "www_cust";
        public static final String WWWPROD = "www_prod";
        /**
         * Resolves to /permissions, matched as PERMISSONS.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "permissions");

        /**
         * Short keys for each permission; the keys differ from the column names.
         */
        public static final class JSONNames {
            public static final String ADD_CUST = "r3";
            public static final String ADNEWS = "p8";
            public static final String DUPLDOCS = "r4";
            public static final String EANPROD = "p7";
            public static final String EDITCONNECTION = "a";
            public static final String EDITDEFAULTDISCOUNT = "m";
            public static final String EDITDISCOUNT = "c";
            public static final String EDITMARKUP = "i";
            public static final String EDITPRICE = "b";
            public static final String EDITPRICER = "d";
            public static final String GEO = "l";
            public static final String GPS = "p3";
            public static final String GPSCUST = "p4";
            public static final String LOWESTPRICE = "r5";
            public static final String MAIL = "k";
            public static final String MARKUPTYPE = "h";
            public static final String ORDERONLYBOXES = "e";
            public static final String ORDERONLYCOMPLETE = "f";
            public static final String PDF = "p5";
            public static final String PHOTOPROD = "p6";
            public static final String PROMOTIONS = "r1";
            public static final String SHOWMARKUP = "g";
            public static final String SURVEYS = "p9";
            public static final String TELEPHONE = "j";
            public static final String VANSELLING = "r2";
            public static final String WWWCUST = "p1";
            public static final String WWWPROD = "p2";
        }
    }

    /**
     * Column names of the licence table, reachable through query and update.
     */
    public static final class LICENCE_T {
        public static final String CERTVERSION = "cert_version";
        public static final String COMPANY = "company";
        public static final String EMAIL = "email";
        public static final String LICDATE = "lic_date";
        public static final String LICMAX = "lic_max";
        public static final String LICNO = "lic_no";
        public static final String NAME = "name";
        public static final String SURNAME = "surname";
        public static final String TELEPHONE = "telephone";
        public static final String TYPE = "type";
        /**
         * Resolves to /licence, matched as LICENCE.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "licence");
    }

    /**
     * Column names of the messages table; FROM maps to received_from.
     */
    public static final class MESSAGES_T {
        public static final String CONTENT = "content";
        public static final String FROM = "received_from";
        public static final String ID = "id";
        public static final String TIMESTAMP = "timestamp";
        /**
         * Resolves to /messages, matched as MESSAGES.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "messages");

        /**
         * No key is declared for the received_from column.
         */
        public static final class JSONNames {
            public static final String CONTENT = "a";
            public static final String ID = "x";
            public static final String TIMESTAMP = "b";
        }
    }

    /**
     * Column names of the preferences table, reachable through query and update.
     */
    public static final class PREFERENCES_T {
        public static final String ACTXCOLOR = "acTxColor";
        public static final String ADNEWSSPEED = "adnews_speed";
        public static final String ALERTCUST = "alert_cust";
        public static final String ALERTPROD = "alert_prod";
        public static final String ALLOWROTATION = "allow_rotation";
        public static final String BIGFONT1 = "big_font1";
        public static final String BIGFONT2 = "big_font2";
        public static final String BIGFONT3 = "big_font3";
        public static final String BKTXCOLOR = "bkTxColor";
        public static final String BORDERCOLOR = "border_color";
        public static final String BOXUP = "box_up";
        public static final String BRUTTOALL = "brutto_all";
        public static final String BUTTONFONT1 = "button_font1";
        public static final String BUTTONFONT2 = "button_font2";
        public static final String BUTTONFONT3 = "button_font3";
        public static final String COLOR0 = "color0";
        public static final String COLOR1 = "color1";
        public static final String COLOR2 = "color2";
        public static final String COLOR3 = "color3";
        public static final String COLOR4 = "color4";
        public static final String COLOR5 = "color5";
        public static final String COLOR6 = "color6";
        public static final String COLOR7 = "color7";
        public static final String COLOR8 = "color8";
        public static final String COLOR9 = "color9";
        public static final String CZYSCFILTR = "czysc_filtr";
        public static final String DEFAULTQUANTITY = "default_quantity";
        public static final String DEFMAG = "def_mag";
        public static final String DISCUP = "disc_up";
        public static final String DOCTTEXT = "doctor_text";
        public static final String EANSEARCH = "ean_search";
        public static final String FILTRMAG = "filtr_mag";
        public static final String FINDDESC = "find_desc";
        public static final String FINDGOO = "find_goo";
        public static final String FISKALADDRESS = "fiskal_address";
        public static final String FISKALCP = "fiskal_cp";
        public static final String FISKALMODEL = "fiskal_model";
        public static final String FISKALNAME = "fiskal_name";
        public static final String FISKALNO = "fiskal_no";
        public static final String FISKALOFF = "fiskal_off";
        public static final String FISKALPORT = "fiskal_port";
        public static final String FISKALSIGN = "fiskal_sign";
        public static final String FISKALTYPE = "fiskal_type";
        public static final String GAZETKAGEST = "gazetka_gest";
        public static final String GEOTIME = "geo_time";
        public static final String GPS_INFO = "gps_info";
        public static final String HISTORY = "history";
        public static final String LIKEPROC = "like_proc";
        public static final String MORNINGS = "morning_s";
        public static final String MULTIGROUP = "multi_group";
        public static final String MULTITEXT = "multi_text";
        public static final String MVANTEXT = "mvan_text";
        public static final String NETXCOLOR = "neTxColor";
        public static final String NOTXCOLOR = "noTxColor";
        public static final String OKTXCOLOR = "okTxColor";
        public static final String PARAMX = "paramx";
        public static final String PAYEROUT = "payer_out";
        public static final String PICTHEIGHT = "pict_height";
        public static final String PORT = "port";
        public static final String PORT2 = "port2";
        public static final String PRECONFIRM = "pre_confirm";
        public static final String PRECONFTYP = "pre_conf_typ";
        public static final String PRERASE = "pr_erase";
        public static final String PRICE1 = "price1";
        public static final String PRICE2 = "price2";
        public static final String PRICE3 = "price3";
        public static final String PRICEPROMO = "price_promo";
        public static final String PRICEUP = "price_up";
        public static final String PRINTADDRESS = "print_address";
        public static final String PRINTCP = "print_cp";
        public static final String PRINTMODEL = "print_model";
        public static final String PRINTNAME = "print_name";
        public static final String PRINTNO = "print_no";
        public static final String PRINTNOK = "print_nok";
        public static final String PRINTOFF = "print_off";
        public static final String PRINTPORT = "print_port";
        public static final String PRINTSIGN = "print_sign";
        public static final String PRINTTEXT = "print_text";
        public static final String PRINTTYPE = "print_type";
        public static final String PROGVER = "prog_ver";
        public static final String QUANTITYUP = "quantity_up";
        public static final String RANDOMCODE = "random_code";
        public static final String SCRHEIGHT = "scr_height";
        public static final String SCRWIDTH = "scr_width";
        public static final String SENTSURV = "sent_surv";
        public static final String SERVERADDRESS = "server_address";
        public static final String SERVERADDRESS2 = "server_address2";
        public static final String SETMAG = "set_mag";
        public static final String SHOWSELL = "show_sell";
        public static final String SMALLFONT1 = "small_font1";
        public static final String SMALLFONT2 = "small_font2";
        public static final String SMALLFONT3 = "small_font3";
        public static final String SORTPOSITION = "sort_position";
        public static final String SQLLIST = "sql_list";
        public static final String STBGCOLOR = "stBgColor";
        public static final String STBOCOLOR = "stBoColor";
        public static final String STTXCOLOR = "stTxColor";
        public static final String THEMENO = "theme_no";
        public static final String UKRYJMARZE = "ukryj_marze";
        public static final String UPDATEKIND = "update_kind";
        public static final String VANMAG = "van_mag";
        public static final String VANTEXT = "van_text";
        public static final String VANTYPE = "van_type";
        public static final String VIEWBRUTTO = "view_brutto";
        public static final String VISIBACK = "visi_back";
        public static final String VISIBOLD = "visi_bold";
        public static final String VISIDOCT = "visi_doct";
        public static final String VISIPICT = "visi_pict";
        public static final String VISIPRICE = "visi_price";
        public static final String VISIPROMO = "visi_promo";
        public static final String VISISZT = "visi_szt";
        public static final String VISIUPU = "visi_upu";
        public static final String VISIVAN = "visi_van";
        public static final String VISIVOUCH = "visi_vouch";
        public static final String VOUCHTEXT = "vouch_text";
        /**
         * Resolves to /preferences, matched as PREFERENCES.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "preferences");

        /**
         * Not a one-to-one copy of the columns: keys such as COMPANY, EMAIL, NAME and LICDATE have
         * no column above, and columns such as ACTXCOLOR have no key.
         */
        public static final class JSONNames {
            public static final String ADNEWSSPEED = "adnews_speed";
            public static final String ALERTCUST = "alert_cust";
            public static final String ALERTPROD = "alert_prod";
            public static final String ALLOWROTATION = "k";
            public static final String BIGFONT1 = "q";
            public static final String BIGFONT2 = "r";
            public static final String BIGFONT3 = "s";
            public static final String BORDERCOLOR = "e";
            public static final String BOXUP = "box_up";
            public static final String BRUTTOALL = "brutto_all";
            public static final String BUTTONFONT1 = "t";
            public static final String BUTTONFONT2 = "u";
            public static final String BUTTONFONT3 = "w";
            public static final String COLOR0 = "color0";
            public static final String COLOR1 = "color1";
            public static final String COLOR2 = "color2";
            public static final String COLOR3 = "color3";
            public static final String COLOR4 = "color4";
            public static final String COLOR5 = "color5";
            public static final String COLOR6 = "color6";
            public static final String COLOR7 = "color7";
            public static final String COLOR8 = "color8";
            public static final String COLOR9 = "color9";
            public static final String COMPANY = "h";
            public static final String CZYSCFILTR = "czysc_filtr";
            public static final String DEFAULTQUANTITY = "d";
            public static final String DEFMAG = "def_mag";
            public static final String DISCUP = "disc_up";
            public static final String DOCTTEXT = "doctor_text";
            public static final String EANSEARCH = "c";
            public static final String EMAIL = "i";
            public static final String FILTRMAG = "filtr_mag";
            public static final String FINDDESC = "find_desc";
            public static final String FINDGOO = "find_goo";
            public static final String FISKALADDRESS = "fiskal_address";
            public static final String FISKALCP = "fiskal_cp";
            public static final String FISKALMODEL = "fiskal_model";
            public static final String FISKALNAME = "fiskal_name";
            public static final String FISKALOFF = "fiskal_off";
            public static final String FISKALPORT = "fiskal_port";
            public static final String FISKALTYPE = "fiskal_type";
            public static final String GAZETKAGEST = "gazetka_gest";
            public static final String GPS_INFO = "gps_info";
            public static final String HISTORY = "history";
            public static final String LICDATE = "lic_date";
            public static final String LICMAX = "lic_max";
            public static final String LICNO = "lic_no";
            public static final String LIKEPROC = "like_proc";
            public static final String MORNINGS = "morning_s";
            public static final String MULTIGROUP = "multi_group";
            public static final String MULTITEXT = "multi_text";
            public static final String MVANTEXT = "mvan_text";
            public static final String NAME = "f";
            public static final String PARAMX = "paramx";
            public static final String PAYEROUT = "payer_out";
            public static final String PICTHEIGHT = "pict_height";
            public static final String PORT = "a";
            public static final String PORT2 = "a2";
            public static final String PRECONFIRM = "pre_confirm";
            public static final String PRECONFTYP = "pre_conf_typ";
            public static final String PRERASE = "pr_erase";
            public static final String PRICE1 = "price1";
            public static final String PRICE2 = "price2";
            public static final String PRICE3 = "price3";
            public static final String PRICEPROMO = "price_promo";
            public static final String PRICEUP = "price_up";
            public static final String PRINTADDRESS = "print_address";
            public static final String PRINTCP = "print_cp";
            public static final String PRINTMODEL = "print_model";
            public static final String PRINTNAME = "print_name";
            public static final String PRINTNO = "pn";
            public static final String PRINTNOK = "pk";
            public static final String PRINTOFF = "print_off";
            public static final String PRINTPORT = "print_port";
            public static final String PRINTSIGN = "pp";
            public static final String PRINTTEXT = "pt";
            public static final String PRINTTYPE = "print_type";
            public static final String PROGVER = "prog_ver";
            public static final String QUANTITYUP = "quantity_up";
            public static final String SCRHEIGHT = "scr_height";
            public static final String SCRWIDTH = "scr_width";
            public static final String SENTSURV = "sent_surv";
            public static final String SERVERADDRESS = "b";
            public static final String SERVERADDRESS2 = "b2";
            public static final String SETMAG = "set_mag";
            public static final String SHOWSELL = "show_sell";
            public static final String SMALLFONT1 = "n";
            public static final String SMALLFONT2 = "o";
            public static final String SMALLFONT3 = "p";
            public static final String SORTPOSITION = "sort_position";
            public static final String SQLLIST = "sql_list";
            public static final String SURNAME = "g";
            public static final String TELEPHONE = "j";
            public static final String THEMENO = "theme_no";
            public static final String UKRYJMARZE = "ukryj_marze";
            public static final String VANMAG = "van_mag";
            public static final String VANTEXT = "van_text";
            public static final String VANTYPE = "van_type";
            public static final String VIEWBRUTTO = "view_brutto";
            public static final String VISIBACK = "visi_back";
            public static final String VISIBOLD = "visi_bold";
            public static final String VISIDOCT = "visi_doct";
            public static final String VISIPICT = "visi_pict";
            public static final String VISIPRICE = "visi_price";
            public static final String VISIPROMO = "visi_promo";
            public static final String VISISZT = "visi_szt";
            public static final String VISIUPU = "visi_upu";
            public static final String VISIVAN = "visi_van";
            public static final String VISIVOUCH = "visi_vouch";
            public static final String VOUCHTEXT = "vouch_text";
        }
    }

    /**
     * Column names of the logs table.
     */
    public static final class LOG_T implements BaseColumns {
        public static final String CONTENT = "content";
        public static final String SENT = "sent";
        public static final String TIMESTAMP = "timestamp";
        public static final String TYPE = "type";
        /**
         * Resolves to /logs; logs/count returns the count of unsent entries.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "logs");

        /**
         * Declared as JSONNAMES in upper case, unlike the JSONNames classes elsewhere.
         */
        public static final class JSONNAMES {
            public static final String CONTENT = "c";
            public static final String TIMESTAMP = "a";
            public static final String TYPE = "b";
            public static final String _ID = "x";
        }
    }

    /**
     * Column names of payments, with URIs for the rows, the per-vindication sums and the list
     * view.
     */
    public static final class PAYMENTS_T implements BaseColumns {
        public static final String CASH = "cash";
        public static final String DOCNUM = "doc_num";
        public static final String DOCSGENCOUNT = "docs_gen_count";
        public static final String DOCTYPE = "doc_type";
        public static final String IDVINDICATION = "id_vindication";
        public static final String INVOICEID = "invoice_id";
        public static final String INVOICENO = "invoice_no";
        public static final String PAYER = "payer";
        public static final String PAYERNAME = "payer_name";
        public static final String PAYERS = "payer_s";
        public static final String PAYMENTDATE = "payment_date";
        public static final String PRINTCOUNT = "print_count";
        public static final String SENT = "sent";
        public static final String TIMESTAMP = "timestamp";
        public static final String VINDICATIONID = "vindication_id";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "payments");
        /**
         * Matched as PAYMENTS_SUM, which sums cash per id_vindication.
         */
        public static final Uri SUM_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "payments/sum");
        /**
         * Matched as PAYMENTS_LIST, whose projection supplies short_name from payer_name.
         */
        public static final Uri LIST_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "payments/list");

        public enum Columns implements ColumnDescription<Columns> {
            TIMESTAMP("timestamp"),
            DOCTYPE("doc_type"),
            IDVINDICATION("id_vindication"),
            CASH("cash"),
            PAYMENTDATE("payment_date"),
            PAYER("payer"),
            SENT("sent"),
            _ID("_id"),
            /**
             * No payments column has this name; only the list path produces it, as an alias.
             */
            SHORTNAME("short_name"),
            DOCNUM("doc_num"),
            INVOICEID("invoice_id"),
            INVOICENO("invoice_no"),
            PRINTCOUNT("print_count"),
            DOCSGENCOUNT("docs_gen_count");

            String rep;

            Columns(String rep) {
                this.rep = rep;
            }

            @Override
            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<>(Columns.class);
            }

            @Override
            public String getName() {
                return rep;
            }

            @Override
            public String toString() {
                return name();
            }

            @Override
            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public Columns getForName(String s) {
                return valueOf(s);
            }

            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                // Default ordering is by _id ascending.
                return Strategies.IDAsc;
            }

            public enum Strategies implements SortingStrategy<Columns> {
                IDAsc(Columns._ID.getName() + " ASC"),
                IDDesc(Columns._ID.getName() + " DESC"),
                DocTypeAsc(Columns.DOCTYPE.getName() + " ASC"),
                DocTypeDesc(Columns.DOCTYPE.getName() + " DESC"),
                CashAsc(Columns.CASH.getName() + " ASC"),
                CashDesc(Columns.CASH.getName() + " DESC"),
                /**
                 * ShortNameDesc is declared before ShortNameAsc, so their numbers from toInt are 6
                 * and 7 in that order.
                 */
                ShortNameDesc(Columns.SHORTNAME.getName() + " DESC"),
                ShortNameAsc(Columns.SHORTNAME.getName() + " ASC"),
                /**
                 * Date strategies sort by payment_date.
                 */
                DateAsc(Columns.PAYMENTDATE.getName() + " ASC"),
                DateDesc(Columns.PAYMENTDATE.getName() + " DESC");

                private String rep;

                Strategies(String rep) {
                    this.rep = rep;
                }

                @Override
                public String getStringRepresentation() {
                    return rep;
                }

                @Override
                public SortingStrategy<Columns> fromString(String s) {
                    return valueOf(s);
                }

                @Override
                public String toString() {
                    return super.name();
                }

                // Falls back to the first strategy when the index is too large.
                @Override
                public SortingStrategy<Columns> fromInt(int i) {
                    Strategies[] strategiess = values();
                    if (i < strategiess.length) {
                        return strategiess[i];
                    }
                    return strategiess[0];
                }

                @Override
                public int toInt() {
                    return ordinal();
                }

                @Override
                public Columns getSomeColumn() {
                    // _ID is the representative column for payment strategies.
                    return Columns._ID;
                }
            }
        }

        /**
         * Short keys for payment fields.
         */
        public static final class JSONNames {
            public static final String CASH = "d";
            public static final String DOCNUM = "i";
            public static final String DOCTYPE = "b";
            public static final String IDVINDICATION = "c";
            public static final String INVOICEID = "k";
            public static final String INVOICENO = "l";
            public static final String PAYER = "f";
            public static final String PAYERNAME = "j";
            public static final String PAYERS = "g";
            public static final String PAYMENTDATE = "e";
            public static final String TIMESTAMP = "a";
            public static final String VINDICATIONID = "h";
            public static final String _ID = "x";
        }
    }
}
