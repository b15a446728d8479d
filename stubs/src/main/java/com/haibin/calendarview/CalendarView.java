// Stand-in for the haibin CalendarView library (not served): a simple month view. A tap on a day
// selects it; a horizontal swipe pages to the previous/next month; showYearSelectLayout shows the
// 12 months of a year to pick one (a swipe there pages the year). Days with a scheme get a coloured
// mark with the scheme text. Listeners hear selections, month changes and year changes.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * This stub is a single View, unlike the library's CalendarView, which is a FrameLayout holding a
 * month pager, a week bar and a year view; here months change at once, with no scrolling.
 */
public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        /**
         * This stub never calls it because it has no date range; the library calls it for a tapped
         * day outside its set range.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /**
     * Weeks always start on Sunday in this stub, while the library can also start them on Monday
     * or Saturday (setWeekStarWithMon, setWeekStarWithSat).
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final int mCurYear, mCurMonth, mCurDay;
    private int mYear, mMonth;
    private Calendar mSelected;
    private boolean mYearMode;
    private int mPickYear;
    private Map<String, Calendar> mSchemes = new HashMap<>();
    private OnCalendarSelectListener mSelectListener;
    private OnYearChangeListener mYearListener;
    private OnMonthChangeListener mMonthListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        mCurYear = now.get(java.util.Calendar.YEAR);
        mCurMonth = now.get(java.util.Calendar.MONTH) + 1;
        mCurDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        mYear = mCurYear;
        mMonth = mCurMonth;
        mSelected = day(mCurYear, mCurMonth, mCurDay);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getCurYear() {
        return mCurYear;
    }

    public int getCurMonth() {
        return mCurMonth;
    }

    public int getCurDay() {
        return mCurDay;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthListener = listener;
    }

    /** Scheme marks keyed by Calendar.toString() of their day. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = new HashMap<>(schemes);
        invalidate();
    }

    public void scrollToCurrent() {
        mYearMode = false;
        showMonth(mCurYear, mCurMonth);
    }

    public void showYearSelectLayout(int year) {
        mYearMode = true;
        mPickYear = year;
        invalidate();
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /** Shows a month and selects today in it, or its first day; the listeners hear what changed. */
    private void showMonth(int year, int month) {
        boolean yearChanged = year != mYear;
        boolean monthChanged = yearChanged || month != mMonth;
        mYear = year;
        mMonth = month;
        mSelected = day(year, month, year == mCurYear && month == mCurMonth ? mCurDay : 1);
        invalidate();
        if (yearChanged && mYearListener != null) {
            mYearListener.onYearChange(year);
        }
        if (monthChanged && mMonthListener != null) {
            mMonthListener.onMonthChange(year, month);
        }
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(mSelected, false);
        }
    }

    /** Sunday = 0 */
    private int firstWeekday() {
        return new GregorianCalendar(mYear, mMonth - 1, 1).get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        return new GregorianCalendar(mYear, mMonth - 1, 1).getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * 4 / 5, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        float dx = event.getX() - mDownX;
        if (Math.abs(dx) > getWidth() / 4f) {
            int step = dx < 0 ? 1 : -1;
            if (mYearMode) {
                // Years page without any limit in this stub, whereas the library keeps them inside
                // its minimum and maximum years.
                mPickYear += step;
                invalidate();
                if (mYearListener != null) {
                    mYearListener.onYearChange(mPickYear);
                }
            } else {
                int month = mMonth + step;
                showMonth(month < 1 ? mYear - 1 : month > 12 ? mYear + 1 : mYear, month < 1 ? 12 : month > 12 ? 1 : month);
            }
            return true;
        }
        if (mYearMode) {
            int col = Math.min(2, (int) (event.getX() * 3 / getWidth()));
            int row = Math.min(3, (int) (event.getY() * 4 / getHeight()));
            mYearMode = false;
            showMonth(mPickYear, row * 3 + col + 1);
            return true;
        }
        int col = Math.min(6, (int) (event.getX() * 7 / getWidth()));
        int row = (int) (event.getY() * 7 / getHeight()) - 1;
        int d = row * 7 + col - firstWeekday() + 1;
        if (row >= 0 && d >= 1 && d <= daysInMonth()) {
            mSelected = day(mYear, mMonth, d);
            invalidate();
            if (mSelectListener != null) {
                mSelectListener.onCalendarSelect(mSelected, true);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mYearMode) {
            float cw = getWidth() / 3f, ch = getHeight() / 4f;
            mPaint.setTextSize(ch / 4);
            for (int m = 1; m <= 12; m++) {
                mPaint.setColor(mPickYear == mYear && m == mMonth ? 0xFF13ACF0 : 0xFF333333);
                canvas.drawText(m + "月", cw * ((m - 1) % 3 + 0.5f), ch * ((m - 1) / 3 + 0.5f) + ch / 12, mPaint);
            }
            return;
        }
        float cw = getWidth() / 7f, ch = getHeight() / 7f;
        mPaint.setTextSize(ch * 0.35f);
        mPaint.setColor(0xFF999999);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cw * (i + 0.5f), ch * 0.6f, mPaint);
        }
        int first = firstWeekday();
        for (int d = 1; d <= daysInMonth(); d++) {
            int cell = first + d - 1;
            float x = cw * (cell % 7 + 0.5f), y = ch * (cell / 7 + 1.5f);
            boolean selected = mSelected.getYear() == mYear && mSelected.getMonth() == mMonth && mSelected.getDay() == d;
            if (selected) {
                mPaint.setColor(0xFFDDDDDD);
                canvas.drawCircle(x, y, Math.min(cw, ch) * 0.45f, mPaint);
            }
            boolean today = mYear == mCurYear && mMonth == mCurMonth && d == mCurDay;
            mPaint.setTextSize(ch * 0.35f);
            mPaint.setColor(today ? 0xFFE53935 : 0xFF333333);
            canvas.drawText(String.valueOf(d), x, y + ch * 0.12f, mPaint);
            Calendar scheme = mSchemes.get(day(mYear, mMonth, d).toString());
            if (scheme != null) {
                float sx = x + cw * 0.3f, sy = y - ch * 0.28f;
                mPaint.setColor(scheme.getSchemeColor());
                canvas.drawCircle(sx, sy, ch * 0.16f, mPaint);
                if (scheme.getScheme() != null) {
                    mPaint.setColor(0xFFFFFFFF);
                    mPaint.setTextSize(ch * 0.2f);
                    canvas.drawText(scheme.getScheme(), sx, sy + ch * 0.07f, mPaint);
                }
            }
        }
    }
}
