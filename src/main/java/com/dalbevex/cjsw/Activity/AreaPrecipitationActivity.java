/*
 * Shows area rainfall in four tabs (daily, period, ten-day, monthly) backed by a view pager of
 * fragments. The pager and tabs are built only once an area list is available: either the
 * application-wide list already holds entries, or AreaRainManager.getArea succeeds. A failed
 * request opens a dialog that offers retry or exit. Back presses go to the current page's fragment
 * first.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.view.View;

import com.dalbevex.cjsw.Adapter.AreaPrecipitationFragmentAdapter;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.AreaRainManager;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

public class AreaPrecipitationActivity extends BaseFragmentActivity implements
		View.OnClickListener, YCTabBar.YCTabBarCallback {

	AreaPrecipitationFragmentAdapter fragmentAdapter;
	YCViewPager viewPager;
	YCTabBar tabBar;

	AreaRainManager areaRainManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_precipitation);
		areaRainManager = new AreaRainManager();
		initTitlebar("面雨量信息", true);
		// A non-empty cached list lets the UI be built immediately with no request.
		if (HydrologyApplication.areaRainList != null && HydrologyApplication.areaRainList.size() >= 1) {
			initUI();
		}
		else {
			requestAreaTree();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initUI() {
		fragmentAdapter = new AreaPrecipitationFragmentAdapter(getSupportFragmentManager());
		viewPager = (YCViewPager) findViewById(R.id.ViewPager_Fragment_container);
		viewPager.setAdapter(fragmentAdapter);
		// Keeping every page offscreen means switching tabs does not recreate fragments.
		viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
		viewPager.setCurrentItem(0, false);

		tabBar = (YCTabBar) findViewById(R.id.YCTabBar_AreaPrecipitationActivity_tabbar) ;
		// The tab index is passed to setCurrentItem unchanged, so the tab order must match the
		// adapter's page order.
		tabBar.addTabItemNoIcon("日雨量");
		tabBar.addTabItemNoIcon("时段雨量");
		tabBar.addTabItemNoIcon("旬雨量");
		tabBar.addTabItemNoIcon("月雨量");

		tabBar.setYCTabBarCallback(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void selectedYCTabBarIndex(int index) {
		viewPager.setCurrentItem(index, false);
	}

	/**
	 * Held in a field so its button listeners can dismiss it.
	 */
	YCDialog areaTreeDialog;
	private void requestAreaTree() {
        progressShow("加载中", true);
		areaRainManager.getArea(new ViewCallBack() {
			@Override
			public void onSuccess() {
			    progressHide();
				initUI();
			}
			@Override
			public void onFailure(String errorMsg) {
			    progressHide();
				// The right button retries the request, and the left button closes the activity.
				showAreaTreeDialog("数据加载失败，是否重新加载？");
			}
		});
	}
	private void showAreaTreeDialog(String msg) {
		areaTreeDialog = new YCDialog(this);
		areaTreeDialog.setTitleAndMessage(null, msg);
		areaTreeDialog.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				areaTreeDialog.dismiss();
				// Cleared before retrying, so each failure builds a new dialog.
				areaTreeDialog = null;
				requestAreaTree();
			}
		});
		areaTreeDialog.setLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				areaTreeDialog.dismiss();
				areaTreeDialog = null;
				finish();
			}
		});
		areaTreeDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Once the UI is built, back goes to the current fragment first; the activity handles it
		// only when the fragment returns false.
		if (fragmentAdapter == null || viewPager == null) {
			// Before the UI is built (request pending or failed), back behaves normally.
			super.onBackPressed();
			return;
		}
		// Obtains the fragment shown at the current page.
		BaseFragment curFragment = (BaseFragment)fragmentAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
		if (!curFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

}
