// Stand-in for the PatternLocker library (not served): the colours of the pattern cells, and the
// drawing of one cell with them.
package com.github.ihsg.patternlocker;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DefaultStyleDecorator {
    private int normalColor = 0xFF9E9E9E;
    private int fillColor = 0xFFFFFFFF;
    private int hitColor = 0xFF2196F3;
    private int errorColor = 0xFFF44336;

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setHitColor(int hitColor) {
        this.hitColor = hitColor;
    }

    public void setErrorColor(int errorColor) {
        this.errorColor = errorColor;
    }

    int lineColor(boolean isError) {
        return isError ? errorColor : hitColor;
    }

    /** A filled circle with a ring; a hit cell gets the hit (or error) colour and a centre dot. */
    void drawCell(Canvas canvas, Paint paint, float x, float y, float r, boolean hit, boolean isError) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(x, y, r, paint);
        int color = !hit ? normalColor : lineColor(isError);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, r / 8));
        canvas.drawCircle(x, y, r, paint);
        if (hit) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, r / 3, paint);
        }
    }
}
