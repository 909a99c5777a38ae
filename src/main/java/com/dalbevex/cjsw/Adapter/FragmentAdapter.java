/*
 * Supplies a ViewPager with five fixed pages: index, hotspot, message, flood and the FC menu. They
 * are created once in the constructor and returned by position from the fragments array, and
 * getCount is the array length.
 */
package com.dalbevex.cjsw.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalbevex.cjsw.Fragment.FloodFragment;
import com.dalbevex.cjsw.Fragment.HotspotFragment;
import com.dalbevex.cjsw.Fragment.IndexFragment;
import com.dalbevex.cjsw.Fragment.MenuFragment_FC;
import com.dalbevex.cjsw.Fragment.MessageFragment;

public class FragmentAdapter extends FragmentPagerAdapter {
	/**
	 * Each FragmentAdapter creates its own tab fragments.
	 */
	public Fragment[] fragmentsFC;
	public Fragment[] fragmentsNI;
	public Fragment[] fragments;
	//用于首页
	public IndexFragment indexFragment;
	/**
	 * The named fields let the host reach each page instance directly, alongside positional access
	 * through the array.
	 */
	public HotspotFragment hotspotFragment;
	public MessageFragment messageFragment;
	public FloodFragment floodFragment;
	public MenuFragment_FC menuFragment;
	
	public FragmentAdapter(FragmentManager fm) {
		super(fm);
		indexFragment = new IndexFragment();
		hotspotFragment = new HotspotFragment();
		messageFragment = new MessageFragment();
		floodFragment = new FloodFragment();
		menuFragment = new MenuFragment_FC();
		// This array order fixes page positions 0 to 4. getItem with any position outside that
		// range throws ArrayIndexOutOfBoundsException.
		fragments = new Fragment[] { indexFragment, hotspotFragment, messageFragment, floodFragment, menuFragment};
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
