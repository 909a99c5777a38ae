/*
 * Loads the current user's published hydrometry activities and binds them to a list under a
 * two-tab bar. initUI wires up the tab bar and two list and refresh-layout pairs, and initData
 * then asks HydrometryManager for page 1 with the fixed arguments 0 and 1. On success the
 * manager's hyrometryActivitieList gets a new adapter on lvDuringMimeActivities. Both refresh
 * layouts share this fragment as their listener, so either pull reloads the same request, and
 * refreshingLayout records which layout must have its indicator finished.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalbevex.cjsw.Adapter.HydrometryActivitiesAdapter;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Model.HyrometryActivitieModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCTabBar;

import java.util.List;

//我的发布页面
public class HydrometryMimeActivitiesFragment extends BaseFragment implements YCTabBar.YCTabBarCallback, PullToRefreshLayout.OnRefreshListener {
    @Override
    protected int setContentView() {
        return R.layout.fragment_hydrometry_mime_activities;
    }

    Activity mActivity;
    YCTabBar tabBar;
    PullableListView lvDuringMimeActivities;
    PullableListView lvFinishMimeActivities;
    PullToRefreshLayout prDuringMimeActivities;
    PullToRefreshLayout prFinishMimeActivities;
    HydrometryManager hydrometryManager;
    /**
     * True only between a pull and its result, so the first load started from onActivityCreated
     * never touches refreshingLayout.
     */
    boolean isPullRefresh;
    /**
     * Stays null until the first pull; stopPullRefresh reads it only when isPullRefresh is true,
     * which onRefresh sets after assigning it.
     */
    PullToRefreshLayout refreshingLayout;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI() {
        mActivity = getActivity();
        hydrometryManager = new HydrometryManager();
        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_HydrometryMime_tabbar);
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("进行中");
        tabBar.addTabItemNoIcon("已完结");
        tabBar.setYCTabBarCallback(this);
        lvDuringMimeActivities = (PullableListView) findViewById(R.id.ListView_during_mime_activities);
        lvDuringMimeActivities.setCanUp(false);
        lvFinishMimeActivities = (PullableListView) findViewById(R.id.ListView_finish_mime_activities);
        lvFinishMimeActivities.setCanUp(false);
        isPullRefresh = false;

        prDuringMimeActivities = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_during_mime_activities);
        prDuringMimeActivities.setOnRefreshListener(this);
        prFinishMimeActivities = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_finish_mime_activities);
        prFinishMimeActivities.setOnRefreshListener(this);
    }

    private void initData() {
        // The three numbers are passed to the manager in order as all, status and pageNumber; only
        // page 1 is ever requested here.
        getHyrometryActivities(0, 1, 1);
    }

    private void getHyrometryActivities(Integer all, Integer status, Integer pageNumber) {
        hydrometryManager.getHyrometryActivities(all, status, pageNumber, new ViewCallBack() {
            @Override
            public void onSuccess() {
                List<HyrometryActivitieModel> hyrometryActivitieList = hydrometryManager.hyrometryActivitieList;
                // Each success builds a new adapter from the manager's list, so a refresh replaces
                // the rows instead of adding to them.
                lvDuringMimeActivities.setAdapter(new HydrometryActivitiesAdapter(mActivity, hyrometryActivitieList));
                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                stopPullRefresh(1);
            }
        });
    }

    @Override
    public void selectedYCTabBarIndex(int selectedIndex) {

    }

    /**
     * Finishes the indicator of whichever layout started the refresh, since both layouts share this
     * listener.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            refreshingLayout.refreshFinish(result);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Stored before the request starts so that the matching layout is finished when the
        // callback arrives.
        refreshingLayout = pullToRefreshLayout;
        isPullRefresh = true;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }
}
