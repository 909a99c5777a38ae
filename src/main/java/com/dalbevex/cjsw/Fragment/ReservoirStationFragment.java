/*
 * Lists reservoir stations and overlays their latest readings. The caller passes a station list to
 * initData, which copies it into this fragment's own list, creates the adapter once, and asks
 * HotspotManager for readings by station code within the window set by initTime. On success the
 * matching readings are copied into the station models and the list is redrawn. Pull-to-refresh
 * repeats only the readings query for the current list. initUI and initTime run in
 * onActivityCreated, so initData must not be called before then.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalbevex.cjsw.Adapter.StationDetailListAdapter;
import com.dalbevex.cjsw.Manager.HotspotManager;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailReservoirZQModel;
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
 * 水库测站列表
 **/
public class ReservoirStationFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    Activity mActivity;
    boolean isPullRefresh;
    PullToRefreshLayout prRefreshLayout;
    PullableListView lvListView;
    StationDetailListAdapter adapter;
    /**
     * The list the adapter holds; initData clears and refills this same instance so the adapter
     * sees the change.
     */
    ArrayList<StationDetailModel> data = new ArrayList<StationDetailModel>();
    HotspotManager hotspotManager;
    /**
     * Start and end of the readings window, fixed once in initTime and reused on every refresh.
     */
    Date dateStart;//开始时间
    Date dateEnd;//结束时间

    @Override
    protected int setContentView() {
        return R.layout.fragment_reservoir_station;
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

        // Moves back one day from the end time, then sets the hour to 8, keeping the zeroed
        // minutes and seconds.
        c.add(Calendar.DAY_OF_MONTH, -1);//前一天
        c.set(Calendar.HOUR_OF_DAY, 8);//设置8点
        dateStart = c.getTime();
    }

    private void initUI() {
        mActivity = getActivity();
        hotspotManager = new HotspotManager();
        prRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_ReservoirStationFragment_list);
        lvListView = (PullableListView) findViewById(R.id.ListView_ReservoirStationFragment_list);
        prRefreshLayout.setOnRefreshListener(this);
        isPullRefresh = false;

        lvListView.setCanUp(false);
    }

    /**
     * Copies the caller's stations, so later changes to the caller's list do not affect this one,
     * then fetches fresh readings for them.
     */
    public void initData(ArrayList<StationDetailModel> data) {
        this.data.clear();
        this.data.addAll(data);
        // The adapter is created only on the first call; after that, the shared list and
        // notifyDataSetChanged in the success callback update the view.
        if (adapter == null) {
            adapter = new StationDetailListAdapter(mActivity, IndexFragmentItemModel.STATION_TYPE_RESERVOIR, this.data);
            lvListView.setAdapter(adapter);
        }
        //更新最新水位、流量等信息
        getqueryHotspotByReservoir();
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
        // Refresh only reloads readings; the station list stays as the last initData left it.
        isPullRefresh = true;
        //刷新测站信息
        getqueryHotspotByReservoir();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }


    /**
     * 水库，取实时数据
     */
    private void getqueryHotspotByReservoir() {
        // An empty list still sends a request, with no codes.
        if (data != null) {
            ArrayList<String> stcds = new ArrayList<String>();
            for (StationDetailModel mode : data) {
                String stcd = mode.getStcd();
                // The code comes from getStcd, falling back to getSTCD when empty; the reply is
                // matched with the same rule, so keys line up.
                if (TextUtils.isEmpty(stcd)) {
                    stcd = mode.getSTCD();
                }
                stcds.add(stcd);
            }
            hotspotManager.getqueryHotspotByReservoir(stcds ,dateStart, dateEnd,  new ViewCallBack() {
                @Override
                public void onSuccess() {
                    HashMap<String, StationDetailReservoirZQModel> reservoirMap = hotspotManager.reservoirMap;

                    //更新data里的数据
                    for (StationDetailModel mode : data) {
                        String stcd = mode.getStcd();
                        if (TextUtils.isEmpty(stcd)) {
                            stcd = mode.getSTCD();
                        }
                        StationDetailReservoirZQModel stationDetailReservoirZQModel = reservoirMap.get(stcd);
                        // Stations missing from the reply keep their previous values.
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

                    adapter.notifyDataSetChanged();
                    // 0 tells refreshFinish the load succeeded; it only acts during a
                    // pull-to-refresh.
                    stopPullRefresh(0);
                }

                @Override
                public void onFailure(String errorMsg) {
                    makeToast(errorMsg);
                    stopPullRefresh(1);
                }
            });
        }
    }

}
