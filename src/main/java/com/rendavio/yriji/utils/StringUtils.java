/*
 * Zero-pads a number to a given width, e.g. code 7 with num 3 gives "007".
 */
package com.rendavio.yriji.utils;

public class StringUtils {
    public static String autoGenericCode(long code, long num) {
        return String.format("%0" + num + "d", code);
    }
    public static String autoGenericCode(int code, long num) {
        return String.format("%0" + num + "d", code);
    }
}
