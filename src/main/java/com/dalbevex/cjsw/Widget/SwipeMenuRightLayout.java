/*
 * Lays out a row as its first child at full width, with the other visible children placed side by
 * side to its right. Those extra children sit beyond the row's measured width and appear only when
 * the view scrolls horizontally. The touch methods turn a mostly horizontal drag into a scroll,
 * clamped between 0 and the summed menu width. On release, a Scroller animates the row fully open
 * or closed, and computeScroll steps that animation each frame. onMeasure must run before a swipe,
 * because it sets menuWidth, which both the clamp and smoothOpen read. The scroll position is the
 * only open or closed state kept.
 */
package com.dalbevex.cjsw.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row whose first child is the content and whose other children (e.g. a delete button) form
 * a menu hidden off its right edge. Swiping left reveals the menu, swiping right or tapping the
 * content hides it again. With swiping disabled the row behaves as its content alone.
 */
public class SwipeMenuRightLayout extends ViewGroup {

    private boolean swipeEnable = true;
    private int menuWidth;
    /**
     * Distance in pixels a finger must travel before a move counts as a drag rather than a tap.
     */
    private final int touchSlop;
    private final Scroller scroller;
    /**
     * downX and downY are the press point, used for the slop tests; lastX is the previous event's
     * x, so each move scrolls by the change since the last event.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    /**
     * Set on a press over the visible content while the menu is open; it makes
     * onInterceptTouchEvent claim the gesture, so the content's own click never fires.
     */
    private boolean closingByTap;

    public SwipeMenuRightLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuRightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // Disabling snaps the row shut at once and stops any running animation, so a half-open row
        // is never left without a way to swipe it back.
        if (!swipeEnable) {
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    /**
     * True for any positive scroll, including a row that is partly dragged or still animating, not
     * only one that is fully open.
     */
    public boolean isMenuOpen() {
        return getScrollX() > 0;
    }

    public void smoothClose() {
        smoothScrollTo(0);
    }

    public void smoothOpen() {
        // Reads menuWidth from the last measure pass; before any measure it is 0, so the row stays
        // shut.
        smoothScrollTo(menuWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        LayoutParams contentLp = content.getLayoutParams();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // When the parent gives a definite width, the content takes all of it so the row fills the
        // list; only an unspecified width lets the content's own layout width decide.
        int widthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? getChildMeasureSpec(widthMeasureSpec, 0, contentLp.width)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        content.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, 0, contentLp.height));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        // Reset on each pass so the total counts only the children measured now; GONE children add
        // nothing.
        menuWidth = 0;
        // Menu children are forced to the content's height, so the buttons fill the row
        // vertically.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            // Each menu child may be at most the row's width; for example, a 360 px row with two
            // 80 px buttons gives a menuWidth of 160.
            int menuWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, menu.getLayoutParams().width);
            menu.measure(menuWidthSpec, menuHeightSpec);
            menuWidth += menu.getMeasuredWidth();
        }
        // The row reports only the content's size; the menu lies outside these bounds and stays
        // clipped until it is scrolled in.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed edge to edge from x 0: content at 0..width, the first menu child
            // at width..width plus its own width, and so on.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A tap on the visible part of the content while the menu is open only closes it.
                closingByTap = isMenuOpen() && ev.getX() < getWidth() - getScrollX();
                // A press during a settle animation freezes the row where it is, so the finger
                // takes over from the current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Returning true routes the whole gesture to onTouchEvent. For example, with a 160
                // px menu open in a 360 px row, content is visible for x below 200: a press at x
                // 150 is intercepted, and a press at x 250 reaches the menu button.
                return closingByTap;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a horizontal move beyond the slop is taken from the children; a mostly
                // vertical move is left for the list to scroll.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    lastX = ev.getX();
                    if (getParent() != null) {
                        // Keeps the enclosing list from taking over the gesture for its own
                        // vertical scroll partway through a swipe.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                return false;
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down is needed to keep receiving the moves and the up of a gesture
                // that no child took.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Reached when the press landed on no clickable child, so a drag that never passed
                // through intercept needs its own slop check; this check ignores vertical
                // movement.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    // A finger moving left lowers x, so lastX minus x is positive and opens the
                    // menu. For example, scroll 40, lastX 200 and x 170 give a target of 70, which
                    // is then clamped to 0..menuWidth.
                    int target = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                }
                // Updated even before dragging starts, so the first scrolled step is measured from
                // the previous event, not from the press point.
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Past half the menu it opens fully, otherwise it springs back.
                    if (getScrollX() > menuWidth / 2) {
                        // With menuWidth 160, a release at scroll 81 opens the menu and a release
                        // at 80 closes it.
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                } else if (closingByTap) {
                    smoothClose();
                }
                dragging = false;
                // Both flags are cleared on up and on cancel, so the next gesture starts fresh.
                closingByTap = false;
                return true;
            default:
                return true;
        }
    }

    private void smoothScrollTo(int x) {
        scroller.abortAnimation();
        // Animates from the current offset to x over 200 ms; a distance of zero ends at once.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        // The redraw calls computeScroll, which takes the first animation step.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current x and asks for another redraw, until
        // computeScrollOffset reports that the animation is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
