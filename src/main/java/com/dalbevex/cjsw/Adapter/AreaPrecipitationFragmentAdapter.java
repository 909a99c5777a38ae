/*
 * Serves the four rainfall-statistics pages to a pager: day, time, ten-day and month. The
 * constructor builds all four page fragments at once and lists them in that order. The pager gets
 * each one by its index. The fields stay public so the host screen can reach a page directly.
 */
package com.dalbevex.cjsw.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalbevex.cjsw.Fragment.AreaPrecipitationDayFragment;
import com.dalbevex.cjsw.Fragment.AreaPrecipitationMonthFragment;
import com.dalbevex.cjsw.Fragment.AreaPrecipitationTenDaysFragment;
import com.dalbevex.cjsw.Fragment.AreaPrecipitationTimeFragment;

/**
 * 区域降水统计的 Fragment 适配器
 */
public class AreaPrecipitationFragmentAdapter extends FragmentPagerAdapter{
    /**
     * Must match the length of fragments, since the pager asks for indexes below this count.
     */
    private final int COUNT = 4;    // Fragment数量
    /**
     * Each adapter creates its own page fragments, so a screen never shares them with another.
     */
    public AreaPrecipitationDayFragment      areaPrecipitationDayFragment;
    public AreaPrecipitationTimeFragment     areaPrecipitationTimeFragment;
    public AreaPrecipitationTenDaysFragment  areaPrecipitationTenDaysFragment;
    public AreaPrecipitationMonthFragment    areaPrecipitationMonthFragment;

    /**
     * Array order is the page order: index 0 is the day page and index 3 is the month page.
     */
    public Fragment[] fragments;    // Fragment 列表

    public AreaPrecipitationFragmentAdapter(FragmentManager fm) {
        super(fm);

        areaPrecipitationDayFragment = new AreaPrecipitationDayFragment();
        areaPrecipitationTimeFragment = new AreaPrecipitationTimeFragment();
        areaPrecipitationTenDaysFragment = new AreaPrecipitationTenDaysFragment();
        areaPrecipitationMonthFragment = new AreaPrecipitationMonthFragment();

        fragments = new Fragment[]{
                areaPrecipitationDayFragment,
                areaPrecipitationTimeFragment,
                areaPrecipitationTenDaysFragment,
                areaPrecipitationMonthFragment
        };

    }

    @Override
    public Fragment getItem(int id) {
        // Any id outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return fragments[id];
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
