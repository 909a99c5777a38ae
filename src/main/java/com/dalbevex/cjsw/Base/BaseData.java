/*
 * Formats nullable Double readings as display strings, returning a dash placeholder for null. getQ
 * truncates and getW rounds away from zero to three significant digits through BigDecimal. getZ
 * and getP use fixed two and one decimals, and the getBmo methods delegate to HydroData.sciCal
 * with a set number of decimals.
 */
package com.dalbevex.cjsw.Base;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class BaseData {

    public static String getQ(Double d){
        if (d != null && !Double.isNaN(d)){
            // 保留3位有效数字，多余位数直接舍去
            BigDecimal num = new BigDecimal(String.valueOf(d));
            BigDecimal divisor = BigDecimal.ONE;
            MathContext mct = new MathContext(3, RoundingMode.DOWN);  // 7.2345 -> 7.23
            // For 1234.5 the divide gives 1.23E+3 and toPlainString prints 1230, so integer digits
            // beyond the third become zeros rather than scientific notation.
            return num.divide(divisor, mct).stripTrailingZeros().toPlainString();

        } else {
            return  "　-　";
        }
    }
    public static String getZ(Double d){
        return (d == null ? "　-　" : String.format("%.2f", d));
    }

    public static String getW(Double d){
        if (d == null){
            return "　-　";
        } else if (Double.isNaN(d)){
            return "  -  ";
        } else {
            BigDecimal num = new BigDecimal(String.valueOf(d));
            BigDecimal divisor = BigDecimal.ONE;
            // UP rounds away from zero on both sides, so -7.2345 becomes -7.24.
            MathContext mct = new MathContext(3, RoundingMode.UP); // 7.2345 -> 7.24
            return num.divide(divisor, mct).stripTrailingZeros().toPlainString();
            // 移除不必要的零，原因是由于执行运算有scale的要求，会自动补齐0，产生不必要的零。
        }
    }

    public static String getP(Double d){
        return (d == null ? "　-　" : String.format("%.1f", d));
    }

    public static String getBmo(Double p){
        return (p == null ? "　-　" : HydroData.sciCal(p, 3));
    }

    public static String getBmo0(Double p) {
        return (p == null ? "　-　" : HydroData.sciCal(p, 0));
    }
    public static String getBmo1(Double p){
        return (p == null ? "　-　" : HydroData.sciCal(p, 1));

    }
    public static String getBmo2(Double p){
        return (p == null ? "　-　" : HydroData.sciCal(p, 2));

    }

    public static String getBmo3(Double p){
        return (p == null ? "　-　" : HydroData.sciCal(p, 3));

    }
    public static String getBmo4(Double p){
        return (p == null ? "　-　" : HydroData.sciCal(p, 4));

    }
}
