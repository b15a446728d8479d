// Stand-in for the StickyDecoration library (not served): a RecyclerView decoration that draws a
// group header above the first row of each group and keeps the current group's header stuck at the top.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.GroupListener;

public class StickyDecoration extends RecyclerView.ItemDecoration {

    /**
     * Rows within one group are always split by a 1-pixel divider in this stub, while the
     * library's Builder also has setDivideHeight to set that height.
     */
    private static final int DIVIDE_HEIGHT = 1;

    private final GroupListener mGroupListener;
    private final int mGroupHeight;
    private final int mTextSideMargin;
    private final Paint mGroupPaint = new Paint();
    private final Paint mDividePaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private StickyDecoration(Builder builder) {
        mGroupListener = builder.groupListener;
        mGroupHeight = builder.groupHeight;
        mTextSideMargin = builder.textSideMargin;
        mGroupPaint.setColor(builder.groupBackground);
        mDividePaint.setColor(builder.divideColor);
        mTextPaint.setColor(builder.groupTextColor);
        mTextPaint.setTextSize(builder.groupTextSize);
    }

    private boolean isFirstInGroup(int position) {
        String name = mGroupListener.getGroupName(position);
        return name != null && (position == 0 || !name.equals(mGroupListener.getGroupName(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || mGroupListener.getGroupName(position) == null) {
            return;
        }
        outRect.top = isFirstInGroup(position) ? mGroupHeight : DIVIDE_HEIGHT;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = mGroupListener.getGroupName(position);
            if (name == null) {
                continue;
            }
            if (i == 0) {
                // The sticky header: at the top, pushed up by the next group's header.
                int bottom = Math.max(mGroupHeight, child.getTop());
                String next = mGroupListener.getGroupName(position + 1);
                if (next != null && !next.equals(name) && child.getBottom() < bottom) {
                    bottom = child.getBottom();
                }
                drawHeader(c, name, left, right, bottom);
            } else if (isFirstInGroup(position)) {
                drawHeader(c, name, left, right, child.getTop());
            } else {
                c.drawRect(left, child.getTop() - DIVIDE_HEIGHT, right, child.getTop(), mDividePaint);
            }
        }
    }

    private void drawHeader(Canvas c, String name, int left, int right, int bottom) {
        c.drawRect(left, bottom - mGroupHeight, right, bottom, mGroupPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = bottom - mGroupHeight / 2f - (fm.ascent + fm.descent) / 2f;
        c.drawText(name, left + mTextSideMargin, baseline, mTextPaint);
    }

    public static class Builder {
        private final GroupListener groupListener;
        private int divideColor;
        private int groupBackground;
        private int groupTextColor;
        private int groupHeight;
        private int groupTextSize;
        private int textSideMargin;

        private Builder(GroupListener groupListener) {
            this.groupListener = groupListener;
        }

        public static Builder init(GroupListener groupListener) {
            return new Builder(groupListener);
        }

        public Builder setDivideColor(int color) {
            divideColor = color;
            return this;
        }

        public Builder setGroupBackground(int color) {
            groupBackground = color;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            groupTextColor = color;
            return this;
        }

        public Builder setGroupHeight(int height) {
            groupHeight = height;
            return this;
        }

        public Builder setGroupTextSize(int size) {
            groupTextSize = size;
            return this;
        }

        public Builder setTextSideMargin(int margin) {
            textSideMargin = margin;
            return this;
        }

        public StickyDecoration build() {
            return new StickyDecoration(this);
        }
    }
}
