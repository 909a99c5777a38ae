/*
 * A ViewPager that ignores every touch, so only code calls such as setCurrentItem change the page.
 */
package com.galbenia.Widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手势左右滑动的ViewPager，页面只由代码（标签栏）切换
 */
public class YCViewPager extends ViewPager {

    public YCViewPager(Context context) {
        super(context);
    }

    public YCViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves every touch to the page's own child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager never handles a drag, so swiping does nothing.
        return false;
    }
}
