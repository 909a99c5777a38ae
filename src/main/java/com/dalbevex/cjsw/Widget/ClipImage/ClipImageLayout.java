/*
 * Stacks a zoomable image view and a clipping border view so a bitmap can be cropped.
 * setImageSourceBitmap shrinks large bitmaps, hands the result to the zoom view, adds both
 * children, and passes the horizontal padding, converted from dp to px, to each of them.
 * setHorizontalPadding therefore only takes effect when called before setImageSourceBitmap. rotate
 * and clip both delegate to the zoom view.
 */
package com.dalbevex.cjsw.Widget.ClipImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 用于剪切的布局文件
 */
public class ClipImageLayout extends RelativeLayout
{
    private ClipZoomImageView mZoomImageView;
    private ClipImageBorderView mClipImageView;

    /**
     * Horizontal padding in dp, until setImageSourceBitmap converts it to px in place.
     */
    private int mHorizontalPadding = 20;

    public ClipImageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Both children are created here but are only added to the layout in setImageSourceBitmap.
        mZoomImageView = new ClipZoomImageView(context);
        mClipImageView = new ClipImageBorderView(context);
    }

    public void setImageSourceBitmap(Bitmap source){
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        int bitmapW = source.getWidth();
        int bitmapH = source.getHeight();
        float scale = 1;
        boolean needScale = false;
        // 宽不超过高且宽大于500时按宽缩放，否则高大于500时按高缩放
        if(bitmapW <= bitmapH && bitmapW > 500){
            scale = 500f / bitmapW;
            needScale = true;
        }else if(bitmapH > 500){
            scale = 500f / bitmapH;
            needScale = true;
        }


        Bitmap scaledBitmap = null;
        if(needScale)
            scaledBitmap = Bitmap.createScaledBitmap(source, (int)(bitmapW * scale), (int)(bitmapH * scale), true);
        else
            scaledBitmap = source;
        Drawable drawable = new BitmapDrawable(getResources(), scaledBitmap);

        mZoomImageView.setImageDrawable(drawable);
        System.gc();

        // The border view is added second, so it draws above the image.
        addView(mZoomImageView, lp);
        addView(mClipImageView, lp);
        // 计算padding的px
        mHorizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
                        .getDisplayMetrics());
        mZoomImageView.setHorizontalPadding(mHorizontalPadding);
        mClipImageView.setHorizontalPadding(mHorizontalPadding);
    }

    /**
     * 对外公布设置边距的方法,单位为dp
     */
    public void setHorizontalPadding(int mHorizontalPadding)
    {
        this.mHorizontalPadding = mHorizontalPadding;
    }

    public void rotate(){
        mZoomImageView.rotate();
    }

    /**
     * 裁切图片
     */
    public Bitmap clip()
    {
        return mZoomImageView.clip();
    }


}
