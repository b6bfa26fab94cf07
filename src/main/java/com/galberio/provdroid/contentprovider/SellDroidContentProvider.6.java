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

/**
 * Contract for this provider. Each nested class names one table's columns and content URI, and
 * most add a Columns enum, ORDER BY strategies and short JSONNames keys.
 */
public class SellDroidContentProvider extends ContentProvider {

    //Authority must be a part of manifest !!!!
    public static final Uri CONTENT_URI = Uri.parse("content://com.galberio.provdroid.provider");

    /**
     * Inside this class the name INFO in an expression resolves to this int, not to the nested
     * class below, because Java prefers a variable over a type of the same name.
     */
    private static final int INFO = 16;

    /**
     * Holds only URI and key names, with no Columns enum or sort strategies, unlike the table
     * classes below.
     */
    public static final class INFO {
        /**
         * Every CONTENT_URI is built from the root URI above, so changing the authority there
         * moves all of them together.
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

    public static final class PACKAGING implements BaseColumns{
        /**
         * Same string as the inherited BaseColumns._ID, so either reference yields "_id".
         */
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
         * Path has two segments, "packaging" then "positions".
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "packaging/positions");

        /**
         * Pairs each enum constant with its SQL column. getName() returns the column string, while
         * name(), toString() and getForName() use the enum constant name, e.g.
         * getForName("PRODUCTNAME") works but getForName("product_name") throws
         * IllegalArgumentException.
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

            /**
             * Each constant's string is an ORDER BY clause. toInt()/fromInt() use the ordinal, so
             * inserting or reordering constants changes what every stored int means.
             */
            public static enum Strategies implements SortingStrategy<Columns> {
                IDAsc(PACKAGING._ID + " ASC"),
                IDDesc(PACKAGING._ID + " DESC"),
                NameAsc("product_name ASC"),
                /**
                 * SQL keywords are case-insensitive, so "Desc" sorts the same as "DESC".
                 */
                NameDesc("product_name Desc"),
                /**
                 * Neither column has a direction, so SQL sorts both ascending, priority first and
                 * id_column only to break ties.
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
                    // Returns the constant name rather than the clause, so fromString(toString())
                    // round-trips.
                    return super.name();
                }

                @Override
                public SortingStrategy<Columns> fromInt(int i) {
                    // An index at or past the end falls back to the first constant; a negative
                    // index still throws ArrayIndexOutOfBoundsException.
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
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IDAsc;
            }

            @Override
            public <K> Map<Columns, K> getOptimisedMap() {
                // A fresh empty EnumMap on each call; its keys iterate in the declaration order
                // above.
                return new EnumMap<Columns, K>(Columns.class);
            }

            @Override
            public Set<Columns> getOptimisedSet() {
                // A fresh empty set on each call.
                return EnumSet.noneOf(Columns.class);
            }

            @Override
            public Columns getForName(String string) {
                // Takes the enum constant name, not the SQL column string returned by getName().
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
         * One short key per column. Keys must stay distinct within this class, and "x" is the key
         * for _ID here as in VINDICATION and the invoice classes.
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
     * Does not implement BaseColumns; its key column is ID, which still holds "_id".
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
        /**
         * VINDICATIONID has no Columns constant, so getForName() cannot resolve it and no strategy
         * sorts by it, though JSONNames gives it key "y".
         */
        public static final String VINDICATIONID = "vindication_id";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "vindication");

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
                 * Clauses are built from the Columns getName() values, so renaming a column string
                 * above also changes these sort clauses.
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
                // Default sort is by document number, not by ID.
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

        public static final class JSONNames {
            public static final String CUSTOMERID = "a";
            public static final String PAYERID = "b";
            public static final String DOCNUM = "c";
            public static final String DOCVALUE = "d";
            public static final String DOCNOTPAYED = "e";
            public static final String DOCDATE = "f";
            public static final String DOCDATEP = "g";
            /**
             * "y" here, while ID uses "x".
             */
            public static final String VINDICATIONID = "y";
            public static final String ID = "x";
        }
    }

    /**
     * Inherits BaseColumns._ID ("_id"), but this table's own ID constant is "id". INVHEADERS._ID
     * and INVHEADERS.ID are different strings.
     */
    public static final class INVHEADERS implements BaseColumns {
        public static final String ID = "id";
        /**
         * "id_customer" and "customer_id" (CUSTOMERSID below) are two separate columns despite the
         * similar names.
         */
        public static final String CUSTOMERID = "id_customer";
        public static final String CUSTOMERSID = "customer_id";
        public static final String CUSTOMERNAME = "customer_name";
        public static final String DOCDATE = "inv_date";
        public static final String DOCTYPE = "inv_type";
        public static final String DOCTERMIN = "inv_dpay";
        public static final String PAYERID = "payer_id";
        public static final String INVOICEID = "invoice_id";
        public static final String INVOICENO = "invoice_no";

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
                 * Invoice number breaks ties between invoices on the same date.
                 */
                InvDateAsc(INVHEADERS.DOCDATE + " ASC" + ", " + INVHEADERS.INVOICENO + " ASC"),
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
                // Default sort puts the newest invoice dates first, then invoice numbers
                // descending.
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

        /**
         * These three repeat header-level fields on each position. INVOICENO here is "inv_no",
         * while INVHEADERS.INVOICENO is "invoice_no", so the two classes' constants are not
         * interchangeable.
         */
        public static final String CUSTOMERID = "id_customer";
        public static final String DOCDATE = "inv_date";
        public static final String INVOICENO = "inv_no";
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

            CUSTOMERID(INVPOSITIONS.CUSTOMERID),
            DOCDATE(INVPOSITIONS.DOCDATE),
            INVOICENO(INVPOSITIONS.INVOICENO),
            /**
             * The trailing comma before the semicolon is legal and keeps adding constants a
             * one-line change.
             */
            ;

            String rep;

            Columns(String rep) {
                this.rep = rep;
            }

            /**
             * Only ID and product-name sorts exist for positions; fromInt() maps any index from 4
             * up to IDAsc.
             */
            public static enum Strategies implements SortingStrategy<Columns> {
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
     * No JSONNames class here. Several fields come in pairs such as PAYERID/IDPAYER and
     * VANID/IDVAN, and each pair is two distinct columns.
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

        public static final String SENT = "sent";

        public static final String MAGASINEID = "magasine_id";

        public static final String DEFAULTDISCOUNT = "default_discount";

        public static final String CASH = "cash";
        public static final String NAMEESCAPED = "name_escaped";

        public static final String CUSTOMERSID = "customer_id";
        /**
         * SHORTNAME and ORDERDATE have no Columns constant, so getForName() cannot resolve them.
         */
        public static final String SHORTNAME = "short_name";

        public static final String INVOICEID = "invoice_id";
        public static final String INVOICENO = "invoice_no";

        public static final String ORDERDATE = "order_date";

        public static final String PRINTCOUNT = "print_count";
        public static final String DOCSGENCOUNT = "docs_gen_count";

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
                return Strategies.IDAsc;
            }


            Columns(String rep) {
                this.rep = rep;
            }

            public static enum Strategies implements SortingStrategy<Columns> {
                /**
                 * sent carries no direction, so rows always sort by sent ascending first, even in
                 * IDDesc; the direction applies only to _id.
                 */
                IDAsc(ORDERSHEADERS.SENT + " ," + ORDERSHEADERS._ID + " ASC"),
                IDDesc(ORDERSHEADERS.SENT + " ," + ORDERSHEADERS._ID + " DESC"),
                /**
                 * Unqualified SHORTNAME resolves to ORDERSHEADERS.SHORTNAME. The sort only works
                 * where the queried rows include short_name.
                 */
                ShortNameAsc(SHORTNAME + " ASC"),
                ShortNameDesc(SHORTNAME + " Desc"),
                DocTypeAsc(ORDERSHEADERS.DOCTYPE + " ASC"),
                DocTypeDesc(ORDERSHEADERS.DOCTYPE + " DESC"),
                /**
                 * Takes its column name from ORDERSPOSITIONS, so "price" must be present in
                 * whatever result this ORDER BY is applied to.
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
     * Column names and URI only; there is no Columns enum, strategies or JSONNames for order
     * positions.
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
        public static final String PRICEFISCAL = "price_fiscal";
        public static final String PRICEP = "price_promo";
        public static final String QUANTITYP = "quantity_promo";
        public static final String PROMOTION = "promotion";
        public static final String BUYPRICE = "buy_price";
        public static final String OTHERINFO = "other_info";
        public static final String MINSELLPRICE = "min_sell_price";
        /**
         * Holds "order_id", while ORDERSHEADERS keys its rows by "_id".
         */
        public static final String ORDERID = "order_id";
        public static final String DELIVERYID = "delivery_id";
        public static final String DELIVERYQUANTITY = "delivery_quantity";

        public static final String NAME = "name";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "orders/positions");
    }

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
        public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "state");

        /**
         * _ID uses "y" here rather than the "x" used by the other classes. IDSTATE ("w") and
         * PARSTATE ("w5") are separate keys. VERSION has no matching column constant in STATE_T.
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
    
}
