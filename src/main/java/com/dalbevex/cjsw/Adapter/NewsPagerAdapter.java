/*
 * Feeds the news ViewPager one fragment per page. Each page title is taken from the same position
 * in a second list.
 */
package com.dalbevex.cjsw.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 新闻栏目 ViewPager: one fragment per subscribed channel, with the channel title as page title
 * (shown by the TabLayout).
 */
public class NewsPagerAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> fragments;
    private List<String> titles;

    public NewsPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags and reuses cached fragments by item id. An id taken from the
        // fragment object instead of its position means a different fragment at the same position
        // is treated as new, for example after channels are reordered.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A title list shorter than the fragment list gives an empty title instead of an
        // out-of-range error.
        return titles != null && position < titles.size() ? titles.get(position) : "";
    }
}
