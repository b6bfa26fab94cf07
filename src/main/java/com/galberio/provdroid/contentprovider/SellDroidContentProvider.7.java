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
 * Contract for the provider. Each nested class covers one table with its URIs and column names,
 * and most also give the short JSON key of each field.
 */
public class SellDroidContentProvider extends ContentProvider {

	private static final int STATE = 26;
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.galberio.provdroid.provider");

	/**
	 * BaseColumns supplies _ID, which Columns._ID maps to.
	 */
	public static final class PRODUCTS implements BaseColumns {
		/**
		 * This is an SQL literal, not a stored column. Placed in a projection, it yields the value
		 * 1 on every row.
		 */
		public static final String PROMOTION = "1";
		/**
		 * This is an aliased expression. In a projection it yields a column named price1 holding
		 * 100 on every row. That is the same result name PRICE1 gives, so a cursor asked for both
		 * holds two columns called price1.
		 */
		public static final String PRICER = "100 as price1";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "products");
		public static final Uri CONTENT_URI_P = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "packaging");
		public static final Uri CONTENT_URI_PR = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "providing");
		public static final Uri CONTENT_PACK = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "provpackaging");

		public static final String ID = "id";
		public static final String NAME = "name";
		/**
		 * Within PRODUCTS, STATE is this column string "state" and hides the outer private int
		 * STATE.
		 */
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
		public static final String NAMEESCAPED = "name_escaped";
		public static final String WWWPROD = "www_prod";

		public static final String PARPROD="par_prod";

		public static enum Columns implements
				ColumnDescription<PRODUCTS.Columns> {
			/**
			 * Declaration order is the iteration order of the maps and sets from getOptimisedMap
			 * and getOptimisedSet. Each argument is the column name that getName returns.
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

			/**
			 * Returns the enum constant name, such as "NAME", not the SQL column. getForName
			 * expects this form, while getName gives "name".
			 */
			@Override
			public String toString() {
				return name();
			}

			@Override
			public Set<Columns> getOptimisedSet() {
				return EnumSet.noneOf(Columns.class);
			}

			/**
			 * valueOf matches the constant name exactly. It throws IllegalArgumentException for an
			 * unknown name and NullPointerException for null. The column string from getName is
			 * not accepted here.
			 */
			@Override
			public Columns getForName(String s) {
				return valueOf(s);
			}

			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy() {
				return Strategies.NameAsc;
			}

			/**
			 * Each constant carries a ready ORDER BY fragment built from the column names;
			 * NameAsc, for example, is "name ASC".
			 */
			public static enum Strategies implements SortingStrategy<Columns> {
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

				/**
				 * Parses the constant name, such as "NameAsc", not the ORDER BY text. Unknown
				 * names throw IllegalArgumentException.
				 */
				@Override
				public SortingStrategy<Columns> fromString(String s) {
					return valueOf(s);
				}

				@Override
				public String toString() {
					return super.name();
				}

				/**
				 * Any index at or past the end falls back to the first constant. With 12
				 * constants, fromInt(12) gives IDAsc. A negative index throws
				 * ArrayIndexOutOfBoundsException.
				 */
				@Override
				public SortingStrategy<Columns> fromInt(int index) {
					Strategies[] strategies = values();
					if (index < strategies.length)
						return strategies[index];
					else
						return strategies[0];
				}

				@Override
				public int toInt() {
					// The ordinal is the stored number for a strategy. Reordering or inserting
					// constants changes which strategy a saved number selects, so new ones belong
					// at the end.
					return ordinal();
				}

				/**
				 * Inside this nested enum, ID resolves to Columns.ID, since Strategies declares no
				 * constant of that name.
				 */
				@Override
				public Columns getSomeColumn() {
					return ID;
				}

			}
		}

		/**
		 * Short keys for each field in JSON. A key has meaning only inside its own class: "a" is
		 * the product name here but the short name under CUSTOMERS. Within one class no two keys
		 * repeat, and a new key has to keep it so.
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

			/**
			 * PARPROD shares the key "z5" with CUSTOMERS.JSONNames.PARCUST, which is consistent
			 * only because the two classes are read separately.
			 */
			public static final String PARPROD="z5";
		}
	}

	public static final class CUSTOMERS implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "customers");
		public static final Uri VIEW1_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "customers/view/dict");
		public static final Uri VIEW2_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "customers/view/vind");

		public static final String ID = "id";
		public static final String SHORTNAME = "short_name";
		public static final String NAME1 = "name1";
		public static final String NAME2 = "name2";
		public static final String CUSTCODE = "cust_code";
		public static final String NIP = "nip";
		public static final String POSTCODE = "postcode";
		public static final String CITY = "city";
		public static final String ADDRESS = "address";
		public static final String EXTRALINE = "extraline";
		public static final String PRICEGROUP = "price_group";
		public static final String DEBTLIMIT = "debt_limit";
		public static final String DEBTDELAY = "debt_delay";
		public static final String PAYERID = "payer_id";
		/**
		 * PAYERID ("payer_id") and IDPAYER ("id_payer") are separate columns with separate JSON
		 * keys, "k" and "v".
		 */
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
		public static final String IDCUSTNEW="id_cust_new";

		public static final String PARCUST="par_cust";
		public static final String GROUPCUST="group_cust";

		public static enum Columns implements
				ColumnDescription<CUSTOMERS.Columns> {
			/**
			 * Declaration order here drives EnumMap and EnumSet iteration, as for products.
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
				return Strategies.IdAsc;
			}

			public static enum Strategies implements SortingStrategy<Columns> {
				/**
				 * FullAddressAsc sorts by two keys, "city ASC, address ASC", so rows within one
				 * city are ordered by address.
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

				/**
				 * Same fallback as for products: with 12 constants, fromInt(12) gives IdAsc, and a
				 * negative index throws.
				 */
				@Override
				public SortingStrategy<Columns> fromInt(int index) {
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
		 * "y" and "x" match the product keys for _ID and ID, but VERSION is "p" here and "z" under
		 * PRODUCTS.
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

	public static final class SURVEYSCUST_T implements BaseColumns {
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

	public static final class GROUPDISCOUNT_T implements BaseColumns {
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

	public static final class PROMO_COND_T implements BaseColumns {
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

	public static final class PROMOTIONS_T implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promotions");
		public static final Uri PLIST_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promotions/list");

		/**
		 * This hides the inherited BaseColumns._ID with the same value "_id", so either reference
		 * names the same column.
		 */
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
			 * The _ID entry takes this class's own _ID constant, which has the same value as
			 * BaseColumns._ID.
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

				/**
				 * With four constants, fromInt(4) gives IdAsc, and a negative index throws.
				 */
				@Override
				public SortingStrategy<Columns> fromInt(int index) {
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

				/**
				 * Unlike the other tables, the column returned here is PROMOTIONID rather than an
				 * ID column.
				 */
				@Override
				public Columns getSomeColumn() {
					return PROMOTIONID;
				}
			}

		}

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

	public static final class PRODUCTPROMOTION_T implements BaseColumns {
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

	public static final class PRODUCTPROMO_T implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promo/prod");
		public static final Uri CONTENT_URI1 = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promo/prod1");
		public static final Uri CONTENT_URI2 = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promo/prod2");
		public static final Uri CONTENT_URI3 = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promo/prod3");
		public static final Uri CONTENTALL_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "promocje");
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

	public static final class PRODUCTDISCOUNT_T implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				SellDroidContentProvider.CONTENT_URI, "discount/product");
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

}
