/*
 * Static helpers that format Date values with fixed patterns, parse strings by trying several
 * patterns in turn, shift dates by an hour or a day with Calendar, and describe elapsed time. Each
 * call builds its own SimpleDateFormat or Calendar, so no formatter is shared between calls. All
 * of them use the device's default time zone.
 */
package com.galbenia.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间的格式化、解析与推算
 */
public class DateTimeUtil {

    /** parseDate依次尝试的格式，多余的尾部（如秒后的".0"）被忽略 */
    private static final String[] PARSE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd HH", "yyyy-MM-dd", "yyyyMMddHHmmss"};

    public static Date getNowDate() {
        return new Date();
    }

    /** @return 今年，如 "2019" */
    public static String getThisYear() {
        return new SimpleDateFormat("yyyy").format(new Date());
    }

    /** @return 不带年份的日期 MM-dd */
    public static String getShortDateString(Date date) {
        return new SimpleDateFormat("MM-dd").format(date);
    }

    /** @return yyyy-MM-dd HH:mm:ss */
    public static String getDateString(Date date) {
        return format_yyyy_MM_dd_HH_mm_ss(date);
    }

    public static String format_yyyy_MM_dd_HH_mm_ss(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static String format_yyyy_MM_dd_HH_mm(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    public static String format_yyyy_MM_dd(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm、yyyy-MM-dd HH、yyyy-MM-dd 或 yyyyMMddHHmmss
     *
     * @return 空或无法解析时返回null
     */
    public static Date parseDate(String str) {
        // Input that YCTool.isStringNull rejects returns null without any pattern being tried.
        if (YCTool.isStringNull(str)) {
            return null;
        }
        // Order matters: longer patterns come first, because a full date-time string tried against
        // yyyy-MM-dd first would still parse but lose its time.
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // Non-lenient, so an out-of-range field such as month 13 or hour 25 fails and moves on
            // to the next pattern instead of rolling over.
            sdf.setLenient(false);
            try {
                return sdf.parse(str.trim());
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        return null;
    }

    public static Date getDateByString(String str) {
        return parseDate(str);
    }

    /**
     * @return 时间是否正好为当天的hour点整
     */
    public static boolean isOnTime(String time, int hour) {
        Date date = parseDate(time);
        if (date == null) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // A string without seconds parses with seconds 0, so with hour 8 a value ending in 08:00
        // gives true and one ending in 08:00:01 gives false; a date-only string passes only for
        // hour 0.
        return c.get(Calendar.HOUR_OF_DAY) == hour && c.get(Calendar.MINUTE) == 0
                && c.get(Calendar.SECOND) == 0;
    }

    /** @return 同一天的8:00:00 */
    public static Date getEightAM(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Milliseconds are cleared too, so the result equals any other whole-second 8:00 value for
        // the same day.
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date getNextHour(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add carries into the next day, month or year as needed; for example, 23:30
        // becomes 00:30 on the following day.
        c.add(Calendar.HOUR_OF_DAY, 1);
        return c.getTime();
    }

    public static Date getNextDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /**
     * @param time 毫秒时间
     * @return 距现在多久，如 "刚刚"、"5分钟前"、"3小时前"、"2天前"，超过30天为 yyyy-MM-dd
     */
    public static String showTimeSpan(long time) {
        // Seconds since time, truncated; a time in the future gives a negative span and so falls
        // into the first bucket.
        long span = (System.currentTimeMillis() - time) / 1000;
        if (span < 60) {
            return "刚刚";
        } else if (span < 3600) {
            // Each bucket divides and truncates: 119 s shows 1 minute and 7199 s shows 1 hour; at
            // 30 days or more, the calendar date is shown instead.
            return span / 60 + "分钟前";
        } else if (span < 24 * 3600) {
            return span / 3600 + "小时前";
        } else if (span < 30 * 24 * 3600) {
            return span / (24 * 3600) + "天前";
        }
        return format_yyyy_MM_dd(new Date(time));
    }
}
