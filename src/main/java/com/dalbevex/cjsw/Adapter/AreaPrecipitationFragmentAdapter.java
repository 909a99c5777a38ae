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
     * getItem indexes the fragments array directly, so this must equal its length.
     */
    private final int COUNT = 4;    // Fragment数量
    /**
     * Static, so each page fragment is created once and shared by every adapter instance in the
     * process.
     */
    public static AreaPrecipitationDayFragment      areaPrecipitationDayFragment;
    public static AreaPrecipitationTimeFragment     areaPrecipitationTimeFragment;
    public static AreaPrecipitationTenDaysFragment  areaPrecipitationTenDaysFragment;
    public static AreaPrecipitationMonthFragment    areaPrecipitationMonthFragment;

    public Fragment[] fragments;    // Fragment 列表

    public AreaPrecipitationFragmentAdapter(FragmentManager fm) {
        super(fm);

        // Creates a fragment only on first use; later adapters reuse the existing instance.
        if(areaPrecipitationDayFragment == null)
            areaPrecipitationDayFragment = new AreaPrecipitationDayFragment();
        if(areaPrecipitationTimeFragment == null)
            areaPrecipitationTimeFragment = new AreaPrecipitationTimeFragment();
        if(areaPrecipitationTenDaysFragment == null)
            areaPrecipitationTenDaysFragment = new AreaPrecipitationTenDaysFragment();
        if(areaPrecipitationMonthFragment == null)
            areaPrecipitationMonthFragment = new AreaPrecipitationMonthFragment();

        // Array order sets the page index: 0 day, 1 time, 2 ten days, 3 month.
        fragments = new Fragment[]{
                areaPrecipitationDayFragment,
                areaPrecipitationTimeFragment,
                areaPrecipitationTenDaysFragment,
                areaPrecipitationMonthFragment
        };

    }

    @Override
    public Fragment getItem(int id) {
        return fragments[id];
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
