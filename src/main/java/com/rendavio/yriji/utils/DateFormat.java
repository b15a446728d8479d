package com.rendavio.yriji.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，日期时间的字符串格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateFormat {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static Date getDate() {
        return new Date();
    }

    /**
     * 当前时间的字符串
     */
    public static String format() {
        return DateToString(new Date());
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String DateToString(Date date) {
        return format(date, PATTERN);
    }

    /**
     * 解析失败时返回 null
     */
    public static Date StringToDate(String str) {
        if (str == null) {
            return null;
        }
        return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(str, new ParsePosition(0));
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static String getWeek() {
        return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }
}
