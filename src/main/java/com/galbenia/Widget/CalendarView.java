/*
 * Draws a month grid under a row of weekday names and turns taps into date selections. month holds
 * midnight on the first of the shown month, and firstCell steps it back to the preceding Sunday so
 * the 42 cells cover the month and its neighbours. onDraw and onTouchEvent both walk from that
 * cell. A tap on an in-month day updates selectedStartDate and selectedEndDate, redraws and
 * notifies the listener. drawMark is the hook subclasses override to decorate marked days.
 */
package com.galbenia.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 月历：一行星期标题和六行日期格。点击本月的日期时回调；可在日期下标记蓝点。
 * 单选时起止日期都是点击的日期；多选时第一次点击为起点，第二次点击为终点。
 */
public class CalendarView extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Six rows always suffice: at most 6 leading cells plus 31 days is 37, which is within 42.
     */
    private static final int ROWS = 6;

    /** 显示月份的第一天 */
    protected Calendar month = Calendar.getInstance();
    private boolean selectMore;
    private Date selectedStartDate;
    private Date selectedEndDate;
    /**
     * Last tapped in-month date, passed to the listener as its third argument.
     */
    private Date downDate;
    /**
     * Protected so subclasses can read it in drawMark; setBluePointDay replaces the list reference
     * rather than copying it.
     */
    protected List<Date> bluePointDays = new ArrayList<>();
    private OnCalendarClickListener onCalendarClickListener;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp; scales the text sizes, the header height and the dot radius.
     */
    protected float density;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        setCalendarData(new Date());
    }

    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }

    public boolean isSelectMore() {
        return selectMore;
    }

    /** 显示date所在的月份 */
    public void setCalendarData(Date date) {
        month.setTime(date);
        // Normalizing to day 1 at midnight stops month arithmetic from clamping days such as the
        // 31st, and makes firstCell depend only on the weekday of the 1st.
        month.set(Calendar.DAY_OF_MONTH, 1);
        clearTime(month);
        invalidate();
    }

    /** @return 显示的年月，如 "2019-3"（月份不补零） */
    public String getYearAndmonth() {
        // MONTH is zero-based, hence the +1.
        return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
    }

    /** 显示上一个月 @return 新的年月，形式同getYearAndmonth */
    public String clickLeftMonth() {
        // Calendar.add carries into the year: January 2020 minus one month is December 2019.
        month.add(Calendar.MONTH, -1);
        invalidate();
        return getYearAndmonth();
    }

    /** 显示下一个月 @return 新的年月，形式同getYearAndmonth */
    public String clickRightMonth() {
        month.add(Calendar.MONTH, 1);
        invalidate();
        return getYearAndmonth();
    }

    /** 设置标记蓝点的日期 */
    public void setBluePointDay(ArrayList<Date> days) {
        // null becomes an empty list so drawMark can iterate without checks; a passed list is kept
        // as is, so later edits to it appear on the next redraw.
        bluePointDays = days == null ? new ArrayList<Date>() : days;
        invalidate();
    }

    public void setOnItemClickListener(OnCalendarClickListener listener) {
        onCalendarClickListener = listener;
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Compares year and day-of-year in the default time zone, ignoring time of day; a null on
     * either side never matches.
     */
    protected static boolean sameDay(Date a, Date b) {
        if (a == null || b == null) {
            return false;
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private float cellWidth() {
        // Seven columns share the full width.
        return getWidth() / 7f;
    }

    private float headerHeight() {
        return 30 * density;
    }

    private float cellHeight() {
        // The six rows split whatever height remains below the 30 dp header.
        return (getHeight() - headerHeight()) / ROWS;
    }

    /** 第一格（左上）的日期 */
    private Calendar firstCell() {
        Calendar c = (Calendar) month.clone();
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so this subtracts the days since
        // Sunday: if the 1st is a Wednesday (4), the grid starts 3 days earlier; if it is a
        // Sunday, it starts on the 1st.
        c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        return c;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 0, as an unspecified spec gives, falls back to 320 dp.
        if (width == 0) {
            width = (int) (320 * density);
        }
        // The preferred height is the header plus six rows, each 0.8 of a cell width: width 700 px
        // at density 2 gives 60 + 6 × 100 × 0.8 = 540 px, which resolveSize then fits to the
        // parent's limit.
        int height = resolveSize((int) (headerHeight() + ROWS * width / 7f * 0.8f), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = cellWidth();
        float ch = cellHeight();
        float hh = headerHeight();
        paint.setTextSize(14 * density);
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < 7; i++) {
            // The baseline is the header centre moved down 5 dp so the centered glyphs sit near
            // the middle.
            canvas.drawText(WEEK[i], cw * (i + 0.5f), hh / 2 + 5 * density, paint);
        }
        Calendar c = firstCell();
        Date today = new Date();
        // Walks the 42 cells from firstCell; c advances one day at the end of each pass.
        for (int i = 0; i < ROWS * 7; i++) {
            float cx = cw * (i % 7 + 0.5f);
            float top = hh + ch * (i / 7);
            Date date = c.getTime();
            // Only the month is compared; a 42-day span around one month cannot reach the same
            // month in another year.
            boolean inMonth = c.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            // A selection is drawn only on in-month cells, even when the range extends past them.
            boolean selected = inMonth && isSelected(date);
            if (selected) {
                paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
                canvas.drawCircle(cx, top + ch / 2, Math.min(cw, ch) * 0.4f, paint);
            }
            paint.setTextSize(15 * density);
            // Priority: white on the blue circle when selected, then grey for neighbouring months,
            // then red for today, else black.
            paint.setColor(selected ? Color.WHITE : !inMonth ? Color.LTGRAY
                    : sameDay(date, today) ? Color.RED : Color.BLACK);
            canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), cx, top + ch / 2 + 5 * density, paint);
            if (inMonth) {
                drawMark(canvas, date, cx, top, ch);
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** 在有标记的日期格下部画蓝点 */
    protected void drawMark(Canvas canvas, Date date, float cx, float top, float ch) {
        // Scans the whole list for each cell and stops at the first match, so duplicate dates draw
        // a single dot.
        for (Date d : bluePointDays) {
            if (sameDay(d, date)) {
                paint.setColor(Color.BLUE);
                canvas.drawCircle(cx, top + ch * 0.85f, 2.5f * density, paint);
                return;
            }
        }
    }

    private boolean isSelected(Date date) {
        if (selectedStartDate == null) {
            return false;
        }
        // A start without an end, the state after the first multi-select tap, selects only that
        // day.
        Date end = selectedEndDate == null ? selectedStartDate : selectedEndDate;
        // Endpoints match by calendar day; the strict after/before test covers the days in
        // between.
        return sameDay(date, selectedStartDate) || sameDay(date, end)
                || (date.after(selectedStartDate) && date.before(end));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // DOWN must be consumed for this view to receive the later UP.
            return true;
        }
        // Only an UP below the header selects anything; moves and header taps are consumed without
        // effect.
        if (event.getActionMasked() != MotionEvent.ACTION_UP || event.getY() < headerHeight()) {
            return true;
        }
        // Clamping keeps a touch exactly on the right or bottom edge inside the last column or
        // row.
        int col = Math.min(6, (int) (event.getX() / cellWidth()));
        int row = Math.min(ROWS - 1, (int) ((event.getY() - headerHeight()) / cellHeight()));
        Calendar c = firstCell();
        // Cell index row × 7 + col counts days from the top-left cell: row 2, column 3 is 17 days
        // after firstCell.
        c.add(Calendar.DAY_OF_MONTH, row * 7 + col);
        // Taps on grey neighbour-month days do nothing.
        if (c.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
            return true;
        }
        downDate = c.getTime();
        // Single mode: start and end both become the tapped day.
        if (!selectMore) {
            selectedStartDate = downDate;
            selectedEndDate = downDate;
        } else if (selectedStartDate == null || selectedEndDate != null) {
            selectedStartDate = downDate;
            selectedEndDate = null;
            invalidate();
            return true;
        } else if (downDate.before(selectedStartDate)) {
            selectedEndDate = selectedStartDate;
            selectedStartDate = downDate;
        } else {
            // A second tap on or after the start becomes the end; tapping the start again gives a
            // one-day range.
            selectedEndDate = downDate;
        }
        invalidate();
        if (onCalendarClickListener != null) {
            // Reached only for a single-mode tap or the second tap of a range, so the end date
            // passed here is never null.
            onCalendarClickListener.OnCalendarItemClick(selectedStartDate, selectedEndDate, downDate);
        }
        return true;
    }

    /**
     * 日期点击回调
     */
    public interface OnCalendarClickListener {
        /**
         * @param selectedStartDate 选中的起始日期
         * @param selectedEndDate   选中的终止日期
         * @param downDate          点击的日期
         */
        void OnCalendarItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }
}
