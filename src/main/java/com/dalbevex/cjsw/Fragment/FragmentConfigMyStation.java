/*
 * Lists hydrometry stations for configuration in a pull-to-refresh list. onActivityCreated sets up
 * the views and then loads the stations through HydrometryManager. Each successful load builds a
 * new adapter over the manager's list and wires item clicks to StationConfigDetailActivity.
 * Pulling down sets isPullRefresh and reruns the same load, and stopPullRefresh closes the pull
 * only when a pull started it.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.dalbevex.cjsw.Activity.StationConfigDetailActivity;
import com.dalbevex.cjsw.Adapter.ConfigMyStationAdapter;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Model.HydrometryStationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;

public class FragmentConfigMyStation extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    Activity mActivity;
    HydrometryManager hydrometryManager;

    ConfigMyStationAdapter mAdapter;
    /**
     * Replaced by the manager's list on each successful load; the click handler reads it by
     * position.
     */
    ArrayList<HydrometryStationModel> hydrometryStationList;

    //下拉刷新
    boolean isPullRefresh;
    private PullableListView lvMyStation;
    private PullToRefreshLayout prMyStation;

    @Override
    protected int setContentView() {
        return R.layout.fragment_config_mystation;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initUI();

        initData();
    }


    private void initUI(){
        mActivity = getActivity();

        hydrometryManager = new HydrometryManager();
        isPullRefresh = false;
        lvMyStation = (PullableListView)findViewById(R.id.ListView_config_mystation);
        // The list does not support loading more; only pull-down refresh is used.
        lvMyStation.setCanUp(false);
        prMyStation = (PullToRefreshLayout)findViewById(R.id.PullToRefreshLayout_config_mystation);
        prMyStation.setOnRefreshListener(this);
    }


    private void initData(){
        // Pull refreshes also come through here, so the progress dialog shows during a pull as
        // well.
        progressShow("加载中", true);
        getHydrometryStations();
    }


    private void getHydrometryStations() {

        hydrometryManager.getHydrometryStations(new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Success and failure both hide the progress and close any open pull, with result
                // 0 on success and 1 on failure.
                progressHide();
                stopPullRefresh(0);

                hydrometryStationList = hydrometryManager.hydrometryStationList;
                // A new adapter is built on every load instead of reusing the old one.
                mAdapter = new ConfigMyStationAdapter(mActivity, hydrometryStationList);

                lvMyStation.setAdapter(mAdapter);
                lvMyStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                        // position indexes the list held at click time, which the most recent
                        // successful load set.
                        HydrometryStationModel hydrometryStationModel = hydrometryStationList.get(position);
                        String stcd = hydrometryStationModel.getStcd();
                        String stnm = hydrometryStationModel.getStnm();

                        Intent intent = new Intent(mActivity, StationConfigDetailActivity.class);
                        intent.putExtra("stcd", stcd);
                        intent.putExtra("stnm", stnm);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                stopPullRefresh(1);
            }
        });

    }

    private void stopPullRefresh(int result){
        if(isPullRefresh){
            isPullRefresh = false;
            prMyStation.refreshFinish(result);
        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The flag is set before loading so the callback knows to finish this pull.
        isPullRefresh = true;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }
}
