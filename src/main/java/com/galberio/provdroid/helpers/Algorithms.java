/*
 * Computes a to the power n modulo mod by repeated squaring: each round squares the base, halves
 * n, and multiplies the base into the result when n is odd.
 */
package com.galberio.provdroid.helpers;

public class Algorithms {

    public static int binPow(int a, int n, int mod) {
        long result, b, c;
        result = 1;
        b = a;
        while (n > 0) {
            if (n % 2 == 1)
                result = (result * b) % mod;

            c = b;
            b = (b * c) % mod;

            n = n / 2;
        }
        return (int) result;
    }

}
