/*
 * Shows the user's followed stations in two pull-to-refresh lists, one for river stations and one
 * for reservoir stations, with a two-tab bar choosing which list is visible. Each resume calls
 * initData, which first asks FavoriteManager for the followed sequence and, only on success, asks
 * IndexManager for station details; processData then binds IndexManager's two lists to new
 * adapters. The pullRefresh1/pullRefresh2 flags record which list's pull gesture is waiting, so
 * stopPullRefresh can finish it when the callbacks return. When the stored isAutoRefresh flag is
 * true, a 30-second timer repeats the load; onResume starts it and onStop cancels it. Login-expiry
 * errors open a dialog that clears the user and sends them to LoginActivity.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.dalbevex.cjsw.Activity.AllStationActivity;
import com.dalbevex.cjsw.Activity.LoginActivity;
import android.app.Activity;
import com.dalbevex.cjsw.Activity.SortActivity;
import com.dalbevex.cjsw.Adapter.StationListAdapter;
import com.dalbevex.cjsw.Manager.FavoriteManager;
import com.dalbevex.cjsw.Manager.IndexManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.SimpleStorageUtil;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCDialog;
import com.galbenia.Widget.YCTabBar;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends BaseFragment
        implements YCTabBar.YCTabBarCallback, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Cached host activity, set in onActivityCreated and read in onResume for the host intent and
     * the back button.
     */
    private Activity mActivity;

    IndexManager indexManager;
    FavoriteManager favoriteManager;
    StationManager stationManager;
    SimpleStorageUtil sp;

    YCTabBar tabBar;
    PullToRefreshLayout prRiver;
    PullableListView lvStationRiver;
    StationListAdapter adapterRiver;
    List<IndexFragmentItemModel> listDataRiver;
    PullToRefreshLayout prReservoir;
    PullableListView lvStationReservoir;
    StationListAdapter adapterReservoir;
    List<IndexFragmentItemModel> listDataReservoir;
    /**
     * True while a pull on the river list waits for a load result; pullRefresh2 does the same for
     * the reservoir list.
     */
    boolean pullRefresh1;
    boolean pullRefresh2;

    /**
     * Non-null only while an auto-refresh countdown is scheduled; autoRefreshStart checks this to
     * avoid running two timers.
     */
    CountDownTimer cdTimer;

    @Override
    protected int setContentView() {
        return R.layout.fragment_index;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hosted by MainActivity and the older editions; onResume reads the host's startmodule extra.
        mActivity = getActivity();
        indexManager = new IndexManager();
        favoriteManager = new FavoriteManager();
        stationManager = new StationManager();
        sp = new SimpleStorageUtil();

        initTitlebar("我的关注");
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment becomes visible again, for example after coming back
        // from the sort or search screen.
        initData();
        // 自动刷新
        autoRefreshStart();
        // 判断是否指定了启动模块
        String startmodule = mActivity.getIntent().getStringExtra("startmodule");
        if (!TextUtils.isEmpty(startmodule)) {
            // 显示返回按钮
            btnTitlebarBack.setVisibility(View.VISIBLE);
            btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.finish();
                }
            });
        } else {
            btnTitlebarBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the countdown so no load fires while the fragment is stopped; onResume starts it
        // again.
        autoRefreshStop();
    }

    //初始化界面UI
    private void initUI() {
        setTitlebarRightButton("搜索", this);
        // 河道-水库切换标签
        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_IndexFragment_tabbar);
        // Tabs are rebuilt in a fixed order, so index 0 is rivers and index 1 is reservoirs, as
        // selectedYCTabBarIndex and goSort assume.
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("河道站");
        tabBar.addTabItemNoIcon("水库站");
        tabBar.setYCTabBarCallback(this);
        // 河道界面ListView
        lvStationRiver = (PullableListView) findViewById(R.id.ListView_IndexFragment_StationList_river);
        lvStationRiver.setCanUp(false);
        // 水库界面ListView
        lvStationReservoir = (PullableListView) findViewById(R.id.ListView_IndexFragment_StationList_reservoir);
        lvStationReservoir.setCanUp(false);
        // 列表实现下拉刷新功能
        prRiver = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_IndexFragment_river);
        // Both layouts share this fragment as listener; onRefresh tells them apart by reference.
        prRiver.setOnRefreshListener(this);
        prReservoir = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_IndexFragment_reservoir);
        prReservoir.setOnRefreshListener(this);
        // 设置PullToRefresh刷新标志
        pullRefresh2 = false;
        pullRefresh1 = false;
    }

    // 初始化数据
    private void initData() {
        //查询关注序列
        favoriteManager.queryFavoriteStation(new ViewCallBack() {
            @Override
            public void onSuccess() {
                //根据查询到的关注序列来获取关注信息列表
                indexManager.getIndexStation(new ViewCallBack() {
                    @Override
                    public void onSuccess() {
                        // The edit-order button is added only after a successful load.
                        setTitlebarLeftButton("编辑顺序", IndexFragment.this);
                        processData();
                        // Passes 0 (success) to whichever list was pulled. Nothing happens when
                        // the load came from onResume or the timer, because both flags are then
                        // false.
                        stopPullRefresh(0);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Unlike the outer failure, this one shows the error text before checking
                        // it for login-expiry markers.
                        makeToast(errorMsg);
                        stopPullRefresh(1);
                        if (errorMsg.contains("登陆已失效") || errorMsg.contains("禁止匿名访问")) {
                            showLoginDialog();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                // Ends any pending pull with failure code 1. No toast is shown here; only the
                // login markers trigger the dialog.
                stopPullRefresh(1);
                if (errorMsg.contains("登陆已失效") || errorMsg.contains("禁止匿名访问")) {
                    showLoginDialog();
                }
            }
        });
    }

    //处理数据
    private void processData() {
        // 河道 listview
        listDataRiver = indexManager.listIndexRiverStations;
        // 水库 listview
        listDataReservoir = indexManager.listIndexReservoirStations;
        // listview 赋值
        if (listDataRiver != null) {
            adapterRiver = new StationListAdapter(getActivity(),
                    IndexFragmentItemModel.STATION_TYPE_RIVER, listDataRiver);
            lvStationRiver.setAdapter(adapterRiver);
        } else {
            // When a list is null, the previous adapter is left in place and only a toast is
            // shown.
            makeToast("首页暂无河道站数据");
        }
        // listview 赋值
        if (listDataReservoir != null) {
            adapterReservoir = new StationListAdapter(getActivity(),
                    IndexFragmentItemModel.STATION_TYPE_RESERVOIR, listDataReservoir);
            lvStationReservoir.setAdapter(adapterReservoir);
        } else {
            makeToast("首页暂无水库站数据");
        }
    }

    private void fillUI() {

    }

    //点击实现具体功能
    @Override
    public void onClick(View v) {
        // Compares by identity with the title bar buttons. The right one opens the all-station
        // screen and the left one opens sorting.
        if (v == btnTitlebarRight) {
            Intent intent = new Intent(getActivity(), AllStationActivity.class);
            startActivity(intent);
        } else if (v == btnTitlebarLeft) {
            goSort();
        }
    }

    // 显示登录对话框
    private void showLoginDialog() {
        // token失效，重新登录
        final YCDialog dialog = new YCDialog(getActivity());
        dialog.setTitleAndMessage(null, "登录已经失效，请重新登录。");
        dialog.setSingleButton(YCDialog.SINGLE_BUTTON_RIGHT);
        // The user cannot dismiss the dialog, so the only way out is the login path.
        dialog.setCancelable(false);
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored user, then finishes the host so pressing back does not return
                // to this stale screen.
                UserManager.clear();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //跳转到排序界面
    private void goSort() {
        Intent intent = new Intent(getActivity(), SortActivity.class);
        // These are parallel lists: entry i of the names matches entry i of the codes. For
        // example, two river stations give two entries in each list. If the selected list is null,
        // both are sent empty.
        ArrayList<String> stationName = new ArrayList<>();
        ArrayList<String> stationCode = new ArrayList<>();
        // 向下一页中传入站数据
        if (tabBar.getCurrentSelectedIndex() == 0 && listDataRiver != null) {
            for (IndexFragmentItemModel element : listDataRiver) {
                stationName.add(element.getSTNM());
                stationCode.add(element.getSTCD());
            }
        } else if (tabBar.getCurrentSelectedIndex() == 1 && listDataReservoir != null) {
            for (IndexFragmentItemModel element : listDataReservoir) {
                stationName.add(element.getSTNM());
                stationCode.add(element.getSTCD());
            }
        }
        intent.putExtra("stationName", stationName);
        intent.putExtra("stationCode", stationCode);
        startActivity(intent);
    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        // Only one layout is visible at a time; indexes other than 0 and 1 change nothing.
        if (index == 0) {
            // 显示河道站
            prRiver.setVisibility(View.VISIBLE);
            prReservoir.setVisibility(View.GONE);
        } else if (index == 1) {
            // 显示水库站
            prRiver.setVisibility(View.GONE);
            prReservoir.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // For example, pulling the river list sets pullRefresh1; when the load succeeds,
        // stopPullRefresh(0) calls prRiver.refreshFinish(0).
        if (pullToRefreshLayout == prRiver) {
            pullRefresh1 = true;
        } else if (pullToRefreshLayout == prReservoir) {
            pullRefresh2 = true;
        }
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * 停止PullToRefresh刷新
     *
     * @param result 刷新结果，0 成功，1 失败
     */
    private void stopPullRefresh(int result) {
        // Each flag is cleared before finishing, so a later load that was not started by a pull
        // does not finish that layout a second time.
        if (pullRefresh1) {
            pullRefresh1 = false;
            prRiver.refreshFinish(result);
        }
        if (pullRefresh2) {
            pullRefresh2 = false;
            prReservoir.refreshFinish(result);
        }
    }

    /**
     * 自动更新开始
     */
    private void autoRefreshStart() {
        // The setting is read from storage on each start, so a missing value (null) counts as off.
        Boolean isAutoRefresh = (Boolean) sp.load("isAutoRefresh");
        if (isAutoRefresh != null && isAutoRefresh && cdTimer == null) {
            // Counts down 30000 ms with unused 1000 ms ticks, so onFinish fires once, 30 s after
            // start.
            cdTimer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // After reloading, stop sets cdTimer to null so that start passes its null
                    // check and schedules the next 30 s cycle. Start also re-reads the setting, so
                    // turning it off ends the cycle after the next firing.
                    makeToast("“我的关注”正在自动刷新");
                    initData();
                    autoRefreshStop();
                    autoRefreshStart();
                }
            };
            cdTimer.start();
        }
    }

    /**
     * 自动刷新结束
     */
    private void autoRefreshStop() {
        // Cancels the timer and sets it to null, so autoRefreshStart is free to create a new one.
        if (cdTimer != null) {
            cdTimer.cancel();
            cdTimer = null;
        }
    }

}
