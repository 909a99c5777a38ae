/*
 * Shows hot-spot readings on two pager pages, a river fragment and a reservoir fragment, chosen by
 * a tab bar. initData shows a progress dialog and runs one HotspotManager query. On success,
 * processData passes the manager's river and reservoir lists to the matching fragment's initData.
 * The dialog is hidden on both success and failure.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalbevex.cjsw.Adapter.StationTypeFragmentAdapter;
import com.dalbevex.cjsw.Fragment.ReservoirStationFragment;
import com.dalbevex.cjsw.Fragment.RiverStationFragment;
import com.dalbevex.cjsw.Manager.HotspotManager;
import com.dalbevex.cjsw.Model.StationDetailModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 热点水情
 */
public class HotspotNewActivity extends BaseFragmentActivity implements YCTabBar.YCTabBarCallback {

    YCViewPager viewPager;
    StationTypeFragmentAdapter fragmentAdapter;
    YCTabBar tabBar;

    public HotspotManager hotspotManager;
    public HashMap<String, StationDetailModel> mapFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotsport);

        hotspotManager = new HotspotManager();

        initTitlebar("热点水情", true);

        initUI();
        initData();
    }

    private void initUI() {
        fragmentAdapter = new StationTypeFragmentAdapter(getSupportFragmentManager());
        viewPager = null;
        viewPager = (YCViewPager) findViewById(R.id.ViewPager_Fragment_container);
        viewPager.setAdapter(fragmentAdapter);
        // Setting the offscreen limit to the page count keeps every page created, so both
        // fragments are alive when processData reaches them.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());

        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_HotspotFragment_tabbar);
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("河道站");
        tabBar.addTabItemNoIcon("水库站");
        tabBar.setYCTabBarCallback(this);
        // Selecting tab 0 at start lines the bar up with the pager's first page.
        tabBar.setSelectedItem(0);
    }

    private void initData() {
        progressShow("正在加载水情列表", true);
        hotspotManager.queryHotspotWithFC(new ViewCallBack() {
            @Override
            public void onSuccess() {
                processData();  //处理网络返回的数据，并填充UI
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                makeToast(errorMsg);
            }
        });
    }

    private void processData() {
        ArrayList<StationDetailModel> stationDetailRiverList = hotspotManager.stationDetailRiverList;
        ArrayList<StationDetailModel> stationDetailReservoirList = hotspotManager.stationDetailReservoirList;

        //通知河道站、水库站Fragment初始化数据
        Fragment[] fragments = fragmentAdapter.fragments;
        // The casts rely on the adapter's fragments array holding the river fragment at index 0
        // and the reservoir fragment at index 1, matching the tab order set in initUI.
        RiverStationFragment riverStationFragment = (RiverStationFragment) fragments[0];
        ReservoirStationFragment reservoirStationFragment = (ReservoirStationFragment) fragments[1];
        riverStationFragment.initData(stationDetailRiverList);
        reservoirStationFragment.initData(stationDetailReservoirList);
    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        // Tab indices map one-to-one onto pager pages.
        viewPager.setCurrentItem(index);
    }
}
