package com.rendavio.yriji.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionCodeUtil {
    /**
     * 当前版本名
     */
    public static String getVersionNameUtil(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
