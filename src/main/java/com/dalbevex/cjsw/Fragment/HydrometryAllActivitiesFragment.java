/*
 * Lists hydrometry activities on a two-tab screen with an in-progress list and a finished list,
 * each inside a pull-to-refresh layout. initData runs on creation and on any pull, and it asks
 * HydrometryManager for activities with fixed arguments. On success, a new adapter built from the
 * manager's list goes onto the in-progress list view. isPullRefresh and pulledRefreshLayout carry
 * the pulled layout from onRefresh to stopPullRefresh, which ends its spinner with 0 after success
 * or 1 after failure.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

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

public class HydrometryAllActivitiesFragment extends BaseFragment implements YCTabBar.YCTabBarCallback, PullToRefreshLayout.OnRefreshListener{

    //View
    YCTabBar tabBar;
    PullableListView lvDuringAllActivities;
    PullableListView lvFinishAllActivities;
    PullToRefreshLayout prDuringAllActivities;
    PullToRefreshLayout prFinishAllActivities;

    //属性
    Activity mActivity;
    HydrometryManager hydrometryManager;
    /**
     * Set by a pull on either layout and cleared when the request ends. stopPullRefresh finishes
     * the layout that was pulled.
     */
    boolean isPullRefresh;
    PullToRefreshLayout pulledRefreshLayout;

    @Override
    protected int setContentView() {
        return R.layout.fragment_hydrometry_all_activities;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI(){
        // initUI has to run before initData, because the callback uses the mActivity and
        // hydrometryManager set here.
        mActivity = getActivity();
        hydrometryManager = new HydrometryManager();

        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_HydrometryAll_tabbar);
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("进行中");
        tabBar.addTabItemNoIcon("已完结");
        tabBar.setYCTabBarCallback(this);
        lvDuringAllActivities = (PullableListView) findViewById(R.id.ListView_during_all_activities);
        lvDuringAllActivities.setCanUp(false);
        lvFinishAllActivities = (PullableListView) findViewById(R.id.ListView_finish_all_activities);
        lvFinishAllActivities.setCanUp(false);

        isPullRefresh = false;
        prDuringAllActivities = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_during_all_activities);
        prDuringAllActivities.setOnRefreshListener(this);
        prFinishAllActivities = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_finish_all_activities);
        prFinishAllActivities.setOnRefreshListener(this);
    }
    private void initData(){
        // Always passes 1 for all, status and pageNumber, so every load, including a pull on
        // either tab, asks for the same first page.
        getHyrometryActivities(1,1,1);
    }

    private void getHyrometryActivities(Integer all, Integer status, Integer pageNumber){
        // onSuccess reads hyrometryActivitieList from the manager and sets a new adapter on
        // lvDuringAllActivities only, whichever tab was pulled.
        hydrometryManager.getHyrometryActivities(all, status, pageNumber, new ViewCallBack() {
            @Override
            public void onSuccess() {
                List<HyrometryActivitieModel> hyrometryActivitieList = hydrometryManager.hyrometryActivitieList;
                HydrometryActivitiesAdapter adapter = new HydrometryActivitiesAdapter(mActivity, hyrometryActivitieList);
                lvDuringAllActivities.setAdapter(adapter);

                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                stopPullRefresh(1);
            }
        });
    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        // Index 0 shows the in-progress layout and index 1 the finished layout; any other index
        // changes nothing.
        if(index==0){
            prDuringAllActivities.setVisibility(View.VISIBLE);
            prFinishAllActivities.setVisibility(View.GONE);
        }else if(index==1){
            prDuringAllActivities.setVisibility(View.GONE);
            prFinishAllActivities.setVisibility(View.VISIBLE);
        }
    }

    private void stopPullRefresh(int result){
        // The first load, from onActivityCreated, finds the flag false and does nothing, so
        // pulledRefreshLayout, which stays null until the first pull, is not touched.
        if(isPullRefresh){
            isPullRefresh = false;
            pulledRefreshLayout.refreshFinish(result);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        // One field holds the layout, so a second pull before the reply replaces the first, and
        // only the last pulled layout gets finished.
        pulledRefreshLayout = pullToRefreshLayout;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }
}
