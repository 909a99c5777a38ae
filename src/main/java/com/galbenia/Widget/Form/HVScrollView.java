/*
 * Pans a single child both horizontally and vertically by finger, with an optional fling. The
 * child is measured unbounded in any direction it wraps, so it can be larger than this view.
 * scrollTo clamps every position between 0 and child size minus view size. onInterceptTouchEvent
 * claims a gesture past touch slop or when a fling is running; onTouchEvent then follows finger
 * deltas and on release starts an OverScroller fling that flingStep advances each animation frame.
 */
package com.galbenia.Widget.Form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * 可同时横向和纵向滚动的容器，只含一个子视图。滚动位置限制在子视图范围内。
 */
public class HVScrollView extends FrameLayout {
    private boolean flingEnabled = true;
    private OverScroller scroller;
    /**
     * Obtained on the first event this view handles in a gesture and recycled at its end.
     */
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private float lastX, lastY;
    /**
     * Set once a gesture is claimed for scrolling; cleared on UP or CANCEL.
     */
    private boolean dragging;

    public HVScrollView(Context context) {
        this(context, null);
    }

    public HVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 是否在手指离开后继续惯性滚动 */
    public void setFlingEnabled(boolean flingEnabled) {
        this.flingEnabled = flingEnabled;
    }

    private int childSpec(int parentSpec, int lpSize) {
        // An exact layout size is kept as given.
        if (lpSize >= 0) {
            return MeasureSpec.makeMeasureSpec(lpSize, MeasureSpec.EXACTLY);
        }
        // MATCH_PARENT takes this view's size when the parent gives one.
        if (lpSize == ViewGroup.LayoutParams.MATCH_PARENT && MeasureSpec.getMode(parentSpec) != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentSpec), MeasureSpec.EXACTLY);
        }
        // WRAP_CONTENT, or MATCH_PARENT without a known size, lets the child choose any size, so
        // content larger than the view can scroll.
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        child.measure(childSpec(parentWidthMeasureSpec, lp.width), childSpec(parentHeightMeasureSpec, lp.height));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        // Margins and used space are ignored, so FrameLayout's measuring path gets the same
        // unbounded specs as measureChild.
        measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    private int maxScrollX() {
        // Zero with no child or a child smaller than the view; a child 1500 px wide in a 1000 px
        // view gives 500.
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    private int maxScrollY() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including fling steps and framework calls, is clamped per axis: with both
        // maxima 500, scrollTo(600, -20) lands at (500, 0).
        super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), Math.max(0, Math.min(y, maxScrollY())));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // A DOWN during a running fling is claimed at once, so the touch stops the fling
                // and takes the gesture instead of passing a tap to the child.
                dragging = !scroller.isFinished();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // Past slop on either axis the gesture is claimed, and the last position is reset
                // so scrolling starts from here without a jump.
                if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger delta is applied in reverse: moving left by 30 px raises scrollX by
                // 30.
                scrollTo(getScrollX() + (int) (lastX - ev.getX()), getScrollY() + (int) (lastY - ev.getY()));
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (flingEnabled) {
                    // Units of 1000 give velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    // Velocity is negated like the finger delta, and the fling is bounded by the
                    // same range scrollTo clamps to.
                    scroller.fling(getScrollX(), getScrollY(), (int) -velocityTracker.getXVelocity(),
                            (int) -velocityTracker.getYVelocity(), 0, maxScrollX(), 0, maxScrollY());
                    // Frames are advanced by flingStep rather than by computeScroll.
                    postOnAnimation(flingStep);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
        }
        // Every event is consumed, including a DOWN on empty space, so this view keeps the whole
        // gesture.
        return true;
    }

    /** 惯性滚动，每帧推进一次 */
    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset turns false once the fling ends or a new DOWN aborts it, which
            // stops the reposting.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };
}
