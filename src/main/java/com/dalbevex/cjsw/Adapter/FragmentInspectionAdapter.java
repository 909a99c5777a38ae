/*
 * Serves the two inspection list tabs from fragments made in the constructor: all inspections at
 * position 0 and the user's own at position 1.
 */
package com.dalbevex.cjsw.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalbevex.cjsw.Fragment.InspectionAllFragment;
import com.dalbevex.cjsw.Fragment.InspectionMimeFragment;

/**
 * 巡查列表
 */

public class FragmentInspectionAdapter extends FragmentPagerAdapter{
	public Fragment[] fragments;
	/**
	 * These references are static, so each new adapter replaces them. Code elsewhere then sees the
	 * fragments of the most recently built adapter.
	 */
	public static InspectionAllFragment inspectionAllFragment;//全部
	public static InspectionMimeFragment inspectionMimeFragment2;//我的
	public FragmentInspectionAdapter(FragmentManager fm) {
		super(fm);

		inspectionAllFragment = new InspectionAllFragment();
		inspectionMimeFragment2 = new InspectionMimeFragment();

		fragments = new Fragment[] { inspectionAllFragment, inspectionMimeFragment2};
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
