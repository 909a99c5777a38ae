/*
 * Supplies a ViewPager with four fixed pages: index, hotspot, flood and the water-resource menu.
 * They are built in the constructor and returned by position.
 */
package com.dalbevex.cjsw.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalbevex.cjsw.Fragment.FloodFragment;
import com.dalbevex.cjsw.Fragment.HotspotFragment;
import com.dalbevex.cjsw.Fragment.IndexFragment;
import com.dalbevex.cjsw.Fragment.MenuFragmentWaterResource;

public class FragmentAdapter3 extends FragmentPagerAdapter {
	public Fragment[] fragments;
	/**
	 * Each adapter creates its own fragments.
	 */
	public IndexFragment indexFragment;
	public HotspotFragment hotspotFragment;
	public FloodFragment floodFragment;
	public MenuFragmentWaterResource menuFragment;

	public FragmentAdapter3(FragmentManager fm) {
		super(fm);
		indexFragment = new IndexFragment();
		hotspotFragment = new HotspotFragment();
		floodFragment = new FloodFragment();
		menuFragment = new MenuFragmentWaterResource();
		// Page positions 0 to 3 follow this order. getCount returns 4, and getItem throws for any
		// other position.
		fragments = new Fragment[] { indexFragment, hotspotFragment,floodFragment, menuFragment};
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
