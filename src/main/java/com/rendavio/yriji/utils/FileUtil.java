package com.rendavio.yriji.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {
    /**
     * 拍照识别用的图片文件
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
