/*
 * Shows one station's measurement tasks in a five-tab pager and sets up the title-bar right button
 * for starting a task. onCreate runs initUI, which reads the SSBStationModel extra and takes the
 * station code and type from it. It then runs initData, which builds the pager and tab bar and
 * asks HydrometryTaskManager for the station's items. Until that request answers, the right button
 * only shows a no-permission toast. On success its listener is replaced by one that opens
 * HydrometryTaskStartActivity with the returned items; on failure the new listener keeps the
 * toast.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalbevex.cjsw.Adapter.HydrometryTaskListItemAdapter;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.SSBStationModel;
import com.dalbevex.cjsw.Model.StationItemModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

import java.util.ArrayList;

// 测站任务列表
public class HydrometryTaskListActivity extends BaseFragmentActivity implements YCTabBar.YCTabBarCallback, android.view.View.OnClickListener{
		
	HydrometryTaskManager hydrometryTaskManager;
	HydrometryTaskListItemAdapter fragmentAdapter;
	
	HydrometryTaskListActivity mActivity;
	
	YCViewPager viewPager;
	
	YCTabBar tabBar;
	
	public String stype;
	
	String stcd;
	
	SSBStationModel ssbStationModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hydrometry_task_list);
		
		// initUI must run before initData, because the request in initData uses the stcd and stype
		// that initUI sets.
		initUI();
		
		initData();
	}
	
	private void initData() {
		
		// init fragments
		fragmentAdapter = new HydrometryTaskListItemAdapter(getSupportFragmentManager());
		
		// init viewpager
		viewPager = null;
		viewPager = (YCViewPager)findViewById(R.id.ViewPager_HydrometryTaskListActivity_container);
		viewPager.setAdapter(fragmentAdapter);
		// The offscreen limit equals the page count, so every page stays loaded while the user
		// switches tabs.
		viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
		viewPager.setCurrentItem(0,false);
		
		// init tabbar
		tabBar = (YCTabBar)findViewById(R.id.YCTabBar_HydrometryTaskListActivity_tabbar);
		// Tab indices are what selectedYCTabBarIndex passes to the pager, so the order of these
		// titles has to match the adapter's page order.
		tabBar.removeAllTabItems();
		tabBar.addTabItemNoIcon("全部");
		tabBar.addTabItemNoIcon("测验");
		tabBar.addTabItemNoIcon("校核");
		tabBar.addTabItemNoIcon("完成");
		tabBar.addTabItemNoIcon("作废");
		tabBar.setYCTabBarCallback(this);
		
		getItemsOfUserAsStarter();
	}
	
	private void initUI() {
		
		mActivity = this;
		
		hydrometryTaskManager = new HydrometryTaskManager();
		
		// The launching intent must carry "ssbStationModel"; if it is absent, getInm below throws
		// a NullPointerException.
		ssbStationModel = (SSBStationModel) mActivity.getIntent().getSerializableExtra("ssbStationModel");
		
		String inm = ssbStationModel.getInm();
		stcd = ssbStationModel.getStcd();
		stype = ssbStationModel.getStype();
		
		initTitlebar(inm, true);
		// Until getItemsOfUserAsStarter answers, clicks reach onClick, which only shows the
		// no-permission toast.
		setTitlebarRightButton("任务布置", this);
	}

	@Override
	public void selectedYCTabBarIndex(int index) {
		viewPager.setCurrentItem(index);
		
	}

	@Override
	public void onClick(View v) {
		if(v == btnTitlebarRight) {
			makeToast("您没有该站点布置任务的权限");
		}
		
	}
	
	private void getItemsOfUserAsStarter() {
		hydrometryTaskManager.getItemsOfUserAsStarter(stcd, stype, new ViewCallBack() {

			@Override
			public void onSuccess() {
				// This captures the list reference the manager holds at this response, so later
				// clicks open the start screen with this same list.
				final ArrayList<StationItemModel> stationItemList = hydrometryTaskManager.stationItemList;
				
				// 任务布置按钮响应
				btnTitlebarRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, HydrometryTaskStartActivity.class);
						intent.putExtra("stationItemList", stationItemList);
						intent.putExtra("ssbStationModel", ssbStationModel);
						startActivityForResult(intent, 0);
					}
				});
			}

			@Override
			public void onFailure(String errorMsg) {
				// 任务布置按钮响应
				btnTitlebarRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						makeToast("您没有该站点布置任务的权限");
					}
				});
			}
		});
	}
}
