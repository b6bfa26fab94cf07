package com.galberio.provdroid.contentprovider;

import android.content.ContentProvider;
import android.net.Uri;
import android.provider.BaseColumns;
import com.galberio.provdroid.core.ColumnDescription;
import com.galberio.provdroid.core.SortingStrategy;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class SellDroidContentProvider extends ContentProvider {
    /**
     * Every table URI in this class is built by appending a path to this one, so changing it moves
     * all of them. The scheme and authority here are what a ContentResolver uses to reach this
     * provider.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.galberio.provdroid.provider");

    /**
     * Lookup tables that share the two-column layout of _id and name. The constants differ only in
     * the path appended to CONTENT_URI.
     */
    public enum SimpleTables {
        GROUP1("group1"),
        GROUP2("group2"),
        GROUP3("group3"),
        CGROUP("cust_group"),
        CITIES("cities"),
        MAGASINES("magasines");

        /**
         * These strings repeat the reps of Columns._ID and Columns.NAME below. Keep both in step
         * if a column is renamed.
         */
        public static final String NAME = "name";
        public static final String _ID = "_id";
        private Uri mUri;

        SimpleTables(String path) {
            mUri = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, path);
        }

        public Uri getUri() {
            return mUri;
        }

        /**
         * Column set of the simple tables. The enum constant name (e.g. "_ID") and the column
         * string (e.g. "_id") differ. toString and getForName work with the constant name, while
         * getName returns the column string.
         */
        public enum Columns implements ColumnDescription<Columns> {
            _ID("_id"),
            NAME("name");

            String rep;

            Columns(String rep) {
                this.rep = rep;
            }

            /**
             * Returns a new, empty EnumMap on each call, so callers never share state through it.
             */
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

            /**
             * Like getOptimisedMap, this gives a fresh empty EnumSet each time.
             */
            @Override
            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            /**
             * getForName expects the constant name as toString returns it, because it uses
             * valueOf. "NAME" works, but the column string "name" throws IllegalArgumentException
             * and null throws NullPointerException.
             */
            @Override
            public Columns getForName(String s) {
                return valueOf(s);
            }

            /**
             * The default ordering is ascending by _id, i.e. the clause "_id ASC".
             */
            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IdAsc;
            }

            /**
             * Each strategy holds a sort clause built from the column reps, e.g. NameDesc gives
             * "name DESC". Changing a column rep changes the clause with it.
             */
            public enum Strategies implements SortingStrategy<Columns> {
                IdAsc(Columns._ID.getName() + " ASC"),
                IdDesc(Columns._ID.getName() + " DESC"),
                NameAsc(Columns.NAME.getName() + " ASC"),
                NameDesc(Columns.NAME.getName() + " DESC");

                private String rep;

                Strategies(String rep) {
                    this.rep = rep;
                }

                /**
                 * Returns the sort clause, such as "_id DESC", not the constant name.
                 */
                @Override
                public String getStringRepresentation() {
                    return rep;
                }

                /**
                 * fromString also takes the constant name ("NameAsc"), not the clause "name ASC".
                 * An unknown name throws IllegalArgumentException, and the constant it is called
                 * on does not affect the result.
                 */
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
                    // Only the upper bound is checked. With four strategies, fromInt(3) gives
                    // NameDesc and fromInt(4) or larger gives IdAsc. Because toInt returns the
                    // ordinal, a stored int keeps its meaning only while the constants keep their
                    // order, so new ones belong at the end.
                    Strategies[] strategiess = values();
                    if (i < strategiess.length) {
                        return strategiess[i];
                    }
                    return strategiess[0];
                }

                /**
                 * toInt and fromInt round-trip through the ordinal, e.g. NameAsc.toInt() is 2 and
                 * fromInt(2) is NameAsc.
                 */
                @Override
                public int toInt() {
                    return ordinal();
                }

                /**
                 * Always _ID, whichever strategy it is called on.
                 */
                @Override
                public Columns getSomeColumn() {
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
     * Permission column names, with JSONNames mapping the same flags to short keys. The column
     * constant EDITDEFDISCOUNT pairs with JSONNames.EDITDEFAULTDISCOUNT, so the two lists cannot
     * be matched by constant name alone.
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
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "permissions");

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
     * LICENCE_T has no JSONNames of its own. Keys for COMPANY, EMAIL, NAME, SURNAME, TELEPHONE,
     * LICDATE, LICMAX and LICNO appear in PREFERENCES_T.JSONNames instead.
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
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "licence");
    }

    public static final class MESSAGES_T {
        public static final String CONTENT = "content";
        /**
         * The column is "received_from" while the constant is FROM. MESSAGES_T.JSONNames has no
         * key for it.
         */
        public static final String FROM = "received_from";
        /**
         * This table's id column is "id", not the "_id" used by the other tables, yet its JSON key
         * is still "x" as elsewhere.
         */
        public static final String ID = "id";
        public static final String TIMESTAMP = "timestamp";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "messages");

        public static final class JSONNames {
            public static final String CONTENT = "a";
            public static final String ID = "x";
            public static final String TIMESTAMP = "b";
        }
    }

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
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "preferences");

        /**
         * Some keys equal the column name (e.g. "box_up"), while others are short letters ("k",
         * "q"). COMPANY, EMAIL, NAME, SURNAME, TELEPHONE and the LIC* keys have no column in
         * PREFERENCES_T. Some columns here, such as ACTXCOLOR, FISKALNO, GEOTIME and RANDOMCODE,
         * have no key.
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
            /**
             * PORT and PORT2 use "a" and "a2", and SERVERADDRESS and SERVERADDRESS2 use "b" and
             * "b2". The suffix keeps each second value apart from the first.
             */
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
            /**
             * The print keys are two letters starting with "p" ("pn", "pk", "pp", "pt"), which
             * keeps them apart from "p", the key of SMALLFONT3.
             */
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
     * Implements BaseColumns, so _ID ("_id") and _COUNT ("_count") are inherited rather than
     * declared here.
     */
    public static final class LOG_T implements BaseColumns {
        public static final String CONTENT = "content";
        public static final String SENT = "sent";
        public static final String TIMESTAMP = "timestamp";
        public static final String TYPE = "type";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "logs");

        /**
         * Named JSONNAMES, unlike the JSONNames of the other classes, so code referring to it must
         * use this spelling. Its _ID key "x" matches the inherited _ID column.
         */
        public static final class JSONNAMES {
            public static final String CONTENT = "c";
            public static final String TIMESTAMP = "a";
            public static final String TYPE = "b";
            public static final String _ID = "x";
        }
    }

    /**
     * Also inherits _ID and _COUNT from BaseColumns. Besides CONTENT_URI, it exposes two sub-paths
     * below it.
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
        public static final Uri SUM_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "payments/sum");
        public static final Uri LIST_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "payments/list");

        /**
         * Sortable columns of the payments table, kept separately from the string constants above.
         * SHORTNAME ("short_name") has no matching string constant, while PAYERNAME, PAYERS and
         * VINDICATIONID have no Columns constant.
         */
        public enum Columns implements ColumnDescription<Columns> {
            TIMESTAMP("timestamp"),
            DOCTYPE("doc_type"),
            IDVINDICATION("id_vindication"),
            CASH("cash"),
            PAYMENTDATE("payment_date"),
            PAYER("payer"),
            SENT("sent"),
            _ID("_id"),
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

            /**
             * Same rule as in SimpleTables: "PAYMENTDATE" works, but "payment_date" throws
             * IllegalArgumentException.
             */
            @Override
            public Columns getForName(String s) {
                return valueOf(s);
            }

            /**
             * The default ordering is "_id ASC".
             */
            @Override
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IDAsc;
            }

            /**
             * The order here is part of any stored value, since ordinals are what toInt returns.
             * ShortNameDesc (6) comes before ShortNameAsc (7), unlike the other pairs, and must
             * stay there for stored ints to keep their meaning.
             */
            public enum Strategies implements SortingStrategy<Columns> {
                IDAsc(Columns._ID.getName() + " ASC"),
                IDDesc(Columns._ID.getName() + " DESC"),
                DocTypeAsc(Columns.DOCTYPE.getName() + " ASC"),
                DocTypeDesc(Columns.DOCTYPE.getName() + " DESC"),
                CashAsc(Columns.CASH.getName() + " ASC"),
                CashDesc(Columns.CASH.getName() + " DESC"),
                ShortNameDesc(Columns.SHORTNAME.getName() + " DESC"),
                ShortNameAsc(Columns.SHORTNAME.getName() + " ASC"),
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
                    // This is the same upper-bound-only check as in SimpleTables. fromInt(9) gives
                    // DateDesc, and fromInt(10) or above gives IDAsc.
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

                /**
                 * Always _ID, even for strategies that sort by another column, e.g. CashDesc.
                 */
                @Override
                public Columns getSomeColumn() {
                    return Columns._ID;
                }
            }
        }

        /**
         * One-letter keys run from "a" to "l", plus "x" for _ID as in the other tables. They are
         * distinct only within this class.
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
