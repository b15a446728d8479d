// Stand-in for the PatternLocker library (not served): a 3x3 pattern view. A touch path hits the
// cells (0..8, row by row) it crosses; the listener hears onStart, onChange, onComplete with the hit
// cells, and onClear when the pattern is wiped (one second after the finger lifts, or at the next touch).
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockerView extends View {
    /**
     * This delay is fixed in this stub, which reads no attributes, so a finished pattern is always
     * wiped one second after the finger lifts; the library takes the delay and whether to wipe at
     * all from its freeze-duration and auto-clean attributes.
     */
    private static final long CLEAR_DELAY = 1000;

    private final DefaultLockerNormalCellView normalCellView = new DefaultLockerNormalCellView(new DefaultStyleDecorator());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> hitCellIds = new ArrayList<>();
    private OnPatternChangeListener listener;
    private boolean isError;
    private boolean touching;
    private float lastX, lastY;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearHits();
        }
    };

    /**
     * Colours and line width come only from the decorator's defaults and setters here, because the
     * library's style attributes in attrs are not read.
     */
    public PatternLockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultLockerNormalCellView getNormalCellView() {
        return normalCellView;
    }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) {
        this.listener = listener;
    }

    public void updateStatus(boolean isError) {
        this.isError = isError;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int size = h == 0 ? w : Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /** Adds every cell whose circle the segment from (x0,y0) to (x1,y1) passes through. */
    private void hitAlong(float x0, float y0, float x1, float y1) {
        float cell = cellSize();
        int steps = Math.max(1, (int) (Math.hypot(x1 - x0, y1 - y0) / (cell / 8)));
        for (int s = 0; s <= steps; s++) {
            float x = x0 + (x1 - x0) * s / steps;
            float y = y0 + (y1 - y0) * s / steps;
            for (int i = 0; i < 9; i++) {
                if (!hitCellIds.contains(i)
                        && Math.hypot(x - (i % 3 + 0.5f) * cell, y - (i / 3 + 0.5f) * cell) <= cell / 3) {
                    hitCellIds.add(i);
                    if (listener != null) {
                        listener.onChange(this, new ArrayList<>(hitCellIds));
                    }
                }
            }
        }
    }

    private void clearHits() {
        removeCallbacks(clearRunnable);
        hitCellIds.clear();
        isError = false;
        invalidate();
        if (listener != null) {
            listener.onClear(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!hitCellIds.isEmpty()) {
                    clearHits();
                }
                touching = true;
                if (listener != null) {
                    listener.onStart(this);
                }
                hitAlong(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                hitAlong(lastX, lastY, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hitAlong(lastX, lastY, x, y);
                touching = false;
                if (!hitCellIds.isEmpty()) {
                    if (listener != null) {
                        listener.onComplete(this, new ArrayList<>(hitCellIds));
                    }
                    postDelayed(clearRunnable, CLEAR_DELAY);
                }
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        DefaultStyleDecorator style = normalCellView.getStyleDecorator();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(cell / 20);
        paint.setColor(style.lineColor(isError));
        for (int i = 1; i < hitCellIds.size(); i++) {
            int a = hitCellIds.get(i - 1), b = hitCellIds.get(i);
            canvas.drawLine((a % 3 + 0.5f) * cell, (a / 3 + 0.5f) * cell, (b % 3 + 0.5f) * cell, (b / 3 + 0.5f) * cell, paint);
        }
        if (touching && !hitCellIds.isEmpty()) {
            int a = hitCellIds.get(hitCellIds.size() - 1);
            canvas.drawLine((a % 3 + 0.5f) * cell, (a / 3 + 0.5f) * cell, lastX, lastY, paint);
        }
        for (int i = 0; i < 9; i++) {
            style.drawCell(canvas, paint, (i % 3 + 0.5f) * cell, (i / 3 + 0.5f) * cell, cell / 4,
                    hitCellIds.contains(i), isError);
        }
    }
}
