/*
 * String helpers: joining values with single spaces, and rendering fixed-point longs as decimals
 * with a chosen number of fraction digits. The power of ten used as the divisor comes from
 * Algorithms.binPow.
 */
package com.galberio.provdroid.helpers;

public class Formatter {
    /**
     * Appends each argument's toString with one space between them; no arguments give an empty
     * string.
     */
    public static String concat(Object... s) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object z : s) {
            if (first)
                first = false;
            else
                sb.append(" ");
            sb.append(z.toString());
        }
        return sb.toString();
    }

    /**
     * (long)(x*100) -> string
     */
    public static String format2(long x) {
        return format(x, 2);
    }

    public static String format3(long x) {
        return format(x, 3);
    }

    /**
     * (long)(d) -> string
     *
     * @param x     - wartosc pomnozona przez 10^digits
     * @param digits - liczba cyfr po przecinku
     * @return sformatowana wartosc x / 10^digits
     */
    public static String format(long x, int digits) {
        long y = x;
        if (y < 0)
            y = -y;

        // Worked on the absolute value, so the sign is written separately: x = -12345 with digits
        // 2 gives integ 123 and frac 45.
        long frac= y %  Algorithms.binPow(10, digits, 100000);
        long integ = y /  Algorithms.binPow(10, digits, 100000);
        if (x >= 0)
            return String.format(String.format("%%d.%%0,%dd", digits),integ,frac);
        return String.format(String.format("-%%d.%%0,%dd", digits),integ,frac);
    }
}
