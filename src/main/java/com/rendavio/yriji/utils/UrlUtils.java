/*
 * Builds GET-style URLs from a parameter map and downloads images into Bitmaps over
 * HttpURLConnection; the two methods are independent.
 */
package com.rendavio.yriji.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UrlUtils {
    /**
     *
     * @param url api的url
     * @param params
     * @return
     */
    public static String getUrl(String url, Map<String, String> params) {
        String paramstr = "";
        String returnurl;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys and values are appended as given, without URL encoding, each pair followed
                // by "&"; the order follows the map's iteration.
                paramstr += entry.getKey() + "=" + entry.getValue() + "&";
            }
        }

        // Strips the trailing "&", so {a=1, b=2} gives url?a=1&b=2; with a null or empty map the
        // result is the url followed by a bare "?".
        if (!paramstr.equals("")) {
            returnurl = url + "?" + paramstr.substring(0, paramstr.length() - 1);
        } else {
            returnurl = url + "?" + paramstr;
        }
        return returnurl;
    }

    /**
     * 从网络获取图片
     *
     * @param url
     * @return Bitmap
     */
    public static Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        try {
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect timeout is set, to 6 seconds; reading the stream uses the
            // connection's default.
            conn.setConnectTimeout(6000);// 设置超时时间为6秒
            conn.setDoInput(true);
            conn.setUseCaches(false);// 不缓存
            conn.connect();
            InputStream is = conn.getInputStream();// 获得图片的数据流
            // decodeStream returns null when the data is not a decodable image, and any exception
            // also leaves bmp null, so callers must handle null.
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }
}
