/*
 * Shows the user's favorite river and reservoir stations in two tabbed, pull-to-refresh lists.
 * Only onResume calls initData, and only when the application-wide flag is 1. initData loads the
 * favorites through FavoriteManager. processData then binds adapters over the manager's river and
 * reservoir lists. It also asks HotspotManager for each list's readings within the window from
 * initTime, and copies the matched readings into the list items. The two pull flags tie a pull
 * gesture to the request it started. When the adapter reports a favorite click, the item leaves
 * the list and its removal is sent to the server.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbevex.cjsw.Activity.AllStationOnLineActivity;
import com.dalbevex.cjsw.Activity.LoginActivity;
import com.dalbevex.cjsw.Activity.SortActivity;
import com.dalbevex.cjsw.Adapter.StationDetailListAdapter;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.FavoriteManager;
import com.dalbevex.cjsw.Manager.HotspotManager;
import com.dalbevex.cjsw.Manager.IndexManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailReservoirZQModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailRiverZQModel;
import com.dalbevex.cjsw.Model.StationDetailModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.SimpleStorageUtil;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCDialog;
import com.galbenia.Widget.YCTabBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.TimeZone;

/**
 * 我的关注：河道站、水库站
 */
public class FavoriteListFragment extends BaseFragment implements YCTabBar.YCTabBarCallback, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Set in initUI from getActivity() and passed to both adapters as their context.
     */
    Activity mActivity;

    IndexManager indexManager;
    /**
     * After queryFavoriteListWithFC succeeds, processData and goSort read the river and reservoir
     * lists from this manager.
     */
    FavoriteManager favoriteManager;
    StationManager stationManager;
    SimpleStorageUtil sp;
    /**
     * Created in initUI rather than onActivityCreated. Its riverMap and reservoirMap are read only
     * inside the query callbacks.
     */
    HotspotManager hotspotManager;

    /**
     * Index 0 is the river tab and 1 the reservoir tab. The selection decides which container is
     * visible and which list goSort sends.
     */
    YCTabBar tabBar;
    RelativeLayout rlList1;
    RelativeLayout rlList2;

    PullToRefreshLayout prRefreshLayoutReservoir;
    PullableListView lvListViewReservoir;
    PullToRefreshLayout prRefreshLayoutRiver;
    PullableListView lvListViewRiver;

    //是否下拉刷新河道/水库
    boolean isPullRefreshRiver;
    /**
     * onRefresh sets a flag for the layout being pulled, and stopPullRefresh clears it. This keeps
     * refreshFinish from being called on a layout that is not refreshing.
     */
    boolean isPullRefreshReservoir;

    //是否显示"正在加载"
    boolean showLoading;

    StationDetailListAdapter adapterReservoir;
    StationDetailListAdapter adapterRiver;
    
    /**
     * These hold the same list objects as favoriteManager, not copies. Removals made by the
     * adapter callback therefore also change what goSort reads. Both are null until processData
     * runs.
     */
    ArrayList<StationDetailModel> stationDetailRiverList;
    ArrayList<StationDetailModel> stationDetailReservoirList;
    ArrayList<StationDetailModel> stationDetailTideList;
    ArrayList<StationDetailModel> stationDetailGateDamList;
    /**
     * Computed once in onActivityCreated; each later hotspot query, pull refreshes included,
     * reuses the same window.
     */
    Date dateStart;
    Date dateEnd;

    @Override
    protected int setContentView() {
        return R.layout.fragment_favorite_list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        indexManager = new IndexManager();
        favoriteManager = new FavoriteManager();

        stationManager = new StationManager();
        sp = new SimpleStorageUtil();

        initTitlebar("我的关注");

        // Must run before any hotspot query, because both query methods pass dateStart and dateEnd
        // straight to the manager.
        initTime();

        initUI();
        showLoading = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is compared with null first because it is boxed, and unboxing a null in the ==
        // 1 test would throw a NullPointerException.
        if (HydrologyApplication.isNeedRefreshFavorList != null){

            if(HydrologyApplication.isNeedRefreshFavorList == 1){
                // The flag is cleared before loading, so coming back to this screen does not
                // reload until something sets it to 1 again.
                HydrologyApplication.isNeedRefreshFavorList = null;
                initData();
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initUI() {
        setTitlebarRightButton("搜索", this);

        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_FavoriteListFragment_tabbar);
        // Clears any existing items so the bar holds exactly the two tabs added next, with the
        // river tab at index 0.
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("河道站");
        tabBar.addTabItemNoIcon("水库站");
        tabBar.setYCTabBarCallback(this);
        tabBar.setSelectedItem(0);


        rlList1 = (RelativeLayout) findViewById(R.id.rl_list1);
        rlList2 = (RelativeLayout) findViewById(R.id.rl_list2);

        mActivity = getActivity();
        hotspotManager = new HotspotManager();

        //河道
        prRefreshLayoutRiver = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_RiverStationFragment_list);
        lvListViewRiver = (PullableListView) findViewById(R.id.ListView_RiverStationFragment_list);
        prRefreshLayoutRiver.setOnRefreshListener(this);
        isPullRefreshRiver = false;
        lvListViewRiver.setCanUp(false); //不支持加载更多功能

        //水库
        prRefreshLayoutReservoir = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_ReservoirStationFragment_list);
        lvListViewReservoir = (PullableListView) findViewById(R.id.ListView_ReservoirStationFragment_list);
        prRefreshLayoutReservoir.setOnRefreshListener(this);
        isPullRefreshReservoir = false;
        lvListViewReservoir.setCanUp(false); //不支持加载更多功能


    }


    private void initData() {
        // The dialog is hidden in both the success and the failure callback.
        progressShow("正在加载列表", true);
        favoriteManager.queryFavoriteListWithFC(new ViewCallBack() {
            @Override
            public void onSuccess() {
                Set<String> set = favoriteManager.STCDs;

                processData();

                // The sort button is registered only after a successful load, so the click that
                // reaches goSort comes after the manager's lists are filled.
                setTitlebarLeftButton("编辑顺序", FavoriteListFragment.this);

                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);

                // These substrings mean the login has expired or anonymous access is refused. Any
                // other error only shows the toast.
                if(errorMsg.contains("登陆已失效") || errorMsg.contains("禁止匿名访问")){
                    showLoginDialog();
                }

                progressHide();
            }
        });
    }

    /**
     * Start is yesterday at 08:00:00 Beijing time; end is the top of the next hour. For example,
     * at 14:35 the window runs from yesterday 08:00:00 to today 15:00:00. At 23:35 the added hour
     * crosses midnight, so the end is 00:00:00 on the next day. The time zone is set before add
     * and set so those fields are read in GMT+8.
     */
    private void initTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.add(Calendar.DATE , -1);//前一天
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        dateStart = c.getTime();

        Calendar c2 = Calendar.getInstance();
        c2.setTimeZone(TimeZone.getTimeZone("GMT+8"));//设置时区为北京时间
        c2.add(Calendar.HOUR_OF_DAY, 1); //增加一个小时
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        dateEnd = c2.getTime();
    }


    @Override
    public void onClick(View v) {
        // The right button (search) opens the station search in favorite mode. The left button,
        // present after a load, opens sorting.
        if (v == btnTitlebarRight) {

            Intent intent = new Intent(getActivity(), AllStationOnLineActivity.class);
            intent.putExtra("mode", AllStationOnLineActivity.MODE_FAVORITE);
            startActivity(intent);

        }
        else if (v == btnTitlebarLeft) {
            goSort();
        }

    }

    private void showLoginDialog(){
        final YCDialog dialog = new YCDialog(getActivity());
        dialog.setTitleAndMessage(null, "登录已经失效，请重新登录。");
        dialog.setSingleButton(YCDialog.SINGLE_BUTTON_RIGHT);
        // The dialog cannot be dismissed with Back, so its only way out is the button that clears
        // the user and opens login.
        dialog.setCancelable(false);

        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserManager.clear();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        // Any index other than 0 or 1 leaves both containers unchanged.
        switch (index) {
            case 0:
                rlList1.setVisibility(View.VISIBLE);
                rlList2.setVisibility(View.GONE);
                break;
            case 1:
                rlList1.setVisibility(View.GONE);
                rlList2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Both adapters are rebuilt on every load, and the hotspot query starts right after each list
     * is bound. Readings therefore arrive after the station names are already on screen.
     */
    private void processData() {

        stationDetailRiverList = favoriteManager.stationDetailRiverList;
        stationDetailReservoirList = favoriteManager.stationDetailReservoirList;

        //河道
        adapterRiver = new StationDetailListAdapter(mActivity, IndexFragmentItemModel.STATION_TYPE_RIVER, stationDetailRiverList);
        lvListViewRiver.setAdapter(adapterRiver);
        getqueryHotspotByRiver();
        adapterRiver.setStationDetailListAdapterCallback(new MyStationDetailListAdapterCallback());
        adapterRiver.setSwipeEnable(true);

        //水库
        adapterReservoir = new StationDetailListAdapter(mActivity, IndexFragmentItemModel.STATION_TYPE_RESERVOIR, stationDetailReservoirList);
        lvListViewReservoir.setAdapter(adapterReservoir);
        getqueryHotspotByReservoir();
        adapterReservoir.setStationDetailListAdapterCallback(new MyStationDetailListAdapterCallback());
        adapterReservoir.setSwipeEnable(true);

    }

    /**
     * The item is removed from the list matching stationType, and then the removal is sent to the
     * server. The list does not wait for the server's answer. postion must index that same list.
     */
    class MyStationDetailListAdapterCallback implements StationDetailListAdapter.StationDetailListAdapterCallback {
        @Override
        public void onStationDetailFavoriteClick(String stcd, int stationType, int postion) {
            if (IndexFragmentItemModel.STATION_TYPE_RIVER == stationType) {
                stationDetailRiverList.remove(postion);
                adapterRiver.notifyDataSetChanged();
            }
            else if (IndexFragmentItemModel.STATION_TYPE_RESERVOIR == stationType) {
                stationDetailReservoirList.remove(postion);
                adapterReservoir.notifyDataSetChanged();
            }

            //请求服务器，移除关注站
            deleteFavorite(stcd);
        }
    }


    /**
     * Callers pass 0 on success and 1 on failure. One call clears both flags, so if both lists
     * were pulled, the first query to finish closes both pulls with its own result.
     */
    private void stopPullRefresh(int result){
        if(isPullRefreshRiver){
            isPullRefreshRiver = false;
            prRefreshLayoutRiver.refreshFinish(result);
        }
        if(isPullRefreshReservoir){
            isPullRefreshReservoir = false;
            prRefreshLayoutReservoir.refreshFinish(result);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Each layout starts only its own query, so pulling one tab does not refresh the other.
        if(pullToRefreshLayout == prRefreshLayoutRiver){
            isPullRefreshRiver = true;
            getqueryHotspotByRiver();
        }
        if(pullToRefreshLayout == prRefreshLayoutReservoir){
            isPullRefreshReservoir = true;
            getqueryHotspotByReservoir();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Sends no query until processData has set the river list; an open pull is then closed as
     * failed.
     */
    private void getqueryHotspotByRiver(){

        if(stationDetailRiverList != null){
            ArrayList<String> stcds = new ArrayList<>();
            // Each item is keyed by getStcd, or by getSTCD when that is empty. Whatever getSTCD
            // returns is added even if it is also empty. The success callback uses the same rule
            // so the lookup keys match the codes sent.
            for(StationDetailModel mode : stationDetailRiverList){
                String stcd = mode.getStcd();
                if(TextUtils.isEmpty(stcd)){
                    stcd = mode.getSTCD();
                }
                stcds.add(stcd);
            }

            hotspotManager.getqueryHotspotByRiver(stcds, dateStart, dateEnd, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    HashMap<String, StationDetailRiverZQModel> riverMap = hotspotManager.riverMap;
                    for(StationDetailModel mode : stationDetailRiverList){
                        String stcd = mode.getStcd();
                        if(TextUtils.isEmpty(stcd)){
                            stcd = mode.getSTCD();
                        }
                        // Items with no entry in the map keep their previous readings.
                        StationDetailRiverZQModel stationDetailRiverZQModel = riverMap.get(stcd);
                        if(stationDetailRiverZQModel != null){
                            mode.setQ(stationDetailRiverZQModel.getQ());
                            // STCD is overwritten from the reading, so later lookups that fall
                            // back to getSTCD use the code the server returned.
                            mode.setSTCD(stationDetailRiverZQModel.getSTCD());
                            mode.setTM(stationDetailRiverZQModel.getTM());
                            mode.setWPTN(stationDetailRiverZQModel.getWPTN());
                            mode.setZ(stationDetailRiverZQModel.getZ());
                        }
                    }

                    adapterRiver.notifyDataSetChanged();

                    stopPullRefresh(0);
                }

                @Override
                public void onFailure(String errorMsg) {
                    stopPullRefresh(1);
                }
            });
        }
        else {
            stopPullRefresh(1);
        }
    }

    /**
     * Follows the same path as getqueryHotspotByRiver, but uses the reservoir list, the reservoir
     * query and the reservoir fields. While the list is null it sends nothing and closes an open
     * pull as failed.
     */
    private void getqueryHotspotByReservoir(){

        if(stationDetailReservoirList != null){
            ArrayList<String> stcds = new ArrayList<>();
            for(StationDetailModel mode : stationDetailReservoirList){
                String stcd = mode.getStcd();
                if(TextUtils.isEmpty(stcd)){
                    stcd = mode.getSTCD();
                }
                stcds.add(stcd);
            }

            hotspotManager.getqueryHotspotByReservoir(stcds, dateStart, dateEnd, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    HashMap<String, StationDetailReservoirZQModel> reservoirMap = hotspotManager.reservoirMap;
                    for(StationDetailModel mode : stationDetailReservoirList){
                        String stcd = mode.getStcd();
                        if(TextUtils.isEmpty(stcd)){
                            stcd = mode.getSTCD();
                        }
                        StationDetailReservoirZQModel stationDetailReservoirZQModel = reservoirMap.get(stcd);
                        if(stationDetailReservoirZQModel != null){
                            mode.setSTCD(stationDetailReservoirZQModel.getSTCD());
                            mode.setRZ(stationDetailReservoirZQModel.getRZ());
                            mode.setINQ(stationDetailReservoirZQModel.getINQ());
                            mode.setOTQ(stationDetailReservoirZQModel.getOTQ());
                            mode.setW(stationDetailReservoirZQModel.getW());
                            mode.setRWPTN(stationDetailReservoirZQModel.getRWPTN());
                            mode.setTM(stationDetailReservoirZQModel.getTM());
                        }
                    }

                    adapterReservoir.notifyDataSetChanged();

                    stopPullRefresh(0);
                }

                @Override
                public void onFailure(String errorMsg) {
                    stopPullRefresh(1);
                }
            });
        }
        else {
            stopPullRefresh(1);
        }
    }

    /**
     * Sends only the selected tab's stations. If neither index matches, both extras go as empty
     * lists.
     */
    private void goSort() {


        // These locals shadow the fields but refer to the same manager lists, so removals made
        // after loading are reflected.
        ArrayList<StationDetailModel> stationDetailRiverList = favoriteManager.stationDetailRiverList;
        ArrayList<StationDetailModel> stationDetailReservoirList = favoriteManager.stationDetailReservoirList;


        Intent intent = new Intent(getActivity(), SortActivity.class);
        ArrayList<String> stationName = new ArrayList<>();
        ArrayList<String> stationCode = new ArrayList<>();
        if (tabBar.getCurrentSelectedIndex() == 0) {
            for (StationDetailModel stationDetailModel : stationDetailRiverList) {
                stationName.add(stationDetailModel.getSTNM());
                // getStcd() itself falls back to the upper-case STCD.
                stationCode.add(stationDetailModel.getStcd());
            }
        }
        else if (tabBar.getCurrentSelectedIndex() == 1) {
            for (StationDetailModel stationDetailModel : stationDetailReservoirList) {
                stationName.add(stationDetailModel.getSTNM());
                stationCode.add(stationDetailModel.getStcd());
            }
        }

        // The two lists are parallel: name i belongs to code i, in the current on-screen order.
        intent.putExtra("stationName", stationName);
        intent.putExtra("stationCode", stationCode);
        startActivity(intent);
    }

    /**
     * Both callbacks are empty, so the result does not change the UI; the item was already removed
     * from the list.
     */
    private void deleteFavorite(String stcd) {

        favoriteManager.removeStation(stcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }
}
