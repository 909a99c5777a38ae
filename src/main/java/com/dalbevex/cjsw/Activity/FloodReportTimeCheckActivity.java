/*
 * Shows two tabs, river stations and reservoir stations, each backed by its own pull-to-refresh
 * list, and switches between them by toggling the two layouts' visibility. A pull marks which
 * layout was pulled, re-runs initData, then finishes that layout at once with SUCCEED. initData
 * builds a local list of 20 blank IndexFragmentItemModel objects and then calls fillUI.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.view.View;

import com.dalbevex.cjsw.Adapter.FloodReportTimeCheckAdapter;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCTabBar;

import java.util.ArrayList;
import java.util.List;

public class FloodReportTimeCheckActivity extends BaseActivity implements View.OnClickListener
		,YCTabBar.YCTabBarCallback, PullToRefreshLayout.OnRefreshListener {
	YCTabBar tabBar;
	PullableListView lvStationRiver;
	PullableListView lvStationReservoir;
	PullToRefreshLayout prRiver;
	PullToRefreshLayout prReservoir;
	FloodReportTimeCheckAdapter adapterRiver;
	FloodReportTimeCheckAdapter adapterReservoir;
	/**
	 * pullRefresh1 tracks a pull on the river layout and pullRefresh2 a pull on the reservoir
	 * layout.
	 */
	boolean pullRefresh1;
	boolean pullRefresh2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flood_report_time_check);
		initTitlebar("报汛时效", true);
		initUI();
		initData();
	}

	private void initUI() {
		tabBar = (YCTabBar) findViewById(R.id.YCTabBar_FloodReportTimeCheckActivity_tabbar);
		tabBar.addTabItemNoIcon("河道站");
		tabBar.addTabItemNoIcon("水库站");
		tabBar.setYCTabBarCallback(this);

		lvStationRiver = (PullableListView) findViewById(R.id.ListView_FloodReportTimeCheckActivity_StationList_river);
		lvStationRiver.setCanUp(false);//设置只能下拉不能上拉刷新
		lvStationReservoir = (PullableListView) findViewById(R.id.ListView_FloodReportTimeCheckActivity_StationList_reservoir);
		lvStationReservoir.setCanUp(false);//设置只能下拉不能上拉刷新

		prRiver = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_FloodReportTimeCheckActivity_river);
		prRiver.setOnRefreshListener(this);
		prReservoir = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_FloodReportTimeCheckActivity_reservoir);
		prReservoir.setOnRefreshListener(this);
		pullRefresh2 = false;
		pullRefresh1 = false;
	}

	private void initData() {
		List<IndexFragmentItemModel> testData = new ArrayList<IndexFragmentItemModel>();
		for (int i = 0; i < 20; i++) {
			IndexFragmentItemModel element = new IndexFragmentItemModel();
			testData.add(element);
		}
		fillUI();
	}

	private void fillUI() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void selectedYCTabBarIndex(int index) {
		// Index 0 and index 1 match the order in which the tabs were added in initUI; any other
		// index leaves visibility unchanged.
		if (index == 0) {

			prRiver.setVisibility(View.VISIBLE);
			prReservoir.setVisibility(View.GONE);
		} else if (index == 1) {
			prRiver.setVisibility(View.GONE);
			prReservoir.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		if (pullToRefreshLayout == prRiver) {
			pullRefresh1 = true;
		} else if (pullToRefreshLayout == prReservoir) {
			pullRefresh2 = true;
		}

		initData();
		// Finishing right after initData works because initData runs synchronously and waits on no
		// callback.
		stopPullRefresh(PullToRefreshLayout.SUCCEED);

	}

	/**
	 * Checks both flags independently, so a single call finishes every pulled layout and clears
	 * its flag.
	 */
	private void stopPullRefresh(int result){
		if(pullRefresh1) {
			pullRefresh1 = false;
			prRiver.refreshFinish(result);
		}
		if(pullRefresh2) {
			pullRefresh2 = false;
			prReservoir.refreshFinish(result);
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}
}
