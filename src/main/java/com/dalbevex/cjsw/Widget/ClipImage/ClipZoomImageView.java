/*
 * Keeps an image matrix that places the drawable under the centred square frame, which must match
 * the frame drawn by ClipImageBorderView. fitToFrame sets the starting matrix once the view has a
 * size and a drawable. Drags, pinches and rotate all change mMatrix and then call
 * keepFrameCovered, so the frame never shows empty space. clip() renders the view into a bitmap
 * and cuts out the frame.
 */
package com.dalbevex.cjsw.Widget.ClipImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image to clip: it starts scaled to cover the centred square frame (see ClipImageBorderView),
 * can be moved with one finger, zoomed with two (never smaller than the frame) and turned by 90
 * degrees; clip() returns what lies inside the frame.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Upper limit on the displayed width divided by the drawable's intrinsic width, enforced in
     * onScale.
     */
    private static final float MAX_SCALE = 4.0f;

    private int mHorizontalPadding;
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * False until fitToFrame has succeeded; new padding or a new drawable clears it so the next
     * layout refits.
     */
    private boolean mInitialized;
    /**
     * Mean position of the active pointers at the last event, used to turn moves into
     * translations.
     */
    private float mLastX, mLastY;
    private int mLastPointerCount;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * In pixels.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.mHorizontalPadding = horizontalPadding;
        // The frame size depends on the padding, so the current matrix is discarded and rebuilt on
        // the next layout.
        mInitialized = false;
        requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mInitialized = false;
        // May return early if the view has not been measured yet; onLayout then retries because
        // mInitialized is still false.
        fitToFrame();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mInitialized) {
            fitToFrame();
        }
    }

    private RectF frame() {
        // Same geometry as ClipImageBorderView.onDraw; for example, width 1080, height 1920 and
        // padding 40 give a 1000-pixel square starting at y = 460.
        int side = getWidth() - 2 * mHorizontalPadding;
        float top = (getHeight() - side) / 2f;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + side, top + side);
    }

    /**
     * Scales the image to just cover the frame and centres it.
     */
    private void fitToFrame() {
        Drawable d = getDrawable();
        if (d == null || getWidth() <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF frame = frame();
        // The larger ratio makes the image cover the frame in both directions: a 2000×1500 image
        // in a 1000 frame gets max(0.5, 0.667) = 0.667, so it shows at 1333×1000.
        float scale = Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        // Centres the scaled image in the view, which also centres it on the frame because the
        // frame is centred.
        mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f, (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(mMatrix);
        mInitialized = true;
    }

    /**
     * Needs a drawable; callers check getDrawable first.
     */
    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Moves the image back so that it still covers the whole frame.
     */
    private void keepFrameCovered() {
        RectF rect = imageRect();
        RectF frame = frame();
        float dx = 0, dy = 0;
        // Each edge that has moved inside the frame is pulled back to the frame edge; because the
        // image is at least frame-sized, at most one side per axis needs it.
        if (rect.left > frame.left) dx = frame.left - rect.left;
        if (rect.right < frame.right) dx = frame.right - rect.right;
        if (rect.top > frame.top) dy = frame.top - rect.top;
        if (rect.bottom < frame.bottom) dy = frame.bottom - rect.bottom;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float factor = detector.getScaleFactor();
        RectF rect = imageRect();
        RectF frame = frame();
        // The factor that would shrink the image to exactly cover the frame; the image can never
        // be pinched smaller than this.
        float minFactor = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
        float current = rect.width() / getDrawable().getIntrinsicWidth();
        // Example: if the image now shows at 2× its intrinsic size, the most this gesture step can
        // scale is 4 / 2 = 2.
        float maxFactor = MAX_SCALE / current;
        // Clamps the factor to [minFactor, maxFactor]; if maxFactor is below minFactor, minFactor
        // wins, so covering the frame takes priority over MAX_SCALE.
        factor = Math.max(minFactor, Math.min(factor, Math.max(minFactor, maxFactor)));
        mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        keepFrameCovered();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The scale detector sees every event; dragging is handled below as well, so a two-finger
        // gesture both zooms and pans.
        mScaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float x = 0, y = 0;
        // Averages all pointers, so with two fingers the drag follows their midpoint.
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // When a finger is added or lifted the mean point jumps, so the reference is reset to
        // avoid jerking the image.
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                keepFrameCovered();
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets the count so the next gesture starts from a new reference point.
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Turns the image 90 degrees clockwise about the view's centre and refits it to the frame if
     * it no longer covers it.
     */
    public void rotate() {
        if (getDrawable() == null) {
            return;
        }
        // Turns about the view centre, which is also the frame centre, so the frame stays over the
        // same part of the image.
        mMatrix.postRotate(90, getWidth() / 2f, getHeight() / 2f);
        RectF rect = imageRect();
        RectF frame = frame();
        // After a quarter turn, width and height swap and may no longer cover the frame; the
        // factor is above 1 only then, and the image is then enlarged about the centre.
        float factor = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
        if (factor > 1) {
            mMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        }
        keepFrameCovered();
    }

    /**
     * The part of the image inside the frame, at the size it is shown.
     */
    public Bitmap clip() {
        // Renders the view as shown (image and matrix) into a view-sized bitmap; the view must
        // already have a non-zero size.
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        RectF frame = frame();
        // Cuts out the frame rectangle, truncating float edges to whole pixels.
        return Bitmap.createBitmap(whole, (int) frame.left, (int) frame.top, (int) frame.width(), (int) frame.height());
    }
}
