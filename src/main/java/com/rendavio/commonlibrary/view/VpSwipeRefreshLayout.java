/*
 * A SwipeRefreshLayout that stops intercepting a touch gesture once the move becomes mainly
 * horizontal and longer than the system touch slop, so a horizontally scrolling child keeps that
 * gesture. ACTION_DOWN records the start point and clears the flag. Each ACTION_MOVE measures the
 * distance from that point. Once the flag is set, later moves in the same gesture return false
 * without measuring again, and UP or CANCEL clears it for the next gesture.
 */
package com.rendavio.commonlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 解决ViewPager与SwipeRefreshLayout冲突
 */

public class VpSwipeRefreshLayout extends SwipeRefreshLayout{
    /**
     * Scaled touch slop in pixels, read once from ViewConfiguration in the constructor.
     */
    private final int mTouchSlop;
 
    // 开始X轴的位置
    private float startX;
    private float startY;
    // 判断是不是具有一定长短的横向滑动
    private boolean mIsVpDragger;
 
    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
 
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
 
            case MotionEvent.ACTION_MOVE:
                if (mIsVpDragger){
                    return false;
                }
                // getCurrent X
                float endX = ev.getX();
                float endY = ev.getY();
 
                // 滑动的距离
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
 
                // 如果X轴上面的位移大于一定的距离, 并且X轴上面的位移大于Y轴上面的位移
                if (distanceX > mTouchSlop && distanceX > distanceY){
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
        }
        // Down, up, cancel and any move not yet judged horizontal go to the parent's vertical
        // pull-to-refresh handling.
        return super.onInterceptTouchEvent(ev);
    }
}
