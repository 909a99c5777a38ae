/*
 * Supplies a ViewPager with five pages in a fixed order: the hydrology index, the news index,
 * flood, index and the NI menu. Each page is created in the constructor and served by position
 * from the fragments array.
 */
package com.dalbevex.cjsw.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalbevex.cjsw.Fragment.FloodFragment;
import com.dalbevex.cjsw.Fragment.IndexFragment;
import com.dalbevex.cjsw.Fragment.IndexHyFragment1;
import com.dalbevex.cjsw.Fragment.MenuFragment_NI;
import com.dalbevex.cjsw.Fragment.NewsIndexFragment;

public class FragmentAdapter2 extends FragmentPagerAdapter{
	public Fragment[] fragments;
	public IndexHyFragment1 indexHyFragment;
	public NewsIndexFragment hydrologyFragment;
	public FloodFragment floodFragment;
	public IndexFragment indexFragment;
	public MenuFragment_NI menuFragment;
	public MenuFragment_NI menuFragment2;


	public FragmentAdapter2(FragmentManager fm) {
		super(fm);
		// The fields are only assigned here, so each check finds null and every adapter builds its
		// own fragment instances.
		if(indexHyFragment == null){
			indexHyFragment = new IndexHyFragment1();
		}
		if(hydrologyFragment == null){
			hydrologyFragment = new NewsIndexFragment();
		}
		if(floodFragment == null){
			floodFragment = new FloodFragment();
		}
		if (indexFragment == null) {
			indexFragment = new IndexFragment();
		}
		if(menuFragment == null){
			menuFragment = new MenuFragment_NI();
		}
		// Positions 0 to 4 follow this array order. getCount returns its length, 5, and a position
		// beyond it throws.
		fragments = new Fragment[] { indexHyFragment, hydrologyFragment,floodFragment, indexFragment, menuFragment};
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
