package com.rendavio.yriji.utils;

import java.util.Locale;

public class Hit2String {
    /**
     * 计数显示：不足一万显示原数，一万以上显示为 x.x万
     */
    public static String hits(Long hits) {
        if (hits == null) {
            return "0";
        }
        if (hits < 10000) {
            return String.valueOf(hits);
        }
        return String.format(Locale.CHINA, "%.1f万", hits / 10000.0);
    }
}
