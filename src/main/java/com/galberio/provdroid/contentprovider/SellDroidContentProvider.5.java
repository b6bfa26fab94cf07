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
 * Each nested table class builds its URI from CONTENT_URI below. Each one repeats the same
 * Columns/Strategies layout, so a change to one table's pattern usually has to be made in the
 * others too.
 */
public class SellDroidContentProvider extends ContentProvider {

    /**
     * This is the root URI. Every table URI below appends a path to it, so changing the authority
     * moves all of them.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.galberio.provdroid.provider");

    public static final class ADNEWS implements BaseColumns {

        /**
         * These are short keys used in JSON. They differ from the SQL column names in Columns, so
         * a field has to be mapped through both names.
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
         * rep is the SQL column name, and the constant name is the Java-side key. The declaration
         * order fixes the iteration order of any EnumSet or EnumMap of these columns.
         */
        public enum Columns implements ColumnDescription<Columns> {
            _ID("_id"), ID("id"), NAME("name"), ADNEWSXML("adnews_xml"), TYPE(
                    "type"), ADNEWSFROM("adnews_from"), ADNEWSTO("adnews_to");

            String rep;

            private Columns(String rep) {
                this.rep = rep;
            }

            public String getName() {
                return rep;
            }

            /**
             * This returns the constant name (for example "ADNEWSXML"), not the column name
             * "adnews_xml". Use getName() when building SQL.
             */
            public String toString() {
                return name();
            }

            /**
             * Each call returns a new, empty set, and the caller fills it. getOptimisedMap below
             * works the same way.
             */
            public Set<Columns> getOptimisedSet() {
                return EnumSet.noneOf(Columns.class);
            }

            public <K> Map<Columns, K> getOptimisedMap() {
                return new EnumMap<Columns, K>(Columns.class);
            }

            /**
             * This matches the constant name, case-sensitive, not the column name. "ADNEWSXML"
             * works, but "adnews_xml" throws IllegalArgumentException, and null throws
             * NullPointerException.
             */
            public Columns getForName(String representation) {
                return valueOf(representation);
            }

            /**
             * This resolves to the ORDER BY fragment "id ASC".
             */
            public SortingStrategy<Columns> getDefaultSortingStrategy() {
                return Strategies.IDAsc;
            }

            /**
             * rep is an ORDER BY fragment built from a column name, for example IDDesc gives "id
             * DESC". toInt and fromInt use ordinals as ints, so reordering or inserting constants
             * changes what a stored number means.
             */
            public enum Strategies implements SortingStrategy<Columns> {
                IDAsc(Columns.ID.getName() + " ASC"),
                IDDesc(Columns.ID.getName() + " DESC"),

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
                 * This expects the constant name, such as "IDAsc", not the fragment "id ASC".
                 * Names are matched exactly, and an unknown name throws IllegalArgumentException.
                 */
                public SortingStrategy<Columns> fromString(String rep) {
                    return valueOf(rep);
                }

                public String toString() {
                    return super.name();
                }

                /**
                 * A number at or past the count falls back to the first constant. With four
                 * constants here, 1 gives IDDesc and 7 gives IDAsc. A negative number is not
                 * caught and throws ArrayIndexOutOfBoundsException.
                 */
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
         * These strings repeat the reps in Columns, so keep both lists in step. The _ID here hides
         * BaseColumns._ID, which has the same value.
         */
        public static final String _ID = "_id";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String ADNEWSXML = "adnews_xml";
        public static final String TYPE = "type";
        public static final String ADNEWSFROM = "adnews_from";
        public static final String ADNEWSTO = "adnews_to";

        /**
         * This resolves to the root URI plus "/adnews".
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SellDroidContentProvider.CONTENT_URI, "adnews");
    }

    public static final class SURVEYS implements BaseColumns {

        /**
         * These are the same short keys as ADNEWS.JSONNames, with _ID "y" and ID "x".
         */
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

            /**
             * The same ordinal rule as in ADNEWS applies. There are six constants here, so
             * fromInt(5) gives NAMEDesc and fromInt(6) falls back to IDAsc.
             */
            public enum Strategies implements SortingStrategy<Columns> {
                IDAsc(Columns.ID.getName() + " ASC"),
                IDDesc(Columns.ID.getName() + " DESC"),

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
         * No _ID string is declared here, so SURVEYS._ID resolves to BaseColumns._ID, which is
         * "_id".
         */
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String SURVEYXML = "survey_xml";
        public static final String TYPE = "type";
        public static final String SURVEYFROM = "survey_from";
        public static final String SURVEYTO = "survey_to";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SellDroidContentProvider.CONTENT_URI, "surveys");
    }

    public static final class SURVEYSFILL implements BaseColumns {

        /**
         * These keys do not follow the ADNEWS pattern: "a" is SENT here, not NAME, and "d" is
         * SURVEYXML. Never reuse another table's key table for this one.
         */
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

        public enum Columns implements ColumnDescription<Columns> {
            /**
             * This Columns has no ID entry, so _ID is the only key column here.
             */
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

            /**
             * These strategies sort by "_id" because this table has no id column. SUCUSTOMER
             * orders by cust_name. There are eight constants, so fromInt(8) falls back to IDAsc.
             */
            public enum Strategies implements SortingStrategy<Columns> {
                IDAsc(Columns._ID.getName() + " ASC"),
                IDDesc(Columns._ID.getName() + " DESC"),

                TIMESTAMPAsc(Columns.TIMESTAMP.getName() + " ASC"),
                TIMESTAMPDesc(Columns.TIMESTAMP.getName() + " DESC"),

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

                public Columns getSomeColumn() {
                    // This returns _ID rather than ID, for the same reason the strategies above
                    // use "_id".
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
         * Uri.withAppendedPath takes an already-encoded path, so the slash in "surveys/fill" stays
         * a separator and gives two segments under the root.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SellDroidContentProvider.CONTENT_URI, "surveys/fill");
        /**
         * The '#' segments sit where UriMatcher patterns take a number. This value is a pattern,
         * not the address of a single row.
         */
        public static final Uri FIND_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI,
                "surveys/#/fill/#");
    }

    public static final class VANS implements BaseColumns {

        /**
         * The _ID and ID keys are swapped here relative to ADNEWS and SURVEYS ("x" and "y"). Code
         * reading JSON must use each table's own JSONNames. The remaining keys equal the column
         * names.
         */
        public static final class JSONNames {
            public static final String _ID = "x";
            public static final String ID = "y";
            public static final String VERSION = "p";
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

            /**
             * The NAME strategies sort by van_name, since this table has no name column.
             */
            public enum Strategies implements SortingStrategy<Columns> {
                IDAsc(Columns.ID.getName() + " ASC"),
                IDDesc(Columns.ID.getName() + " DESC"),

                NAMEAsc(Columns.VANNAME.getName() + " ASC"),
                NAMEDesc(Columns.VANNAME.getName() + " DESC"),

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

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SellDroidContentProvider.CONTENT_URI, "vans");
    }

    public static final class DOCTORS implements BaseColumns {

        /**
         * This uses the same "x"/"y" assignment as VANS, and the other keys equal the column
         * names.
         */
        public static final class JSONNames {
            public static final String _ID = "x";
            public static final String ID = "y";
            public static final String VERSION = "p";
            public static final String PERMNO = "permno";
            public static final String IDCUSTOMER = "idcustomer";
            public static final String PRIORITY = "priority";
            public static final String DOCTORINFO = "doctor_info";
            public static final String DOCTORNAME = "doctor_name";
        }

        public enum Columns implements ColumnDescription<Columns> {
            /**
             * The column here is "idcustomer", without the underscore used by SURVEYSFILL's
             * "id_customer". Queries must use each table's own spelling.
             */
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

            /**
             * The NAME strategies sort by doctor_name. There are six constants, so fromInt(6)
             * falls back to IDAsc.
             */
            public enum Strategies implements SortingStrategy<Columns> {
                IDAsc(Columns.ID.getName() + " ASC"),
                IDDesc(Columns.ID.getName() + " DESC"),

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

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SellDroidContentProvider.CONTENT_URI, "doctors");
    }

    //FILES
    public static final class FILES_T {
        /**
         * This class does not implement BaseColumns and has no Columns enum, so it has no _ID
         * constant, JSONNames, or sorting strategy.
         */
        public static final String SENT = "sent";
        public static final String NAME = "name";
        public static final String TYPE = "type";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SellDroidContentProvider.CONTENT_URI, "files");
    }

    //INVOICES
    public static final class INVOICE_T {
        /**
         * Like FILES_T, this class has no BaseColumns and no Columns enum. Constant names do not
         * always match the stored names: POPR_DOK is "pop_dok" and POPR_DR_DOK is "pop_dr_dok".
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
         * This resolves to the root URI plus "/invoice", singular.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SellDroidContentProvider.CONTENT_URI, "invoice");

        /**
         * Unlike the other tables, these JSON keys equal the column names one for one. A change to
         * a column name therefore changes the JSON key too, unless the two are split apart.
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
}
