package com.galbenia.Widget.PhotoView.ViewPagerIndicator;

import android.support.v4.view.ViewPager;

/**
 * 显示ViewPager当前页位置的指示器
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /** 绑定ViewPager，之后随其翻页更新 */
    void setViewPager(ViewPager view);
}
