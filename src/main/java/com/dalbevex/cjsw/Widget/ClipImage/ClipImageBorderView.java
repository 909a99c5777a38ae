/*
 * Draws the fixed crop overlay for ClipZoomImageView: it darkens the four bands around a centred
 * square and outlines that square. The square's geometry comes only from the view size and
 * mHorizontalPadding, and it uses the same formula as ClipZoomImageView.frame, so both paddings
 * must be set to the same value.
 */
package com.dalbevex.cjsw.Widget.ClipImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Frame drawn over the image to clip: a square centred in the view, horizontalPadding pixels in
 * from each side, with the area outside it darkened and a white border around it.
 */
public class ClipImageBorderView extends View {

    private int mHorizontalPadding;
    private final Paint mMaskPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(Color.parseColor("#AA000000"));
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is one density-independent pixel wide, but never thinner than one physical
        // pixel.
        mBorderPaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
    }

    /**
     * In pixels.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.mHorizontalPadding = horizontalPadding;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        // Example: width 1080 and padding 40 give a side of 1000; with height 1920, top = (1920 -
        // 1000) / 2 = 460.
        int side = width - 2 * mHorizontalPadding;
        int top = (height - side) / 2;
        // Four mask rectangles (above, below, left and right of the square) darken everything
        // outside it without overlapping.
        canvas.drawRect(0, 0, width, top, mMaskPaint);
        canvas.drawRect(0, top + side, width, height, mMaskPaint);
        canvas.drawRect(0, top, mHorizontalPadding, top + side, mMaskPaint);
        canvas.drawRect(width - mHorizontalPadding, top, width, top + side, mMaskPaint);
        // The border is stroked on the square's edges, so half the stroke falls inside the clipped
        // area.
        canvas.drawRect(mHorizontalPadding, top, width - mHorizontalPadding, top + side, mBorderPaint);
    }
}
