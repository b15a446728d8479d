package com.rendavio.yriji.utils;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {
    private static final Pattern IMG = Pattern.compile("<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * html 中所有图片的地址（按出现顺序，不重复）
     */
    public static Set<String> getImgStr(String html) {
        Set<String> pics = new LinkedHashSet<>();
        if (html == null) {
            return pics;
        }
        Matcher m = IMG.matcher(html);
        while (m.find()) {
            pics.add(m.group(1));
        }
        return pics;
    }
}
