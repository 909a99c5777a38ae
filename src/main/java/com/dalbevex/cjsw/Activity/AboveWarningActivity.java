/*
 * Shows the stations above their warning level in two tabs, river stations and reservoir stations,
 * each a pull-to-refresh list. onCreate makes the manager and builds the tab bar and lists, then
 * runs the request in initData. On success, processData reads the two station lists from the
 * manager and gives each list view a new adapter. The pullRefresh flags record which layout the
 * user pulled, so stopPullRefresh finishes only that layout's indicator when the reply arrives.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.view.View;

import com.dalbevex.cjsw.Adapter.AboveWarningAdapter;
import com.dalbevex.cjsw.Manager.AboveWarningManager;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCTabBar;

import java.util.List;

public class AboveWarningActivity extends BaseActivity implements View.OnClickListener, YCTabBar.YCTabBarCallback, PullToRefreshLayout.OnRefreshListener {


	YCTabBar tabBar;
	PullableListView lvStationRiver;
	PullableListView lvStationReservoir;
	PullToRefreshLayout prRiver;
	PullToRefreshLayout prReservoir;
	/**
	 * Each flag is set by onRefresh for the layout that was pulled and cleared by stopPullRefresh.
	 * Both stay false for the first load from onCreate, so that load finishes no indicator.
	 */
	boolean pullRefresh1;
	boolean pullRefresh2;

	AboveWarningManager manager;
	List<IndexFragmentItemModel> listDataRiver;
	List<IndexFragmentItemModel> listDataReservoir;
	AboveWarningAdapter adapterRiver;
	AboveWarningAdapter adapterReservoir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_above_warning);

		// The manager must exist before initData runs, since initData and processData both read
		// it.
		manager = new AboveWarningManager();
		initTitlebar("超警查询", true);
		initUI();
		initData();
	}

	private void initUI() {
		tabBar = (YCTabBar) findViewById(R.id.YCTabBar_AboveWarningActivity_tabbar);

		tabBar.addTabItemNoIcon("河道站");
		tabBar.addTabItemNoIcon("水库站");
		tabBar.setYCTabBarCallback(this);


		lvStationRiver = (PullableListView) findViewById(R.id.ListView_AboveWarningActivity_StationList_river);
		lvStationRiver.setCanUp(false);
		lvStationReservoir = (PullableListView) findViewById(R.id.ListView_AboveWarningActivity_StationList_reservoir);
		lvStationReservoir.setCanUp(false);
		prRiver = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_AboveWarningActivity_river);
		prRiver.setOnRefreshListener(this);
		prReservoir = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_AboveWarningActivity_reservoir);
		prReservoir.setOnRefreshListener(this);

		pullRefresh1 = false;
		pullRefresh2 = false;
	}

	private void initData() {
		// A pull on either list runs this same request, and one reply reloads both lists; the code
		// 0 or 1 is passed to refreshFinish.
		manager.getAboveWarningStation(new ViewCallBack() {
			@Override
			public void onSuccess() {
				// 0: 刷新成功
				stopPullRefresh(0);
				processData();
			}

			@Override
			public void onFailure(String errorMsg) {
				// 1: 刷新失败
				stopPullRefresh(1);
				makeToast(errorMsg);
			}
		});

	}

	private void processData() {
		// The manager's lists are read only after onSuccess, and each reply replaces both adapters
		// rather than adding to them.
		listDataRiver = manager.listHotspotRiverStations;
		listDataReservoir = manager.listHotspotReservoirStations;

		// When a list comes back null or empty the adapter is cleared, so rows from an earlier
		// load are removed and a toast is shown.
		if (listDataRiver != null && listDataRiver.size() > 0) {
			adapterRiver = new AboveWarningAdapter(this, IndexFragmentItemModel.STATION_TYPE_RIVER, listDataRiver);
			lvStationRiver.setAdapter(adapterRiver);
		} else {
			adapterRiver = null;
			lvStationRiver.setAdapter(null);
			this.makeToast("超警查询暂无河道站数据");
		}
		if (listDataReservoir != null && listDataReservoir.size() > 0) {
			adapterReservoir = new AboveWarningAdapter(this, IndexFragmentItemModel.STATION_TYPE_RESERVOIR, listDataReservoir);
			lvStationReservoir.setAdapter(adapterReservoir);
		} else {
			adapterReservoir = null;
			lvStationReservoir.setAdapter(null);
			this.makeToast("超警查询暂无水库站数据");
		}

	}

	private void fillUI() {
	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public void selectedYCTabBarIndex(int selectIndex) {
		// Index 0 is the river tab and 1 the reservoir tab, the order initUI adds them in; any
		// other index leaves visibility as it is.
		if (selectIndex == 0) {
			prRiver.setVisibility(View.VISIBLE);
			prReservoir.setVisibility(View.GONE);
		} else if (selectIndex == 1) {
			prRiver.setVisibility(View.GONE);
			prReservoir.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		if (pullToRefreshLayout == prRiver)
			pullRefresh1 = true;
		else if (pullToRefreshLayout == prReservoir)
			pullRefresh2 = true;
		initData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}


	/**
	 * If both flags are set, for example when the user pulls one list and then the other before
	 * the reply, both indicators finish with the same result.
	 */
	private void stopPullRefresh(int result) {
		if (pullRefresh1) {
			pullRefresh1 = false;
			prRiver.refreshFinish(result);
		}
		if (pullRefresh2) {
			pullRefresh2 = false;
			prReservoir.refreshFinish(result);
		}
	}
}
