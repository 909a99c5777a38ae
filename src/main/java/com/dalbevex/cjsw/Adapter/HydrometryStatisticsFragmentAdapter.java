/*
 * Supplies a three-page pager with statistics fragments built once in the constructor. Page order
 * is times, items, station.
 */
package com.dalbevex.cjsw.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalbevex.cjsw.Fragment.HydrometryStatisticsItemsFragment;
import com.dalbevex.cjsw.Fragment.HydrometryStatisticsStationFragment;
import com.dalbevex.cjsw.Fragment.HydrometryStatisticsTimesFragment;

/**
 * The three fragments are public fields so the owner can reach a page's fragment directly.
 */
public class HydrometryStatisticsFragmentAdapter extends FragmentPagerAdapter {
    public Fragment[] fragments;
    /**
     * Each adapter creates its own three fragments.
     */
    public HydrometryStatisticsStationFragment stationFragment;
    public HydrometryStatisticsTimesFragment timesFragment;
    public HydrometryStatisticsItemsFragment itemsFragment;


    public HydrometryStatisticsFragmentAdapter(FragmentManager fm) {
        super(fm);
        stationFragment= new HydrometryStatisticsStationFragment();
        timesFragment= new HydrometryStatisticsTimesFragment();
        itemsFragment= new HydrometryStatisticsItemsFragment();
        // The array order fixes the page index: 0 is times, 1 is items, 2 is station. Reordering
        // it moves the tabs.
        fragments=new Fragment[]{ timesFragment, itemsFragment,stationFragment};
    }
    @Override
    public Fragment getItem(int position) {
      // Hands back the pre-built instance, not a new one. Any position outside 0–2 throws
      // ArrayIndexOutOfBoundsException.
      return fragments[position];
    }
    @Override
    public int getCount() {
        // The page count follows the array, so it stays at three unless the array changes.
        return fragments.length;
    }

}
