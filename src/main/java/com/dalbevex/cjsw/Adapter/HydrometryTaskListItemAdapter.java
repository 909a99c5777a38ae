/*
 * Builds a fixed set of five task-list fragments once, in the constructor, and hands them to a
 * FragmentPagerAdapter. The order of the fragments array sets the page positions. Both getItem and
 * getCount read that same array, so page 0 is HydrometryTaskListItemFragment and page 4 is
 * HydrometryTaskListItemFragment5.
 */
package com.dalbevex.cjsw.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalbevex.cjsw.Fragment.HydrometryTaskListItemFragment;
import com.dalbevex.cjsw.Fragment.HydrometryTaskListItemFragment2;
import com.dalbevex.cjsw.Fragment.HydrometryTaskListItemFragment3;
import com.dalbevex.cjsw.Fragment.HydrometryTaskListItemFragment4;
import com.dalbevex.cjsw.Fragment.HydrometryTaskListItemFragment5;

public class HydrometryTaskListItemAdapter extends FragmentPagerAdapter {

    public HydrometryTaskListItemFragment fragment1;
    public HydrometryTaskListItemFragment2 fragment2;
    public HydrometryTaskListItemFragment3 fragment3;
    public HydrometryTaskListItemFragment4 fragment4;
    public HydrometryTaskListItemFragment5 fragment5;
    public Fragment[] fragments;

    public HydrometryTaskListItemAdapter(FragmentManager fm) {
        super(fm);
        if(fragment1 == null) {
            fragment1 = new HydrometryTaskListItemFragment();
        }
        if(fragment2 == null) {
            fragment2 = new HydrometryTaskListItemFragment2();
        }
        if(fragment3 == null) {
            fragment3 = new HydrometryTaskListItemFragment3();
        }
        if(fragment4 == null) {
            fragment4 = new HydrometryTaskListItemFragment4();
        }
        if(fragment5 == null) {
            fragment5 = new HydrometryTaskListItemFragment5();
        }
        // Array order is page order: fragment1 sits at position 0 and fragment5 at position 4, so
        // reordering this line reorders the pages.
        fragments = new Fragment[]{fragment1, fragment2, fragment3, fragment4, fragment5};
    }

    @Override
    public Fragment getItem(int id) {
        return fragments[id];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
