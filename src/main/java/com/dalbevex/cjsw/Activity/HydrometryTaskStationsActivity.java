/*
 * Lists the stations of the branch saved in shared preferences, split by type "H" and "P" into two
 * pull-to-refresh lists, with a two-tab bar choosing which list is visible. initUI wires the views
 * and listeners, then calls initData, which reads "agcd" and "agnm", requests the stations and
 * sets the title. The pullRefresh1 and pullRefresh2 flags record which layout started a refresh,
 * so stopPullRefresh finishes only that layout. The title-bar button and an empty-data failure
 * both open HydrometrySwitchoverBranchActivity. A result code of 100 reloads from the preferences,
 * and tapping a row opens HydrometryTaskListActivity for that station.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.SSBStationModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.SharePreferenceUtils;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCTabBar;

import java.util.ArrayList;
import java.util.List;

// 某分局任务测站列表
public class HydrometryTaskStationsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, 
	android.view.View.OnClickListener, YCTabBar.YCTabBarCallback{
		
	HydrometryTaskManager hydrometryTaskManager;
	
	MyAdapter myAdapterH; //listView Adapter
	MyAdapter myAdapterP;
		
	PullableListView lvStaionH;
	PullableListView lvStaionP;
	
	PullToRefreshLayout prStaionH;
	PullToRefreshLayout prStaionP;
	
	boolean pullRefresh1;
	boolean pullRefresh2;
	
	YCTabBar tabBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hydrometry_task_stations);
		
		initUI();
	}
	
	private void initUI() {
		
		// initData later overwrites this title with the branch name read from preferences.
		initTitlebar("汉口分局", true);
		setTitlebarRightButton("切换分局", this);
		
		hydrometryTaskManager = new HydrometryTaskManager();
		
		//tabbar
		YCTabBar tabBar = (YCTabBar)findViewById(R.id.YCTabBar_hydrometry_tabbar);
		tabBar.removeAllTabItems();
		tabBar.addTabItemNoIcon("水文(水位)");
		tabBar.addTabItemNoIcon("降水蒸发");
		tabBar.setYCTabBarCallback(this);
		
		// 水文(水位)测站列表
		lvStaionH = (PullableListView) findViewById(R.id.ListView_HydrometryTaskStationsActivity_H);
		lvStaionH.setCanUp(false);
		
		prStaionH = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HydrometryTaskStationsActivity_H);
		prStaionH.setOnRefreshListener(this); // 刷新
		
		// 降水蒸发测站列表
		lvStaionP = (PullableListView) findViewById(R.id.ListView_HydrometryTaskStationsActivity_P);
		lvStaionP.setCanUp(false);
		
		prStaionP = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HydrometryTaskStationsActivity_P);
		prStaionP.setOnRefreshListener(this); // 刷新
		
		// Both flags start false, so the first load through initData finishes no refresh animation
		// in stopPullRefresh.
		pullRefresh2 = false;
		pullRefresh1 = false;
		
		initData();
	}
	
	public void initData() {
		// The branch is read from preferences each time, so a reload picks up whatever branch was
		// saved last.
		String agcd = SharePreferenceUtils.getString(mActivity, "agcd", "");
		String agnm = SharePreferenceUtils.getString(mActivity, "agnm", "");
		
		getSSBStations(agcd);
		
		initTitlebar(agnm, true);
	}

	// 下拉刷新时调用
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
		// Only the pulled layout gets its flag set, so stopPullRefresh finishes that layout alone,
		// while initData still reloads both lists.
		if(pullToRefreshLayout == prStaionH) {
			pullRefresh1 = true;
		} else if(pullToRefreshLayout == prStaionP) {
			pullRefresh2 = true;
		}
		
		initData();
	}

	// 上拉加载时调用
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}
	
	// 停止刷新数据
	private void stopPullRefresh(int result) {
		// Clearing each flag after finishing means a later load not started by a pull leaves the
		// layout alone. The result is 0 after success and 1 after failure.
		if(pullRefresh1) {
			pullRefresh1 = false;
			prStaionH.refreshFinish(result);
		}
		if(pullRefresh2) {
			pullRefresh2 = false;
			prStaionP.refreshFinish(result);
		}
	}
	
	/**
	 * 获取某分局下测站列表
	 * @param agcd 分局编码
	 */
	private void getSSBStations(String agcd) {
		// Both callbacks below hide this dialog.
		progressShow("加载中", true);
		hydrometryTaskManager.getSSBStations(agcd, new ViewCallBack() {

			@Override
			public void onSuccess() {
				
				List<SSBStationModel> sSBStationList = hydrometryTaskManager.sSBStationList;
				
				List<SSBStationModel> stationListH = new ArrayList<SSBStationModel>();
				List<SSBStationModel> stationListP = new ArrayList<SSBStationModel>();
				
				// Stations whose type is neither "H" nor "P", including a null type, appear in
				// neither list. Comparing from the literal keeps a null type from throwing.
				for (SSBStationModel model : sSBStationList) {
					String stype = model.getStype();
					if("H".equals(stype)) { // 水文测站
						stationListH.add(model);
					} else if("P".equals(stype)) { // 降水蒸发测站
						stationListP.add(model);
					}
				}
				
				// 设置测站列表的Adapter,测站H
				myAdapterH = new MyAdapter(mActivity,stationListH);
				lvStaionH.setAdapter(myAdapterH);
				
				// 设置测站列表的Adapter，测站P
				myAdapterP = new MyAdapter(mActivity,stationListP);
				lvStaionP.setAdapter(myAdapterP);
				
				stopPullRefresh((0));
				
				progressHide();
			}

			@Override
			public void onFailure(String errorMsg) {
				progressHide();
				
				stopPullRefresh((1));
				
				// This toast appears for every failure, not only for empty data.
				makeToast("所选分局没有下属测站");
				
				// 当数据为空时，直接跳转切换分局
				if("数据为空".equals(errorMsg)) {
					
					// 测站数据为空时清空列表
					myAdapterH = new MyAdapter(mActivity,new ArrayList<SSBStationModel>());
					lvStaionH.setAdapter(myAdapterH);
					myAdapterP = new MyAdapter(mActivity,new ArrayList<SSBStationModel>());
					lvStaionP.setAdapter(myAdapterP);
					
					Intent intent = new Intent(mActivity, HydrometrySwitchoverBranchActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
		if(v == btnTitlebarRight) {
			
			// 切换分局按钮
			
			Intent intent = new Intent(mActivity, HydrometrySwitchoverBranchActivity.class);
			startActivityForResult(intent, 0);
		}
		
	}
	
	// 更新数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other result code leaves the lists and title as they were.
		if(resultCode == 100) {
			
			String agcd = SharePreferenceUtils.getString(mActivity, "agcd", "");
			String agnm = SharePreferenceUtils.getString(mActivity, "agnm", "");
			
			getSSBStations(agcd);
			
			initTitlebar(agnm, true);
		}
	}
	
	// listView Adapter
	public class MyAdapter extends BaseAdapter {
		private Activity mActivity;
		
		private List<SSBStationModel> sSBStationList;
		
		public MyAdapter(Activity mActivity, List<SSBStationModel> sSBStationList) {
			this.mActivity = mActivity;
			
			this.sSBStationList = sSBStationList;
		}
		

		@Override
		public int getCount() {
			return sSBStationList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mActivity, R.layout.item_task_station, null);
			
			TextView stationName = YCViewHolder.get(view, R.id.tv_station_name);
			TextView stationSTCD = YCViewHolder.get(view, R.id.tv_station_stcd);
			
			SSBStationModel ssbStationModel = sSBStationList.get(position);
			
			String inm = ssbStationModel.getInm();
			if(TextUtils.isEmpty(inm)) {
				inm = "-";
			}
			stationName.setText(inm);
			
			String stcd = ssbStationModel.getStcd();
			if(TextUtils.isEmpty(stcd)) {
				stcd = "-";
			}
			stationSTCD.setText(stcd);
			
			// The click handler reads the station at this position again, at the moment of the
			// tap.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SSBStationModel ssbStationModel = sSBStationList.get(position);
					
					Intent intent = new Intent(mActivity, HydrometryTaskListActivity.class);
					// The key must match the one HydrometryTaskListActivity reads in initUI.
					intent.putExtra("ssbStationModel", ssbStationModel);
					startActivity(intent);
				}
			});
			
			return view;
		}

	}

	@Override
	public void selectedYCTabBarIndex(int index) {
		
		// 水文（水位）
		if(index == 0) {
			prStaionH.setVisibility(View.VISIBLE);
			prStaionP.setVisibility(View.GONE);
		} 
		// 降水蒸发
		else if(index ==1) {
			prStaionH.setVisibility(View.GONE);
			prStaionP.setVisibility(View.VISIBLE);
		}
	}
}
