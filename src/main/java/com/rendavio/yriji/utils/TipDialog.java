package com.rendavio.yriji.utils;

import android.content.Context;
import android.view.View;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * QMUI文字提示框工具类
 */
public class TipDialog {
    /**
     * One shared field: every show replaces it, so close() always acts on the latest dialog.
     * Calling close() before any show throws NullPointerException.
     */
    private static QMUITipDialog tipDialog;
    /**
     * 显示文字提示框，延时后自动消失
     * @param context
     * @param msg
     */
    public static void show(Context context,View view,String msg,int delayMillis) {
        // view is used only to post the delayed dismiss.
        tipDialog = new QMUITipDialog.Builder(context)
                .setTipWord(msg)
                .create();
        tipDialog.show();
        final QMUITipDialog shown = tipDialog;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dismisses the dialog this call showed, even if another one was shown meanwhile.
                shown.dismiss();
            }
        }, delayMillis);
    }

    /**
     * 显示文字提示框，不自动消失
     * @param context
     * @param msg
     */
    public static void show(Context context,String msg) {
        tipDialog = new QMUITipDialog.Builder(context)
                .setTipWord(msg)
                .create();
        tipDialog.show();
    }

    /**
     * 显示加载中提示框
     * @param context
     * @param msg
     */
    public static void showLoading(Context context,String msg) {
        tipDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        tipDialog.show();
    }


    /**
     * 关闭提示框
     */
    public static void close() {
        tipDialog.dismiss();
    }
}
