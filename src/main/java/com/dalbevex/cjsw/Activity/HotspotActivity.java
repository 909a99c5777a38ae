/*
 * Shows hot-spot station readings in two pull-to-refresh lists, river stations and reservoir
 * stations, switched by a two-tab bar. One HotspotManager request fills both lists: initData
 * starts it, processData puts the manager's two result lists into new adapters, and
 * stopPullRefresh ends whichever pull gesture started it. Between onResume and onStop, and only
 * while the stored "isAutoRefresh" flag is true, a CountDownTimer repeats that request every 30
 * seconds.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.dalbevex.cjsw.Adapter.StationListAdapter;
import com.dalbevex.cjsw.Manager.AuthorityManager;
import com.dalbevex.cjsw.Manager.HotspotManager;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.SimpleStorageUtil;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCTabBar;

import java.util.List;

/**
 * 热点水情
 */
public class HotspotActivity extends BaseActivity implements YCTabBar.YCTabBarCallback, PullToRefreshLayout.OnRefreshListener {

    YCTabBar tabBar;
    PullableListView lvStationRiver, lvStationReservoir;
    PullToRefreshLayout prRiver, prReservoir;

    List<IndexFragmentItemModel> listDataRiver, listDataReservoir;
    StationListAdapter adapterRiver, adapterReservoir;
    boolean pullRefresh1, pullRefresh2;

    HotspotManager hotspotManager;
    SimpleStorageUtil sp;

    /**
     * The manager and storage helper are created before initUI and initData, since initData uses
     * the manager at once and onResume reads sp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_hotspot);

        hotspotManager = new HotspotManager();
        sp = new SimpleStorageUtil();

        initTitlebar("热点水情", true);

        initUI();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        autoRefreshStart();
    }

    /**
     * Cancelling here stops the timer from firing while the activity is hidden; onResume starts a
     * new one.
     */
    @Override
    public void onStop() {
        super.onStop();
        autoRefreshStop();
    }

    private void initUI() {
        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_HotspotFragment_tabbar);
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("河道站");
        tabBar.addTabItemNoIcon("水库站");
        tabBar.setYCTabBarCallback(this);

        lvStationRiver = (PullableListView) findViewById(R.id.ListView_HotspotFragment_StationList_river);
        // Pull-up is disabled on both lists, so only pull-down gestures reach onRefresh.
        lvStationRiver.setCanUp(false);

        lvStationReservoir = (PullableListView) findViewById(R.id.ListView_HotspotFragment_StationList_reservoir);
        lvStationReservoir.setCanUp(false);

        prRiver = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HotspotFragment_river);
        prRiver.setOnRefreshListener(this);
        prReservoir = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HotspotFragment_reservoir);
        prReservoir.setOnRefreshListener(this);

        pullRefresh2 = pullRefresh1 = false;
    }

    private void initData() {
        // hgid stays null for every edition except WR, which sends 2.
        Integer hgid = null;
        if(AuthorityManager.editionFlag == AuthorityManager.Edition.WR)
            hgid = 2;
        hotspotManager.getHotspotStation(hgid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                processData();  //处理网络返回的数据，并填充UI
                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
                stopPullRefresh(1);
            }
        });
    }

    private void processData() {
        listDataRiver = hotspotManager.listHotspotRiverStations;
        listDataReservoir = hotspotManager.listHotspotReservoirStations;

        // An empty or null list only shows a toast, so any adapter already bound to that ListView
        // keeps showing its earlier rows.
        if(listDataRiver != null && listDataRiver.size() > 0) {
            adapterRiver = new StationListAdapter(HotspotActivity.this, IndexFragmentItemModel.STATION_TYPE_RIVER, listDataRiver);
            lvStationRiver.setAdapter(adapterRiver);
        }
        else
            makeToast("热点水情暂无河道站数据");

        if(listDataReservoir != null && listDataReservoir.size() > 0) {
            adapterReservoir = new StationListAdapter(HotspotActivity.this, IndexFragmentItemModel.STATION_TYPE_RESERVOIR, listDataReservoir);
            lvStationReservoir.setAdapter(adapterReservoir);
        }
        else
            makeToast("热点水情暂无水库站数据");
    }

    private void fillUI() {

    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        // Only indices 0 and 1 have an effect; each one shows its refresh layout and sets the
        // other to GONE.
        if(index == 0) {
            prRiver.setVisibility(View.VISIBLE);
            prReservoir.setVisibility(View.GONE);
        }
        else if(index == 1) {
            prRiver.setVisibility(View.GONE);
            prReservoir.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The flag records which layout was pulled so that stopPullRefresh can finish its
        // animation; both lists are reloaded by the same initData call either way.
        if(pullToRefreshLayout == prRiver) pullRefresh1 = true;
        else if(pullToRefreshLayout == prReservoir) pullRefresh2 = true;

        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * Finishes each layout whose flag is set, with result 0 on success or 1 on failure. It clears
     * the flag so that a later automatic refresh does not call refreshFinish on a layout nobody
     * pulled.
     */
    private void stopPullRefresh(int result) {
        if(pullRefresh1) {
            pullRefresh1 = false;
            prRiver.refreshFinish(result);
        }
        if(pullRefresh2) {
            pullRefresh2 = false;
            prReservoir.refreshFinish(result);
        }
    }

    CountDownTimer cdTimer;

    private void autoRefreshStart() {
        Boolean isAutoRefresh = (Boolean) sp.load("isAutoRefresh");
        // The cdTimer null check stops repeated onResume calls from stacking timers.
        if(isAutoRefresh != null && isAutoRefresh && cdTimer == null) {
            // 29 * 1000 + 1000 gives 30000 ms in total, ticking every 1000 ms.
            cdTimer = new CountDownTimer(29 * 1000 + 1000, 1000) {
                // 构造方法中定义两个参数: 第一个参数是总的倒计时时间, 第二个参数是每隔多少时间回调一次 onTick() 方法
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    makeToast("“热点水情”正在自动刷新");

                    // Stopping and restarting replaces this finished timer with a fresh 30-second
                    // one. autoRefreshStart reads the stored flag again, so switching the flag off
                    // ends the cycle.
                    initData();
                    autoRefreshStop();
                    autoRefreshStart();
                }
            };
            cdTimer.start();
        }
    }

    /**
     * Does nothing when no timer exists; nulling cdTimer lets autoRefreshStart create the next
     * one.
     */
    private void autoRefreshStop() {
        if(cdTimer != null) {
            cdTimer.cancel();
            cdTimer = null;
        }
    }
}
