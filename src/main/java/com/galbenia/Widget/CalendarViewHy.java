/*
 * Calendar variant that writes a short text under each marked in-month day instead of a dot,
 * taking each text from a list that runs parallel to the marked days.
 */
package com.galbenia.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Date;

/**
 * 测验月历：有数据的日期下方显示该日的数量
 */
public class CalendarViewHy extends CalendarView {
    private ArrayList<String> pointTexts = new ArrayList<>();

    public CalendarViewHy(Context context) {
        super(context);
    }

    public CalendarViewHy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param days  有数据的日期
     * @param texts 与days一一对应，显示在日期下方的文字
     */
    public void setBluePointDay(ArrayList<Date> days, ArrayList<String> texts) {
        // Texts are stored before the parent setter runs, so both lists are in place when that
        // setter requests the redraw.
        pointTexts = texts == null ? new ArrayList<String>() : texts;
        setBluePointDay(days);
    }

    @Override
    protected void drawMark(Canvas canvas, Date date, float cx, float top, float ch) {
        for (int i = 0; i < bluePointDays.size(); i++) {
            if (sameDay(bluePointDays.get(i), date)) {
                paint.setColor(Color.BLUE);
                paint.setTextSize(10 * density);
                // Index i pairs a day with its text; a day without a text at that index gets an
                // empty string, and only the first matching entry is drawn.
                String text = i < pointTexts.size() ? pointTexts.get(i) : "";
                // Placed at 92% of the cell height, below the day number.
                canvas.drawText(text, cx, top + ch * 0.92f, paint);
                return;
            }
        }
    }
}
