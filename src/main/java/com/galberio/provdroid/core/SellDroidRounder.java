/*
 * Rounding and formatting helpers for money and quantities, working on doubles, longs, decimal
 * strings that use a comma, and BigDecimal box counts.
 */
package com.galberio.provdroid.core;

import android.util.Log;

import com.galberio.provdroid.model.Product;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SellDroidRounder {
	/**
	 * Rounds to cents through a long: 1.006 becomes 100.6, which Math.round turns into 101, giving
	 * 1.01.
	 */
	public static double round2(double value) {
		return (double) Math.round(value * 100) / 100;
	}

	/**
	 * Compares two values after rounding each to whole cents, so 1.004 and 1.0 count as equal.
	 */
	public static boolean equal2(double value1, double value2) {
		return Math.round(value1 * 100) == Math.round(value2 * 100);
	}

	public static long round(double value) {
		return Math.round(value);
	}

	public static boolean isLong(double value) {
		return round(value) == value;
	}

	/**
	 * Example: "12,500" becomes "12,5" and "12,000" becomes "12"; a string without a comma comes
	 * back unchanged.
	 */
	public static String trim0(String val) {
		if (!val.contains(",")) {
			return val;
		}
		StringBuilder appendable = new StringBuilder();
		List<String> list = new ArrayList<String>(Arrays.asList(val
				.split("")));
		
		// strip trailing zeros and a dangling decimal comma
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).equals("0")) {
				list.remove(i);
			} else if (list.get(i).equals(",")) {
				list.remove(i);
				break;
			} else
				break;
		}

		for (String str : list) {
			appendable.append(str);
		}
		Log.e("jdoe debug", appendable.toString());
		return appendable.toString();
	}
	
	/**
	 * Integer division rounding half up for positive values: 7/2 gives 3 + 1 = 4 and 5/3 gives 1 +
	 * 1 = 2, because 2*2 >= 3, while 4/3 gives 1, because 1*2 < 3.
	 */
	public static long roundDivision(long value,long denominator) {
		return value / denominator
		  + (value % denominator * 2 >= denominator ? 1 : 0);
	}
	
	/**
	 * A zero box count returns the quantity as is, which avoids a division by zero; otherwise 10
	 * with a box count of 3 becomes 3.333334 × 3 = 10.000002.
	 */
	public static BigDecimal roundQuantityFor(BigDecimal quantity,Product product) {
		if (product.getCountInBox().compareTo(BigDecimal.ZERO) == 0) {
			return quantity;
		}
		else {
		return quantity.divide(product.getCountInBox(),6,RoundingMode.CEILING).multiply(product.getCountInBox());
		}
	}
	
	
}
