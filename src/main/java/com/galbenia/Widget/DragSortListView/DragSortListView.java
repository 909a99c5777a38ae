/*
 * Lets the user long-press a list row and drag a snapshot of it, then reports the source and
 * target positions. A DOWN recorded in onInterceptTouchEvent schedules startDrag after the
 * long-press timeout, and moving past touch slop first cancels it. While dragging, events are
 * intercepted, onTouchEvent moves the snapshot and scrolls near the edges, and dispatchDraw paints
 * it over the rows. endDrag restores the row and, on UP only, turns the drop point into a position
 * for the DropListener.
 */
package com.galbenia.Widget.DragSortListView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可长按拖动列表项来调整顺序的ListView。松手时通过DropListener报告原位置和目标位置，
 * 数据的移动由监听者完成。
 */
public class DragSortListView extends ListView {
    private boolean dragEnabled;
    private DropListener dropListener;
    /**
     * Adapter position of the pressed row, counting header views.
     */
    private int dragFrom = INVALID_POSITION;
    private boolean dragging;
    private float downX, downY, touchY;
    /**
     * Distance from the row's top to the finger at press time, so the snapshot keeps the same grip
     * point instead of jumping.
     */
    private float grabOffset;
    private View dragView;
    private Bitmap dragBitmap;
    private Paint paint = new Paint();
    private int touchSlop;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            // The child index is adapter position minus first visible position; if the row has
            // scrolled away or has no size, no drag starts.
            dragView = getChildAt(dragFrom - getFirstVisiblePosition());
            if (dragView == null || dragView.getWidth() == 0 || dragView.getHeight() == 0) {
                return;
            }
            dragBitmap = Bitmap.createBitmap(dragView.getWidth(), dragView.getHeight(), Bitmap.Config.ARGB_8888);
            // The snapshot is taken before the fade, so the floating copy shows the row at full
            // opacity, apart from the paint alpha, while the original dims.
            dragView.draw(new Canvas(dragBitmap));
            // downY and getTop are both in list coordinates, so this is where inside the row the
            // finger grabbed.
            grabOffset = downY - dragView.getTop();
            dragView.setAlpha(0.3f);
            dragging = true;
            invalidate();
        }
    };

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 200 of 255 makes the floating snapshot slightly see-through.
        paint.setAlpha(200);
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            touchY = downY;
            // INVALID_POSITION for a touch outside any row, in which case nothing is scheduled.
            dragFrom = pointToPosition((int) downX, (int) downY);
            if (dragFrom != INVALID_POSITION) {
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
            }
        } else if (!dragging && (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            // An early release cancels the pending long press.
            removeCallbacks(startDrag);
        }
        // Once dragging, every later event goes to onTouchEvent instead of the list's scrolling or
        // the child views.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Movement past slop before the long press fires counts as a scroll, so the drag
                // is cancelled.
                if (!dragging && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
                    removeCallbacks(startDrag);
                }
                if (dragging) {
                    // touchY feeds dispatchDraw; in the top or bottom eighth the list scrolls one
                    // touch slop per move event, e.g. at height 800 when touchY is below 100 or
                    // above 700.
                    touchY = ev.getY();
                    // 靠近上下边缘时滚动列表
                    if (touchY < getHeight() / 8f) {
                        scrollListBy(-touchSlop);
                    } else if (touchY > getHeight() * 7 / 8f) {
                        scrollListBy(touchSlop);
                    }
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                if (dragging) {
                    // CANCEL passes -1, which endDrag treats as no drop.
                    endDrag(ev.getActionMasked() == MotionEvent.ACTION_UP ? (int) ev.getY() : -1);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void endDrag(int y) {
        // View state is restored first so it happens for both UP and CANCEL.
        dragging = false;
        if (dragView != null) {
            dragView.setAlpha(1f);
        }
        dragView = null;
        dragBitmap = null;
        invalidate();
        if (y < 0) {
            return;
        }
        // The horizontal centre is used, so only the vertical drop point decides the row.
        int to = pointToPosition(getWidth() / 2, y);
        // A drop above the first visible row maps to the first visible position; any other miss
        // goes to the last adapter item, which with an empty adapter is -1, so no drop is
        // reported.
        if (to == INVALID_POSITION) {
            // 放在列表之外时取最近的一端
            to = getChildCount() > 0 && y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getCount() - 1;
        }
        if (dropListener != null && to != INVALID_POSITION) {
            // Header rows are subtracted from both positions; moving the data is left to the
            // listener, and a drop on the same row still reports from equal to to.
            dropListener.drop(dragFrom - getHeaderViewsCount(), to - getHeaderViewsCount());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) {
            // Drawn after the children at x 0, so it floats on top at the same offset under the
            // finger.
            canvas.drawBitmap(dragBitmap, 0, touchY - grabOffset, paint);
        }
    }

    /**
     * 拖动结束时报告位置
     */
    public interface DropListener {
        /**
         * @param from 被拖动项原来的位置
         * @param to   放下的位置
         */
        void drop(int from, int to);
    }
}
