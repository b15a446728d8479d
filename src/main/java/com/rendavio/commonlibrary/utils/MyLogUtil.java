/*
 * Sends error messages to the Android log under one fixed tag.
 */
package com.rendavio.commonlibrary.utils;

import android.util.Log;

public class MyLogUtil {
    private static final String TAG = "MyLogUtil";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
