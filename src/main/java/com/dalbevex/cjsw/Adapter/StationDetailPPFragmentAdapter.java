/*
 * Supplies a pager with a single page, a StationPrecipitationFragment created in the constructor
 * and kept in a public list. The list's size and order decide the page count and which fragment
 * each index returns.
 */
package com.dalbevex.cjsw.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalbevex.cjsw.Fragment.StationPrecipitationFragment;

import java.util.ArrayList;
import java.util.List;

public class StationDetailPPFragmentAdapter extends FragmentPagerAdapter {
	
	public StationPrecipitationFragment stationPrecipitationFragment;
	
	public List<Fragment> fragments = new ArrayList<Fragment>();

	public StationDetailPPFragmentAdapter(FragmentManager fm) {
		super(fm);
		stationPrecipitationFragment = new StationPrecipitationFragment();
		fragments.add(stationPrecipitationFragment);
	}

	@Override
	public Fragment getItem(int id) {
		// Returns the stored instance for the index; an index outside the list throws.
		return fragments.get(id);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
