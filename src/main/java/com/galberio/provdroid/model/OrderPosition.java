/*
 * Models one order line: a product with a regular and a second quantity, each with its own price,
 * plus a discount, VAT and the derived real price, fiscal price and line cost. A line is built
 * fresh from a product id using customer pricing and DiscountPosition rules, rebuilt from an
 * orders_positions row, or restored from a Bundle written by toBundle. It is written out by save
 * through the content provider, or as JSON by toJSON. setQuantity, setQuantityP, setDiscount,
 * setPrice and setPriceP end by calling countCosts, which rederives pricereal, pricefiscal and
 * costreal. The brutto preference from PreferencesManager decides whether prices are treated as
 * gross or net.
 */
package com.galberio.provdroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.exception.BadDiscountException;
import com.galberio.provdroid.core.exception.ChangedPriceException;
import com.galberio.provdroid.core.exception.PriceTooLowException;
import com.galberio.provdroid.core.exception.QuantityTooBigException;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.helpers.OrderLimitsHelpers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Money is held as BigDecimal amounts and persisted as whole hundredths, quantities as whole
 * thousandths; getMyValues and the cursor constructor convert between the two, so a stored
 * quantity of 7500 reads back as 7.5.
 */
public class OrderPosition extends ModelBase
{
    /**
     * List price before discount; countCosts derives pricereal from it and discount.
     */
    private BigDecimal	price;
    /**
     * Price for quantityP, persisted as price_promo; countCosts adds it to the cost without any
     * discount.
     */
    private BigDecimal	priceP;
    /**
     * price reduced by discount and rounded to two places; compared against the minimum selling
     * prices.
     */
    private BigDecimal	pricereal;
    /**
     * Equals pricereal in brutto mode and pricereal plus VAT otherwise, as set by countCosts.
     */
    private BigDecimal	pricefiscal;
    /**
     * VAT rate as a percentage; getPriceRealB moves its point two places left, so 23 becomes 0.23.
     */
    private BigDecimal	vat;
    /**
     * Scratch result of getTaxB and getTaxBP, overwritten on each call.
     */
    private BigDecimal	taxAmount;
    private BigDecimal	discount;
    /**
     * Line total from countCosts, including the quantityP part; tax is included only when the
     * brutto preference is off.
     */
    private BigDecimal costreal;
    private BigDecimal quantity;
    /**
     * Second quantity, priced at priceP and persisted as quantity_promo.
     */
    private BigDecimal quantityP;
    /**
     * Sum of quantity and quantityP as loaded, zero for a fresh line; the stock checks add it to
     * the available amount, and the setters leave it unchanged.
     */
    private BigDecimal quantityS;
    /**
     * Discount type code; once it is "B", setDiscountType no longer changes it.
     */
    private String promotion;
    private String otherinfo;
    private int magasineid;
    private String idmagasine;
    
    /**
     * Set when a stored value changes, cleared by save, read through changed().
     */
    private boolean changed = false;
    private Product mProduct;
    
    /**
     * Floor for this line's price; may be null after the Bundle constructor, in which case
     * getMinSellPrice and checkIfPriceOk fall back to the product's minimum.
     */
    private BigDecimal minsellprice;
    
    //delivery batch
    private int deliveryid;
    /**
     * Read only when deliveryid is non-zero; the fresh-line constructor leaves it null while
     * deliveryid keeps its default 0.
     */
    private BigDecimal deliveryquantity;
    
    /**
     * Builds a new line: enforces full boxes where required, takes price and discount from the
     * customer's DiscountPosition, computes costs, then drops the discount if the result falls
     * under the minimum price. The discount argument is used only when DiscountPosition gives none
     * and the type is empty or "U".
     */
    public OrderPosition(long positionId, BigDecimal quantity, BigDecimal quantityP, BigDecimal priceP, BigDecimal discount, Customer c, String paymentType, Context ctx, int magasineId)
    {
        // Trailing zeros are dropped, so 2.500 is kept as 2.5.
        BigDecimal lQuantity = quantity.stripTrailingZeros();
        BigDecimal lQuantityP = quantityP.stripTrailingZeros();
        BigDecimal lPriceP = priceP.stripTrailingZeros();
        
        mProduct = new Product(positionId,ctx);
        // The fourth character of getParProd selects the box rule: "1" always forces full boxes,
        // "." only when PermissionManager reports onlyFullBoxes.
        if(
            (mProduct.getParProd().substring(3,4).equals(".") && PermissionManager.INSTANCE.onlyFullBoxes(ctx)) ||
            mProduct.getParProd().substring(3,4).equals("1")
        )
        {
            // A quantity that is not a whole number of boxes is zeroed, not rounded: with 12 per
            // box, 30 becomes 0 while 24 stays. A box count of zero or less disables the check.
            if (mProduct.getCountInBox().compareTo(BigDecimal.ZERO)==1  && lQuantity.remainder(mProduct.getCountInBox()).compareTo(BigDecimal.ZERO)!=0)
            {
                Log.e("michalg debug <<<<<<<<<", lQuantity.toPlainString());
                lQuantity = BigDecimal.ZERO;
            }
        }
        this.quantity = lQuantity;

        // Same full-box rule, applied to quantityP.
        if(
            (mProduct.getParProd().substring(3,4).equals(".") && PermissionManager.INSTANCE.onlyFullBoxes(ctx)) ||
            mProduct.getParProd().substring(3,4).equals("1")
        )
        {
            if (mProduct.getCountInBox().compareTo(BigDecimal.ZERO)==1  && lQuantityP.remainder(mProduct.getCountInBox()).compareTo(BigDecimal.ZERO)!=0)
            {
                Log.e("michalg debug <<<<<<<<<", lQuantityP.toPlainString());
                lQuantityP = BigDecimal.ZERO;
            }
        }
        this.quantityP = lQuantityP;
        // A fresh line holds nothing yet, so the stock checks in the setters add back nothing.
        quantityS = BigDecimal.ZERO;
        
        this.priceP = lPriceP;
        
        // Starts at the product's minimum; the blocked branches below raise it to the chosen
        // price.
        minsellprice = mProduct.getMinSellPrice();
        otherinfo = "";
        DiscountPosition dp = DiscountPosition.getDiscountFor(c,mProduct, paymentType,ctx);
        this.discount = BigDecimal.ZERO;
        
        // Types "1", "2" and "3" select one of the product's fixed price levels; any other type
        // uses the customer's price.
        promotion = dp.getType();
        if (promotion.equals("1"))
            price = mProduct.getPrice1();
        else if (promotion.equals("2"))
            price = mProduct.getPrice2();
        else if (promotion.equals("3"))
            price = mProduct.getPrice3();
        else
            price =  mProduct.getPriceFor(c);
        
        // For "P" and "U" a positive DiscountPosition price replaces the list price; a block on
        // the DiscountPosition or the product turns the line into "B" with that price as its
        // floor, otherwise the DiscountPosition discount is taken.
        if (promotion.equals("P"))
        {
            if (dp.getPrice().compareTo(BigDecimal.ZERO)>0)
                price = dp.getPrice();
            if (dp.isBlocked() || mProduct.isDiscountBlocked())
            {
                promotion = "B";
                minsellprice = price;
            }
            else
            {
                this.discount = dp.getDiscount();
            }
        }
        else if (promotion.equals("U"))
        {
            if (dp.getPrice().compareTo(BigDecimal.ZERO)>0)
                price = dp.getPrice();
            if (dp.isBlocked() || mProduct.isDiscountBlocked())
            {
                promotion = "B";
                minsellprice = price;
            }
            else
            {
                this.discount = dp.getDiscount();
            }
        }
        else
        {
            // Other types consult only the product's block: the DiscountPosition price and
            // discount apply unless the product blocks discounts, in which case the line becomes
            // "B" with its price as the floor.
            if (!mProduct.isDiscountBlocked())
            {
                if (dp.getPrice().compareTo(BigDecimal.ZERO)>0)
                    price = dp.getPrice();
                this.discount = dp.getDiscount();
            }
            else
            {
                promotion = "B";
                minsellprice = price;
            }
        }
        
        // Only an empty type or "U" accepts the caller's discount, and only when none was set
        // above; a non-zero discount then relabels "U" as "R" and empty as "K". Any other type
        // skips this.
        if ((promotion==null || "".equals(promotion) || promotion.equals("U")) && !mProduct.isDiscountBlocked())
        {
            if (this.discount.compareTo(BigDecimal.ZERO)==0)
            {
                this.discount = discount;
            }
            if (this.discount.compareTo(BigDecimal.ZERO)!=0)
            {
                if (promotion.equals("U"))
                    this.promotion = "R";
                else
                    this.promotion = "K";
            }
        }
        // vat must be set before countCosts, whose non-brutto branch adds tax and builds the
        // VAT-inclusive fiscal price.
        vat = mProduct.getVat();
        countCosts(ctx);
        
        // A price-up DiscountPosition marks the line "D" and fixes minsellprice at the discounted
        // price, which setPriceReal then rejects prices below. The value equals the pricereal
        // countCosts just produced.
        if (dp.isPriceUp())
        {
            promotion = "D";
            minsellprice = pricereal = price.subtract(price.multiply(this.discount.multiply(Constants.BD_001))).setScale(2,RoundingMode.HALF_UP);
        }
        else
        {
            // Otherwise, if a positive price was discounted below the product's minimum or
            // Constants.MIN_PRICE, the line reverts to the customer's price with no discount and
            // an empty type, and a long toast informs the user. minsellprice keeps what was set
            // above.
            if (price.compareTo(BigDecimal.ZERO) > 0 && (pricereal.compareTo(mProduct.getMinSellPrice())<0 || pricereal.compareTo(Constants.MIN_PRICE)<0))
            {
                price = mProduct.getPriceFor(c);
                this.discount = BigDecimal.ZERO;
                countCosts(ctx);
                
                promotion = "";
                
                Toast t = Toast.makeText(ctx, "Zeruję rabaty z powodu zbyt małej ceny realizacji.", Toast.LENGTH_LONG);
                t.show();
            }
        }
        // magasineid is the only location field set here; idmagasine stays null.
        this.magasineid = magasineId;
    }
    
    /**
     * Rebuilds a saved line from an orders_positions row; costs are taken as stored, not
     * recomputed, while minsellprice is derived from the current product and DiscountPosition
     * rather than read from the row.
     */
    public OrderPosition(Cursor positionsC, Context ctx, String paymentType, Customer c)
    {
        BigDecimal qty;
        // Quantities were saved as thousandths, so 7500 becomes 7.5; money columns use hundredths.
        qty  = new  BigDecimal(positionsC.getLong(positionsC.getColumnIndex("quantity"))).movePointLeft(3);
        quantity = qty;
        BigDecimal cr;
        cr = new  BigDecimal(positionsC.getLong(positionsC.getColumnIndex("cost_real"))).movePointLeft(2);
        costreal = cr;
        BigDecimal di;
        di = new  BigDecimal(positionsC.getLong(positionsC.getColumnIndex("discount"))).movePointLeft(2);
        discount = di;
        BigDecimal pr;
        pr = new  BigDecimal(positionsC.getLong(positionsC.getColumnIndex("price"))).movePointLeft(2);
        price = pr;
        BigDecimal prr;
        prr = new  BigDecimal(positionsC.getLong(positionsC.getColumnIndex("price_real"))).movePointLeft(2);
        pricereal = prr;
        BigDecimal prrr;
        prrr = new  BigDecimal(positionsC.getLong(positionsC.getColumnIndex("price_fiscal"))).movePointLeft(2);
        pricefiscal = prrr;
        BigDecimal vt;
        vt = new  BigDecimal(positionsC.getLong(positionsC.getColumnIndex("vat"))).movePointLeft(2);
        vat = vt;
        magasineid = positionsC.getInt(positionsC.getColumnIndex("magasine_id"));
        idmagasine = positionsC.getString(positionsC.getColumnIndex("id_magasine"));
        promotion = positionsC.getString(positionsC.getColumnIndex("promotion"));
        otherinfo = positionsC.getString(positionsC.getColumnIndex("other_info"));
        
        BigDecimal qtyP = new  BigDecimal(positionsC.getLong(positionsC.getColumnIndex("quantity_promo"))).movePointLeft(3);
        quantityP = qtyP;
        BigDecimal prP = new  BigDecimal(positionsC.getLong(positionsC.getColumnIndex("price_promo"))).movePointLeft(2);
        priceP = prP;
        // Records what this row held when loaded, so the stock checks count it toward the
        // available amount.
        quantityS = quantityP.add(quantity);
        
        deliveryid = positionsC.getInt(positionsC.getColumnIndex("delivery_id"));
        
        BigDecimal qtdel;
        qtdel  = new  BigDecimal(positionsC.getLong(positionsC.getColumnIndex("delivery_quantity"))).movePointLeft(3);
        deliveryquantity = qtdel;
        
        mProduct = new Product(positionsC.getString(positionsC.getColumnIndex("product_id")),ctx);
        DiscountPosition dp = DiscountPosition.getDiscountFor(c, mProduct, paymentType,ctx);
        minsellprice = mProduct.getMinSellPrice();
        // Blocked lines get their own floor; the others keep the product's, as a new line does.
        if (mProduct.isDiscountBlocked() || dp.isBlocked())
        {
            // The floor becomes the price level named by the type; a positive DiscountPosition
            // price overrides it only when the block comes from the DiscountPosition, not from the
            // product.
            String type = dp.getType();
            if (type.equals("1"))
                minsellprice = mProduct.getPrice1();
            else if (type.equals("2"))
                minsellprice = mProduct.getPrice2();
            else if (type.equals("3"))
                minsellprice = mProduct.getPrice3();
            else
                minsellprice =  mProduct.getPriceFor(c);
            if (!mProduct.isDiscountBlocked())
            {
                if (dp.getPrice().compareTo(BigDecimal.ZERO)>0)
                minsellprice = dp.getPrice();
            }
        }
    }
    
    /**
     * Restores a line written by toBundle; costs are taken as stored, not recomputed. A missing
     * numeric key makes the BigDecimal constructor throw, since getString then returns null.
     */
    public OrderPosition(Bundle in, Context ctx)
    {
        mProduct = new Product(in.getString("com.galberio.provdroid.id"),ctx);
        quantity = new BigDecimal(in.getString("com.galberio.provdroid.quantity"));
        costreal = new BigDecimal(in.getString("com.galberio.provdroid.costreal"));
        discount = new BigDecimal(in.getString("com.galberio.provdroid.discount"));
        idmagasine = in.getString("com.galberio.provdroid.idmagasine");
        magasineid = in.getInt("com.galberio.provdroid.magasineid");
        price = new BigDecimal(in.getString("com.galberio.provdroid.price"));
        pricereal = new BigDecimal(in.getString("com.galberio.provdroid.pricereal"));
        pricefiscal = new BigDecimal(in.getString("com.galberio.provdroid.pricefiscal"));
        promotion = in.getString("com.galberio.provdroid.promotion");
        vat = new BigDecimal(in.getString("com.galberio.provdroid.vat"));
        otherinfo = in.getString("com.galberio.provdroid.otherinfo");
        changed = in.getBoolean("com.galberio.provdroid.changed");
        if (in.containsKey("com.galberio.provdroid.min_sell_price"))
            minsellprice = new BigDecimal(in.getString("com.galberio.provdroid.min_sell_price"));
        
        quantityP = new BigDecimal(in.getString("com.galberio.provdroid.quantityP"));
        priceP = new BigDecimal(in.getString("com.galberio.provdroid.priceP"));
        deliveryid = in.getInt("com.galberio.provdroid.deliveryid");
        if (in.containsKey("com.galberio.provdroid.deliveryquantity"))
            deliveryquantity = new BigDecimal(in.getString("com.galberio.provdroid.deliveryquantity"));
        else
            deliveryquantity = BigDecimal.ZERO;
        
        // Rebuilt from the restored quantities, as the cursor constructor does.
        quantityS = quantityP.add(quantity);
    }
    
    public Product getProduct()
    {
        return mProduct;
    }
    
    public BigDecimal getQuantity()
    {
        return quantity;
    }
    
    /**
     * Validates newQuantity against stock and order limits, then stores it and recomputes costs;
     * on failure QuantityTooBigException leaves the line unchanged. An equal value by compareTo,
     * so 2 and 2.000 match, returns at once without checks.
     */
    public void setQuantity(BigDecimal newQuantity, Context ctx) throws QuantityTooBigException
    {
        if (quantity.compareTo(newQuantity) == 0)
            return;
        
        //check if quantity as desired is available
        long qtyInDataBase = 999999999;
        
        // A "." as the fifth character of getParProd skips the stock lookup.
        if(!mProduct.getParProd().substring(4,5).equals("."))
        {
            // Local midnight today; the whole seconds are compared with order_date.
            Date dt_now = new Date();
            dt_now.setHours(0); dt_now.setSeconds(0); dt_now.setMinutes(0);
            SellDroidSQLiteOpenHelper mDbHelper = new SellDroidSQLiteOpenHelper(ctx);
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            
            Cursor c;
            c = db.rawQuery("select _id from magasine",null);
            
            Cursor c1 = null;
            // With vanselling every unsent order (sent = 0) reserves stock; otherwise only orders
            // dated after today's midnight do. Both sums add quantity and quantity_promo in
            // thousandths.
            if (PermissionManager.INSTANCE.canVanselling(ctx))
            {
                String[] p={Long.toString(0), mProduct.getInnerId().toString()};
                c1 = db.rawQuery(
                    "SELECT SUM(P.quantity+P.quantity_promo) as ordered FROM orders_headers H, orders_positions P "+
                    "WHERE H._id = P.order_id AND H.sent=? "+
                    "AND P.id_product=?",
                    p);
            }
            else
            {
                String[] p={Long.toString(dt_now.getTime()/1000), mProduct.getInnerId().toString()};
                c1 = db.rawQuery(
                    "SELECT SUM(P.quantity+P.quantity_promo) as ordered FROM orders_headers H, orders_positions P "+
                    "WHERE H._id = P.order_id AND H.order_date > ? "+
                    "AND P.id_product=?",
                    p);
            }
            c1.moveToFirst();
            long alreadyInOrder = c1.getLong(0);
            
            Cursor c2 = null;
            String[] pd={mProduct.getInnerId().toString()};
            // Stock for the product, summed over its rows in the state table; the amount available
            // is that sum minus what orders already reserve.
            c2 = db.rawQuery("SELECT SUM(state) as state FROM state WHERE _id=?", pd);
            c2.moveToFirst();
            long inDataBase = c2.getLong(0);
            qtyInDataBase = inDataBase - alreadyInOrder;
            c.close();
            c1.close();
            c2.close();
            mDbHelper.close();
        }
        
        // All terms are in thousandths. With 5 in stock, 2 held and 7.5 asked with no promotional
        // quantity: 5000 + 2000 < 7500, so it throws.
        if ((qtyInDataBase + 
            quantityS.movePointRight(3).setScale(0,RoundingMode.HALF_UP).longValue()) < 
            newQuantity.add(quantityP).movePointRight(3).setScale(0,RoundingMode.HALF_UP).longValue()
        )
        {
            throw new QuantityTooBigException();
        }
        
        // Order limits are checked at the current pricereal, before any recalculation.
        if (!OrderLimitsHelpers.isQuantityOk(newQuantity, pricereal))
            throw new QuantityTooBigException();
        
        // Stored and recomputed only after both checks pass, so a rejected quantity leaves costs
        // untouched.
        quantity = newQuantity;
        changed = true;
        countCosts(ctx);
    }
    
    public BigDecimal getQuantityP()
    {
        return quantityP;
    }
    
    /**
     * Mirror of setQuantity for quantityP: the requested total is newQuantity plus the current
     * quantity, checked with the same stock query.
     */
    public void setQuantityP(BigDecimal newQuantity, Context ctx) throws QuantityTooBigException
    {
        if (quantityP.compareTo(newQuantity) == 0)
            return;
        
        //check if quantity as desired is available
        long qtyInDataBase = 999999999;
        
        if(!mProduct.getParProd().substring(4,5).equals("."))
        {
            Date dt_now = new Date();
            dt_now.setHours(0); dt_now.setSeconds(0); dt_now.setMinutes(0);
            SellDroidSQLiteOpenHelper mDbHelper = new SellDroidSQLiteOpenHelper(ctx);
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            
            Cursor c;
            c = db.rawQuery("select _id from magasine",null);
            
            Cursor c1 = null;
            if (PermissionManager.INSTANCE.canVanselling(ctx))
            {
                String[] p={Long.toString(0), mProduct.getInnerId().toString()};
                c1 = db.rawQuery(
                    "SELECT SUM(P.quantity+P.quantity_promo) as ordered FROM orders_headers H, orders_positions P "+
                    "WHERE H._id = P.order_id AND H.sent=? "+
                    "AND P.id_product=?",
                    p);
            }
            else
            {
                String[] p={Long.toString(dt_now.getTime()/1000), mProduct.getInnerId().toString()};
                c1 = db.rawQuery(
                    "SELECT SUM(P.quantity+P.quantity_promo) as ordered FROM orders_headers H, orders_positions P "+
                    "WHERE H._id = P.order_id AND H.order_date > ? "+
                    "AND P.id_product=?",
                    p);
            }
            c1.moveToFirst();
            long alreadyInOrder = c1.getLong(0);
            
            Cursor c2 = null;
            String[] pd={mProduct.getInnerId().toString()};
            c2 = db.rawQuery("SELECT SUM(state) as state FROM state WHERE _id=?", pd);
            c2.moveToFirst();
            long inDataBase = c2.getLong(0);
            qtyInDataBase = inDataBase - alreadyInOrder;
            c.close();
            c1.close();
            c2.close();
            mDbHelper.close();
        }
        
        // With stock 10, nothing held and quantity 6, asking 4 passes since 10000 is not below
        // 10000, while 4.001 throws.
        if ((qtyInDataBase + 
            quantityS.movePointRight(3).setScale(0,RoundingMode.HALF_UP).longValue()) < 
            newQuantity.add(quantity).movePointRight(3).setScale(0,RoundingMode.HALF_UP).longValue()
        )
        {
            throw new QuantityTooBigException();
        }
        
        // Limits are checked on newQuantity alone, at pricereal rather than priceP.
        if (!OrderLimitsHelpers.isQuantityOk(newQuantity, pricereal))
            throw new QuantityTooBigException();
        
        quantityP = newQuantity;
        changed = true;
        countCosts(ctx);
    }
    
    public BigDecimal getPrice()
    {
        return price;
    }
    
    public BigDecimal getPriceP()
    {
        return priceP;
    }
    
    public BigDecimal getPriceReal()
    {
        return pricereal;
    }
    
    public BigDecimal getPriceFiscal()
    {
        return pricefiscal;
    }
    
    /**
     * Fiscal price for quantityP is priceP plus VAT regardless of the brutto preference.
     */
    public BigDecimal getPriceFiscalP()
    {
        return getPriceBP();
    }

    public BigDecimal getVat()
    {
        return vat;
    }

    /**
     * Only the VAT part is rounded: pricereal 10.00 with vat 23 gives 0.23 × 10.00 = 2.3000,
     * rounded to 2.30, so 12.30.
     */
    public BigDecimal getPriceRealB()
    {
        return pricereal.add(vat.movePointLeft(2).multiply(pricereal).setScale(2,RoundingMode.HALF_UP));
    }
    
    /**
     * Same calculation as getPriceRealB, applied to priceP.
     */
    public BigDecimal getPriceBP()
    {
        return priceP.add(vat.movePointLeft(2).multiply(priceP).setScale(2,RoundingMode.HALF_UP));
    }
        
    /**
     * Returns false for an unchanged discount without validating it. Otherwise isDiscountOk checks
     * it against price, quantity and the product's minimum, not minsellprice; on failure
     * PriceTooLowException leaves the line unchanged. A null discount throws NullPointerException.
     */
    public boolean setDiscount(BigDecimal newDiscount, Context ctx) throws PriceTooLowException
    {
        Objects.requireNonNull(newDiscount);
        if (discount.compareTo(newDiscount)==0)
            return false;
        
        if (!checkIfDiscountOk(newDiscount))
            throw new PriceTooLowException();
        
        discount = newDiscount;
        countCosts(ctx);
        changed = true;
        return true;
    }
    
    public BigDecimal getDiscount()
    {
        return discount;
    }
    
    /**
     * Writes each field the Bundle constructor reads, as plain decimal strings; the product is
     * saved by id and reloaded there. min_sell_price is written only when set, matching the
     * constructor's containsKey check.
     */
    public Bundle toBundle()
    {
        Bundle out = new Bundle();
        out.putString("com.galberio.provdroid.id", mProduct.getId());
        out.putString("com.galberio.provdroid.quantity", quantity.toPlainString());
        out.putString("com.galberio.provdroid.costreal", costreal.toPlainString());
        out.putString("com.galberio.provdroid.discount", discount.toPlainString());
        out.putInt("com.galberio.provdroid.magasineid", magasineid);
        out.putString("com.galberio.provdroid.idmagasine", idmagasine);
        out.putString("com.galberio.provdroid.price", price.toPlainString());
        out.putString("com.galberio.provdroid.pricereal", pricereal.toPlainString());
        out.putString("com.galberio.provdroid.pricefiscal", pricefiscal.toPlainString());
        out.putString("com.galberio.provdroid.promotion", promotion);
        out.putString("com.galberio.provdroid.vat", vat.toPlainString());
        out.putString("com.galberio.provdroid.otherinfo", otherinfo);
        out.putBoolean("com.galberio.provdroid.changed", changed);
        
        out.putString("com.galberio.provdroid.quantityP", quantityP.toPlainString());
        out.putString("com.galberio.provdroid.priceP", priceP.toPlainString());
        out.putInt("com.galberio.provdroid.deliveryid", deliveryid);
        if (deliveryid != 0)
            out.putString("com.galberio.provdroid.deliveryquantity", deliveryquantity.toPlainString());
        else
            out.putString("com.galberio.provdroid.deliveryquantity", "0");
        
        if (minsellprice!=null)
            out.putString("com.galberio.provdroid.min_sell_price", minsellprice.toPlainString());
        return out;
    }
    
    public static OrderPosition fromBundle(Bundle in, Context ctx)
    {
        return new OrderPosition(in,ctx);
    }

    /**
     * Inserts the line under order header headerId through the content provider, then clears
     * changed; the row layout comes from getMyValues.
     */
    public void save(Context ctx, long headerId)
    {
        ContentResolver cr = ctx.getContentResolver();
        ContentValues values = getMyValues(headerId);
        cr.insert(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, values);
        changed = false;
    }
    
    /**
     * Builds the row the cursor constructor reads back: money as rounded hundredths, quantities as
     * rounded thousandths. name, min_sell_price and buy_price come from the current product; the
     * latter two use longValue without rounding, which drops digits beyond hundredths.
     */
    private ContentValues getMyValues(long headerId)
    {
        ContentValues values = new ContentValues();
        values.put("cost_real", costreal.movePointRight(2).setScale(0,RoundingMode.HALF_UP).longValue());
        values.put("discount", discount.movePointRight(2).setScale(0,RoundingMode.HALF_UP).longValue());
        values.put("magasine_id", magasineid);
        values.put("id_magasine", idmagasine);
        values.put("order_id", headerId);
        values.put("price", price.movePointRight(2).setScale(0,RoundingMode.HALF_UP).longValue());
        values.put("price_real", pricereal.movePointRight(2).setScale(0,RoundingMode.HALF_UP).longValue());
        values.put("price_fiscal", pricefiscal.movePointRight(2).setScale(0,RoundingMode.HALF_UP).longValue());
        values.put("product_id", mProduct.getId());
        values.put("promotion", promotion);
        values.put("quantity", quantity.movePointRight(3).setScale(0,RoundingMode.HALF_UP).longValue());
        values.put("vat", vat.movePointRight(2).setScale(0,RoundingMode.HALF_UP).longValue());
        values.put("other_info", otherinfo);
        values.put("id_product", mProduct.getInnerId());
        values.put("name", mProduct.getName());
        values.put("min_sell_price", mProduct.getMinSellPrice().movePointRight(2).longValue());
        values.put("buy_price", mProduct.getBuyPrice().movePointRight(2).longValue());
        
        values.put("price_promo", priceP.movePointRight(2).setScale(0,RoundingMode.HALF_UP).longValue());
        values.put("quantity_promo", quantityP.movePointRight(3).setScale(0,RoundingMode.HALF_UP).longValue());
        values.put("delivery_id", deliveryid);
        if (deliveryid != 0)
            values.put("delivery_quantity", deliveryquantity.movePointRight(3).setScale(0,RoundingMode.HALF_UP).longValue());
        else
            values.put("delivery_quantity", 0);
        
        return values;
    }
    
    /**
     * Same fields as getMyValues, but as decimal strings at scale 2 for money and 3 for
     * quantities, so quantity 7.5 becomes "7.500". delivery_quantity is the integer 0 when there
     * is no delivery.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject out  = new JSONObject();
        out.put("cost_real", costreal.setScale(2, RoundingMode.HALF_UP).toPlainString());
        out.put("discount", discount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        out.put("magasine_id", magasineid);
        out.put("id_magasine", idmagasine);
        out.put("price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
        out.put("price_real", pricereal.setScale(2, RoundingMode.HALF_UP).toPlainString());
        out.put("price_fiscal", pricefiscal.setScale(2, RoundingMode.HALF_UP).toPlainString());
        out.put("product_id", mProduct.getId());
        out.put("promotion", promotion);
        out.put("quantity", quantity.setScale(3, RoundingMode.HALF_UP).toPlainString());
        out.put("vat", vat.setScale(2, RoundingMode.HALF_UP).toPlainString());
        out.put("other_info", otherinfo);
        out.put("min_sell_price", mProduct.getMinSellPrice().setScale(2, RoundingMode.HALF_UP).toPlainString());
        out.put("buy_price", mProduct.getBuyPrice().setScale(2, RoundingMode.HALF_UP).toPlainString());
        out.put("name", mProduct.getName());
        
        out.put("quantity_promo", quantityP.setScale(3, RoundingMode.HALF_UP).toPlainString());
        out.put("price_promo", priceP.setScale(2, RoundingMode.HALF_UP).toPlainString());
        out.put("delivery_id", deliveryid);
        if (deliveryid != 0)
            out.put("delivery_quantity", deliveryquantity.setScale(3, RoundingMode.HALF_UP).toPlainString());
        else
            out.put("delivery_quantity", 0);
    
        return out;
    }

    public BigDecimal getCostReal()
    {
        return costreal;
    }

    /**
     * Each part is rounded to cents before adding, so 1.99 × 0.333 = 0.66267 contributes 0.66.
     */
    public BigDecimal getCostWithoutTax()
    {
        return pricereal.multiply(quantity).setScale(2,RoundingMode.HALF_UP).add(priceP.multiply(quantityP).setScale(2,RoundingMode.HALF_UP));
    }

    public BigDecimal getCostWithoutTaxN()
    {
        return pricereal.multiply(quantity).setScale(2,RoundingMode.HALF_UP);
    }

    public BigDecimal getCostWithoutTaxP()
    {
        return priceP.multiply(quantityP).setScale(2,RoundingMode.HALF_UP);
    }

    /**
     * VAT is scaled by Constants.BD_001 and applied to each part separately; each part is rounded
     * to two places before the sum.
     */
    public BigDecimal getTax()
    {
        return pricereal.multiply(quantity.multiply(vat.multiply(Constants.BD_001))).setScale(2,RoundingMode.HALF_UP).add(priceP.multiply(quantityP.multiply(vat.multiply(Constants.BD_001))).setScale(2,RoundingMode.HALF_UP));
    }

    public BigDecimal getTaxN()
    {
        return pricereal.multiply(quantity.multiply(vat.multiply(Constants.BD_001))).setScale(2,RoundingMode.HALF_UP);
    }

    public BigDecimal getTaxP()
    {
        return priceP.multiply(quantityP.multiply(vat.multiply(Constants.BD_001))).setScale(2,RoundingMode.HALF_UP);
    }

    /**
     * Tax contained in a gross amount: price times quantity times vat, divided by Constants.BD_100
     * plus vat. In brutto mode pricereal is the gross price, otherwise the VAT-inclusive
     * pricefiscal is used. Covers quantity only; getTaxBP covers quantityP.
     */
    public BigDecimal getTaxB(Context ctx)
    {
        if (PreferencesManager.INSTANCE.getBruttoAll(ctx))
        {
            taxAmount = pricereal.multiply(quantity);
            taxAmount = taxAmount.multiply(vat);
            // This divide overload takes a rounding mode, not a scale, so the quotient keeps the
            // dividend's scale before being rounded to two places.
            taxAmount = taxAmount.divide(Constants.BD_100.add(vat), BigDecimal.ROUND_HALF_UP);
            // With pricereal 10.00, quantity 1.000 and vat 23.00 the product has scale 7, and the
            // quotient keeps scale 7 until this rounding.
            taxAmount = taxAmount.setScale(2, RoundingMode.HALF_UP);
        }
        else
        {
            taxAmount = pricefiscal.multiply(quantity);
            taxAmount = taxAmount.multiply(vat);
            taxAmount = taxAmount.divide(Constants.BD_100.add(vat), BigDecimal.ROUND_HALF_UP);
            taxAmount = taxAmount.setScale(2, RoundingMode.HALF_UP);
        }
        
        return taxAmount;
    }

    /**
     * As getTaxB for quantityP: brutto mode treats priceP as gross, otherwise priceP plus VAT from
     * getRealPriceBP is used.
     */
    public BigDecimal getTaxBP(Context ctx)
    {
        if (PreferencesManager.INSTANCE.getBruttoAll(ctx))
        {
            taxAmount = priceP.multiply(quantityP);
            taxAmount = taxAmount.multiply(vat);
            taxAmount = taxAmount.divide(Constants.BD_100.add(vat), BigDecimal.ROUND_HALF_UP);
            taxAmount = taxAmount.setScale(2, RoundingMode.HALF_UP);
        }
        else
        {
            taxAmount = getRealPriceBP().multiply(quantityP);
            taxAmount = taxAmount.multiply(vat);
            taxAmount = taxAmount.divide(Constants.BD_100.add(vat), BigDecimal.ROUND_HALF_UP);
            taxAmount = taxAmount.setScale(2,RoundingMode.HALF_UP);
        }
        
        return taxAmount;
    }

    /**
     * Returns costreal from countCosts, which includes tax only when the brutto preference is off.
     */
    public BigDecimal getCostWithTax()
    {    
        return costreal;
    }

    /**
     * Fiscal total for quantity only; quantityP is excluded.
     */
    public BigDecimal getCostWithTaxB()
    {
        return pricefiscal.multiply(quantity).setScale(2,RoundingMode.HALF_UP);
    }

    public BigDecimal getCostWithTaxN()
    {
        return pricereal.multiply(quantity).setScale(2,RoundingMode.HALF_UP).add(getTaxN());
    }

    public BigDecimal getCostWithTaxP()
    {
        return getRealPriceBP().multiply(quantityP).setScale(2,RoundingMode.HALF_UP);
    }

    /**
     * Reference equality covers both values being null; otherwise equals decides, and changed is
     * set only on a real change.
     */
    public void setOtherInfo(String newInfo)
    {
        if (otherinfo == newInfo || (otherinfo!=null && otherinfo.equals(newInfo)))
            return;
        otherinfo = newInfo;
        changed = true;
    }

    public String getOtherInfo()
    {
        return otherinfo;
    }

    public int getMagasineId()
    {
        return magasineid;
    }

    /**
     * Marks the line changed even for the same id; a null id throws NullPointerException on
     * unboxing.
     */
    public void setMagasineId(Integer id)
    {
        magasineid = id;
        changed = true;
    }

    /**
     * Derives pricereal, costreal and pricefiscal from price, discount, priceP, the quantities and
     * vat. pricereal must be set first because getTax and getRealPriceB read it; priceP is never
     * discounted.
     */
    private void countCosts(Context ctx)
    {
        pricereal = price.subtract(price.multiply(discount.multiply(Constants.BD_001))).setScale(2,RoundingMode.HALF_UP);
        // In brutto mode no tax is added and pricefiscal equals pricereal; otherwise getTax is
        // added to costreal and pricefiscal is pricereal with VAT.
        if (PreferencesManager.INSTANCE.getBruttoAll(ctx))
        {
            costreal = pricereal.multiply(quantity).setScale(2,RoundingMode.HALF_UP);
            costreal = costreal.add(priceP.multiply(quantityP).setScale(2,RoundingMode.HALF_UP));
            pricefiscal = pricereal;
        }
        else
        {
            costreal = pricereal.multiply(quantity).setScale(2,RoundingMode.HALF_UP);
            costreal = costreal.add(priceP.multiply(quantityP).setScale(2,RoundingMode.HALF_UP));
            costreal = costreal.add(getTax());
            pricefiscal = getRealPriceB();
        }
    }
    
    public BigDecimal getRealPrice()
    {
        return pricereal;
    }
    
    /**
     * Net price from a gross pricereal: pricereal × Constants.BD_100 / (Constants.BD_100 + vat),
     * the quotient keeping the dividend's scale before rounding to cents.
     */
    public BigDecimal getRealPriceN()
    {
        return pricereal.multiply(Constants.BD_100).divide(Constants.BD_100.add(vat), BigDecimal.ROUND_HALF_UP).setScale(2,RoundingMode.HALF_UP);
    }
    
    /**
     * Gross price using vat scaled by Constants.BD_001, rounded once after the addition, unlike
     * getPriceRealB, which rounds only the VAT part.
     */
    public BigDecimal getRealPriceB()
    {
        return pricereal.add(pricereal.multiply(vat.multiply(Constants.BD_001))).setScale(2,RoundingMode.HALF_UP);
    }
    
    public BigDecimal getRealPriceBP()
    {
        return priceP.add(priceP.multiply(vat.multiply(Constants.BD_001))).setScale(2,RoundingMode.HALF_UP);
    }
    
    /**
     * A price below Constants.MIN_PRICE is ignored with false rather than an exception, as is an
     * unchanged price. checkIfPriceOk then tests the new price with the current discount and
     * quantity against the line's floor.
     */
    public boolean setPrice(BigDecimal newPrice,Context ctx) throws PriceTooLowException
    {
        if (newPrice.compareTo(Constants.MIN_PRICE)<0)
            return false;
        
        if (price.compareTo(newPrice)==0)
            return false;
        
        if (!checkIfPriceOk(newPrice))
            throw new PriceTooLowException();
        
        price = newPrice;
        countCosts(ctx);
        changed = true;
        return true;
    }
    
    /**
     * priceP gets no limit check; an unchanged value returns false, any other is stored and costs
     * recomputed.
     */
    public boolean setPriceP(BigDecimal newPriceP,Context ctx) throws PriceTooLowException
    {
        if (priceP.compareTo(newPriceP)==0)
            return false;
        
        priceP = newPriceP;
        countCosts(ctx);
        changed = true;
        return true;
    }
    
    /**
     * The floor is minsellprice when set, otherwise the product's minimum.
     */
    private boolean checkIfPriceOk(BigDecimal p)
    {
        return OrderLimitsHelpers.isPriceOk(p,discount,quantity, (minsellprice==null) ? mProduct.getMinSellPrice() : minsellprice);
    }
    
    /**
     * Uses the product's minimum even when minsellprice is higher, as on "B" or "D" lines.
     */
    private boolean checkIfDiscountOk(BigDecimal d)
    {
        return OrderLimitsHelpers.isDiscountOk(d,price,quantity,mProduct.getMinSellPrice());
    }
    
    /**
     * Sets the discounted price directly: the new value must reach the product's minimum,
     * minsellprice and Constants.MIN_PRICE. The discount is then derived from price; if the price
     * itself had to be replaced, ChangedPriceException reports it. Returns false when neither
     * pricereal nor discount moved.
     */
    public boolean setPriceReal(BigDecimal newPrice,Context ctx) throws PriceTooLowException, ChangedPriceException, BadDiscountException
    {
        if (newPrice.compareTo(pricereal)==0)
            return false;
        
        if (newPrice.compareTo(mProduct.getMinSellPrice())<0 || newPrice.compareTo(Constants.MIN_PRICE)<0)
            throw new PriceTooLowException();
        
        if (newPrice.compareTo(minsellprice)<0 || newPrice.compareTo(Constants.MIN_PRICE)<0)
            throw new PriceTooLowException();
        
        // No discount can be derived from a zero price, so price and pricereal both take the new
        // value; this also avoids dividing by price below.
        if (price.compareTo(BigDecimal.ZERO)==0)
        {
            discount = BigDecimal.ZERO;
            price = newPrice;
            pricereal = newPrice;
            countCosts(ctx);
            
            return true;
        }
        
        // Kept to report whether setDiscount actually changed anything.
        BigDecimal oldpricereal = pricereal;
        BigDecimal oldDiscount = discount;
        if (calculateDiscountForRealPrice(newPrice,ctx))
        {
            changed = true;
            throw new ChangedPriceException();
        }
        else
        {
            if (oldpricereal.compareTo(pricereal)==0 &&
                oldDiscount.compareTo(discount)==0)
                return false;
            
            changed = true;
            return true;
        }
    }
    
    /**
     * Returns true when it replaced price instead of setting a discount, false when it stored a
     * discount through setDiscount. Example: price 10.00 and newPrice 9.00 give (10.00 − 9.00) /
     * 10.00 = 0.1 at scale 20, then multiplied by Constants.BD_100; a newPrice above price yields
     * a negative value.
     */
    private boolean calculateDiscountForRealPrice(BigDecimal newPrice, Context ctx) throws PriceTooLowException, BadDiscountException
    {
        BigDecimal bdiscount = price.subtract(newPrice).divide(price,20,RoundingMode.HALF_UP);
        bdiscount = bdiscount.multiply(Constants.BD_100);
        
        // Outside the Constants.MIN_DISCOUNT to MAX_DISCOUNT range, the new price becomes the list
        // price with zero discount, provided isPriceOk accepts it with no discount.
        if (bdiscount.compareTo(Constants.MAX_DISCOUNT)>0 || bdiscount.compareTo(Constants.MIN_DISCOUNT)<0)
        {
            if (!OrderLimitsHelpers.isPriceOk(newPrice.setScale(2, RoundingMode.HALF_UP), BigDecimal.ZERO, quantity, mProduct.getMinSellPrice()))
            {
                throw new PriceTooLowException();
            }
            else
            {
                price = pricereal = newPrice.setScale(2, RoundingMode.HALF_UP);
                discount = BigDecimal.ZERO;
                return true;
            }
        }
        
        // Rounded to two places before validation, so the stored discount matches what
        // isDiscountOk checked; setDiscount checks again and recomputes costs.
        bdiscount = bdiscount.setScale(2, RoundingMode.HALF_UP);
        if (!OrderLimitsHelpers.isDiscountOk(bdiscount,price,quantity,mProduct.getMinSellPrice()))
        {
            throw new BadDiscountException();
        }
        setDiscount(bdiscount,ctx);
        
        return false;
    }

    public String getDiscountType()
    {
        return promotion;
    }
    
    /**
     * Once the type is "B" no new type is accepted; changed is set only when the type differs.
     */
    public void setDiscountType(String newType)
    {
        if (!"B".equals(promotion) && !promotion.equals(newType))
        {
            changed = true;
            promotion = newType;
        }
    }

    public boolean changed()
    {
        return changed;
    }
    
    public void setChanged(boolean c)
    {
        changed = c;
    }

    /**
     * Falls back to the product's minimum when minsellprice was never set, as after a Bundle
     * without min_sell_price.
     */
    public BigDecimal getMinSellPrice()
    {
        return (minsellprice==null) ? mProduct.getMinSellPrice() : minsellprice;
    }
}
