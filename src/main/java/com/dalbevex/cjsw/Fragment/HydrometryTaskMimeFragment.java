/*
 * Lists the current user's hydrometry tasks in a pull-to-refresh list, for the state chosen by the
 * "statue" argument. initUI reads that argument and wires the list. onResume and a pull both call
 * initData with the last filter, which turns it into request parameters for getStationTasks.
 * getStationTasks picks one of three manager requests by state. On success or failure it replaces
 * the list's adapter and, if a pull started the load, closes the pull animation.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalbevex.cjsw.Adapter.HydrometryTaskItemAdapter;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.SSBStationModel;
import com.dalbevex.cjsw.Model.StationTaskModel;
import com.dalbevex.cjsw.Model.TaskSelectModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentNew;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HydrometryTaskMimeFragment extends BaseFragmentNew implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    PullableListView lvTasks;
    PullToRefreshLayout prTasks;
    Activity mActivity;
    String ORDERFIELD = "CTTM";
    String ORDERTYPE = "DESC";
    int statue = 0;//0待办，1已办，2已开始
    HydrometryTaskManager hydrometryTaskManager;

    /**
     * True only while a load started by a pull is running, so stopPullRefresh ends the pull
     * animation only for those loads.
     */
    boolean isPullRefresh;
    SSBStationModel ssbStationModel;


    @Override
    protected int setContentView() {
        return R.layout.fragment_hydrometry_task_list_item;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    /**
     * Filter from the last initData call, reused by onResume and onRefresh; null means no filter.
     */
    TaskSelectModel taskSelectModel;

    /**
     * Reloads on every resume with the filter last passed through initData.
     */
    @Override
    public void onResume() {
        super.onResume();

        // onActivityCreated runs initUI before the first resume, so the list and the manager exist
        // by now. On the first resume the filter is null, which gives an unfiltered load.
        initData(taskSelectModel);
    }

    /**
     * Stores the filter first so later resumes and pulls repeat it, then copies its fields into a
     * parameter map under the same keys. With no filter, the request gets null parameters.
     */
    public void initData(TaskSelectModel taskSelectModel) {
        this.taskSelectModel = taskSelectModel;
        if (taskSelectModel != null) {
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("CTNM", taskSelectModel.CTNM);
            paramsMap.put("STNM", taskSelectModel.STNM);
            paramsMap.put("STTM", taskSelectModel.STTM);
            paramsMap.put("ENTM", taskSelectModel.ENTM);
            paramsMap.put("OBITMCDS", taskSelectModel.OBITMCDS);
            paramsMap.put("STATUS", taskSelectModel.STATUS);
            getStationTasks(paramsMap);
        } else {
            getStationTasks(null);
        }
    }

    @Override
    protected void initUI() {
        mActivity = getActivity();
        ssbStationModel = (SSBStationModel) mActivity.getIntent().getSerializableExtra("ssbStationModel");//获取上个页面传过来的SSBStationModel
        // Bundle.getInt gives 0 when the key is missing, which selects the first list. The
        // fragment must have been given arguments.
        statue = getArguments().getInt("statue");
        hydrometryTaskManager = new HydrometryTaskManager();

        lvTasks = (PullableListView) view.findViewById(R.id.ListView_HydrometryTaskListActivity_list);
        lvTasks.setCanUp(false);
        prTasks = (PullToRefreshLayout) view.findViewById(R.id.PullToRefreshLayout_HydrometryTaskListActivity_list);
        prTasks.setOnRefreshListener(this);
        isPullRefresh = false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        initData(taskSelectModel);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            // Result 0 is passed after a successful load and 1 after a failure.
            prTasks.refreshFinish(result);
        }
    }

    //获取水情填报任务列表数据
    private void getStationTasks(HashMap<String, Object> paramsMap) {
        progressShow("加载中", true);
        // Only states 0, 1 and 2 send a request. The state 0 request takes no parameters, so a
        // filter has no effect on that list.
        if (statue == 0) {
            hydrometryTaskManager.getUserTasksTodo(new ViewCallBack() {
                @Override
                public void onSuccess() {
                    List<StationTaskModel> stationTaskList = hydrometryTaskManager.stationTaskList;

                    // A new adapter is built on each load, so the list shows only the latest
                    // response.
                    lvTasks.setAdapter(new HydrometryTaskItemAdapter(mActivity, stationTaskList));
                    stopPullRefresh(0);
                    progressHide();
                }

                @Override
                public void onFailure(String errorMsg) {
                    progressHide();
                    // On failure an empty adapter replaces the old one, so rows from an earlier
                    // load are cleared instead of being left on screen.
                    lvTasks.setAdapter(new HydrometryTaskItemAdapter(mActivity, new ArrayList<StationTaskModel>()));
                    makeToast(errorMsg);
                    stopPullRefresh(1);
                }
            });
        } else if (statue == 1) {
            hydrometryTaskManager.getUserTasksDone(paramsMap, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    List<StationTaskModel> stationTaskList = hydrometryTaskManager.stationTaskList;

                    lvTasks.setAdapter(new HydrometryTaskItemAdapter(mActivity, stationTaskList));
                    stopPullRefresh(0);
                    progressHide();
                }

                @Override
                public void onFailure(String errorMsg) {
                    progressHide();
                    lvTasks.setAdapter(new HydrometryTaskItemAdapter(mActivity, new ArrayList<StationTaskModel>()));
                    makeToast(errorMsg);
                    stopPullRefresh(1);
                }
            });
        } else if (statue == 2) {
            hydrometryTaskManager.getUserTasksStarted(paramsMap, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    List<StationTaskModel> stationTaskList = hydrometryTaskManager.stationTaskList;

                    lvTasks.setAdapter(new HydrometryTaskItemAdapter(mActivity, stationTaskList));
                    stopPullRefresh(0);
                    progressHide();
                }

                @Override
                public void onFailure(String errorMsg) {
                    progressHide();
                    lvTasks.setAdapter(new HydrometryTaskItemAdapter(mActivity, new ArrayList<StationTaskModel>()));
                    makeToast(errorMsg);
                    stopPullRefresh(1);
                }
            });
        }
    }
}
