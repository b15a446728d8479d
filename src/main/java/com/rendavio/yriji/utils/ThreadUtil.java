package com.rendavio.yriji.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    /**
     * 切换到主线程执行
     */
    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
