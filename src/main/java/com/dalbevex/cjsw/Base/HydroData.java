/*
 * Turns hydrological readings such as water level, flow, area and depth into display strings, with
 * a dash placeholder for null. The number formatters rely on sciCal, which rounds to a fixed count
 * of decimals with ties to even and pads with zeros. validNum builds on it to keep a set count of
 * significant digits, and the flow and area formatters re-pad its short results to two or three
 * decimals. dateTimeFormat rounds a timestamp's seconds to the nearest minute.
 */
package com.dalbevex.cjsw.Base;

import com.dalbevex.cjsw.Utils.DoubleUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HydroData {

    /**
     * Rounds the absolute value and puts the minus sign back only for a non-zero result, so -0.004
     * prints 0.00 rather than -0.00.
     */
    public static String getZ(Double time) {
        String z = "";
        if (time == null) {
            z = "　-　";
        } else {
            if (time >= 0) {
                double valueNum = Double.valueOf(sciCal(time, 2));
                z = String.format("%.2f", valueNum);
            } else {
                double valueNum = Double.valueOf(sciCal((time * -1), 2));
                z = String.format("%.2f", valueNum);
                if (Double.valueOf(z) != 0) {
                    z = "-" + z;
                }

            }
        }
        return z;
    }

    /**
     * Passes the sign straight to sciCal, which negates after rounding; BigDecimal has no negative
     * zero, so -0.004 also ends as 0.00.
     */
    public static String getDZ(Double dZ) {
        if (dZ == null) {
            return "　-　";
        } else {
            String formatNum = sciCal(dZ, 2);
            double valueNum = Double.valueOf(formatNum);
            return String.format("%.2f", valueNum);

        }
    }

    /**
     * Three significant digits, then padding: 7.1 from validNum becomes 7.10, magnitudes below 1
     * get three decimals, and magnitudes of 10 or more keep validNum's string, e.g. 1234.5 gives
     * 1230.
     */
    public static String getQFormat(Double qq) {
        String qS = "";
        if (qq == null) {
            qS = "　-　";
        } else {
            qS = validNum(2, qq, 3, 3);
            double valueNum = Double.valueOf(qS);
            if (1 <= valueNum && valueNum < 10) {// 7.1,8.9
                qS = String.format("%.2f", valueNum);
            } else if (-1 >= valueNum && valueNum > -10) {
                qS = String.format("%.2f", valueNum);
            } else if (-1 < valueNum && valueNum < 1) {
                qS = String.format("%.3f", valueNum);
            }
        }
        return qS;
    }

    public static String getH(Double hh) {
        return (hh == null ? "　-　" : sciCal(hh, 1));
    }

    public static String getP(Double qq) {
        return (qq == null ? "　-　" : sciCal(qq, 1));
    }

    public static String getT(Double qq) {
        return (qq == null ? "　-　" : sciCal(qq, 1));
    }

    public static String getWSWidth(Double wsWidth) {
        return (wsWidth == null ? "　-　" : sciCal(wsWidth, 0));
    }

    public static String getVoltage(Double voltage) {
        return (voltage == null ? "　-　" : sciCal(voltage, 1));
    }

    public static String getPressure(Double pressure) {
        return (pressure == null ? "　-　" : sciCal(pressure, 1));
    }


    /**
     * Fewer decimals for larger depths: 123.4 gives 123, 56.78 gives 56.8 and 4.567 gives 4.57;
     * values under 5, negatives included, take two decimals.
     */
    public static String ZDepth(Double depth) {
        String z = " - ";
        if (depth == null) {
        } else {
            if (depth >= 100) {
                z = sciCal(depth, 0);

            } else if (depth < 100 && depth >= 5) {
                z = sciCal(depth, 1);

            } else {
                z = sciCal(depth, 2);

            }
        }
        return z;
    }

    // 格式化流量QS
    public static String getQS(Double qq) {
        String qS = "";
        if (qq == null) {
            qS = "　-　";

        } else if (qq >= 0) {
            // Values of at least 1 keep three significant digits and below 10 are padded to two
            // decimals, so 7.1 prints 7.10 and 123.4 prints 123.
            if (qq >= 1) {
                qS = validNum(2, qq, 3, 3);
                double valueNum = Double.valueOf(qS);
                if (valueNum < 10) {// 7.1,
                    qS = String.format("%.2f", valueNum);
                }
            } else {
                qS = validNum(2, qq, 2, 3);
                double valueNum = Double.valueOf(qS);
                // Zero comes back from validNum as 0.000 and passes both checks unchanged.
                if (valueNum >= 0.1) {
                    qS = String.format("%.2f", valueNum);
                } else if (valueNum >= 0.01) {
                    qS = String.format("%.3f", valueNum);

                }
            }
        } else {

            //qq *-1相当于对Q负数计算成Q正数进行运算，运算完成后结果再加上负号
            if ((qq * -1) >= 1) {
                qS = validNum(2, qq * -1, 3, 3); //格式化数字
                double valueNum = Double.valueOf(qS);
                if (valueNum < 10) {// 7.1,8.9
                    qS = String.format("%.2f", valueNum);
                }

            } else {
                qS = validNum(2, qq * -1, 2, 3);
                double valueNum = Double.valueOf(qS);
                if (valueNum >= 0.1) {
                    qS = String.format("%.2f", valueNum);
                } else if (valueNum >= 0.01) {
                    qS = String.format("%.3f", valueNum);
                }
            }
            // A result that rounds to zero stays unsigned, so -0.0004 prints 0.000 rather than
            // -0.000.
            if (Double.valueOf(qS) != 0) {
                qS = "-" + qS;
            }
        }
        return qS;
    }

    // 格式化面积A
    public static String getAArea(Double area) {
        String a = "";
        if (area == null) {
            a = "　-　";
        } else {
            // Below 1, maxNum 3 is not under minPoint 2, so areas round to two decimals: 0.456
            // gives 0.46, while 1234.5 keeps three significant digits and gives 1230.
            a = validNum(2, area, 3, 2);
            double valueNum = Double.valueOf(a);
            if (valueNum < 10) {
                a = String.format("%.2f", valueNum);
            }//7.102 -> 7.10
        }
        return a;
    }

    //科学计数法计算
    public static String sciCal(double l, int preciseNum) {
        try {
            String returnString = "0";
            DoubleUtil doubleUtil = new DoubleUtil();
            if (l >= 0) {
                double n = l;
                double base = Math.pow(10, preciseNum);
                double higher = doubleUtil.mul(n, base);  //  0.0012 --> 0.012
                double remainder = higher % 1;           // 对1取余，得到该小数的的小数量
                double lower = Math.floor(higher);       // lower : 0 ==> 0.00
                double returnNum;
                if (remainder > 0.5) {  // 大于0.5 进位
                    returnNum = (lower + 1) / base;
                } else if (remainder < 0.5) {// 小于0.5 舍去
                    returnNum = lower / base;
                } else {
                    // An exact .5 fraction rounds to the even neighbour: 234.5 stays 234, 235.5
                    // becomes 236.
                    if (lower % 2 != 0) {   // 原当前位不是0时，进位(偶数为0),否则不进位
                        lower = lower + 1;
                    }
                    returnNum = lower / base;
                }
                String str1 = new Double(returnNum).toString();
                BigDecimal bg = new BigDecimal(str1);
                returnString = bg.setScale(preciseNum, BigDecimal.ROUND_HALF_UP).toString();
            } else if (l < 0) {
                double n = l;
                double base = Math.pow(10, preciseNum);
                // Negatives are rounded on their absolute value and negated at the end, so ties go
                // to even in magnitude: -2.5 at zero decimals gives -2.
                double higher = doubleUtil.mul(n * -1, base);
                double remainder = higher % 1; // 对1取余，得到该小数的的小数量
                double lower = Math.floor(higher); // lower:如1.2,==> 1.0
                double returnNum;
                if (remainder > 0.5) { // 大于0.5 进位
                    returnNum = (lower + 1) / base;
                } else if (remainder < 0.5) {// 小于0.5 舍去
                    returnNum = lower / base;
                } else { //if (remainder = 0.5)
                    if (lower % 2 != 0)  // 原当前位不是0时，进位
                        lower = lower + 1;
                    returnNum = lower / base;
                }
                returnNum = returnNum * -1;
                String str1 = new Double(returnNum).toString();
                BigDecimal bg = new BigDecimal(str1);
                returnString = bg.setScale(preciseNum, BigDecimal.ROUND_HALF_UP).toString();
            }
            return returnString;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * 根据格式生成数据
     *
     * @param type     1：四舍五入；其他：四舍六入五成双
     * @param num      数据
     * @param maxNum   有效位数
     * @param minPoint 精度
     * @return
     */
    public static String validNum(int type, double num, int maxNum, int minPoint) {
        String result;
        if (maxNum < 1) {
            result = "0";
        } else if (num >= 1 || num <= -1) {
            DoubleUtil doubleUtil = new DoubleUtil();
            String s = String.valueOf(num);
            String intPart = s.split("\\.")[0];
            int curSize = intPart.length();
            if (intPart.contains("-")) {// 负号不计入整数位数
                if (intPart.length() >= 2) {
                    curSize = intPart.length() - 1;
                }
            }
            int sum = 1;
            for (int i = 1; i < curSize; i++) {
                sum = sum * 10;
            }

            double tempResult = doubleUtil.div(num, (double) sum);
            double tempResultPrc = 0.0;
            if (type == 1) {
                tempResultPrc = new BigDecimal(new Double(tempResult).toString()).setScale(maxNum - 1, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else {
                tempResultPrc = Double.valueOf(sciCal(tempResult, maxNum - 1));
            }
            tempResultPrc = doubleUtil.mul(tempResultPrc, (double) sum);
            // Below the limit the string comes from String.valueOf, so 7.10 appears as 7.1 and
            // callers pad it.
            result = String.valueOf(tempResultPrc);
            double a = Math.pow(10, maxNum - 1);
            // 重新计算上限值
            if (tempResultPrc >= a || tempResultPrc <= a * -1) {
                result = String.valueOf(new BigDecimal(new Double(tempResultPrc).toString()).setScale(0, BigDecimal.ROUND_HALF_UP));
            }
        } else {
            // With maxNum below minPoint, a magnitude above 10^-(maxNum-1) rounds to maxNum
            // decimals and a smaller one to minPoint; for maxNum 2 and minPoint 3 the cut is 0.1,
            // so 0.456 gives 0.46 and 0.0456 gives 0.046.
            if (maxNum < minPoint) {
                // 最大值放小值
                DoubleUtil doubleUtil = new DoubleUtil();
                double a = Math.pow(10, maxNum - 1);
                Double b = doubleUtil.div(1.0, a);
                if (num > b || num < -1 * b) {
                    result = sciCal(num, maxNum);
                } else {
                    result = sciCal(num, minPoint);
                }
            } else {
                result = sciCal(num, minPoint);
            }
        }
        return result;
    }

    /* 将传入日期中的秒检测后四舍五入按2，4，6，8，10，12 展示,传入展示字段为String，如2017-06-25 08:06:01
     * @param : 日期时间 2017-06-25 16:14:20
     * return ：处理后的时间 2017-06-25 16:14
     */
    public static String dateTimeFormat(String showTime) {
        String fShowTime;
        if (showTime == null || showTime.isEmpty() || showTime.equals("null")) {
            fShowTime = " - ";
        } else {
            // Strings shorter than the 19 characters of yyyy-MM-dd HH:mm:ss are returned as given.
            if (showTime.length() >= 19) {
                try {
                    // Everything from the seconds to the end is parsed, so trailing text such as a
                    // fraction of a second makes Integer.valueOf throw and the catch returns the
                    // dash.
                    String second = showTime.substring(17);
                    Integer second1 = Integer.valueOf(second);
                    if (second1 < 30) {
                        fShowTime = showTime.substring(0, 16);
                    } else {
                        String pattern = "yyyy-MM-dd HH:mm:ss";
                        SimpleDateFormat format = new SimpleDateFormat(pattern);
                        // Going through epoch seconds lets the added 60 seconds carry into the
                        // hour, day or month; parse and format both use the default time zone.
                        long time = (format.parse(showTime).getTime()) / 1000;
                        if (second1 > 30) {
                            time += 60;
                            fShowTime = format.format(new Date(time * 1000)).substring(0, 16);
                        } else {
                            String minute = showTime.substring(14, 16);
                            Integer minute1 = Integer.valueOf(minute);
                            if (minute1 % 2 == 0) {
                                fShowTime = showTime.substring(0, 16);
                            } else {
                                time += 60;
                                fShowTime = format.format(new Date(time * 1000)).substring(0, 16);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fShowTime = " - ";
                }
            } else {
                fShowTime = showTime;
            }
        }
        return fShowTime;
    }
}
