// Stand-in for the PatternLocker library (not served): a small 3x3 view showing the cells of the
// last pattern, in the error colour when it was wrong.
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternIndicatorView extends View {
    private final DefaultIndicatorNormalCellView normalCellView = new DefaultIndicatorNormalCellView(new DefaultStyleDecorator());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> hitCellIds = new ArrayList<>();
    private boolean isError;

    /**
     * The AttributeSet goes only to View: this stub reads none of the library's style attributes,
     * so colours come from the decorator.
     */
    public PatternIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultIndicatorNormalCellView getNormalCellView() {
        return normalCellView;
    }

    public void updateState(List<Integer> hitCellIds, boolean isError) {
        this.hitCellIds = new ArrayList<>(hitCellIds);
        this.isError = isError;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        for (int i = 0; i < 9; i++) {
            normalCellView.getStyleDecorator().drawCell(canvas, paint, (i % 3 + 0.5f) * cell, (i / 3 + 0.5f) * cell,
                    cell / 4, hitCellIds.contains(i), isError);
        }
    }
}
