/*
 * Reports to a pull-to-refresh container whether this list sits at its top edge, which allows a
 * pull down, or at its bottom edge, which allows a pull up. The two Pullable checks read only the
 * list's current layout. setCanUp can turn the bottom check off without changing the top one.
 */
package com.galbenia.Widget.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的ListView
 */
public class PullableListView extends ListView implements Pullable {
    /**
     * Defaults to true, so a pull up is allowed until setCanUp(false) is called.
     */
    private boolean canUp = true;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 是否允许上拉加载更多，默认允许 */
    public void setCanUp(boolean canUp) {
        this.canUp = canUp;
    }

    @Override
    public boolean canPullDown() {
        // 没有内容，或已显示到第一项的顶部
        return getCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean canPullUp() {
        if (!canUp) {
            return false;
        }
        // When pulling up is enabled, an empty list always allows it.
        if (getCount() == 0) {
            return true;
        }
        // 已显示到最后一项的底部
        return getLastVisiblePosition() == getCount() - 1 && getChildCount() > 0
                && getChildAt(getChildCount() - 1).getBottom() <= getMeasuredHeight();
    }
}
