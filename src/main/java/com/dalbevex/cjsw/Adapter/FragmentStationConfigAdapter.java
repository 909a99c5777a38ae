/*
 * Serves the two station-configuration tabs, my stations at position 0 and favorites at position
 * 1. Both are created once in the constructor and returned by index.
 */
package com.dalbevex.cjsw.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalbevex.cjsw.Fragment.FragmentConfigMyFavorite;
import com.dalbevex.cjsw.Fragment.FragmentConfigMyStation;

/**
 * 测站配置 ViewPager
 */

public class FragmentStationConfigAdapter extends FragmentPagerAdapter{
	public Fragment[] fragments;
	/**
	 * Each adapter creates its own fragments.
	 */
	public FragmentConfigMyStation fragmentConfigMyStation;
	public FragmentConfigMyFavorite fragmentConfigMyFavorite;

	public FragmentStationConfigAdapter(FragmentManager fm) {
		super(fm);

		fragmentConfigMyStation = new FragmentConfigMyStation();
		fragmentConfigMyFavorite = new FragmentConfigMyFavorite();

		// getCount returns 2 from this array, and any position other than 0 or 1 throws
		// ArrayIndexOutOfBoundsException.
		fragments = new Fragment[] { fragmentConfigMyStation, fragmentConfigMyFavorite};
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
