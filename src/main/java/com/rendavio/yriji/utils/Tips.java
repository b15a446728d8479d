/*
 * Shows centered toasts whose view is built in code: a rounded, filled background around a single
 * black TextView, with sizes converted from dp using the display density of Utils.getContext().
 * The one-argument show uses the short duration, and each call builds a fresh Toast and view.
 */
package com.rendavio.yriji.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Tips {
    /**
     * 展示普通文本样式的提示框
     *
     * @param text     文本内容
     */
    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }


    /**
     * 展示普通文本样式的提示框
     *
     * @param text     文本内容
     * @param duration 显示时长
     */
    public static void show(String text, int duration) {
        Toast toast = new Toast(Utils.getContext());
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(createTextToastView(text));
        toast.show();
    }


    private static View createTextToastView(String text) {
        // The corner radius is 6dp; the eight values are the x and y radii of the four corners,
        // all equal.
        int r = dp2px(6);
        //toast背景圆角矩形
        RoundRectShape mDrawableRoundRectShape = new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null);
        final ShapeDrawable mBgDrawable = new ShapeDrawable(mDrawableRoundRectShape);
        //toast背景色
        mBgDrawable.getPaint().setColor(Color.argb(0xe1, 0xf0, 0xf0, 0xf0));
        mBgDrawable.getPaint().setStyle(Paint.Style.FILL);//实心
        //设置抗锯齿
        mBgDrawable.getPaint().setAntiAlias(true);
        // setFlags replaces the whole flag set, leaving only anti-aliasing, which setAntiAlias has
        // already turned on.
        mBgDrawable.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);

        //容器
        FrameLayout mRootView = new FrameLayout(Utils.getContext());
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16dp of padding left and right and 12dp top and bottom keep the text inside the rounded
        // background.
        mRootView.setPadding(dp2px(16), dp2px(12), dp2px(16), dp2px(12));
        mRootView.setBackground(mBgDrawable);


        TextView mTvContent = new TextView(Utils.getContext());
        mTvContent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The one-argument setTextSize is in sp, so the text scales with the user's font setting,
        // unlike the dp-based padding.
        mTvContent.setTextSize(15.0F);
        mTvContent.setText(text);
        mTvContent.setLineSpacing(dp2px(4), 1.0f);
        mTvContent.setTextColor(Color.BLACK);

        mRootView.addView(mTvContent);

        return mRootView;
    }

    private static int dp2px(float dipValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 2.625, 6dp gives
        // 15.75 + 0.5 = 16.25, truncated to 16 px.
        float scale = Utils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
