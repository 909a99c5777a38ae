/*
 * Reorders a grid's adapter while a cell is being dragged. A long press calls startDrag, which
 * records the cell and the finger offset, takes a snapshot bitmap and asks DragAdapter to hide
 * that cell. While dragging, touch events are taken from the children; each move exchanges adapter
 * items when the finger reaches another cell. dispatchDraw paints the snapshot under the finger.
 * Up or cancel ends the drag and clears the hidden position.
 */
package com.dalbevex.cjsw.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.dalbevex.cjsw.Adapter.DragAdapter;

/**
 * Grid of subscribed channels that the user reorders by dragging: a long press lifts a cell, it
 * follows the finger, and passing over another cell moves it there (DragAdapter.exchange). A
 * plain tap still reaches the OnItemClickListener.
 */
public class DragGrid extends MyGridView {

    /**
     * Adapter position of the lifted item, moving with it as it is exchanged; INVALID_POSITION
     * means no drag is in progress.
     */
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    /**
     * Latest finger position in grid coordinates; recorded on ACTION_DOWN because the long-click
     * callback gets no coordinates.
     */
    private float touchX, touchY;
    /**
     * Where inside the lifted cell the finger was, so the snapshot keeps that point under the
     * finger.
     */
    private float offsetX, offsetY;
    private final Paint dragPaint = new Paint();

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The snapshot is drawn partly transparent (180 of 255).
        dragPaint.setAlpha(180);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    private boolean startDrag(View itemView, int position) {
        // Without a DragAdapter the long press is not consumed, so normal long-click handling goes
        // on.
        if (!(getAdapter() instanceof DragAdapter)) {
            return false;
        }
        dragPosition = position;
        offsetX = touchX - itemView.getLeft();
        offsetY = touchY - itemView.getTop();
        // A view with no size cannot be captured; the drag still proceeds with no floating image.
        if (itemView.getWidth() > 0 && itemView.getHeight() > 0) {
            dragBitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
            itemView.draw(new Canvas(dragBitmap));
        }
        ((DragAdapter) getAdapter()).setHidePosition(position);
        // Redraws so the hidden cell and the snapshot appear at once.
        invalidate();
        return true;
    }

    public boolean isDragging() {
        return dragPosition != INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getX();
            touchY = ev.getY();
        }
        // While dragging, the grid takes all events so children and scrolling do not react to the
        // finger.
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getX();
            touchY = ev.getY();
        }
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        // During a drag every event updates the position that dispatchDraw and moveTo use.
        touchX = ev.getX();
        touchY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveTo((int) touchX, (int) touchY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the lifted channel to the cell under (x, y), if that is another cell.
     */
    private void moveTo(int x, int y) {
        // Positions are exchanged step by step, so sliding across several cells moves the item one
        // cell at a time.
        int target = pointToPosition(x, y);
        if (target != INVALID_POSITION && target != dragPosition) {
            DragAdapter adapter = (DragAdapter) getAdapter();
            adapter.exchange(dragPosition, target);
            // The hidden position follows the item so its new cell stays blank under the snapshot.
            adapter.setHidePosition(target);
            dragPosition = target;
        }
    }

    private void stopDrag() {
        // The snapshot is dropped and every cell is shown again.
        dragPosition = INVALID_POSITION;
        dragBitmap = null;
        ((DragAdapter) getAdapter()).setHidePosition(INVALID_POSITION);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn after the children so the snapshot floats above the grid.
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, dragPaint);
        }
    }
}
