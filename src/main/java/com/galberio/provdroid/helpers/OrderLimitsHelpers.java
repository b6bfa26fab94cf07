/*
 * Limit checks for order line values against bounds from Constants. The product of quantity and
 * price is kept under MAX_NUMBER, and a discount percent must lie between MIN_DISCOUNT and
 * MAX_DISCOUNT. The discounted price may not fall below MIN_PRICE or the given upperLimit.
 */
package com.galberio.provdroid.helpers;

import static com.galberio.provdroid.core.Constants.BD_100;
import static com.galberio.provdroid.core.Constants.MAX_DISCOUNT;
import static com.galberio.provdroid.core.Constants.MAX_NUMBER;
import static com.galberio.provdroid.core.Constants.MIN_DISCOUNT;
import static com.galberio.provdroid.core.Constants.MIN_PRICE;

import java.math.BigDecimal;

public class OrderLimitsHelpers {

    public static boolean isQuantityOk(BigDecimal tmp,
                                       BigDecimal censcBD) {
        // Strictly below MAX_NUMBER, whereas the other checks accept a value equal to it.
        return tmp.multiply(censcBD).compareTo(MAX_NUMBER) < 0;
    }

    public static boolean isDiscountOk(BigDecimal prodPrice,
                                       BigDecimal productPrice,
                                       BigDecimal quantity,
                                       BigDecimal upperLimit) {
        // Here prodPrice is the discount percent, and it is bounded before the discounted price is
        // computed.
        if (prodPrice.compareTo(MAX_DISCOUNT) > 0)
            return false;
        if (prodPrice.compareTo(MIN_DISCOUNT) < 0)
            return false;
        // For example, price 50 with discount 10 gives 50 - 500/100 = 45, which must reach both
        // MIN_PRICE and upperLimit.
        final BigDecimal PriceAfterDiscount = productPrice.subtract(productPrice.multiply(prodPrice).divide(BD_100));
        return ((PriceAfterDiscount.compareTo(MIN_PRICE) >= 0) &&
                (PriceAfterDiscount.compareTo(upperLimit) >= 0) &&
                (productPrice.multiply(quantity)).compareTo(MAX_NUMBER) <= 0);
    }

    public static boolean isPriceOk(BigDecimal prodPrice,
                                    BigDecimal prodDiscount,
                                    BigDecimal quantity,
                                    BigDecimal upperLimit) {
        // Same discounted-price tests as isDiscountOk, with the discount taken as given and the
        // undiscounted price itself also kept between MIN_PRICE and MAX_NUMBER.
        final BigDecimal PriceAfterDiscount = prodPrice.subtract(prodPrice.multiply(prodDiscount).divide(BD_100));
        return ((PriceAfterDiscount.compareTo(MIN_PRICE) >= 0) &&
                (PriceAfterDiscount.compareTo(upperLimit) >= 0) &&
                (prodPrice.multiply(quantity)).compareTo(MAX_NUMBER) <= 0) &&
                ((prodPrice.compareTo(MIN_PRICE) >= 0) && (prodPrice.compareTo(MAX_NUMBER) <= 0));
    }
}
