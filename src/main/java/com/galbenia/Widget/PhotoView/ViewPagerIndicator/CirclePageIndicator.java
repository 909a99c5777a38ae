/*
 * Draws one circle per ViewPager page, filled white for the current page and outlined grey for the
 * rest. setViewPager moves the page-change listener to the new pager and reads its current page,
 * after which onPageSelected keeps it updated. Sizes come from a 3 dp radius, with circles 4 radii
 * apart and the row centered.
 */
package com.galbenia.Widget.PhotoView.ViewPagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一排圆点，每页一个，当前页的圆点为实心
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private ViewPager viewPager;
    private int currentPage;
    private float radius;
    private Paint paintFill;
    private Paint paintStroke;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp in pixels; density 2 gives radius 6.
        radius = 3 * context.getResources().getDisplayMetrics().density;
        paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFill.setColor(Color.WHITE);
        paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(Color.LTGRAY);
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            // Detaching from the previous pager stops its page changes reaching this view.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // The page count may have changed, so size and drawing are both redone.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        // Zero with no pager or adapter, which draws nothing.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each circle gets a slot of 4 radii: 5 pages at radius 6 want 120 px plus padding; the
        // height is one slot.
        int width = resolveSize((int) (getCount() * radius * 4 + getPaddingLeft() + getPaddingRight()), widthMeasureSpec);
        int height = resolveSize((int) (radius * 4 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float spacing = radius * 4;
        // Centres the slots and moves to the first slot's centre: width 200, 5 pages and spacing
        // 24 give (200 − 120) / 2 + 12 = 52.
        float left = (getWidth() - count * spacing) / 2 + spacing / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, radius, i == currentPage ? paintFill : paintStroke);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection changes are tracked; scroll progress is ignored.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
