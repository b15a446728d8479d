/*
 * Builds, in code, a horizontal row with an icon image and a text label, filled from the standard
 * src and text attributes of the layout tag. The setters change either part later, and getTitle
 * reads the label back as a String.
 */
package com.rendavio.commonlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图标加文字。布局里用 android:src 设图标，android:text 设文字
 */
public class IconTextView extends LinearLayout {
    /**
     * Order matters: the constructor reads index 0 as the drawable and index 1 as the text.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private ImageView ivIcon;
    private TextView tvTitle;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ivIcon = new ImageView(context);
        tvTitle = new TextView(context);
        // Adds 4 dp of left padding between icon and label, converted to pixels; at density 3.0
        // this is 12 px.
        tvTitle.setPadding((int) (4 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(ivIcon);
        addView(tvTitle);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        ivIcon.setImageDrawable(a.getDrawable(0));
        tvTitle.setText(a.getText(1));
        // The TypedArray must be recycled once both values have been read.
        a.recycle();
    }

    public void setIcon(int resId) {
        ivIcon.setImageResource(resId);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }
}
