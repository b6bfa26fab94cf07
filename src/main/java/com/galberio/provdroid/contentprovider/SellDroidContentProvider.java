package com.galberio.provdroid.contentprovider;

import android.content.ContentProvider;
import android.content.UriMatcher;
import android.net.Uri;

import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;

/**
 * Klasa udostępniająca Content Provider
 */
public class SellDroidContentProvider extends ContentProvider {
	
	/** Stała dla CP - authority providera */
	private static final String authority = "com.galberio.provdroid.provider";
	
	/** URI ContentProvidera */ 
	public static final Uri CONTENT_URI = Uri.parse("content://"+ authority);
	/** URI wykonania vacuum na bazie */ 
	public static final Uri VACUUM_URI = Uri.parse("content://"+ authority +"/vacuum");
	
	
	/** Obiekt UriMatchera */
	private static final UriMatcher myUriMatcher;
	/** Stałe używane do identyfikacji UriMatchera. */
	private static final int CUSTOMERS_DIR = 1;
	private static final int CUSTOMERS_ID = 2;
	private static final int CUSTOMERS_CITIES_DIR = 3;
	private static final int PRODUCTS_DIR = 4;
	private static final int PRODUCTS_ID = 5; 
	private static final int GROUP1 = 6;
	private static final int GROUP2 = 7;		
	private static final int ORDERS_HEADERS_DIR = 8;
	private static final int ORDERS_HEADERS_ID = 9;
	private static final int ORDERS_POSITIONS_DIR = 10;
	private static final int ORDERS_POSITIONS_FOR_HEADER = 11;
	private static final int VINDICATIONS = 12;
	private static final int VINDICATION_FOR_CUSTOMER = 13;
	private static final int SUM_VINDICATION_FOR_CUSTOMER = 14;
	private static final int SUM_VINDICATION_FOR_CUSTOMER_TIMED_OUT = 15;
	private static final int INFO = 16;
	private static final int ORDERS_SUMMARY = 17;
	private static final int GROUP3 = 18; 
	private static final int CITIES = 19;		
	private static final int MAGASINES = 20;
	private static final int GROUP1ID = 21;
	private static final int GROUP2ID = 22;	
	private static final int GROUP3ID = 23;	
	private static final int PRODUCTDISCOUNT = 24;
	private static final int CUSTOMERS_VIEW1 = 25;	
	private static final int STATE = 26;
	private static final int PREFERENCES = 27;
	private static final int GROUPDISCOUNT = 28;	
	private static final int PRODUCTSORDEREDID = 29;	
	private static final int PRODUCTSORDERED = 30;	
	private static final int LICENCE = 31;
	private static final int PERMISSONS = 32;
	private static final int MESSAGES = 33;	
	private static final int LOGS = 34;		
	private static final int COUNTLOGS = 35;	
	private static final int POSSUMMARY = 36;	
	private static final int VACUUM = 37;	
	private static final int PAYMENTS = 38;	
	private static final int PAYMENTS_SUM = 39;	
	private static final int PAYMENTS_LIST = 40;
	private static final int CUSTOMER_VINDICATION_PAYED = 41;
	private static final int CUSTOMER_OUTDATED_VINDICATION_PAYED = 42;
	private static final int PROMOTIONS = 43;
	private static final int PRODUCTPROMO = 44;
	private static final int PRODUCTPROMOTION = 45;
	private static final int PROMO_COND = 46;
	private static final int SURVEYS_DIR = 50;
	private static final int SURVEYS_ID = 51;	
	private static final int SURVEYSCUST_DIR = 52;		
	private static final int ADNEWS_DIR = 53;
	private static final int ADNEWS_ID = 54;	
	private static final int SURVEYSFILL_DIR = 55;	
	private static final int SURVEYSFILL_ID = 56;	
	private static final int INVOICE = 57;
	private static final int FILES = 58;	
	private static final int INV_HEADERS_DIR = 59;
	private static final int INV_HEADERS_ID = 60;	
	private static final int INV_POSITIONS_DIR = 61;
	private static final int INV_POSITIONS_FOR_HEADER = 62;
	private static final int SALES_FOR_CUSTOMER = 63;	
	private static final int PROMOTIONSL = 64;	
	private static final int PRODUCTPROMOCJE = 65;
	private static final int POSSUMMARYF = 66;	
	private static final int CUSTOMER_VINDICATION_PAYED_NOW = 67;	
	private static final int CUSTOMER_VINDICATION_NUM_NOW = 68;		
	private static final int PRODUCTPROMO1 = 69;	
	private static final int PRODUCTPROMO2 = 70;	
	private static final int PRODUCTPROMO3 = 71;	
	private static final int VANS_DIR = 73;
	private static final int VANS_ID = 74;	
	private static final int VANS_SUM = 75;	
	private static final int CUSTOMERS_VIEW2 = 76;
	private static final int CGROUP = 77;
	private static final int PRODUCTSMORDERED = 78;
	private static final int PRODUCTBLOCK = 79;
	private static final int ERP_SUMMARY = 80;	
	private static final int DOCTORS_DIR = 81;	
	private static final int DOCTORS_ID = 82;	
	private static final int PACKAGING_DIR = 83;	
	private static final int PACKAGING_FOR_CUST = 84;	
	private static final int PRODUCTS_PACK = 85;	
	private static final int PACKAGING_PROV = 86;	
	/**
	 * Code 72 is declared here, out of numeric order, and 47 to 49 are unused. Every constant must
	 * hold a distinct value. Two routes sharing a value would silently merge, and the switch in
	 * getType only fails to compile if both are case labels there.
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
		
		// UriMatcher tries a node's children in the order they were first added and never
		// backtracks, so the order of these calls decides routing. Under "customers" the children
		// end up as "#", "cities", "cust_group", "view" and then "*", so a customer key spelled
		// "cities", "cust_group" or "view" never reaches the "*" vindication routes and yields
		// NO_MATCH.
		myUriMatcher.addURI(authority,"customers",CUSTOMERS_DIR); //tabela kontrahentow
		// "#" accepts only all-digit segments, so "cities" and the other words under "customers"
		// fall through to their exact entries.
		myUriMatcher.addURI(authority,"customers/#",CUSTOMERS_ID); //wiersz z kontrahentem
		myUriMatcher.addURI(authority,"customers/cities",CUSTOMERS_CITIES_DIR); //tabela miast
		myUriMatcher.addURI(authority,"products",PRODUCTS_DIR);//tabela artykułów
		myUriMatcher.addURI(authority,"packaging",PRODUCTS_PACK);//tabela samych packaging
		myUriMatcher.addURI(authority,"providing",PACKAGING_PROV);//tabela samych providing
		myUriMatcher.addURI(authority,"products/ordered",PRODUCTSORDERED); //z filtrami dla zamowienia
		myUriMatcher.addURI(authority,"products/orderedm",PRODUCTSMORDERED); //z filtrami dla zamowienia dla magazynow
		myUriMatcher.addURI(authority,"products/ordered/#",PRODUCTSORDEREDID);
		
		// Digits only, so "group1", "ordered" and the other words under "products" never match
		// here, whatever the registration order.
		myUriMatcher.addURI(authority,"products/#",PRODUCTS_ID);//wiersz z artykułem
		myUriMatcher.addURI(authority,"products/group1",GROUP1);//grupa produktowa 1
		myUriMatcher.addURI(authority,"products/group2",GROUP2);//grupa produktowa 2
		myUriMatcher.addURI(authority,"products/group3",GROUP3);//grupa produktowa 3
		myUriMatcher.addURI(authority,"orders/headers",ORDERS_HEADERS_DIR); //tabela nagłówków zamówień
		// "*" accepts any single segment, so order header keys may be non-numeric. This differs
		// from "inv/headers/#" and "inv/positions/#", which accept only digits.
		myUriMatcher.addURI(authority,"orders/headers/*",ORDERS_HEADERS_ID); //wiersz z nagłówkiem zamówienia
		myUriMatcher.addURI(authority,"orders/positions",ORDERS_POSITIONS_DIR); //tabela pozycji zamówień
		myUriMatcher.addURI(authority,"orders/positions/*",ORDERS_POSITIONS_FOR_HEADER); //wiersze z pozycjami	
		myUriMatcher.addURI(authority,"inv/headers",INV_HEADERS_DIR); //tabela nagłówków faktur
		myUriMatcher.addURI(authority,"inv/headers/#",INV_HEADERS_ID); //wiersz z nagłówkiem faktur
		myUriMatcher.addURI(authority,"inv/positions",INV_POSITIONS_DIR); //tabela pozycji faktur
		myUriMatcher.addURI(authority,"inv/positions/#",INV_POSITIONS_FOR_HEADER); //wiersze z pozycjami	
		myUriMatcher.addURI(authority,"packaging/positions",PACKAGING_DIR); //tabela pozycji opakowan
		myUriMatcher.addURI(authority,"packaging/positions/#",PACKAGING_FOR_CUST); //wiersze z pozycjami	
		myUriMatcher.addURI(authority,"info",INFO); //informacje
				
		//WSZYSTKIE PRZETERMINOWANE I NIEPRZETERMINOWANE
		myUriMatcher.addURI(authority,"vindication",VINDICATIONS); 
		myUriMatcher.addURI(authority,"customers/cust_group",CGROUP);
		myUriMatcher.addURI(authority,"customers/view/dict",CUSTOMERS_VIEW1);
		myUriMatcher.addURI(authority,"customers/view/vind",CUSTOMERS_VIEW2);		
		// A numeric customer segment is taken by the "#" branch and is never retried under "*",
		// while a non-numeric one goes only to "*". The two lists below must therefore stay in
		// step, code for code. A path added to just one list works only for numeric keys or only
		// for text keys.
		myUriMatcher.addURI(authority,"customers/#/vindication",VINDICATION_FOR_CUSTOMER);
		myUriMatcher.addURI(authority,"customers/#/vindication/sum",SUM_VINDICATION_FOR_CUSTOMER);
		myUriMatcher.addURI(authority,"customers/#/vindication/sum/timed_out",SUM_VINDICATION_FOR_CUSTOMER_TIMED_OUT);		
		myUriMatcher.addURI(authority,"customers/#/vindication/sum/p",CUSTOMER_VINDICATION_PAYED);	
		myUriMatcher.addURI(authority,"customers/#/vindication/sum/pn",CUSTOMER_VINDICATION_PAYED_NOW);
		myUriMatcher.addURI(authority,"customers/#/vindication/num/pn",CUSTOMER_VINDICATION_NUM_NOW);
		myUriMatcher.addURI(authority,"customers/#/vindication/sum/timed_out/p",CUSTOMER_OUTDATED_VINDICATION_PAYED);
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
		
		myUriMatcher.addURI(authority,"orders/summary",ORDERS_SUMMARY);
		myUriMatcher.addURI(authority,"erp/summary",ERP_SUMMARY);
		// These short paths return the same codes as "products/group1" to "products/group3". Code
		// that switches on the match result cannot tell which path was used.
		myUriMatcher.addURI(authority,"group1",GROUP1);		
		myUriMatcher.addURI(authority,"group2",GROUP2);
		myUriMatcher.addURI(authority,"group3",GROUP3);
		myUriMatcher.addURI(authority,"group1/#",GROUP1ID);		
		myUriMatcher.addURI(authority,"group2/#",GROUP2ID);		
		myUriMatcher.addURI(authority,"group3/#",GROUP3ID);
		// Same code as "customers/cust_group"; both paths are handled identically.
		myUriMatcher.addURI(authority,"cust_group",CGROUP);
		myUriMatcher.addURI(authority,"magasines",MAGASINES);		
		myUriMatcher.addURI(authority,"cities",CITIES);
		myUriMatcher.addURI(authority,"discount/product",PRODUCTDISCOUNT);
		myUriMatcher.addURI(authority,"block/product",PRODUCTBLOCK);
		myUriMatcher.addURI(authority,"promo/prod",PRODUCTPROMO);
		myUriMatcher.addURI(authority,"promo/prod1",PRODUCTPROMO1);
		myUriMatcher.addURI(authority,"promo/prod2",PRODUCTPROMO2);
		myUriMatcher.addURI(authority,"promo/prod3",PRODUCTPROMO3);	
		myUriMatcher.addURI(authority,"promocje",PRODUCTPROMOCJE);	
		myUriMatcher.addURI(authority,"promocje3",PRODUCTPROMOCJE3);		
		myUriMatcher.addURI(authority,"promotion/product",PRODUCTPROMOTION);
		myUriMatcher.addURI(authority,"promotions",PROMOTIONS);
		// Only a numeric list key matches; any other segment here gives NO_MATCH.
		myUriMatcher.addURI(authority,"promotions/list/#",PROMOTIONSL);
				
		myUriMatcher.addURI(authority,"promo_cond",PROMO_COND);
		myUriMatcher.addURI(authority,"state",STATE);
		myUriMatcher.addURI(authority,"preferences",PREFERENCES);
		myUriMatcher.addURI(authority,"discount/group",GROUPDISCOUNT);
		myUriMatcher.addURI(authority,"licence",LICENCE);
		myUriMatcher.addURI(authority,"permissions",PERMISSONS);
		myUriMatcher.addURI(authority,"messages",MESSAGES);		
		myUriMatcher.addURI(authority,"logs",LOGS);
		myUriMatcher.addURI(authority,"logs/count",COUNTLOGS);
		myUriMatcher.addURI(authority,"positions/summary",POSSUMMARY);
		// VACUUM_URI points at this path. getType has no case for it and returns null.
		myUriMatcher.addURI(authority,"vacuum",VACUUM);
		myUriMatcher.addURI(authority,"payments",PAYMENTS);
		myUriMatcher.addURI(authority,"payments/sum",PAYMENTS_SUM);
		//do wyświetlenia szczegolowych plusowal
		myUriMatcher.addURI(authority,"payments/list",PAYMENTS_LIST);
		//ankiety
		myUriMatcher.addURI(authority,"surveys",SURVEYS_DIR);
		myUriMatcher.addURI(authority,"surveys/#",SURVEYS_ID);
		myUriMatcher.addURI(authority,"adnews",ADNEWS_DIR);
		myUriMatcher.addURI(authority,"adnews/#",ADNEWS_ID);
		myUriMatcher.addURI(authority,"surveys/cust",SURVEYSCUST_DIR);
		myUriMatcher.addURI(authority,"surveys/fill",SURVEYSFILL_DIR);
		myUriMatcher.addURI(authority,"surveys/fill/#",SURVEYSFILL_ID);
		myUriMatcher.addURI(authority,"invoice",INVOICE);
		myUriMatcher.addURI(authority,"files",FILES);
		// This is a separate exact path one level below "positions/summary" and has its own code.
		// A URI with a further segment matches neither.
		myUriMatcher.addURI(authority,"positions/summary/cash",POSSUMMARYF);	
		myUriMatcher.addURI(authority,"vans",VANS_DIR);
		myUriMatcher.addURI(authority,"vans/#",VANS_ID);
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
		String contentType = null;
		// A URI with no path, such as CONTENT_URI, matches no registered code and gets null. So do
		// registered codes without a case here, for example payments, logs, state, vacuum,
		// promotions and the "/p", "/pn" and "num" vindication variants.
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
			case ORDERS_POSITIONS_DIR:
			case ORDERS_POSITIONS_FOR_HEADER:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.position";
				break;
			case VINDICATIONS:
			case VINDICATION_FOR_CUSTOMER:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.vindication";
				break;
			case SUM_VINDICATION_FOR_CUSTOMER:
			case SUM_VINDICATION_FOR_CUSTOMER_TIMED_OUT:	
				// Both sums are reported as a single numeric row rather than a customer-typed
				// directory.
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
			case INV_POSITIONS_DIR:
			case INV_POSITIONS_FOR_HEADER:	
			// Per-customer sales share the invoice position type, so a consumer cannot tell them
			// apart from invoice positions by MIME type alone.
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
			case VANS_SUM:
				// This type uses "sum" where every other entry uses "dir" or "item". Code that
				// checks for those two prefixes will not recognise it.
				contentType = "vnd.android.cursor.sum/vnd.com.kjm.provdroid.vans";
				break;
			case PACKAGING_DIR:
			case PACKAGING_FOR_CUST:
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.packaging";
				break;
			case PRODUCTS_PACK:
			case PACKAGING_PROV:
				// Packaging and providing lists report the article type used by PRODUCTS_DIR, so
				// the type alone does not distinguish them from the full product list.
				contentType = "vnd.android.cursor.dir/vnd.com.kjm.provdroid.article";
				break;
				
			// NO_MATCH and every code without a case land here, leaving contentType null.
			default:
				// do nothing
				break;
		}
		// Null is the result for any URI this provider does not type, including valid routes that
		// only lack a MIME mapping.
		return contentType;
	}
}
