/*
 * Supplies a two-page pager: index 0 is the all-events fragment and index 1 the map fragment. Both
 * fragments live in static fields and are created only when null, so every adapter built later
 * reuses the same two fragment objects.
 */
package com.dalbevex.cjsw.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalbevex.cjsw.Fragment.InspectionAllFragment;
import com.dalbevex.cjsw.Fragment.InspectionMapFragment;

public class InspectionFragmentAdapter extends FragmentPagerAdapter {

    public Fragment[] fragments;

    public static InspectionAllFragment inspectionAllFragment ;
    public static InspectionMapFragment inspectionMapFragment;

    public InspectionFragmentAdapter(FragmentManager fm) {
        super(fm);
        if(inspectionMapFragment == null){
            inspectionMapFragment = new InspectionMapFragment();

        }

        if(inspectionAllFragment ==null){
            inspectionAllFragment = new InspectionAllFragment();
        }
        fragments = new Fragment[] { inspectionAllFragment,inspectionMapFragment };
    }

    /**
     * arg must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public Fragment getItem(int arg) {
        return fragments[arg];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

}
