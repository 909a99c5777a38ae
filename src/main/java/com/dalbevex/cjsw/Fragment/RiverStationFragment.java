/*
 * Lists river stations and overlays their latest discharge, stage and time readings. The caller
 * hands a station list to initData, which copies it into the fragment's own list, builds the
 * adapter on the first call only, and queries HotspotManager by station code over the window built
 * in initTime. Matching readings are written into the station models, then the list is redrawn.
 * Pull-to-refresh repeats just that query for the current stations. initData depends on initUI and
 * initTime having run in onActivityCreated.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalbevex.cjsw.Adapter.StationDetailListAdapter;
import com.dalbevex.cjsw.Manager.HotspotManager;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailRiverZQModel;
import com.dalbevex.cjsw.Model.StationDetailModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * 河道测站列表
 **/
public class RiverStationFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    Activity mActivity;
    boolean isPullRefresh;
    PullToRefreshLayout prRefreshLayout;
    PullableListView lvListView;
    StationDetailListAdapter adapter;

    /**
     * Owned list shared with the adapter; it is refilled in place rather than replaced.
     */
    ArrayList<StationDetailModel> data = new ArrayList<StationDetailModel>();
    HotspotManager hotspotManager;
    /**
     * Readings window, computed once in initTime and used unchanged by every query.
     */
    Date dateStart;//开始时间
    Date dateEnd;//结束时间

    @Override
    protected int setContentView() {
        return R.layout.fragment_river_station;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        initTime();
    }


    /**
     * 设置起始时间
     */
    private void initTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.HOUR_OF_DAY, 1);//加一小时
        dateEnd = c.getTime();

        // Steps back one day from the end, then forces 08:00 with the minutes and seconds already
        // zeroed.
        c.add(Calendar.DAY_OF_MONTH, -1);//前一天
        c.set(Calendar.HOUR_OF_DAY, 8);//设置8点
        dateStart = c.getTime();
    }

    private void initUI() {
        mActivity = getActivity();
        hotspotManager = new HotspotManager();
        prRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_RiverStationFragment_list);
        lvListView = (PullableListView) findViewById(R.id.ListView_RiverStationFragment_list);
        prRefreshLayout.setOnRefreshListener(this);
        isPullRefresh = false;

        lvListView.setCanUp(false);
    }

    /**
     * Takes a copy of the caller's stations and then requests their readings.
     */
    public void initData(ArrayList<StationDetailModel> data) {
        this.data.clear();
        this.data.addAll(data);
        // Later calls reuse the existing adapter, which sees the refilled list after
        // notifyDataSetChanged.
        if (adapter == null) {
            adapter = new StationDetailListAdapter(mActivity, IndexFragmentItemModel.STATION_TYPE_RIVER, this.data);
            lvListView.setAdapter(adapter);
        }

        //更新最新水位、流量等信息
        getqueryHotspotByRiver();
    }


    /**
     * 结束刷新
     **/
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            prRefreshLayout.refreshFinish(result);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Only the readings are reloaded; the station set changes only through initData.
        isPullRefresh = true;
        //刷新测站信息
        getqueryHotspotByRiver();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }


    /**
     * 河道，取实时数据
     */
    private void getqueryHotspotByRiver() {
        if (data != null) {
            ArrayList<String> stcds = new ArrayList<String>();
            for (StationDetailModel mode : data) {
                String stcd = mode.getStcd();
                // Prefer getStcd and fall back to getSTCD; the success loop uses the same rule so
                // codes match the reply keys.
                if (TextUtils.isEmpty(stcd)) {
                    stcd = mode.getSTCD();
                }
                stcds.add(stcd);
            }
            hotspotManager.getqueryHotspotByRiver(stcds, dateStart, dateEnd, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    HashMap<String, StationDetailRiverZQModel> riverMap = hotspotManager.riverMap;

                    //更新data里的数据
                    for (StationDetailModel mode : data) {
                        String stcd = mode.getStcd();
                        if (TextUtils.isEmpty(stcd)) {
                            stcd = mode.getSTCD();
                        }
                        StationDetailRiverZQModel stationDetailRiverZQModel = riverMap.get(stcd);
                        // A station with no reading in the reply keeps its old values.
                        if (stationDetailRiverZQModel != null) {
                            mode.setQ(stationDetailRiverZQModel.getQ());
                            mode.setSTCD(stationDetailRiverZQModel.getSTCD());
                            mode.setTM(stationDetailRiverZQModel.getTM());
                            mode.setWPTN(stationDetailRiverZQModel.getWPTN());
                            mode.setZ(stationDetailRiverZQModel.getZ());
                        }
                    }

                    adapter.notifyDataSetChanged();
                    stopPullRefresh(0);
                }

                @Override
                public void onFailure(String errorMsg) {
                    makeToast(errorMsg);
                    // 1 reports failure to refreshFinish, only when the load was started by a
                    // pull.
                    stopPullRefresh(1);
                }
            });
        }
    }

}
