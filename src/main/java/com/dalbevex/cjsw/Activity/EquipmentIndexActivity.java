/*
 * Hosts the equipment section as a three-page pager driven by a tab bar: device overview, my
 * handling, and borrowing. The adapter creates each fragment once and keeps them in the fragments
 * array. instantiateItem overwrites entries with whatever instance the FragmentManager returns,
 * which keeps equipmentBorrowFragment pointing at the live borrowing page. Choosing a tab moves
 * the pager; choosing the borrow tab also calls clossTips on that fragment.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.dalbevex.cjsw.Fragment.EquipmentBorrowFragment;
import com.dalbevex.cjsw.Fragment.EquipmentHandleHomeFragment;
import com.dalbevex.cjsw.Fragment.EquipmentHomeFragment;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCTabBar.YCTabBarCallback;
import com.galbenia.Widget.YCViewPager;

/**
 * 设备管理入口
 *
 */
public class EquipmentIndexActivity extends BaseFragmentActivity implements OnClickListener, YCTabBarCallback {
	public YCViewPager viewPager;
	public YCTabBar tabBar;
	
	public EquipmentHomeFragment indexHyFragment;
	public EquipmentHandleHomeFragment equipmentHandleHomeFragment;
	public EquipmentBorrowFragment equipmentBorrowFragment;
	
	public Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equipment_index);
		initUI();
		initData();
	}

	/**
	 * initUI
	 */
	private void initUI() {
		FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
		viewPager = null;
		viewPager = (YCViewPager) findViewById(R.id.ViewPager_container);
		viewPager.setAdapter(fragmentAdapter);
		// Setting the limit to the page count keeps all three fragments alive, so switching tabs
		// never recreates them.
		viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
		viewPager.setCurrentItem(0, false);
		
		tabBar = (YCTabBar) findViewById(R.id.YCTabBar_tabbar);
		tabBar.removeAllTabItems();
		// Tab order must match the fragments array, because the selected tab index is used
		// directly as the page index and index 2 is treated as borrowing.
		tabBar.addTabItem("设备", R.drawable.device_device_n
				, R.drawable.device_device_s);
		tabBar.addTabItem("我的办理", R.drawable.device_handle_n
				, R.drawable.device_handle_s);
		tabBar.addTabItem("借用", R.drawable.device_borrow_n
				, R.drawable.device_borrow_s);
		
		tabBar.setYCTabBarCallback(this);
	}
	
	// Adapter
	public class FragmentAdapter extends FragmentPagerAdapter {
		
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
			// The null checks reuse fragments already held by the activity if an adapter is built
			// again; the array is rebuilt from them each time.
			if (indexHyFragment == null) {
				indexHyFragment = new EquipmentHomeFragment();
			}
			if (equipmentHandleHomeFragment == null) {
				equipmentHandleHomeFragment = new EquipmentHandleHomeFragment();
			}
			if (equipmentBorrowFragment == null) {
				equipmentBorrowFragment = new EquipmentBorrowFragment();
			}
			fragments = new Fragment[] 
					{indexHyFragment, equipmentHandleHomeFragment, equipmentBorrowFragment};
		}
		
		@Override
		public Fragment getItem(int id) {
			return fragments[id];
		}
		
		@Override
		public int getCount() {
			return fragments.length;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// The FragmentManager may hand back an existing instance instead of the one from
			// getItem, so the array and the borrow reference are replaced with it.
			fragments[position] = fragment;
			if (fragment instanceof EquipmentBorrowFragment) {
				equipmentBorrowFragment = (EquipmentBorrowFragment) fragment;
			}
			return fragment;
		}
		
	}

	/**
	 * initData
	 */
	private void initData() {
	
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	@Override
	public void selectedYCTabBarIndex(int index) {
		viewPager.setCurrentItem(index);
		// Index 2 is the borrowing tab; the null check covers a tap before the adapter has set the
		// reference.
		if (index == 2) {	// 借用
			if (equipmentBorrowFragment != null) {
				equipmentBorrowFragment.clossTips();
			}
		}
		
	}

}
