/*
 * Adds, subtracts, multiplies and divides doubles through BigDecimal, then converts the result
 * back with doubleValue. The methods are instance methods, so a caller needs a DoubleUtil object.
 */
package com.dalbevex.cjsw.Utils;

import java.math.BigDecimal;

/**
 * Decimal arithmetic on doubles: each operand is taken by its decimal string (Double.toString), so
 * 0.1 + 0.2 gives 0.3 and 1.1 * 100 gives 110.0, not the binary rounding error.
 */
public class DoubleUtil {

    /**
     * Scale of a quotient that does not end: 10 decimals, rounded half up.
     */
    private static final int DEF_DIV_SCALE = 10;

    public double add(double v1, double v2) {
        return decimal(v1).add(decimal(v2)).doubleValue();
    }

    public double sub(double v1, double v2) {
        return decimal(v1).subtract(decimal(v2)).doubleValue();
    }

    public double mul(double v1, double v2) {
        return decimal(v1).multiply(decimal(v2)).doubleValue();
    }

    /**
     * v1 / v2 to 10 decimals, rounded half up. A zero divisor throws ArithmeticException.
     */
    public double div(double v1, double v2) {
        return decimal(v1).divide(decimal(v2), DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Double.toString gives the shortest text that reads back as v, such as "0.1", whereas new
     * BigDecimal(0.1) keeps the full binary value. NaN or infinity makes this constructor throw
     * NumberFormatException.
     */
    private static BigDecimal decimal(double v) {
        return new BigDecimal(Double.toString(v));
    }
}
