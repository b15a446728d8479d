package com.rendavio.yriji.utils;

public class StringUtils {
    /**
     * Zero-pads to num digits, e.g. code 42, num 5 gives "00042". Longer codes are not cut.
     */
    public static String autoGenericCode(long code, long num) {
        String result = String.format("%0" + num + "d", code);
        return result;
    }
    public static String autoGenericCode(int code, long num) {
        String result = String.format("%0" + num + "d", code);
        return result;
    }
}
