/*
 * Reports to a pull-to-refresh container whether this scroll view is at its top, which allows a
 * pull down, or scrolled to the end of its child, which allows a pull up; setCanUp can switch the
 * second check off.
 */
package com.galbenia.Widget.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载更多的ScrollView
 */
public class PullableScrollView extends ScrollView implements Pullable {
    private boolean canUp = true;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 是否允许上拉加载更多，默认允许 */
    public void setCanUp(boolean canUp) {
        this.canUp = canUp;
    }

    @Override
    public boolean canPullDown() {
        // Values at or below zero count as the top, so an overscrolled offset still allows the
        // pull.
        return getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        if (!canUp) {
            return false;
        }
        // With no child there is nothing to scroll, so a pull up is allowed.
        if (getChildCount() == 0) {
            return true;
        }
        // The largest scroll is the child height minus the view height. A 2000 px child in an 800
        // px view is at its end from scrollY 1200. A child shorter than the view makes the right
        // side negative, so the check always passes.
        return getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }
}
