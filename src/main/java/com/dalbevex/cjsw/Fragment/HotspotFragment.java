/*
 * Shows hot-spot water stations in two pull-to-refresh lists, river stations and reservoir
 * stations, and a two-tab bar switches between them. One request through HotspotManager fills both
 * lists. initData starts it on creation, on any pull and on each auto-refresh cycle, and the
 * callback hands the manager's two lists to processData. The pull flags record which layouts were
 * pulled, so stopPullRefresh finishes only those when the request ends. Auto-refresh runs between
 * onResume and onStop when the stored "isAutoRefresh" setting is true, re-arming a 30 s
 * CountDownTimer each time it finishes.
 */
package com.dalbevex.cjsw.Fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalbevex.cjsw.Adapter.StationListAdapter;
import com.dalbevex.cjsw.Manager.AuthorityManager;
import com.dalbevex.cjsw.Manager.HotspotManager;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.SimpleStorageUtil;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCTabBar;

import java.util.List;

public class HotspotFragment extends BaseFragment implements YCTabBar.YCTabBarCallback, PullToRefreshLayout.OnRefreshListener {
    //控件
    PullableListView lvStationRiver;
    PullableListView lvStationReservoir;
    PullToRefreshLayout prRiver;
    PullToRefreshLayout prReservoir;
    YCTabBar tabBar;

    //数据类
    HotspotManager hotspotManager;
    StationListAdapter adapterRiver;
    StationListAdapter adapterReservoir;
    List<IndexFragmentItemModel> listDataRiver;
    List<IndexFragmentItemModel> listDataReservoir;
    /**
     * Non-null only while an auto-refresh countdown is armed; autoRefreshStart uses null as its
     * guard against starting a second timer.
     */
    CountDownTimer cdTimer;
    SimpleStorageUtil sp;

    //刷新用
    boolean pullRefresh1;
    /**
     * pullRefresh1 belongs to prRiver and pullRefresh2 to prReservoir; onRefresh sets each one and
     * stopPullRefresh clears it.
     */
    boolean pullRefresh2;

    @Override
    protected int setContentView() {
        return R.layout.fragment_hotspot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hotspotManager = new HotspotManager();
        sp = new SimpleStorageUtil();

        initTitlebar("热点水情");
        initUI();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        //自动刷新
        autoRefreshStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        //自动刷新
        autoRefreshStop();
    }
    private void initUI(){
        //tabbar
        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_HotspotFragment_tabbar);
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("河道站");
        tabBar.addTabItemNoIcon("水库站");
        tabBar.setYCTabBarCallback(this);
        //lvStation
        lvStationRiver = (PullableListView) findViewById(R.id.ListView_HotspotFragment_StationList_river);
        lvStationRiver.setCanUp(false);
        lvStationReservoir = (PullableListView) findViewById(R.id.ListView_HotspotFragment_StationList_reservoir);
        lvStationReservoir.setCanUp(false);
        //下拉加载和刷新
        prRiver = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HotspotFragment_river);
        prRiver.setOnRefreshListener(this);
        prReservoir = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HotspotFragment_reservoir);
        prReservoir.setOnRefreshListener(this);
        pullRefresh2 = false;
        pullRefresh1 = false;
    }
    private void initData(){
        Integer hgid = null;
        // Only the WR edition sends hgid 2; every other edition passes null.
        if(AuthorityManager.editionFlag == AuthorityManager.Edition.WR){
            hgid = 2;
        }

        // Both outcomes end any pending pull refresh, with result 0 on success and 1 on failure;
        // only a failure shows the error text.
        hotspotManager.getHotspotStation(hgid,new ViewCallBack() {
            @Override
            public void onSuccess() {
                processData();
                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
                stopPullRefresh(1);
            }
        });
    }
    private void processData(){
        listDataRiver = hotspotManager.listHotspotRiverStations;
        listDataReservoir = hotspotManager.listHotspotReservoirStations;

        // A null or empty list keeps the list view's previous adapter and only shows a toast, so a
        // refresh that returns nothing does not clear stations shown earlier.
        if(listDataRiver !=  null && listDataRiver.size() > 0){
            adapterRiver = new StationListAdapter(getActivity(),IndexFragmentItemModel.STATION_TYPE_RIVER,listDataRiver);
            lvStationRiver.setAdapter(adapterRiver);
        }else{
            makeToast("热点水情暂无河道站数据");
        }
        if(listDataReservoir != null && listDataReservoir.size() > 0){
            adapterReservoir = new StationListAdapter(getActivity(),IndexFragmentItemModel.STATION_TYPE_RESERVOIR,listDataReservoir);
            lvStationReservoir.setAdapter(adapterReservoir);
        }else {
            makeToast("热点水情暂无水库站数据");
        }
    }

    private void fillUI(){
    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        // Index 0 shows the river layout and index 1 the reservoir layout; any other index changes
        // nothing.
        if(index==0){
            prRiver.setVisibility(View.VISIBLE);
            prReservoir.setVisibility(View.GONE);
        }else if(index==1){
            prRiver.setVisibility(View.GONE);
            prReservoir.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The layout is compared by reference to know which spinner to stop later; either pull
        // reloads both lists, because initData fetches both at once.
        if(pullToRefreshLayout==prRiver){
            pullRefresh1 = true;
        }else if(pullToRefreshLayout==prReservoir){
            pullRefresh2 = true;
        }
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * The result is passed straight to refreshFinish. Each flag is cleared before finishing, so a
     * second call finishes nothing.
     */
    private void stopPullRefresh(int result){
        if(pullRefresh1){
            pullRefresh1 = false;
            prRiver.refreshFinish(result);
        }
        if(pullRefresh2){
            pullRefresh2 = false;
            prReservoir.refreshFinish(result);
        }
    }

    private void autoRefreshStart(){
        Boolean isAutoRefresh = (Boolean) sp.load("isAutoRefresh");
        // A missing setting counts as off, and the cdTimer null check keeps repeated onResume
        // calls from stacking timers.
        if(isAutoRefresh!=null&&isAutoRefresh&&cdTimer==null){
            //启动自动刷新
            cdTimer = new CountDownTimer(30000L,1000L) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    makeToast("“热点水情”正在自动刷新");
                    initData();
                    //多一个多次刷新的功能
                    autoRefreshStop();
                    autoRefreshStart();
                }
            };
            cdTimer.start();
        }

    }
    /**
     * Does nothing when no timer is armed; onStop and every timer finish call it.
     */
    private void autoRefreshStop(){
        if(cdTimer!=null){
            cdTimer.cancel();
            cdTimer = null;
        }
    }
}
