package com.rendavio.yriji.utils;

import android.content.Context;

/**
 * 全局 Context，应用启动时 init 一次
 */
public class Utils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
