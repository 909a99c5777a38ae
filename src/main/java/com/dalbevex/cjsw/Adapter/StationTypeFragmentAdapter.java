/*
 * Serves two pager pages: river stations at index 0 and reservoir stations at index 1, both
 * created in the constructor and kept in a fixed array.
 */
package com.dalbevex.cjsw.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalbevex.cjsw.Fragment.ReservoirStationFragment;
import com.dalbevex.cjsw.Fragment.RiverStationFragment;

public class StationTypeFragmentAdapter extends FragmentPagerAdapter {

    public RiverStationFragment riverStationFragment;
    public ReservoirStationFragment reservoirStationFragment;

    /**
     * The order of this array sets the page order, and getCount returns its length, 2.
     */
    public Fragment[] fragments;

    public StationTypeFragmentAdapter(FragmentManager fm) {
        super(fm);
        if (riverStationFragment == null) {
            riverStationFragment = new RiverStationFragment();
        }

        if (reservoirStationFragment == null) {
            reservoirStationFragment = new ReservoirStationFragment();
        }

        fragments = new Fragment[] { riverStationFragment, reservoirStationFragment };
    }

    @Override
    public Fragment getItem(int id) {
        // id must be 0 or 1, or the array lookup throws.
        return fragments[id];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

}
