/*
 * A ViewPager whose touch interception catches IllegalArgumentException from the framework, logs
 * it and declines to intercept that event.
 */
package com.galbenia.Widget.PhotoView.ViewPagerIndicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的ViewPager：页内图片缩放手势偶尔使ViewPager的拦截抛出IllegalArgumentException，这里将其忽略
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false leaves this event with the child view, such as the zoomable image,
            // instead of the pager.
            return false;
        }
    }
}
