/*
 * Works out the discount and price terms that apply to one customer and product, and loads the
 * related JSON sync data into the content provider tables. The private constructor queries the
 * provider in a fixed fallback order (promotion or individual terms for the customer, then
 * defaults under customer id 0, then product discounts, then group discounts) and copies the first
 * row found through initFromCursor. getPriceForList turns those terms into a final price in
 * hundredths. The static bulk methods map short JSON keys to column names and insert each array in
 * one bulkInsert call.
 */
package com.galberio.provdroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.managers.PermissionManager;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountPosition {
	/**
	 * Discount and price values are decimals made from stored longs in hundredths by moving the
	 * point two places left; they stay zero when no source row supplies them.
	 */
	private BigDecimal discount;
	private BigDecimal price;
	private BigDecimal price1;
	private BigDecimal price2;
	private BigDecimal price3;
	/**
	 * Stays "" when no row matched, or when only a bare discount value was read from a type "B"
	 * product default.
	 */
	private String type;
	/**
	 * blocked and priceup both come from the discount_blocked column: 1 sets blocked, 2 sets
	 * priceup, and 0 or a missing column leaves both false.
	 */
	private boolean blocked;
	private boolean priceup;
	
	private BigDecimal Mdiscount;
	private BigDecimal Mprice;
	private BigDecimal Mprice1;
	private BigDecimal Mprice2;
	private BigDecimal Mprice3;
	private String Mtype;
	private boolean Mblocked;
	
	/**
	 * Every field is reset before the lookups, so a lookup that finds nothing leaves zeros and "".
	 * Each time a cursor is replaced, the previous one is closed first.
	 */
	private DiscountPosition(Customer customer, Product product, String pricelistNumber, Context context) {
		discount = BigDecimal.ZERO;
		price = BigDecimal.ZERO;
		price1 = BigDecimal.ZERO;
		price2 = BigDecimal.ZERO;
		price3 = BigDecimal.ZERO;
		type = "";
		blocked = false;
		priceup = false;
		
		Mdiscount = BigDecimal.ZERO;
		Mprice = BigDecimal.ZERO;
		Mprice1 = BigDecimal.ZERO;
		Mprice2 = BigDecimal.ZERO;
		Mprice3 = BigDecimal.ZERO;
		Mtype = "";
		Mblocked = false;
		
		ContentResolver contentResolver = context.getContentResolver();
		Cursor ownCursor = contentResolver.query(SellDroidContentProvider.PRODUCTPROMO_T.CONTENT_URI1, null, null, new String[] {Long.toString(product.getInnerId()), Long.toString(customer.getInnerId())}, null);
		// With this permission the customer query is redone against CONTENTALL_URI, using the same
		// product and customer arguments.
		if (PermissionManager.INSTANCE.canLowestPrice(context)) {
			ownCursor.close();
			ownCursor = contentResolver.query(SellDroidContentProvider.PRODUCTPROMO_T.CONTENTALL_URI, null, null, new String[] {Long.toString(product.getInnerId()), Long.toString(customer.getInnerId())}, null);
		}
		// This check runs after the permission check, so pricelist "PA" always ends up reading
		// URI3, whichever URI was chosen above.
		if (pricelistNumber.equals("PA"))		//jezeli ceny aptek to warunki pobieramy wylacznie z warunkow indywidualnych
		{
			ownCursor.close();
			ownCursor = contentResolver.query(SellDroidContentProvider.PRODUCTPROMO_T.CONTENT_URI3, null, null, new String[] {Long.toString(product.getInnerId()), Long.toString(customer.getInnerId())}, null);
		}
		// Only the first returned row is used.
		if (ownCursor.getCount() > 0) 
		{
			//mamy promocje albo warunki indywidualne dla tego klienta, korzystamy z nich
			ownCursor.moveToFirst();
			initFromCursor(ownCursor);
			// A type "U" row with zero discount takes its discount from the customer's product
			// discount, or else from the customer's discount for the product's group1Id. Only
			// discount is overwritten; price, type and flags stay as read from the promotion row.
			if (getType().equals("U") && (getDiscount().compareTo(BigDecimal.ZERO)==0)) {
				//sprawdzamy czy nie ma thematic discount
				Cursor data = contentResolver.query(SellDroidContentProvider.PRODUCTDISCOUNT_T.CONTENT_URI, null, "id_product=? AND id_customer=?", new String[] {Long.toString(product.getInnerId()), Long.toString(customer.getInnerId())}, null);
				if (data.getCount() > 0) {
					data.moveToFirst();
					// The stored long is in hundredths, so 1250 becomes 12.50.
					discount = new BigDecimal(data.getLong(data.getColumnIndex("discount"))).movePointLeft(2);
					data.close();
				} else {
					data.close();
					data = contentResolver.query(SellDroidContentProvider.GROUPDISCOUNT_T.CONTENT_URI, null, "id_group=? AND id_customer=?", new String[] {Long.toString(product.getGroup1Id()), Long.toString(customer.getInnerId())}, null);
					if (data.getCount() > 0) {
						data.moveToFirst();
						discount = new BigDecimal(data.getLong(data.getColumnIndex("discount"))).movePointLeft(2);
						data.close();
					}
					data.close();
				}
			}
			ownCursor.close();
		}
		else
		{
			//musimy pobrac defaulty
			ownCursor.close();
			// Second stage: the same promotion lookup, but with customer id 0 as the second
			// argument, to read default terms.
			ownCursor = contentResolver.query(SellDroidContentProvider.PRODUCTPROMO_T.CONTENT_URI, null, null, new String[] {Long.toString(product.getInnerId()), Long.toString(0)}, null);		
			// "PA" reads URI3 and every other pricelist reads URI1, both still with customer 0.
			if (pricelistNumber.equals("PA"))	//ceny aptek, rozbij na 2 rodzaje zapytania
			{
				ownCursor.close();
				ownCursor = contentResolver.query(SellDroidContentProvider.PRODUCTPROMO_T.CONTENT_URI3, null, null, new String[] {Long.toString(product.getInnerId()), Long.toString(0)}, null);		
			}
			else
			{
				ownCursor.close();
				ownCursor = contentResolver.query(SellDroidContentProvider.PRODUCTPROMO_T.CONTENT_URI1, null, null, new String[] {Long.toString(product.getInnerId()), Long.toString(0)}, null);		
			}
			if (ownCursor.getCount() > 0) 
			{
				//mamy promocje albo warunki, ale uwaga, moze to byc promocja thematic, pobieramy to
				ownCursor.moveToFirst();
				initFromCursor(ownCursor);
				// Same "U" fallback as for customer rows, but with one more step between the
				// product and group lookups: the customer-0 product discount of type "B".
				if (getType().equals("U") && (getDiscount().compareTo(BigDecimal.ZERO)==0))
				{
					Cursor data = contentResolver.query(SellDroidContentProvider.PRODUCTDISCOUNT_T.CONTENT_URI, null, "id_product=? AND id_customer=?", new String[] {Long.toString(product.getInnerId()), Long.toString(customer.getInnerId())}, null);		
					if (data.getCount() > 0) 
					{
						data.moveToFirst();
						discount = new BigDecimal(data.getLong(data.getColumnIndex("discount"))).movePointLeft(2);
						data.close();
					}
					else
					{
						//szukaj rabat produktowy dla podmiotu 0
						data.close();
						data = contentResolver.query(SellDroidContentProvider.PRODUCTDISCOUNT_T.CONTENT_URI1, null, "id_product=? AND id_customer=0 AND type=?", new String[] {Long.toString(product.getInnerId()), "B"}, null);
						if (data.getCount() > 0)
						{
							data.moveToFirst();
							discount = new BigDecimal(data.getLong(data.getColumnIndex("discount"))).movePointLeft(2);
							data.close();
						}
						else
						{
							data.close();
							data = contentResolver.query(SellDroidContentProvider.GROUPDISCOUNT_T.CONTENT_URI, null, "id_group=? AND id_customer=?", new String[] {Long.toString(product.getGroup1Id()), Long.toString(customer.getInnerId())}, null);		
							if (data.getCount() > 0) 
							{
								data.moveToFirst();
								discount = new BigDecimal(data.getLong(data.getColumnIndex("discount"))).movePointLeft(2);
								data.close();
							}
							data.close();
						}
					}
				}
				ownCursor.close();
			}
			else
			{
				//sprawdzmy czy nie mamy chociaz defaultowych warunkow
				ownCursor.close();
				// No promotion row at all: the checks run in this order, and the first hit wins:
				// product discount for this customer, product discount for customer 0, group
				// discount for this customer, type "B" product default, group discount for
				// customer 0.
				ownCursor = contentResolver.query(SellDroidContentProvider.PRODUCTDISCOUNT_T.CONTENT_URI, null, "id_product=? AND id_customer=?", new String[] {Long.toString(product.getInnerId()), Long.toString(customer.getInnerId())}, null);		
				if (ownCursor.getCount() > 0) 
				{
					//tak mamy
					ownCursor.moveToFirst();
					initFromCursor(ownCursor);
					ownCursor.close();
				}
				else
				{
					//mozemy tez poszukac chociaz domyslnych warunkow z produktDisc
					ownCursor.close();
					ownCursor = contentResolver.query(SellDroidContentProvider.PRODUCTDISCOUNT_T.CONTENT_URI, null, "id_product=? AND id_customer=?", new String[] {Long.toString(product.getInnerId()), Long.toString(0)}, null);		
					if (ownCursor.getCount() > 0) 
					{
						ownCursor.moveToFirst();
						initFromCursor(ownCursor);
						ownCursor.close();
					}
					else
					{
						//jak nie to trzeba sprawdzic czy nie ma rabatu grupowego
						ownCursor.close();
						ownCursor = contentResolver.query(SellDroidContentProvider.GROUPDISCOUNT_T.CONTENT_URI, null, "id_group=? AND id_customer=?", new String[] {Long.toString(product.getGroup1Id()), Long.toString(customer.getInnerId())}, null);		
						if (ownCursor.getCount() > 0) 
						{
							ownCursor.moveToFirst();
							// Group discount rows have no price or discount_blocked column, so
							// initFromCursor leaves price at zero and both flags false here.
							initFromCursor(ownCursor);
							ownCursor.close();
						}
						else
						{
							//faktycznie brak warunkow - trzeba sprawdzic czy jest defaultowy warunek dla produktu i defaultowy dla grupy
							ownCursor.close();
							
							//defaultowy warunek dla produktu
							ownCursor = contentResolver.query(SellDroidContentProvider.PRODUCTDISCOUNT_T.CONTENT_URI1, null, "id_product=? AND id_customer=0 AND type=?", new String[] {Long.toString(product.getInnerId()), "B"}, null);
							if (ownCursor.getCount() > 0)
							{
								//defaultowy warunek produktu, uzywamy z tym, jezeli inne produktowce nie zapadly 
								ownCursor.moveToFirst();
									// Only discount is taken from this row, so type stays "" and
									// price stays zero.
									discount = new BigDecimal(ownCursor.getLong(ownCursor.getColumnIndex("discount"))).movePointLeft(2);
								ownCursor.close();
							}
							else
							{
								//brak juz defaultowego produktowego, sprawdzmy, czy jest grupowy default
								ownCursor.close();
								ownCursor = contentResolver.query(SellDroidContentProvider.GROUPDISCOUNT_T.CONTENT_URI, null, "id_group=? AND id_customer=?", new String[] {Long.toString(product.getGroup1Id()), Long.toString(0)}, null);		
								if (ownCursor.getCount() > 0) 
								{
									//mamy default dla grupy
									ownCursor.moveToFirst();
									initFromCursor(ownCursor);
								}
								ownCursor.close();								
							}
						}
					}
				}
			}
		}
	}
	
	public BigDecimal getDiscount() {
		return discount;
	}
	
	public BigDecimal getPrice() {
		return price;
	}
	
	public BigDecimal getPrice1() {
		return price1;
	}
	
	public BigDecimal getPrice2() {
		return price2;
	}
	
	public BigDecimal getPrice3() {
		return price3;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * The cursor must already be positioned on a row. The discount and type columns are required;
	 * price and discount_blocked are read only when getColumnIndex finds them. For example, price
	 * 499 and discount 500 give price 4.99 and discount 5.00.
	 */
	private void initFromCursor(Cursor data) {
		int columnIndex = data.getColumnIndex("price");
		discount = new BigDecimal(data.getLong(data.getColumnIndex("discount"))).movePointLeft(2);
		if (columnIndex >= 0)
			price = new BigDecimal(data.getLong(data.getColumnIndex("price"))).movePointLeft(2);
		columnIndex = data.getColumnIndex("discount_blocked");
		if (columnIndex >= 0) {
			// The flags are exclusive: a value of 2 sets priceup only, and 1 sets blocked only.
			blocked = data.getLong(columnIndex) == 1;
			priceup = data.getLong(columnIndex) == 2;
		}	
		type = data.getString(data.getColumnIndex("type"));
	}

	/**
	 * Maps the short keys a to f of a product discount row onto their columns. Flag f becomes 0
	 * for "N" and 1 for anything else, so these rows never set priceup.
	 */
	private static ContentValues jsonProductToContentValues(
			JSONObject row) throws JSONException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("id_customer", row.getLong("a"));
		contentValues.put("discount", row.getLong("c"));
		contentValues.put("type", row.getString("e"));
		contentValues.put("price", row.getLong("d"));
		contentValues.put("id_product", row.getLong("b"));
		contentValues.put("discount_blocked", row.getString("f").equals("N") ? 0 : 1);
		return contentValues;
	}
	
	/**
	 * Every row is converted before the single bulkInsert call, so a JSONException from any row
	 * stops the call before anything is inserted. An empty array makes no provider call.
	 */
	public static void bulkProductDiscountUpdate(JSONArray productDiscounts, Context context) throws JSONException {
		
		int len = productDiscounts.length();
		if (len > 0) {
			ContentValues[] valArray = new ContentValues[len];
			
			for (int i = 0; i < len; i++) {
				JSONObject row = productDiscounts.getJSONObject(i);
				valArray[i] = jsonProductToContentValues(row);
			}
			context.getContentResolver().bulkInsert(SellDroidContentProvider.PRODUCTDISCOUNT_T.CONTENT_URI, valArray);
		}
	}
	
		/**
		 * Same mapping as for product discount rows, plus price1 to price3 from keys g to i and a
		 * promotion id. Flag f maps "N" to 0, "D" to 2 (priceup) and any other value to 1
		 * (blocked).
		 */
		private static ContentValues jsonProductPToContentValues(
			JSONObject row) throws JSONException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("id_promotion", row.getLong("a"));
		contentValues.put("discount", row.getLong("c"));
		contentValues.put("type", row.getString("e"));
		contentValues.put("price", row.getLong("d"));
		contentValues.put("price1", row.getLong("g"));
		contentValues.put("price2", row.getLong("h"));
		contentValues.put("price3", row.getLong("i"));
		contentValues.put("id_product", row.getLong("b"));
		if (row.getString("f").equals("N")) {
			contentValues.put("discount_blocked", 0);
		} else if (row.getString("f").equals("D")) {
			contentValues.put("discount_blocked", 2);
		} else {
			contentValues.put("discount_blocked", 1);
		}
		return contentValues;
	}	
	
	/**
	 * Uses the same convert-then-bulkInsert pattern, writing into the product promotion table.
	 */
	public static void bulkProductPromotionUpdate(JSONArray productPromotions, Context context) throws JSONException {
		int len = productPromotions.length();
		if (len > 0) {
			ContentValues[] valArray = new ContentValues[len];
			
			for (int i = 0; i < len; i++) {
				JSONObject row = productPromotions.getJSONObject(i);
				valArray[i] = jsonProductPToContentValues(row);
			}
			context.getContentResolver().bulkInsert(SellDroidContentProvider.PRODUCTPROMOTION_T.CONTENT_URI, valArray);
		}
	}
	
	/**
	 * Promotion header rows; the promotion_from and promotion_to values are stored as the strings
	 * received.
	 */
	private static ContentValues jsonPromotionsToContentValues(
			JSONObject row) throws JSONException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("id_promotion", row.getLong("a"));
		contentValues.put("id_customer", row.getLong("b"));
		contentValues.put("type", row.getString("c"));
		contentValues.put("name", row.getString("f"));
		contentValues.put("promotion_from", row.getString("d"));
		contentValues.put("promotion_to", row.getString("e"));
		return contentValues;
	}	

	/**
	 * Promotion condition rows: the product, condition text, value and quantity for each promotion
	 * id.
	 */
	private static ContentValues jsonPromoCondToContentValues(
			JSONObject row) throws JSONException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("id_promotion", row.getLong("a"));
		contentValues.put("id_product", row.getLong("f"));
		contentValues.put("type", row.getString("c"));
		contentValues.put("condition", row.getString("b"));
		contentValues.put("value", row.getLong("d"));
		contentValues.put("quantity", row.getLong("e"));
		return contentValues;
	}	

	/**
	 * Uses the same convert-then-bulkInsert pattern as the other bulk methods, here for promotion
	 * headers.
	 */
	public static void bulkPromotionsUpdate(JSONArray productPromotions, Context context) throws JSONException {
		int len = productPromotions.length();
		if (len > 0) {
			ContentValues[] valArray = new ContentValues[len];
			
			for (int i = 0; i < len; i++) {
				JSONObject row = productPromotions.getJSONObject(i);
				valArray[i] = jsonPromotionsToContentValues(row);
			}
			context.getContentResolver().bulkInsert(SellDroidContentProvider.PROMOTIONS_T.CONTENT_URI, valArray);
		}
	}
	
	/**
	 * Uses the same pattern for promotion conditions; the parameter name is shared with the method
	 * above.
	 */
	public static void bulkPromoCondUpdate(JSONArray productPromotions, Context context) throws JSONException {
		int len = productPromotions.length();
		if (len > 0) {
			ContentValues[] valArray = new ContentValues[len];
			
			for (int i = 0; i < len; i++) {
				JSONObject row = productPromotions.getJSONObject(i);
				valArray[i] = jsonPromoCondToContentValues(row);
			}
			context.getContentResolver().bulkInsert(SellDroidContentProvider.PROMO_COND_T.CONTENT_URI, valArray);
		}
	}
	
	
	/**
	 * Group discount rows store only customer, group, discount and type.
	 */
	private static ContentValues jsonGroupToContentValues(
			JSONObject row) throws JSONException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("id_customer", row.getLong("a"));
		contentValues.put("discount", row.getLong("c"));
		contentValues.put("type", row.getString("d"));
		contentValues.put("id_group", row.getLong("b"));
		return contentValues;
	}	

	public static void bulkGroupDiscountUpdate(JSONArray productDiscounts, Context context) throws JSONException {
		int len = productDiscounts.length();
		if (len > 0) {
			ContentValues[] valArray = new ContentValues[len];
			
			for (int i = 0; i < len; i++) {
				JSONObject row = productDiscounts.getJSONObject(i);
				valArray[i] = jsonGroupToContentValues(row);
			}
			context.getContentResolver().bulkInsert(SellDroidContentProvider.GROUPDISCOUNT_T.CONTENT_URI, valArray);
		}
	}

	/**
	 * The only way to build an instance, because the constructor is private; all the lookups run
	 * right away on the calling thread.
	 */
	public static DiscountPosition getDiscountFor(Customer customer, Product product, String pricelistNumber, Context context) {
		DiscountPosition disc = new DiscountPosition(customer, product, pricelistNumber, context);
		return disc; 
	}
	
	/**
	 * Returns the final unit price in hundredths, rounded half up, after choosing a base price and
	 * a discount from the resolved terms.
	 */
	public static Long getPriceForList(Customer customer, Long idProduct, String pricelistNumber, Context context) {
		Product product = new Product(idProduct.longValue(), context);
		DiscountPosition disc = getDiscountFor(customer, product, pricelistNumber, context);
		BigDecimal start_price = BigDecimal.ZERO;
		BigDecimal item_discount = BigDecimal.ZERO;
		BigDecimal tmp_price = BigDecimal.ZERO;
		BigDecimal price_rounded = BigDecimal.ZERO;
		
		// Types "1", "2" and "3" start from the product's matching price tier; any other type
		// starts from the product's price for this customer.
		String disc_prio = disc.getType();
		if(disc_prio.equals("1"))
			start_price = product.getPrice1();
		else if(disc_prio.equals("2"))
			start_price = product.getPrice2();
		else if(disc_prio.equals("3"))
			start_price = product.getPrice3();
		else 
			start_price = product.getPriceFor(customer);
		// "P" and "U" are handled alike: a positive term price replaces the base price, and a
		// block on either the terms or the product marks "B" and leaves the discount at zero.
		if(disc_prio.equals("P")) {
			if(disc.getPrice().compareTo(BigDecimal.ZERO)>0)
				start_price = disc.getPrice();
			if((disc.isBlocked()) || product.isDiscountBlocked())
				disc_prio = "B";
			else
				item_discount = disc.getDiscount();
			
		} else if(disc_prio.equals("U")) {
			if(disc.getPrice().compareTo(BigDecimal.ZERO)>0)
				start_price = disc.getPrice();
			if((disc.isBlocked()) || product.isDiscountBlocked())
				disc_prio = "B";
			else
				item_discount = disc.getDiscount();
		} 
		else
		{
			// For every other type only the product's own block flag is checked; the terms'
			// blocked flag is ignored.
			if(!product.isDiscountBlocked())
			{
				if(disc.getPrice().compareTo(BigDecimal.ZERO)>0)
					start_price = disc.getPrice();
				item_discount=disc.getDiscount();
			}	
			else disc_prio = "B";
		}	
			
	
		// Only for an empty type or "U" on an unblocked product: a zero item discount falls back
		// to the customer's general discount.
		if((disc_prio == null || "".equals(disc_prio) || disc_prio.equals("U")) && !product.isDiscountBlocked()) {
			if(item_discount.compareTo(BigDecimal.ZERO) == 0)
				item_discount = customer.getDiscount();
			if(item_discount.compareTo(BigDecimal.ZERO) != 0)
				disc_prio = disc_prio.equals("U") ?  disc_prio : (item_discount.compareTo(BigDecimal.ZERO) != 0) ? "D" : disc_prio;
		}
			if(disc.isPriceUp()) {
				// Subtracts start_price times item_discount, scaled by Constants.BD_001, and
				// rounds the result to two places, half up.
				tmp_price = start_price.subtract(start_price.multiply(item_discount.multiply(Constants.BD_001))).setScale(2, BigDecimal.ROUND_HALF_UP);
			}
			else {
				tmp_price = start_price.subtract(start_price.multiply(item_discount.multiply(Constants.BD_001))).setScale(2, BigDecimal.ROUND_HALF_UP);
				if(start_price.compareTo(BigDecimal.ZERO)>0 && (tmp_price.compareTo(product.getMinSellPrice())<0 || tmp_price.compareTo(Constants.MIN_PRICE)<0)) {
						BigDecimal zero_price = BigDecimal.ZERO;
				}
			}

		// Converts to hundredths: 12.35 becomes 1235.
		return 	tmp_price.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();	//tak wyglada doklanie cena
	}
	
	public boolean isBlocked() {
		return blocked;
	}
	
	public boolean isPriceUp() {
		return priceup;
	}
}
