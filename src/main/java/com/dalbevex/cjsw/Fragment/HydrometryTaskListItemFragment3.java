/*
 * Shows one station's tasks with status CK in a pull-to-refresh list, sorted by CTTM in descending
 * order. onActivityCreated wires the views from the list3 ids and reads the station from the host
 * activity's intent. Each onResume then calls initData, which stores the status and calls
 * getStationTasks. That method asks this fragment's own HydrometryTaskManager for tasks, so
 * results are not shared with the other pages. Its callback installs a new
 * HydrometryTaskItemAdapter and ends any pull animation, with no loading dialog or toast.
 */
package com.dalbevex.cjsw.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalbevex.cjsw.Activity.HydrometryTaskListActivity;
import com.dalbevex.cjsw.Adapter.HydrometryTaskItemAdapter;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.SSBStationModel;
import com.dalbevex.cjsw.Model.StationTaskModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCActionSheet;

import java.util.ArrayList;
import java.util.List;

public class HydrometryTaskListItemFragment3 extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    @Override
    protected int setContentView() { return R.layout.fragment_hydrometry_task_list_item3; }

    HydrometryTaskListActivity mActivity;
    HydrometryTaskManager hydrometryTaskManager;

    SSBStationModel ssbStationModel;

    View headView;

    String stcd;

    PullableListView lvTasks;
    PullToRefreshLayout prTasks;
    /**
     * Set to true only by onRefresh; stopPullRefresh clears it, so only pull-started loads finish
     * the refresh layout.
     */
    boolean isPullRefresh;

    YCActionSheet yCActionSheet;
    String ORDERFIELD = "CTTM";
    String ORDERTYPE = "DESC";
    String STATUS = "CK";


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    @Override
    public void onResume() {
        // Fires on every resume, so the CK list is fetched again each time the page comes back.
        super.onResume();
        initData(STATUS);
    }

    /**
     * 初始化页面
     *
     */
    void initUI() {
        // Must run before initData, which needs stcd, mActivity and hydrometryTaskManager. The
        // cast fails if the host is not a HydrometryTaskListActivity, and getStcd fails on null if
        // the intent lacks "ssbStationModel".
        mActivity = (HydrometryTaskListActivity) getActivity();
        ssbStationModel = (SSBStationModel) mActivity.getIntent().getSerializableExtra("ssbStationModel");
        ssbStationModel.getInm();
        stcd = ssbStationModel.getStcd();

        hydrometryTaskManager = new HydrometryTaskManager();

        lvTasks = (PullableListView) findViewById(R.id.ListView_HydrometryTaskListActivity_list3);
        lvTasks.setCanUp(false);
        prTasks = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HydrometryTaskListActivity_list3);
        prTasks.setOnRefreshListener(this);
        isPullRefresh = false;
    }

    /**
     * 初始化数据
     *
     */
    public void initData(String STATUS) {
        this.STATUS = STATUS;
        getStationTasks(STATUS);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 下拉刷新
     *
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        this.initData(STATUS);
    }

    /**
     * 上拉加载
     *
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * 停止刷新动画
     *
     */
    private void stopPullRefresh(final int result) {
        // Passes result 0 when a load succeeds and 1 when it fails; nothing happens if no pull is
        // in progress.
        if(isPullRefresh) {
            isPullRefresh = false;
            prTasks.refreshFinish(result);
        }
    }

    /**
     * 获取站点任务列表
     *
     */
    private void getStationTasks(String STATUS) {
        hydrometryTaskManager.getStationTasks(stcd, mActivity.stype, STATUS, ORDERFIELD, ORDERTYPE, new ViewCallBack() {
            @Override
            public void onSuccess() {
                List<StationTaskModel> stationTaskList = hydrometryTaskManager.stationTaskList;
                lvTasks.setAdapter(new HydrometryTaskItemAdapter(mActivity, stationTaskList));
                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Replaces the list with an empty adapter, so rows from an earlier load do not
                // stay on screen after a failure.
                lvTasks.setAdapter(new HydrometryTaskItemAdapter(mActivity, new ArrayList<StationTaskModel>()));
                stopPullRefresh(1);
            }
        });
    }
}
