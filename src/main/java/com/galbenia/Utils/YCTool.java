/*
 * Small static helpers for testing a string for emptiness and formatting a date as text.
 */
package com.galbenia.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具方法
 */
public class YCTool {

    /**
     * 字符串是否为空
     *
     * @return null或空字符串时返回true
     */
    public static boolean isStringNull(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 将时间转换为 yyyy-MM-dd HH:mm:ss 形式的字符串
     */
    public static String getTimeStringyyyyMMddHHmmss(Date date) {
        // A new formatter per call means no SimpleDateFormat state is shared between threads; it
        // formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
