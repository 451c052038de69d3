/*
 * Converts between epoch milliseconds, Date and the server's text timestamps, and builds display
 * texts such as relative release times and baby ages. Every text-parsing path goes through parse,
 * which yields null on null or unparsable input, and each public method turns that null into its
 * own fallback: the original text, 0, -1 or an empty string. Each call creates a new
 * SimpleDateFormat, so no formatter instance is shared between calls. The default time zone and
 * Calendar are used throughout.
 */
package com.garlero.baby.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化。服务器时间为 "yyyy-MM-dd HH:mm:ss"，日期为 "yyyy-MM-dd"
 */
public class DateFormat {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_MINUTE = "yyyy-MM-dd HH:mm";

    /**
     * Durations in milliseconds used by formatReleaseTime and getAgeText; the 1000L literal makes
     * the products long.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 毫秒转 yyyy-MM-dd
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE).format(new Date(millis));
    }

    /**
     * Date 转 yyyy-MM-dd，null 时为空串
     */
    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat(DATE).format(date);
    }

    /**
     * 服务器时间取日期部分 yyyy-MM-dd，解析失败时原样返回
     */
    public static String formatDate(String dateTime) {
        Date date = parse(dateTime, DATE_TIME);
        return date == null ? dateTime : formatDate(date);
    }

    /**
     * yyyy-MM-dd 转 Date，解析失败时为 null
     */
    public static Date parseDate(String date) {
        return parse(date, DATE);
    }

    /**
     * yyyy-MM-dd 转毫秒，解析失败时为 0
     */
    public static long toMillis(String date) {
        Date d = parseDate(date);
        return d == null ? 0 : d.getTime();
    }

    /**
     * yyyy-MM-dd 中的月日，按 MMdd 组成整数(如 12 月 31 日为 1231)，用于判断生日；解析失败时为 -1
     */
    public static int getDay(String date) {
        Date d = parseDate(date);
        if (d == null) {
            return -1;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // MONTH is zero-based, hence the +1; for example 2020-03-07 gives 3 * 100 + 7 = 307.
        return (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar 字段值，如 Calendar.YEAR；月份从 0 开始
     */
    public static String getDateField(Date date, int field) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Unlike formatDate(Date), this method has no null check, so date must be non-null.
        return String.valueOf(c.get(field));
    }

    /**
     * 毫秒转 yyyy-MM-dd HH:mm
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat(DATE_MINUTE).format(new Date(millis));
    }

    /**
     * 服务器时间转 yyyy-MM-dd HH:mm，解析失败时原样返回
     */
    public static String formatTime(String dateTime) {
        Date date = parse(dateTime, DATE_TIME);
        return date == null ? dateTime : formatTime(date.getTime());
    }

    /**
     * 发布时间：刚刚、N分钟前、N小时前、N天前，超过一周显示日期
     */
    public static String formatReleaseTime(String dateTime) {
        Date date = parse(dateTime, DATE_TIME);
        if (date == null) {
            return dateTime;
        }
        // A timestamp in the future makes diff negative, which takes the first branch and shows
        // 刚刚.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Division truncates, so a diff of 119 seconds shows 1分钟前, and a diff of 90 minutes
            // falls to the next branch as 1小时前.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return formatDate(date);
    }

    /**
     * 由生日算年龄：N岁M个月、M个月或N天；null 或未出生为空串
     */
    public static String getAgeText(Date birthday) {
        if (birthday == null) {
            return "";
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        Calendar now = Calendar.getInstance();
        // A birthday later than the current moment has no age text.
        if (now.before(birth)) {
            return "";
        }
        // Months are counted from the calendar fields, then one is taken off if this month's day
        // has not reached the birth day. For example, born 2019-05-20 and checked on 2020-07-10
        // gives 12 + 2 = 14, minus 1 is 13 months, shown as 1岁1个月.
        int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        int years = months / 12;
        months = months % 12;
        if (years > 0) {
            return months > 0 ? years + "岁" + months + "个月" : years + "岁";
        } else if (months > 0) {
            return months + "个月";
        }
        // Under one whole month the age is the number of whole days elapsed, so a birthday earlier
        // today gives 0天.
        long days = (now.getTimeInMillis() - birth.getTimeInMillis()) / DAY;
        return days + "天";
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // parse(String) reads from the start and may stop before the end, so trailing text
            // after a match is ignored. A text shorter than the pattern, such as a date without
            // time against DATE_TIME, fails and gives null.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
