/*
 * Shows the received hydrometry activities in pages of 20, with pull-down to reload and pull-up to
 * fetch the next page. initUI runs the first load, and onRefresh, onLoadMore and setPullRefresh
 * all change pageNumber and the two flags before calling initData. The success callback either
 * starts a new accumulated list with a new adapter or appends to the existing list and notifies
 * the adapter. stopPullRefresh clears both flags once a gesture-driven load ends, and a failed
 * load-more rolls pageNumber back so that the same page is asked for again.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalbevex.cjsw.Activity.HydrometryLaunchListActivity;
import com.dalbevex.cjsw.Adapter.HydrometryLaunchAdapter;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Model.HyrometryActivitieModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment:水情接收
 */

public class HydrometryLaunchFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    PullableListView lvReceive;
    PullToRefreshLayout prReceive;
    Activity mActivity;
    HydrometryManager hydrometryManager;
    HydrometryLaunchAdapter hydrometryLaunchAdapter;
    /**
     * Set for both pull directions, so stopPullRefresh runs its reset and isLoadMore cannot stay
     * true after a page finishes.
     */
    boolean isPullRefresh;
    /**
     * Chooses append versus replace in the success callback, and tells the failure callback
     * whether to undo the page increment.
     */
    boolean isLoadMore;
    /**
     * One-based page index sent with a fixed page size of 20.
     */
    int pageNumber = 1;
    /**
     * Holds every page loaded since the last first-page load, and is shared with the adapter built
     * on success.
     */
    List<HyrometryActivitieModel> hyrometryActivitieListAll = new ArrayList<HyrometryActivitieModel>();

    @Override
    protected int setContentView() {
        return R.layout.fragment_hydrometry_launch;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    private void initUI() {
        mActivity = this.getActivity();
        hydrometryManager = new HydrometryManager();
        lvReceive = (PullableListView) findViewById(R.id.ListView_HydrometryLaunchActivity_receive);
        lvReceive.setCanUp(true);
        prReceive = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HydrometryLaunchActivity_receive);
        prReceive.setOnRefreshListener(this);
        isPullRefresh = false;
        isLoadMore = false;
        initData();
    }

    public void initData() {
        getHyrometryActivitiesBySPSR();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        pageNumber = 1;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        isLoadMore = true;
        pageNumber += 1;
        initData();
    }

    private void getHyrometryActivitiesBySPSR() {
        hydrometryManager.getHyrometryActivitiesBySPSR(pageNumber, 20, new ViewCallBack() {
            @Override
            public void onSuccess() {
                List<HyrometryActivitieModel> hyrometryActivitieList = hydrometryManager.hyrometryActivitieBySPSRList;
                // A fresh list is used instead of clearing, so the old adapter keeps its rows until
                // a load succeeds, and a failed refresh leaves the adapter's list in place.
                if (!isLoadMore) {
                    hyrometryActivitieListAll = new ArrayList<HyrometryActivitieModel>();
                }
                hyrometryActivitieListAll.addAll(hyrometryActivitieList);
                // Appends go through notifyDataSetChanged on the same list; if no adapter exists
                // yet, a new one is created with the accumulated list.
                if (isLoadMore && hydrometryLaunchAdapter != null) {
                    hydrometryLaunchAdapter.notifyDataSetChanged();
                } else {
                    hydrometryLaunchAdapter = new HydrometryLaunchAdapter(mActivity, hyrometryActivitieListAll, HydrometryLaunchListActivity.RECEIVESTATUE);
                    lvReceive.setAdapter(hydrometryLaunchAdapter);

                }
                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Undoes the increment from onLoadMore, so after a failed page 3 pageNumber is 2
                // again and the next pull-up asks for page 3 once more.
                if (isLoadMore) {
                    pageNumber -= 1;
                }
                stopPullRefresh(1);
                makeToast(errorMsg);
            }
        });
    }

    /**
     * Resets isLoadMore together with isPullRefresh, so the next plain refresh replaces the list
     * instead of appending to it.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            isLoadMore = false;
            prReceive.refreshFinish(result);
        }
    }

    //清空列表并从第一页重新加载
    public void setPullRefresh() {
        // Sets isPullRefresh without a gesture, so prReceive.refreshFinish is still called when
        // this load ends.
        isPullRefresh = true;
        pageNumber = 1;
        initData();
    }

}
