/*
 * Replaces ListView fast scrolling with a letter bar drawn on the right. getSections provides the
 * letters only while the index is enabled and the adapter is a SectionIndexer with at least one
 * section. A touch that starts inside the bar is taken from the list. Down and move events map y
 * to a section, select that section's first row and set currentSection, which draw uses to show
 * the large preview letter. Up or cancel clears currentSection.
 */
package com.dalbevex.cjsw.Widget.IndexableListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with a letter index bar on its right edge. With fast scroll enabled and an adapter that
 * is a SectionIndexer, the bar lists the adapter's sections; touching or sliding over a letter
 * jumps to that section's first row and shows the letter large in the middle.
 */
public class IndexableListView extends ListView {

    private boolean indexEnabled;
    /**
     * Section under the finger while the bar is touched; -1 means no index gesture is in progress.
     */
    private int currentSection = -1;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sizes are in density-independent pixels multiplied by this value.
     */
    private float density;

    public IndexableListView(Context context) {
        super(context);
        init(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.argb(40, 0, 0, 0));
        letterPaint.setColor(Color.parseColor("#0092FC"));
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTextSize(11 * density);
        previewPaint.setColor(Color.argb(160, 0, 0, 0));
        previewTextPaint.setColor(Color.WHITE);
        previewTextPaint.setTextAlign(Paint.Align.CENTER);
        previewTextPaint.setTextSize(40 * density);
    }

    /**
     * Turns the index bar on or off in place of the system fast-scroll thumb.
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        // super is not called, so ListView's own fast scroller is never enabled through this
        // method.
        indexEnabled = enabled;
        invalidate();
    }

    @Override
    public boolean isFastScrollEnabled() {
        return indexEnabled;
    }

    private Object[] getSections() {
        ListAdapter adapter = getAdapter();
        if (indexEnabled && adapter instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) adapter).getSections();
            // An adapter with null or no sections gets no bar, and touches behave as in a plain
            // ListView.
            if (sections != null && sections.length > 0) {
                return sections;
            }
        }
        return null;
    }

    private float barWidth() {
        return 20 * density;
    }

    /**
     * A bar 20 dp wide, inset 4 dp from the top, right and bottom edges.
     */
    private RectF barRect() {
        float margin = 4 * density;
        return new RectF(getWidth() - barWidth() - margin, margin, getWidth() - margin, getHeight() - margin);
    }

    /**
     * Index of the section under y in the bar, clamped to the first and last section.
     */
    private int sectionAt(float y, int count) {
        RectF bar = barRect();
        // Example: bar top 8, height 1040 and 26 sections give 40 px per section; y = 300 maps to
        // (300 - 8) / 40 = 7.3, so section 7.
        int section = (int) ((y - bar.top) / (bar.height() / count));
        // Touches above or below the bar, or sliding past its ends, select the first or last
        // section.
        return Math.max(0, Math.min(count - 1, section));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = getSections();
        if (sections == null || getHeight() <= 0) {
            return;
        }
        RectF bar = barRect();
        canvas.drawRoundRect(bar, 5 * density, 5 * density, barPaint);
        float step = bar.height() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            // Centres each letter vertically in its slot: ascent is negative, so subtracting
            // ascent and descent places the baseline at the slot's middle.
            float y = bar.top + step * i + (step - letterPaint.ascent() - letterPaint.descent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(), y, letterPaint);
        }
        // The preview shows only during an index gesture, as a 70 dp square centred in the list.
        if (currentSection >= 0 && currentSection < sections.length) {
            float size = 70 * density;
            RectF preview = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
            canvas.drawRoundRect(preview, 6 * density, 6 * density, previewPaint);
            float y = preview.centerY() - (previewTextPaint.ascent() + previewTextPaint.descent()) / 2;
            canvas.drawText(String.valueOf(sections[currentSection]), preview.centerX(), y, previewTextPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down inside the bar is taken, so scrolling and row clicks elsewhere still work.
        if (getSections() != null && ev.getAction() == MotionEvent.ACTION_DOWN && barRect().contains(ev.getX(), ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Object[] sections = getSections();
        if (sections == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!barRect().contains(ev.getX(), ev.getY())) {
                    return super.onTouchEvent(ev);
                }
                jumpToSection(sectionAt(ev.getY(), sections.length));
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move counts only if the gesture began on the bar; otherwise it is normal list
                // scrolling.
                if (currentSection < 0) {
                    return super.onTouchEvent(ev);
                }
                jumpToSection(sectionAt(ev.getY(), sections.length));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending an index gesture hides the preview; ends of other gestures go to
                // ListView.
                if (currentSection < 0) {
                    return super.onTouchEvent(ev);
                }
                currentSection = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void jumpToSection(int section) {
        currentSection = section;
        SectionIndexer indexer = (SectionIndexer) getAdapter();
        // getSections returned non-null, so the adapter is known to be a SectionIndexer here.
        setSelection(indexer.getPositionForSection(section));
        invalidate();
    }
}
