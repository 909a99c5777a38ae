/*
 * Hosts a three-page pager of EquipmentHandleItemFragment, one per handling status (pending, in
 * progress and finished, going by the tab labels), each given status 0, 1 or 2 under the argument
 * key "statue". Selecting a tab moves the pager to the same index; only tab selection drives the
 * pager here. The left title button finishes the host activity.
 */
package com.dalbevex.cjsw.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

public class EquipmentHandleHomeFragment extends BaseFragment implements YCTabBar.YCTabBarCallback, View.OnClickListener {

	public YCViewPager viewPager;
	YCTabBar tabBar;


	public EquipmentHandleItemFragment fragment1;
	public EquipmentHandleItemFragment fragment2;
	public EquipmentHandleItemFragment fragment3;

	public Fragment[] fragments;

	@Override
	protected int setContentView() {
		return R.layout.fragment_equipment_handle;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitlebar("我的办理");
		setImgTextLeftBtn("首页", this);
		initUI();
	}

	private void initUI() {
		HydrometryTaskListItemAdapter adapter = new HydrometryTaskListItemAdapter(getChildFragmentManager());
		viewPager = null;
		viewPager = (YCViewPager) findViewById(R.id.ViewPager_EquipmentHandleFragment_container);
		viewPager.setAdapter(adapter);
		// The off-screen limit equals the page count (3), so every page stays created and keeps
		// its state while tabs switch.
		viewPager.setOffscreenPageLimit(adapter.getCount());
		// Starts on page 0 with no scroll animation.
		viewPager.setCurrentItem(0, false);

		tabBar = (YCTabBar) findViewById(R.id.YCTabBar_tabbar);
		tabBar.removeAllTabItems();
		tabBar.addTabItemNoIcon("待办");
		tabBar.addTabItemNoIcon("办理中");
		tabBar.addTabItemNoIcon("完结");
		tabBar.setYCTabBarCallback(this);
	}

	@Override
	public void selectedYCTabBarIndex(int index) {
		viewPager.setCurrentItem(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
            case R.id.ll_imgAndText_leftBtn:
            	getActivity().finish();
                break;

            default:
                break;
        }
	}

	/**
	 * 使用FragmentPageAdapter
	 */
	public class HydrometryTaskListItemAdapter extends FragmentPagerAdapter {
		/**
		 * The null checks reuse pages already held in the fields if an adapter is built again. The
		 * fragments array always lists them in status order, so getItem(i) returns the page
		 * created with status i.
		 */
		public HydrometryTaskListItemAdapter(FragmentManager fm) {
			super(fm);

			if (fragment1 == null) {
				fragment1 = new EquipmentHandleItemFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("statue", 0);
				fragment1.setArguments(bundle);
			}
			if (fragment2 == null) {
				fragment2 = new EquipmentHandleItemFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("statue", 1);
				fragment2.setArguments(bundle);
			}
			if (fragment3 == null) {
				fragment3 = new EquipmentHandleItemFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("statue", 2);
				fragment3.setArguments(bundle);
			}

			fragments = new Fragment[]{fragment1, fragment2, fragment3};
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

	}
}
