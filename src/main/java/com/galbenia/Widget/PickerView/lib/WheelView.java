/*
 * A vertical wheel that draws adapter items around a center band and turns touches into a
 * fractional position measured in items. Dragging changes position directly. On release a Scroller
 * either flings or settles it, working in pixels (position times itemHeight), and the animation
 * runnable steps it each frame until the nearest item is selected. The runnable checks state
 * before each step, so setCurrentItem or a new touch stops an animation just by changing state.
 */
package com.galbenia.Widget.PickerView.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.galbenia.Widget.PickerView.adapter.WheelAdapter;
import com.galbenia.Widget.PickerView.listener.OnItemSelectedListener;

/**
 * 滚轮选择视图：上下拖动或甩动，停下时居中的一项为选中项
 */
public class WheelView extends View {
    /**
     * The measured height holds seven rows: the center row and three on each side.
     */
    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    /**
     * It is clamped into 0..count-1 whenever the adapter has items, and the listener hears of it
     * only when select changes it.
     */
    private int currentItem = 0;
    /** 当前位置，以项为单位；等于某项序号时该项居中 */
    private float position = 0;
    private float itemHeight;
    private Paint paintText;
    private Paint paintLine;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private float lastY;
    private static final int IDLE = 0, DRAGGING = 1, FLINGING = 2, SETTLING = 3;
    private int state = IDLE;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                context.getResources().getDisplayMetrics());
        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setTextSize(textSize);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintLine = new Paint();
        paintLine.setColor(Color.LTGRAY);
        // Every pixel distance below is multiplied or divided by this to convert between pixels
        // and items; 40 px text gives 88 px rows.
        itemHeight = textSize * 2.2f;
        scroller = new Scroller(context);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Reapplying the current index clamps it against the new adapter's count.
        setCurrentItem(currentItem);
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** 设置选中项，不触发选中监听 */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items the index is kept as given and is clamped later, when setAdapter calls
        // this again.
        if (count > 0) {
            index = Math.max(0, Math.min(index, count - 1));
        }
        // This stops any fling or settle; with state set to IDLE, a queued animation frame returns
        // without moving position.
        scroller.forceFinished(true);
        state = IDLE;
        currentItem = index;
        position = index;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wheel asks for seven rows of height and four text sizes of width, and the parent's
        // spec can override either.
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        int width = resolveSize((int) (paintText.getTextSize() * 4), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintLine);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintLine);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = paintText.getFontMetrics();
        // Drawing starts one row above the top visible row, and the loop draws ten rows so partly
        // visible rows at both edges appear while position is fractional; at position 4.3 it draws
        // i from 0 to 9.
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            // In cyclic mode i wraps into range, so with 12 items i = -1 draws item 11; otherwise
            // rows out of range are skipped.
            int index = cyclic ? ((i % count) + count) % count : i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + (i - position) * itemHeight;
            // Only the row within half an item of position is drawn black.
            boolean center = Math.abs(i - position) < 0.5f;
            paintText.setColor(center ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centers the glyphs vertically on y.
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f,
                    y - (fm.ascent + fm.descent) / 2, paintText);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                state = DRAGGING;
                lastY = event.getY();
                // This keeps ancestors such as a scrolling container from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dividing the finger movement by itemHeight gives items. Moving the finger down
                // lowers position, which brings earlier items into the center.
                position = clamp(position - (event.getY() - lastY) / itemHeight);
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The velocity is in pixels per second. The tracker is released below and obtained
                // again on the next touch.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    // The Scroller bounds are in pixels: effectively unbounded when cyclic,
                    // otherwise from item 0 to the last item's pixel offset.
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((getItemsCount() - 1) * itemHeight);
                    int min = cyclic ? -Integer.MAX_VALUE / 2 : 0;
                    // The velocity is negated because position grows as the finger moves up.
                    scroller.fling(0, (int) (position * itemHeight), 0, (int) -velocity, 0, 0, min, max);
                    state = FLINGING;
                    postOnAnimation(animation);
                } else {
                    snap();
                }
                break;
        }
        return true;
    }

    private float clamp(float pos) {
        return cyclic ? pos : Math.max(0, Math.min(pos, getItemsCount() - 1));
    }

    /** 滚到最近的一项 */
    private void snap() {
        // Both ends are in pixels; at position 2.4 with itemHeight 40 the scroll runs from 96 to
        // 80 over 200 ms.
        int start = (int) (position * itemHeight);
        int target = (int) (Math.round(position) * itemHeight);
        state = SETTLING;
        scroller.startScroll(0, start, 0, target - start, 200);
        postOnAnimation(animation);
    }

    /** 甩动和回位的动画，每帧推进一次 */
    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            if (state != FLINGING && state != SETTLING) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                // Scroller pixels are converted back to items, and clamping holds the non-cyclic
                // ends.
                position = clamp(scroller.getCurrY() / itemHeight);
                invalidate();
                postOnAnimation(this);
            } else if (state == FLINGING) {
                // A finished fling can still rest between two items, so a settle follows it.
                snap();
            } else {
                // The settle has ended on a whole item, which select then wraps into range.
                state = IDLE;
                select(Math.round(position));
            }
        }
    };

    private void select(int i) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // A cyclic position wraps into range, so -1 with 12 items becomes 11, and position is
        // reset so it does not keep drifting beyond the item range.
        int index = ((i % count) + count) % count;
        position = index;
        invalidate();
        // The listener fires only on a real change, and never from setCurrentItem.
        if (index != currentItem) {
            currentItem = index;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(index);
            }
        }
    }
}
