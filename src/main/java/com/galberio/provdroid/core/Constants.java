/*
 * Holds the decimal limits and precision counts for prices, discounts and quantities, plus one
 * lazily created instance that carries two mutable values shared by whoever reads them through
 * getInstance.
 */
package com.galberio.provdroid.core;

import java.math.BigDecimal;

public final class Constants {
	public static final BigDecimal MIN_PRICE = new BigDecimal("0.01");
	/**
	 * Same object as MIN_PRICE, not an equal copy.
	 */
	public static final BigDecimal BD_001 = MIN_PRICE;
	public static final BigDecimal BD_100 = BigDecimal.valueOf(100);
	public static final BigDecimal MIN_DISCOUNT;

	static {
		MIN_DISCOUNT = new BigDecimal("-99.99");
	}

	public static final BigDecimal MAX_DISCOUNT;

	static {
		MAX_DISCOUNT = new BigDecimal("99.99");
	}

	public static final BigDecimal MAX_NUMBER;

	static {
		MAX_NUMBER = new BigDecimal("9999999999");
	}

	public static final int PRICE_PRECISION = 2;
	public static final int QUANTITY_PRECISION = 3;
	public static final int COUNTINBOX_PRECISION = 2;
	public static final int DISCOUNT_PRECISION = 2;
	public static final int VAT_PRECISION = 2;
	public static final int ROUNDING_STRATEGY = 4;

	/**
	 * Per-process values read and written through the getter and setter pairs below; they start at
	 * zero until something sets them.
	 */
	private long provdroid_do;
	private int provdroid_op;

	public int getProvdroidOper() {
		return provdroid_op;
	}

	public void setProvdroidOper(int mProvdroid_oper) {
		this.provdroid_op = mProvdroid_oper;
	}

	public long getProvdroidDO() {
		return provdroid_do;
	}

	public void setProvdroidDO(long mProvdroid_do) {
		this.provdroid_do = mProvdroid_do;
	}





	private Constants() {
	}

	private static Constants instance = null;

	/**
	 * Synchronized so that two threads calling this at once still share one instance.
	 */
	public static synchronized Constants getInstance() {
		if (instance == null) {
			instance = new Constants();
		}
		return instance;
	}

}
