/*
 * Creates and migrates the app's SQLite database "provdroid.db" at schema version 4, and on every
 * construction asks FileHelper to create a set of working directories on external storage.
 * SQLiteOpenHelper calls onCreate when no database file exists and onUpgrade when the stored
 * version is lower than DATABASE_VERSION, running each inside one transaction. onCreate builds the
 * full current schema: customer, product and stock tables, order headers and positions, payments,
 * vindications, discounts, promotions, messages, surveys, vans, routes, alarms, doctors and
 * packaging. It also creates single-row setting tables (preferences, permissions, info_table,
 * licence, invoice) and seeds each with one row. onUpgrade replays only the changes a database of
 * an older version lacks, so onCreate and onUpgrade must end with the same schema.
 */
package com.galberio.provdroid.contentprovider.sqlhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.galberio.provdroid.R;
import com.galberio.provdroid.helpers.FileHelper;

import java.util.Locale;

// klasa do utworzenia i obslugi bazy danych
public class SellDroidSQLiteOpenHelper extends SQLiteOpenHelper {

	// nazwa bazy danych
	private static final String DATABASE_NAME = "provdroid.db";
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs with the
	 * stored version as oldVersion, so every increase needs a matching if (oldVersion < N) block
	 * there and the same change in onCreate.
	 */
	private static final int DATABASE_VERSION = 4;

	/**
	 * The database itself is not opened here; SQLiteOpenHelper defers that to the first
	 * getReadableDatabase or getWritableDatabase call, while the directory creation below runs
	 * each time a helper is constructed.
	 */
	public SellDroidSQLiteOpenHelper(Context context) {
		// Passing null as the cursor factory makes queries return the platform's default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		// katalogi robocze aplikacji na karcie
		String STR = Environment.getExternalStorageDirectory().getPath()+context.getString(R.string.myfiles);
		// STR is the storage root path joined directly with the myfiles string resource, and the
		// subfolder names are appended with no separator, so that resource must end with a path
		// separator for "pictures", "pdf" and the rest to become child directories rather than
		// sibling names.
		FileHelper.createDirs2(STR);
		FileHelper.createDirs2(STR + "pictures");
		FileHelper.createDirs2(STR + "pdf");
		FileHelper.createDirs2(STR + "fis");
		FileHelper.createDirs2(STR + "txt");
		FileHelper.createDirs2(STR + "html");
		FileHelper.createDirs2(STR + "signs");		
	}

	/**
	 * Runs once, only when the database file does not yet exist, so any table or column added here
	 * must also be added in onUpgrade for installs that already have a database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Sets the locale used by SQLite's LOCALIZED collation to the device default at the moment
		// of creation; later changes to the device locale do not change it.
		db.setLocale(Locale.getDefault());

		// ***********************      Kontrahenci     *********************
		
		db.execSQL("CREATE TABLE customers (_id INTEGER PRIMARY KEY, id TEXT UNIQUE, cust_group INTEGER, cust_type INTEGER DEFAULT 1, short_name TEXT, cust_code TEXT, name1 TEXT, name2 TEXT, nip TEXT, postcode TEXT, city INTEGER, " +
                "address TEXT, extraline TEXT, price_group INTEGER, debt_limit INTEGER, debt_delay INTEGER, debt_limit_delay INTEGER, debt_doc INTEGER, debt_doc_delay INTEGER," +
                "payer_id TEXT, id_payer INTEGER, default_doc_type TEXT, default_pay_type TEXT, default_doc_termin INTEGER, delivery_delay INTEGER, other_info TEXT, second_info TEXT, phone TEXT, email TEXT, discount INTEGER, " +
                "name_escaped TEXT, www_cust TEXT, geo_cust TEXT, city_name TEXT, status INTEGER DEFAULT 0, sent INTEGER DEFAULT 1, id_cust_new INTEGER DEFAULT 0, par_cust TEXT, group_cust TEXT)");
		// These four indexes speed up customer lookups by external id, short name, nip and
		// cust_group, the columns the list and search screens can filter on.
		db.execSQL("CREATE INDEX customers_id ON customers(id)");
		db.execSQL("CREATE INDEX customers_short_name ON customers(short_name)");
		db.execSQL("CREATE INDEX customers_nip ON customers(nip)");
		db.execSQL("CREATE INDEX customers_gr ON customers(cust_group)");
		
        // cust_group and city share the three-column shape of group1 to group3 and magasine: an
        // _id, a name and a separately stored escaped form of that name.
        db.execSQL("CREATE TABLE cust_group (_id INTEGER PRIMARY KEY, name TEXT, name_esc_cg TEXT);");
        db.execSQL("CREATE TABLE city (_id INTEGER PRIMARY KEY, name TEXT, name_esc_ci TEXT);");
		
		// ***********************      Produkty        *********************

		db.execSQL("CREATE TABLE products (_id INTEGER PRIMARY KEY, id TEXT UNIQUE, name TEXT, name_escaped TEXT, " +
                "description TEXT, second_desc TEXT, ean TEXT, ean_box TEXT, count_in_box INTEGER, vat INTEGER, " +
                "group1 INTEGER, group2 INTEGER, group3 INTEGER, weight INTEGER, volume INTEGER, prod_mult INTEGER," +
                "unit TEXT, unit_box TEXT, classification TEXT, www_prod TEXT, par_prod TEXT)");

		// Here _id is not the key; id_state is the INTEGER PRIMARY KEY, so nothing stops several
		// state rows from sharing one _id, and the state_id index on _id serves fetching all of
		// them.
		db.execSQL("CREATE TABLE state (_id INTEGER, buy_price INTEGER, min_sell_price INTEGER, price1 INTEGER, " +
                "price2 INTEGER, price3 INTEGER, state INTEGER, magasine_id INTEGER DEFAULT 0, discount_blocked INTEGER, " +
                "product_blocked INTEGER, id_state INTEGER PRIMARY KEY, par_state TEXT)");
		// Without this index every lookup of state rows by _id would scan the whole table, because
		// _id here is neither a primary key nor unique.
		db.execSQL("CREATE INDEX state_id ON state (_id);");

        // Each of these lookup tables pairs an integer _id with a display name and an escaped copy
        // of that name, with a column suffix that differs per table.
        db.execSQL("CREATE TABLE group1 (_id INTEGER PRIMARY KEY, name TEXT, name_esc_g1 TEXT);");
        db.execSQL("CREATE TABLE group2 (_id INTEGER PRIMARY KEY, name TEXT, name_esc_g2 TEXT);");
        db.execSQL("CREATE TABLE group3 (_id INTEGER PRIMARY KEY, name TEXT, name_esc_g3 TEXT);");
        db.execSQL("CREATE TABLE magasine (_id INTEGER PRIMARY KEY, name TEXT, name_esc_ma TEXT);");

		// Indexes for fast search by name and groups
		db.execSQL("CREATE INDEX products_name ON products (name);");
		// The escaped-name index lets searches run against name_escaped instead of the raw name
		// with the same speed as the plain name index above.
		db.execSQL("CREATE INDEX products_name_esc ON products (name_escaped);");
		// products.group1 to group3 hold integers, and these three indexes let filtering by any
		// single group column avoid a full table scan.
		db.execSQL("CREATE INDEX products_group1 ON products (group1);");
		db.execSQL("CREATE INDEX products_group2 ON products (group2);");
		db.execSQL("CREATE INDEX products_group3 ON products (group3);");

		// ***********************      Zamowienia      *********************

		db.execSQL("CREATE TABLE orders_headers (_id INTEGER PRIMARY KEY, sent INTEGER DEFAULT 0, " +
                "timestamp TEXT DEFAULT (strftime('%Y%m%d_%H%M%S', 'now')), "
				+ "id_customer INTEGER, id_payer INTEGER, "
				+ "delivery_date INTEGER, doc_type TEXT, doc_termin INTEGER, description TEXT, cash INTEGER, "
				+ "payment_type TEXT, payer_id TEXT, order_date INTEGER, default_discount INTEGER, "
				+ "customer_id TEXT, short_name TEXT, name_escaped TEXT, invoice_id INTEGER, invoice_no TEXT, print_count INTEGER, docs_gen_count INTEGER, "
				+ "magasine_id INTEGER DEFAULT 0, id_van INTEGER DEFAULT 0, van_id TEXT DEFAULT '');");
		
		// Adding id_doctor and doctor_id with ALTER right after the CREATE places them after
		// van_id, the same column order that onUpgrade-style changes would produce, which matters
		// for any code reading columns by position.
		db.execSQL("ALTER TABLE orders_headers ADD COLUMN id_doctor INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE orders_headers ADD COLUMN doctor_id TEXT DEFAULT ''");
		
		// Positions in order

		db.execSQL("CREATE TABLE orders_positions (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "order_id INTEGER, id_product INTEGER DEFAULT 0, product_id TEXT, quantity INTEGER, " +
                "price INTEGER, discount INTEGER, price_real INTEGER, cost_real INTEGER, vat INTEGER, " +
                "price_fiscal INTEGER, promotion TEXT, " +
                "other_info TEXT, id_magasine TEXT, magasine_id INTEGER DEFAULT 0, name TEXT, " +
                "min_sell_price INTEGER, buy_price INTEGER, quantity_promo INTEGER, price_promo INTEGER, " +
                "delivery_id INTEGER DEFAULT 0, delivery_quantity INTEGER DEFAULT 0);");
		
		// The timestamp default is produced by SQLite's strftime with 'now', which is UTC, in the
		// form yyyyMMdd_HHmmss, so these text values sort chronologically as plain strings.
		db.execSQL("CREATE TABLE payments (_id INTEGER PRIMARY KEY, "
				+ "timestamp TEXT DEFAULT (strftime('%Y%m%d_%H%M%S', 'now')), "
				+ "doc_type TEXT, id_vindication INTEGER, cash INTEGER, payment_date INTEGER, "
				+ "payer INTEGER, payer_s TEXT, sent INTEGER, "
				+ "vindication_id TEXT, payer_name TEXT, doc_num TEXT, " +
                "invoice_id INTEGER, invoice_no TEXT, print_count INTEGER, docs_gen_count INTEGER)");
		
		// order_id indexing lets all positions of one order header be fetched without scanning
		// orders_positions.
		db.execSQL("CREATE INDEX orders_positions_order_id ON orders_positions(order_id);");
		// Order headers are indexed by order_date and by id_customer to support date-ordered lists
		// and per-customer order history.
		db.execSQL("CREATE INDEX orders_header_order_date ON orders_headers(order_date)");
		db.execSQL("CREATE INDEX orders_header_customer ON orders_headers(id_customer)");
		// Payments are indexed by id_vindication so the payments recorded against one vindication
		// row can be gathered quickly.
		db.execSQL("CREATE INDEX payments_id_vindication ON payments(id_vindication)");

		/*
		 * *******************************************************
		 * *******                               Vindications
		 */
		db.execSQL("CREATE TABLE vindication (_id INTEGER PRIMARY KEY, " +
				"id_customer INTEGER, id_payer INTEGER, doc_num TEXT, doc_value INTEGER, doc_not_payed INTEGER," +
				" doc_date INTEGER, doc_date_p INTEGER, vindication_id TEXT);");
		// Vindication rows are indexed separately by id_customer and by id_payer, so either side
		// of a document can be used as the lookup key.
		db.execSQL("CREATE INDEX vindication_customer_id ON vindication(id_customer)");
		db.execSQL("CREATE INDEX vindication_payer_id ON vindication(id_payer)");
		
		
		/*
		 * ********************************************************
		 * ****
		 * Group Discounts
		 */

		db.execSQL("CREATE TABLE group_discount (id_customer INTEGER, id_group INTEGER, discount INTEGER, type TEXT)");
		// group_discount has no primary key, so duplicate (id_customer, id_group) rows are
		// allowed; the composite index serves lookups by id_customer alone or by both columns,
		// because SQLite can use the leftmost prefix of an index.
		db.execSQL("CREATE INDEX group_discount_index ON group_discount(id_customer, id_group)");

		/*
		 * ********************************************************
		 * ****
		 * Discounts
		 */
		db.execSQL("CREATE TABLE product_discount(id_customer INTEGER, id_product INTEGER, discount INTEGER, price INTEGER, type TEXT, discount_blocked INTEGER)");
		// As with group discounts, product_discount has no key and the composite index covers
		// lookups by customer alone or by customer and product together.
		db.execSQL("CREATE INDEX product_discount_index ON product_discount(id_customer, id_product)");

		/*
		 * ********************************************************
		 * *****
		 * Promotions
		 */
		db.execSQL("CREATE TABLE product_promotion(id_promotion INTEGER, id_product INTEGER, " +
                "discount INTEGER, price1 INTEGER, price2 INTEGER, price3 INTEGER, type TEXT, discount_blocked INTEGER)");
		// The index leads with id_promotion, so it serves fetching every product of one promotion
		// but not a lookup by id_product alone.
		db.execSQL("CREATE INDEX product_promotion_index ON product_promotion(id_promotion, id_product)");

		// promotions has no primary key even though it has an _id column, so duplicate rows are
		// not rejected by the table itself.
		db.execSQL("CREATE TABLE promotions(_id INTEGER, id_promotion INTEGER, id_customer INTEGER, " +
                "name TEXT, name_esc_pr TEXT, type TEXT, promotion_from TEXT, promotion_to TEXT )");
		// Column order (id_customer, id_promotion) makes this index usable for listing the
		// promotions of one customer.
		db.execSQL("CREATE INDEX promotion_index ON promotions(id_customer, id_promotion)");

		// promo_cond holds condition rows per promotion, and its single-column index on
		// id_promotion serves loading all conditions of one promotion at once.
		db.execSQL("CREATE TABLE promo_cond(id_promotion INTEGER, id_product INTEGER,type TEXT,  value INTEGER, " +
                "quantity INTEGER, condition TEXT)");
		db.execSQL("CREATE INDEX promo_cond_index ON promo_cond(id_promotion)");

		// The table constraint makes the pair (id, received_from) unique, so inserting a message
		// with an already stored pair fails with a constraint error unless the insert uses a
		// conflict algorithm such as IGNORE or REPLACE; read starts at 0.
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY, id INTEGER, received_from TEXT, timestamp INTEGER, content TEXT, read INTEGER DEFAULT 0, constraint messages_uniq UNIQUE(id, received_from))");
		// Indexing timestamp lets messages be ordered or filtered by time without sorting the
		// whole table.
		db.execSQL("CREATE INDEX messages_timestamp ON messages(timestamp)");
		
		
		/*
		 * ****************************************************
		 *
		 * PREFERENCES
		 *
		 */
        
		// Tabela przechowuje dane o ustawieniach aplikacji

		db.execSQL("CREATE TABLE preferences (port TEXT, "
				+ "server_address TEXT, port2 TEXT DEFAULT '', server_address2 TEXT DEFAULT '', "
				+ "ean_search INTEGER, ukryj_marze INTEGER, like_proc INTEGER,gazetka_gest INTEGER, "
				+ "czysc_filtr INTEGER, default_quantity NUMERIC(10, 2), border_color TEXT, "
				+ "random_code TEXT, allow_rotation INTEGER, update_kind INTEGER, view_brutto INTEGER, small_font1 INTEGER, "
				+ "small_font2 INTEGER, small_font3 INTEGER, button_font1 INTEGER,"
				+ "button_font2 INTEGER, button_font3 INTEGER, big_font1 INTEGER, big_font2 INTEGER, big_font3 INTEGER,"
				+ "adnews_speed INTEGER, geo_time INTEGER, " +
                "print_type TEXT, print_name TEXT, print_address TEXT, print_port INTEGER, print_off INTEGER, "
				+ "print_no TEXT, print_sign TEXT , print_model TEXT , print_cp TEXT,  print_init TEXT, " +
                "fiskal_type TEXT, fiskal_name TEXT, fiskal_address TEXT, fiskal_port INTEGER, fiskal_off INTEGER, "
				+ "fiskal_no TEXT, fiskal_sign TEXT , fiskal_model TEXT , fiskal_cp TEXT, " +
                "print_nok TEXT, brutto_all INTEGER)");

		// Columns added after the CREATE are appended at the end of preferences; since none of
		// these ALTERs gives a default, they stay NULL in the seeded row until the UPDATE
		// statements below set them.
		db.execSQL("ALTER TABLE preferences ADD COLUMN scr_height INTEGER");
		db.execSQL("ALTER TABLE preferences ADD COLUMN scr_width  INTEGER");
		
		db.execSQL("ALTER TABLE preferences ADD COLUMN pre_confirm INTEGER");
		db.execSQL("ALTER TABLE preferences ADD COLUMN sent_surv INTEGER");
		
		db.execSQL("ALTER TABLE preferences ADD COLUMN theme_no INTEGER");
		
		db.execSQL("ALTER TABLE preferences ADD COLUMN stTxColor TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN stBgColor TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN stBoColor TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN acTxColor TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN okTxColor TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN noTxColor TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN neTxColor TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN bkTxColor TEXT");
		
		db.execSQL("ALTER TABLE preferences ADD COLUMN visi_van INTEGER");
		db.execSQL("ALTER TABLE preferences ADD COLUMN visi_upu INTEGER");
		db.execSQL("ALTER TABLE preferences ADD COLUMN visi_szt INTEGER");
		db.execSQL("ALTER TABLE preferences ADD COLUMN morning_s INTEGER");
		db.execSQL("ALTER TABLE preferences ADD COLUMN pr_erase INTEGER");
		db.execSQL("ALTER TABLE preferences ADD COLUMN visi_promo INTEGER");
		db.execSQL("ALTER TABLE preferences ADD COLUMN visi_back INTEGER");
		db.execSQL("ALTER TABLE preferences ADD COLUMN visi_price INTEGER");
		
		db.execSQL("ALTER TABLE preferences ADD COLUMN color0 TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN color1 TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN color2 TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN color3 TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN color4 TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN color5 TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN color6 TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN color7 TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN color8 TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN color9 TEXT");
		
		db.execSQL("ALTER TABLE preferences ADD COLUMN filtr_mag INTEGER");
		db.execSQL("ALTER TABLE preferences ADD COLUMN set_mag INTEGER");
		
		
		db.execSQL("ALTER TABLE preferences ADD COLUMN paramx TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN prog_ver TEXT");
		db.execSQL("ALTER TABLE preferences ADD COLUMN gps_info TEXT");
				
		db.execSQL("ALTER TABLE preferences ADD COLUMN def_mag INTEGER");
		db.execSQL("ALTER TABLE preferences ADD COLUMN van_mag INTEGER");
		db.execSQL("ALTER TABLE preferences ADD COLUMN history INTEGER");

		// This INSERT creates the one and only preferences row; columns not named here take their
		// declared default (port2 and server_address2) or NULL, and the ALTERed columns above have
		// no value yet.
		db.execSQL("INSERT INTO preferences(port, server_address, border_color, ukryj_marze, ean_search, like_proc, gazetka_gest, czysc_filtr, default_quantity," +
                " random_code, allow_rotation, update_kind, view_brutto, small_font1, small_font2, small_font3, button_font1, button_font2, button_font3, big_font1," +
                " big_font2, big_font3, adnews_speed, geo_time, print_type, print_name, print_address, print_port, print_off, print_no, print_sign, print_model, " +
                "print_cp, fiskal_type, fiskal_name, fiskal_address, fiskal_port, fiskal_off, fiskal_no, fiskal_sign, fiskal_model, fiskal_cp, print_nok, brutto_all ) "
				+ "VALUES ('7099', 'demo.example', 'cccccc', 0, 0, 1, 0, 0, '', 1, 1, 0, 0, 13, 14, 15, 18, 20, 22, 17, 19, 21, 350, 600, 'P', 'DOCS', '', 0, 1, "
				+ "'999', '....', 'I', 'L0', 'T', 'Themo', '', 0, 1, "
				+ "'999', '....', 'T', 'L', '999', 0)");

		// These UPDATEs have no WHERE clause, so they write every row; they rely on the INSERT
		// above having run first, because against an empty table they would change nothing and the
		// settings would stay unset.
		db.execSQL("UPDATE preferences set theme_no=2, scr_height=800, scr_width=480, pre_confirm=1, sent_surv=1");
		db.execSQL("UPDATE preferences set stTxColor='000000', stBgColor='f3f3f3', stBoColor='444444', acTxColor='0000ff'");
		db.execSQL("UPDATE preferences set okTxColor='4caf50', noTxColor='ff0000', neTxColor='222222', bkTxColor='ffffff'");
		db.execSQL("UPDATE preferences set visi_van=0, visi_upu=1, visi_szt=1, morning_s=0, pr_erase=0, visi_promo=0 , visi_back=0 , visi_price=0 ");
		db.execSQL("UPDATE preferences set color0='000000', color1='f3f3f3', color2='444444', color3='0000ff', color4='0000ff'");
		db.execSQL("UPDATE preferences set color5='4caf50', color6='ff0000', color7='222222', color8='ffffff', color9='ffffff'");

		db.execSQL("UPDATE preferences set filtr_mag=0, set_mag=0 ");

		db.execSQL("UPDATE preferences set paramx='..............................' ");
		db.execSQL("UPDATE preferences set prog_ver='4.xxx' ");
		db.execSQL("UPDATE preferences set gps_info='K:1' ");

		db.execSQL("UPDATE preferences set def_mag=0, van_mag=0, history=8 ");
		
		// From here each new setting is added with ALTER and then filled by an UPDATE, because a
		// column added without a default would otherwise read NULL in the existing row.
		db.execSQL("ALTER TABLE preferences ADD COLUMN price1 TEXT");
		db.execSQL("UPDATE preferences set price1='HURT' ");
		db.execSQL("ALTER TABLE preferences ADD COLUMN price2 TEXT");
		db.execSQL("UPDATE preferences set price2='PÓŁHURT' ");
		db.execSQL("ALTER TABLE preferences ADD COLUMN price3 TEXT");
		db.execSQL("UPDATE preferences set price3='DETAL' ");
		
		db.execSQL("ALTER TABLE preferences ADD COLUMN van_text TEXT");
		db.execSQL("UPDATE preferences set van_text='Vany-Kierowcy' ");

		// sql_list already has DEFAULT 300, which SQLite applies to existing rows when the column
		// is added, so the UPDATE writes the same value again and keeps the pattern uniform.
		db.execSQL("ALTER TABLE preferences ADD COLUMN sql_list INTEGER DEFAULT 300");
		db.execSQL("UPDATE preferences SET sql_list=300 ");
		
		db.execSQL("ALTER TABLE preferences ADD COLUMN print_text TEXT");
		db.execSQL("UPDATE preferences set print_text='' ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN find_desc INTEGER");
		db.execSQL("UPDATE preferences SET find_desc=0 ");
		
		db.execSQL("ALTER TABLE preferences ADD COLUMN find_goo INTEGER");
		db.execSQL("UPDATE preferences SET find_goo=0 ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN payer_out INTEGER");
		db.execSQL("UPDATE preferences SET payer_out=0 ");

		// NUMERIC(10, 2) only gives the column NUMERIC affinity in SQLite; the precision and scale
		// are not enforced, so stored values are not rounded to two decimals.
		db.execSQL("ALTER TABLE preferences ADD COLUMN quantity_up NUMERIC(10, 2)");
		db.execSQL("UPDATE preferences SET quantity_up=0 ");
		db.execSQL("ALTER TABLE preferences ADD COLUMN box_up NUMERIC(10, 2)");
		db.execSQL("UPDATE preferences SET box_up=0 ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN price_up NUMERIC(10, 2)");
		db.execSQL("UPDATE preferences SET price_up=0 ");
		db.execSQL("ALTER TABLE preferences ADD COLUMN price_promo NUMERIC(10, 2)");
		db.execSQL("UPDATE preferences SET price_promo=0 ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN sort_position INTEGER");
		db.execSQL("UPDATE preferences SET sort_position=0 ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN alert_cust INTEGER");
		db.execSQL("UPDATE preferences SET alert_cust=1 ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN alert_prod INTEGER");
		db.execSQL("UPDATE preferences SET alert_prod=1 ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN show_sell INTEGER");
		db.execSQL("UPDATE preferences SET show_sell=1 ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN pre_conf_typ INTEGER");
		db.execSQL("UPDATE preferences SET pre_conf_typ=1 ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN disc_up NUMERIC(10, 2)");
		db.execSQL("UPDATE preferences SET disc_up=0 ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN visi_doct INTEGER");
		db.execSQL("ALTER TABLE preferences ADD COLUMN visi_pict INTEGER");
		db.execSQL("ALTER TABLE preferences ADD COLUMN visi_bold INTEGER");
		db.execSQL("UPDATE preferences set visi_doct=0, visi_pict=0, visi_bold=0 ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN doctor_text TEXT");
		db.execSQL("UPDATE preferences set doctor_text='Akwizytorzy' ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN pict_height INTEGER");
		db.execSQL("UPDATE preferences set pict_height=100 ");
		
		db.execSQL("ALTER TABLE preferences ADD COLUMN visi_vouch INTEGER");
		db.execSQL("UPDATE preferences set visi_vouch=0 ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN vouch_text TEXT");
		db.execSQL("UPDATE preferences set vouch_text='0;100;200;300' ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN multi_group INTEGER");
		db.execSQL("UPDATE preferences set multi_group=0 ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN multi_text TEXT");
		db.execSQL("UPDATE preferences set multi_text='0;' ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN mvan_text TEXT");
		db.execSQL("UPDATE preferences set mvan_text='0;' ");

		db.execSQL("ALTER TABLE preferences ADD COLUMN van_type INTEGER");
		db.execSQL("UPDATE preferences set van_type=0 ");
                
		// print_init is already part of the CREATE TABLE above, so only this value needs setting;
		// it must match the value written by the version 4 step in onUpgrade.
		db.execSQL("UPDATE preferences set print_init='27;64|'");

		// ***********************************************
		//
		// PERMISION

		db.execSQL("CREATE TABLE permissions (edit_connection INTEGER, edit_price INTEGER, edit_discount INTEGER, edit_price_r INTEGER, "
				+ "order_only_boxes INTEGER, order_only_complete INTEGER, show_markup INTEGER, markup_type INTEGER, edit_markup INTEGER, "
				+ "telephone INTEGER, email INTEGER, geo INTEGER, edit_def_discount INTEGER , "
				+ "www_cust INTEGER, www_prod INTEGER, gps INTEGER, gps_cust INTEGER, pdf INTEGER, photo_prod INTEGER, photo_zoom INTEGER, ean_prod INTEGER, "
				+ "horiz INTEGER, vert INTEGER, adnews INTEGER, surveys INTEGER, promotions INTEGER,vanselling INTEGER,  add_cust INTEGER, cust_group INTEGER, routes INTEGER )");
		// This INSERT lists no columns, so its 30 values map by position onto the 30 columns of
		// the CREATE above: edit_connection through telephone get 0, email through ean_prod get 1,
		// horiz gets 480 and vert 800, adnews, surveys and promotions get 1, then vanselling 0,
		// add_cust 1, cust_group 0, routes 0. It must run before the ALTERs below, or the value
		// count would no longer match the column count.
		db.execSQL("INSERT INTO permissions VALUES(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 480, 800, 1, 1, 1, 0, 1, 0, 0)");
		
		
		// dupl_docs and lowest_price are appended after the seeded row exists, so each needs its
		// own UPDATE to leave NULL behind.
		db.execSQL("ALTER TABLE permissions ADD COLUMN dupl_docs INTEGER");
		db.execSQL("UPDATE permissions SET dupl_docs=1 ");
		
		db.execSQL("ALTER TABLE permissions ADD COLUMN lowest_price INTEGER");
		db.execSQL("UPDATE permissions SET lowest_price=0 ");
		
		// ****************************************************
		// INFO_TABLE


		db.execSQL("CREATE TABLE info_table (next_order_num INTEGER, first_order_num INTEGER, customers_version INTEGER, " +
                "products_version INTEGER, vindication_version INTEGER, " +
                "last_update_date INTEGER, hello INTEGER, username TEXT, demo_counter INTEGER, " +
                "last_timestamp INTEGER DEFAULT 0, " +
                "next_payment_num INTEGER, next_survey_num INTEGER, next_surveysfill_num INTEGER, " +
                "next_surveycust_num INTEGER, next_customer_num INTEGER, providing TEXT);");
		// Seeds the single counters row: next_order_num starts at 1, first_order_num at -1,
		// next_customer_num at 1000001 and the remaining counters and versions at 0, while
		// last_timestamp takes its declared default of 0.
		db.execSQL("INSERT INTO info_table(next_order_num, first_order_num, customers_version, " +
                "products_version, vindication_version, last_update_date, hello, username, demo_counter, next_payment_num," +
                "next_survey_num,next_surveysfill_num, next_surveycust_num, next_customer_num, providing) " +
                "VALUES (1, -1, 0, 0, 0, 0, 0, 'DEMO', 0, 0, 0, 0, 0,1000001, 'Firma Przykladowa');");
		
		// Added after the seed row exists, so the UPDATE is what gives update_date_erp its
		// starting value of 0 instead of NULL.
		db.execSQL("ALTER TABLE info_table ADD COLUMN update_date_erp INTEGER");
		db.execSQL("UPDATE info_table SET update_date_erp=0 ");
		
		// **************************************************
		// LICENCIA

		db.execSQL("CREATE TABLE licence (name TEXT, surname TEXT, email TEXT, telephone TEXT, company TEXT, type TEXT, cert_version INTEGER DEFAULT 0)");
		// Positional insert of exactly seven values for the seven columns declared in licence,
		// which only works because it runs before lic_max, lic_date and lic_no are added.
		db.execSQL("INSERT INTO licence VALUES('', '', '', '', '', 'none', 0)");

		// Each licence column added later gets its starting value from the UPDATE that follows it,
		// as ALTER without a default leaves NULL in the existing row.
		db.execSQL("ALTER TABLE licence ADD COLUMN lic_max INTEGER");
		db.execSQL("UPDATE licence SET lic_max=1999 ");
		db.execSQL("ALTER TABLE licence ADD COLUMN lic_date INTEGER");
		db.execSQL("UPDATE licence SET lic_date=0 ");
		db.execSQL("ALTER TABLE licence ADD COLUMN lic_no TEXT");
		db.execSQL("UPDATE licence SET lic_no ='PROVDROID0000000'");

		// ************************************
		//
		// LOGS

		db.execSQL("CREATE TABLE logs (_id INTEGER PRIMARY KEY, timestamp INTEGER, content TEXT, type TEXT, sent INTEGER DEFAULT 0)");
		
		
		// ****************************************************
		// SURVEYS: ankieta
		
		db.execSQL("CREATE TABLE surveys(_id INTEGER PRIMARY KEY, id TEXT UNIQUE, name TEXT, survey_xml TEXT, type TEXT, survey_from TEXT, survey_to TEXT )");
		// surveys_cust links survey ids to customers through id_ankiety and id_customer; it has no
		// index, so lookups on it scan the table.
		db.execSQL("CREATE TABLE surveys_cust (_id INTEGER PRIMARY KEY, id_ankiety INTEGER, id_customer INTEGER, type TEXT)");

		// Filled surveys keep a sent flag starting at 0 and the same UTC yyyyMMdd_HHmmss timestamp
		// default as orders, plus copies of customer and survey names with escaped forms.
		db.execSQL("CREATE TABLE surveys_fill (_id INTEGER PRIMARY KEY, sent INTEGER DEFAULT 0, " +
                "timestamp TEXT DEFAULT (strftime('%Y%m%d_%H%M%S', 'now')), "
                + "id_customer INTEGER,  survey_xml TEXT, id_ankiety INTEGER, type TEXT, " +
                "cust_name TEXT, custname_esc TEXT, surv_name TEXT, survname_esc TEXT);");

		// ***************************************************
		// ADNEWS


		db.execSQL("CREATE TABLE adnews(_id INTEGER PRIMARY KEY, id TEXT UNIQUE, name TEXT, adnews_xml TEXT, type TEXT, adnews_from TEXT, adnews_to TEXT )");

		// ***************************************************
		// INVOICE_TABLE


		db.execSQL("CREATE TABLE invoice(naglowek1 TEXT, naglowek2 TEXT, naglowek3 TEXT, naglowek4 TEXT, naglowek5 TEXT, naglowek6 TEXT, " +
                "vansel_zam INTEGER, blok_fk INTEGER,  blok_pa INTEGER, blok_wz INTEGER, blok_dd INTEGER, blok_kp INTEGER, blok_kw INTEGER," +
                " blok_rozl INTEGER, bez_limit INTEGER, pop_dok INTEGER, pop_dr_dok INTEGER, kas_dok INTEGER, kas_dr_dok INTEGER, sprz_minus INTEGER,"
				+ " nr_fk INTEGER, nr_pa INTEGER, nr_dd INTEGER, nr_wz INTEGER, nr_za INTEGER, nr_kp INTEGER, nr_kw INTEGER)");
		// Only the six header lines of the single invoice row are seeded; all vansel_zam, blok_*,
		// nr_* and other flag columns stay NULL until written elsewhere.
		db.execSQL("INSERT INTO invoice(naglowek1,naglowek2,naglowek3,naglowek4,naglowek5,naglowek6) "
				+ "VALUES ('=== WYDRUK TESTOWY ===','Firma Przykladowa sp z o.o.', '00-000 Miasto ul. Przykladowa 1', 'NIP: 123-45-67-890', "
				+ "'BANK: konto konto konto', '=== WYDRUK TESTOWY ===')");

		// ***************************************************
		// FILE TABLE

		db.execSQL("CREATE TABLE files(name TEXT, type TEXT UNIQUE, sent INTEGER)");
		
		
		// ***************************************************
		// inv_header, inv_positions

		db.execSQL("CREATE TABLE inv_headers (id INTEGER PRIMARY KEY, id_customer INTEGER, customer_id TEXT, customer_name TEXT, " +
                "inv_date INTEGER, inv_type TEXT, inv_dpay INTEGER, payer_id TEXT, inv_id INTEGER, inv_no TEXT)");
		// Fresh installs get the four inv_headers columns that the version 2 step in onUpgrade
		// adds to old databases, with the same DEFAULT 0, so both paths end with the same columns
		// in the same order.
		db.execSQL("ALTER TABLE inv_headers ADD COLUMN status INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE inv_headers ADD COLUMN road INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE inv_headers ADD COLUMN priority INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE inv_headers ADD COLUMN sent INTEGER DEFAULT 0");
		// The composite index (id_customer, inv_date) serves listing one customer's invoice
		// headers, optionally narrowed or ordered by date.
		db.execSQL("CREATE INDEX inv_header_order_date ON inv_headers(id_customer, inv_date)");
		
		// inv_positions stores the lines of an invoice together with id_customer and inv_date, so
		// lines can be queried per customer without joining inv_headers.
		db.execSQL("CREATE TABLE inv_positions (_id INTEGER PRIMARY KEY, id_customer INTEGER, inv_date INTEGER, inv_no TEXT," +
                "inv_id INTEGER, id_product INTEGER, product_id TEXT, quantity INTEGER, price INTEGER, " +
                "discount INTEGER, price_real INTEGER, cost_real INTEGER, vat INTEGER, product_name TEXT)");
		// inv_positions gets two indexes: by inv_id for the lines of one invoice, and by
		// (id_customer, product_name) for a customer's purchases listed by product name.
		db.execSQL("CREATE INDEX inv_positions_order_id ON inv_positions(inv_id);");
		db.execSQL("CREATE INDEX inv_positions_order_cust ON inv_positions(id_customer, product_name);");
		
		
		// ***************************************************
		// VANS, ROUTES

		db.execSQL("CREATE TABLE vans(_id INTEGER PRIMARY KEY, id TEXT UNIQUE, van_name TEXT, weight INTEGER, volume INTEGER, priority INTEGER, van_info TEXT)");
		// routes has no primary key or index, so each route query scans the table and nothing
		// prevents duplicate rows.
		db.execSQL("CREATE TABLE routes(route_day INTEGER, priority INTEGER, id_customer INTEGER, route_info TEXT, color INTEGER)");
		
		// ***************************************************
		// ALARMS

		db.execSQL("CREATE TABLE alarms(_id INTEGER, id_alarm INTEGER, id_customer INTEGER, name TEXT, alarm TEXT, type TEXT, alarm_from TEXT, alarm_to TEXT )");
		// alarms mirrors the promotions layout, with a non-key _id and an index led by id_customer
		// for per-customer lookups.
		db.execSQL("CREATE INDEX alarms_index ON alarms(id_customer, id_alarm)");
		
		

		// ***************************************************
		// DOCTORS
		
		db.execSQL("CREATE TABLE doctors(_id INTEGER PRIMARY KEY, id TEXT UNIQUE, doctor_name TEXT, permno INTEGER, idcustomer INTEGER, priority INTEGER, doctor_info TEXT)");
		// doctors are linked to customers through idcustomer, and this index serves listing the
		// doctors of one customer.
		db.execSQL("CREATE INDEX doctors_index ON doctors(idcustomer)");
	    
		// ***************************************************
		// PACKAGING
		
		db.execSQL("CREATE TABLE packaging (_id INTEGER PRIMARY KEY, id_customer INTEGER, customer_id TEXT, customer_name TEXT, " +
                "id_product INTEGER, product_id TEXT,product_name TEXT, priority INTEGER, id_column integer, quantity INTEGER, price INTEGER)");
		// Index order (id_customer, priority, id_column) lets one customer's packaging rows come
		// back already ordered by priority and then id_column.
		db.execSQL("CREATE INDEX packaging_index ON packaging(id_customer, priority, id_column)");

		
	}

	/**
	 * The blocks below are independent ifs, not else-ifs, so an old database passes through every
	 * later step in order: with oldVersion 1 all three blocks run, with oldVersion 3 only the
	 * last. ALTER ADD COLUMN fails if the column already exists, which aborts the whole upgrade,
	 * so each block must only add what older versions lack.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Databases created before version 2 lack these four inv_headers columns; onCreate adds
        // the same columns for fresh installs.
        if(oldVersion<2) {
            db.execSQL("ALTER TABLE inv_headers ADD COLUMN status INTEGER DEFAULT 0");
            // The column already reads 0 through its DEFAULT, so this UPDATE writes the same value
            // explicitly; the same holds for road, priority and sent.
            db.execSQL("UPDATE inv_headers set status=0 ");
            db.execSQL("ALTER TABLE inv_headers ADD COLUMN road INTEGER DEFAULT 0");
            db.execSQL("UPDATE inv_headers set road=0 ");
            db.execSQL("ALTER TABLE inv_headers ADD COLUMN priority INTEGER DEFAULT 0");
            db.execSQL("UPDATE inv_headers set priority=0 ");
            db.execSQL("ALTER TABLE inv_headers ADD COLUMN sent INTEGER DEFAULT 0");
            db.execSQL("UPDATE inv_headers set sent=0 ");
        }

        // Adds the packaging table and its index to databases from before version 3, with the same
        // statements as in onCreate.
        if(oldVersion<3) {
            db.execSQL("CREATE TABLE packaging (_id INTEGER PRIMARY KEY, id_customer INTEGER, customer_id TEXT, customer_name TEXT, " +
                    "id_product INTEGER, product_id TEXT,product_name TEXT, priority INTEGER, id_column integer, quantity INTEGER, price INTEGER)");
            db.execSQL("CREATE INDEX packaging_index ON packaging(id_customer, priority, id_column)");
        }

        if(oldVersion<4) {
			// Databases from before version 4 lack print_init and providing; each is added and
			// given the same value onCreate gives a fresh install.
			db.execSQL("ALTER TABLE preferences ADD COLUMN print_init text");
			db.execSQL("UPDATE preferences set print_init='27;64|'");

			db.execSQL("ALTER TABLE info_table ADD COLUMN providing text");
			db.execSQL("UPDATE info_table set providing='Firma Przykladowa'");
		}
	}
}
