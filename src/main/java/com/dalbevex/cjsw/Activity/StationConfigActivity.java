/*
 * Builds a station-management screen where a tab bar drives a fragment pager: onCreate sets the
 * layout and title bar, then initUI attaches the adapter's pages and two tabs, and each tab
 * selection jumps the pager to the matching page.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.view.View;

import com.dalbevex.cjsw.Adapter.FragmentStationConfigAdapter;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

public class StationConfigActivity extends BaseFragmentActivity implements View.OnClickListener,YCTabBar.YCTabBarCallback {

	StationConfigActivity activity;

	public YCTabBar tabBar;
	FragmentStationConfigAdapter fragmentAdapter;
	YCViewPager viewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_config);
		
		activity = this;
		
		initTitlebar("测站管理",true);
		initUI();
	}
	
	private void initUI() {
		fragmentAdapter = new FragmentStationConfigAdapter(getSupportFragmentManager());
		viewPager = null;
		viewPager = (YCViewPager)findViewById(R.id.ViewPager_Fragment_container);
		viewPager.setAdapter(fragmentAdapter);
		// Keeping as many offscreen pages as the adapter has keeps every fragment page alive while
		// tabs are switched.
		viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
		viewPager.setCurrentItem(0, false);
		tabBar = (YCTabBar)findViewById(R.id.YCTabBar_MainActivity_tabbar);
		tabBar.removeAllTabItems();
		tabBar.addTabItemNoIcon("我的测站");
		tabBar.addTabItemNoIcon("我的关注");
		// The callback passes tab indexes straight to the pager, so tab order must match the
		// adapter's page order.
		tabBar.setYCTabBarCallback(this);
	}

	@Override
	public void onClick(View v) {
		// Only the right title-bar button reacts here.
		if(v==btnTitlebarRight){
			makeToast("添加测站");
		}
	}

	@Override
	public void selectedYCTabBarIndex(int index) {
		viewPager.setCurrentItem(index,false);
	}
}
