/*
 * Lists the telemetry stations of one sub-centre, with the times each report item was received and
 * forwarded for a chosen hour. It starts from the tcid, name and time string passed in by
 * TelemetryCenterActivity. It first loads the station list through NotificationStatisticsManager,
 * then loads the per-station detail for that time and joins the two by trimmed station code.
 * Stations missing a required received report are placed first, each group in display order, and
 * each row shows receive and forward times for the P and Z items. The time string and the station
 * list are shared by the requests, the refresh handler and the picker callback.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.NotificationStatisticsManager;
import com.dalbevex.cjsw.Model.StationStatisticDetalModel;
import com.dalbevex.cjsw.Model.TelemetryStationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.FloatTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * <br/>功能简述：分中心到报详情
 */

public class TelemetryCenterDetail extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,View.OnClickListener,FloatTimePickerView.OnDoubleTimeSelectListener {
    private ListView mListView;
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableScrollView pullableScrollView;
    private boolean isPullRefresh;
    /**
     * Query time: taken from the intent at first and replaced on each pick.
     */
    private String time;
    /**
     * Falls back to 0 when the intent carries no tcid.
     */
    private int tcid;
    private Activity mActivity;
    private NotificationStatisticsManager mNSManager;
    private Button mButtonQueryTime;
    private FloatTimePickerView timePickerView;//时间选择器
    private final String timeFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * Null until the station request succeeds; onRefresh tests this to decide which request to
     * make.
     */
    List<TelemetryStationModel> telemetryStationModelList;
    Date dateStart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telemetry_center_detail);
        mActivity=this;
        Intent intent=getIntent();
        String tcName=intent.getStringExtra("tcName");
        time=intent.getStringExtra("time");
        // The extras set by TelemetryCenterActivity's item click handler are read here.
        tcid=intent.getIntExtra("tcid",0);
        initTitlebar(tcName+"分中心到报详情",true);
        mNSManager=new NotificationStatisticsManager();
        initUI();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timePickerView != null && timePickerView.isShowing()) {
            timePickerView.dismiss();
        }
    }

    private void initUI() {
        isPullRefresh = false;
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_FloodFragment_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullableScrollView = (PullableScrollView) findViewById(R.id.PullableScrollView_FloodFragment_content);
        pullableScrollView.setCanUp(false);
        mListView=(ListView)findViewById(R.id.lv_list);
        mButtonQueryTime=(Button)findViewById(R.id.Button_queryTime);
        mButtonQueryTime.setOnClickListener(this);
        // The button shows the incoming time string, while dateStart stays null until the first
        // pick.
        mButtonQueryTime.setText(time);
        timePickerView = new FloatTimePickerView(mActivity, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);
        requestStations();
    }
    // requestData builds rows only when the station list is present, so the detail is requested
    // once the list arrives.
    private void requestStations() {
        mNSManager.getTelemetryStations(tcid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                stopPullRefresh(0);
                // Keeps the manager's list object, which requestData later reorders in place.
                telemetryStationModelList=mNSManager.telemetryStationModelList;
                requestData();
            }

            @Override
            public void onFailure(String errorMsg) {
                stopPullRefresh(1);
            }
        });
    }
    private void requestData() {
        // The progress dialog is hidden in both callbacks, including when no station list is held
        // yet.
        progressShow("加载中",true);
        mNSManager.getTSDetialOfTC(time, tcid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                stopPullRefresh(0);
                // Without a station list no rows are built; this happens when a time is picked
                // before the station response arrives.
                if(telemetryStationModelList!=null){
                    List<StationStatisticDetalModel> stationStatisticDetalModelList=mNSManager.stationStatisticDetalModelList;
                    // Keyed by trimmed station code. If a code repeats, the last entry
                    // wins.
                    Map<String,StationStatisticDetalModel> map=new HashMap<>();
                    for (StationStatisticDetalModel ss:stationStatisticDetalModelList){
                        map.put(ss.getStcd().trim(),ss);
                    }
                    List<TelemetryStationModel> list1=new ArrayList<>();//没有实测数据
                    List<TelemetryStationModel> list2=new ArrayList<>();//有实测数据
                    for (TelemetryStationModel ts:telemetryStationModelList){
                        String stcd=ts.getStcd().trim();
                        StationStatisticDetalModel ssd=map.get(stcd);
                        // Upper-cased, then split on commas: "p" gives one item, while "P,Z" gives
                        // two.
                        String itemKw=ssd.getItemKw().toUpperCase();
                        String[] split=itemKw.split(",");
                        int length=split.length;
                        // REC holds the received times for each item; SND, the forwarded times, is
                        // used only by the adapter.
                        StationStatisticDetalModel.Stations.Model recP=ssd.getREC().getP();
                        StationStatisticDetalModel.Stations.Model recZ=ssd.getREC().getZ();
                        String recPRSTM=recP.getRSTM();//收到时间
                        String recZRSTM=recZ.getRSTM();//收到时间
                        // A single item that is neither P nor Z, or a list of three or more items,
                        // goes into neither list, so that station disappears once the list is
                        // rebuilt below.
                        if(length==1){//单项P或Z
                            if(itemKw.equals("P")){
                                if(TextUtils.isEmpty(recPRSTM)){//没有收到实测数据
                                    list1.add(ts);
                                }else{
                                    list2.add(ts);
                                }
                            }else if(itemKw.equals("Z")){
                                if(TextUtils.isEmpty(recZRSTM)){//没有收到实测数据
                                    list1.add(ts);
                                }else{
                                    list2.add(ts);
                                }
                            }
                        }else if(length==2){//双项
                            boolean isEmptyP=TextUtils.isEmpty(recPRSTM);
                            boolean isEmptyZ=TextUtils.isEmpty(recZRSTM);
                            // Both items are required: with a P time present but the Z time empty,
                            // the station goes into list1.
                            if(isEmptyP||isEmptyZ){
                                list1.add(ts);
                            }else{
                                list2.add(ts);
                            }
                        }
                    }
                    /**
                     * 排序
                     */
                    sort(list1);
                    sort(list2);
                    // Rebuilt in place with the stations missing reports first, so adapter
                    // positions follow this order.
                    telemetryStationModelList.clear();
                    telemetryStationModelList.addAll(list1);
                    telemetryStationModelList.addAll(list2);

                    // The adapter gets the same map so that each row can look up its detail by
                    // station code.
                    TelemetryCenterDetailAdapter adapter=new TelemetryCenterDetailAdapter(mActivity,telemetryStationModelList,map);
                    mListView.setAdapter(adapter);
                }
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                stopPullRefresh(1);
                progressHide();
            }
        });
    }

    private void sort(List<TelemetryStationModel> list){//按显示顺序升序排序
        // Stable ascending sort on display order, unboxed with intValue.
        Collections.sort(list, new Comparator<TelemetryStationModel>() {
            @Override
            public int compare(TelemetryStationModel o1, TelemetryStationModel o2) {
                return Integer.compare(o1.getDisplayOrder().intValue(), o2.getDisplayOrder().intValue());
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Marks the pull. If the stations never arrived, the whole chain is rerun; otherwise only
        // the detail is reloaded.
        isPullRefresh = true;
        if (telemetryStationModelList == null) {
            requestStations();
        } else {
            requestData();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }
    private void stopPullRefresh(int result) {
        // Ends a pending pull once with 0 for success or 1 for failure; calls made outside a pull
        // do nothing.
        if (isPullRefresh) {
            isPullRefresh = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Button_queryTime:
                // Opens the picker on the last picked date.
                timePickerView.setTimeStart(dateStart);
                timePickerView.show();
                break;
        }
    }

    @Override
    public void onDoubleTimeSelect(FloatTimePickerView v, Date dateStart) {
        YCDebug.Print(this, "dateStart = " + dateStart);
        this.dateStart=dateStart;
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Formatted in GMT+8 with timeFormat; only the detail is reloaded, and the station list
        // already held is reused.
        time = dateFormat.format(dateStart);
        mButtonQueryTime.setText(time);
        requestData();
    }

    class TelemetryCenterDetailAdapter extends BaseAdapter {
        private List<TelemetryStationModel> list;
        private Map<String,StationStatisticDetalModel> map;
        private Activity mActivity;
        public TelemetryCenterDetailAdapter(Activity activity,List<TelemetryStationModel> list,Map<String,StationStatisticDetalModel> map){
            this.mActivity=activity;
            this.list=list;
            this.map=map;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the model.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view argument is not reused.
            view = View.inflate(mActivity, R.layout.item_telementry_center_info, null);
            TextView tv_station_name = (TextView) view.findViewById(R.id.tv_station_name);
            TextView tv_station = (TextView) view.findViewById(R.id.tv_station);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            TextView tv_recZRSTM = (TextView) view.findViewById(R.id.tv_recZRSTM);//Z到达时间
            TextView tv_sndZRSTM = (TextView) view.findViewById(R.id.tv_sndZRSTM);//Z转发时间
            TextView tv_recPRSTM = (TextView) view.findViewById(R.id.tv_recPRSTM);//P到达时间
            TextView tv_sndPRSTM = (TextView) view.findViewById(R.id.tv_sndPRSTM);//P转发时间

            LinearLayout ll_Z = (LinearLayout) view.findViewById(R.id.ll_Z);
            LinearLayout ll_P = (LinearLayout) view.findViewById(R.id.ll_P);

            TelemetryStationModel telemetryStationModel=list.get(i);
            String stcd=telemetryStationModel.getStcd().trim();
            StationStatisticDetalModel stationStatisticDetalModel=map.get(stcd);
            String itemKw=stationStatisticDetalModel.getItemKw();
            itemKw=itemKw.toUpperCase();
            // Substring test on the upper-cased items, so "P,Z" shows both sections; this method
            // only ever sets them to VISIBLE.
            if(itemKw.contains("P")){
                ll_P.setVisibility(View.VISIBLE);
            }
            if(itemKw.contains("Z")){
                ll_Z.setVisibility(View.VISIBLE);
            }
            StationStatisticDetalModel.Stations rec=stationStatisticDetalModel.getREC();
            StationStatisticDetalModel.Stations snd=stationStatisticDetalModel.getSND();
            StationStatisticDetalModel.Stations.Model recP=rec.getP();
            StationStatisticDetalModel.Stations.Model recZ=rec.getZ();
            StationStatisticDetalModel.Stations.Model sndP=snd.getP();
            StationStatisticDetalModel.Stations.Model sndZ=snd.getZ();
            String recPRSTM=recP.getRSTM();//收到时间
            String recZRSTM=recZ.getRSTM();//收到时间
            String sndPRSTM=sndP.getRSTM();//转发时间
            String sndZRSTM=sndZ.getRSTM();//转发时间
            // The type label is filled only for central stations; other rows keep the layout's
            // text.
            boolean isCentralTS=telemetryStationModel.getIsCentralTS();
            String sttp=telemetryStationModel.getSttp();
            String stnm=telemetryStationModel.getStnm();
            tv_station_name.setText(stnm);//站名
            tv_station.setText("("+sttp+")");
            if(isCentralTS) {
                tv_type.setText("中央报讯站");
            }
            // An empty time shows the placeholder. Otherwise the first 11 characters are dropped,
            // so a value shaped like yyyy-MM-dd HH:mm:ss leaves HH:mm:ss.
            if(TextUtils.isEmpty(recZRSTM)){//没有到报
                recZRSTM="   ---";
            }else{
                recZRSTM=recZRSTM.substring(11);
            }
            if(TextUtils.isEmpty(sndZRSTM)){//没有转报
                sndZRSTM="   ---";
            }else{
                sndZRSTM=sndZRSTM.substring(11);
            }
            if(TextUtils.isEmpty(recPRSTM)){//没有到报
                recPRSTM="   ---";
            }else{
                recPRSTM=recPRSTM.substring(11);
            }
            if(TextUtils.isEmpty(sndPRSTM)){//没有转报
                sndPRSTM="   ---";
            }else{
                sndPRSTM=sndPRSTM.substring(11);
            }
            // Each time is shown after its receive or forward label.
            tv_recZRSTM.setText("到达"+recZRSTM);//到达
            tv_sndZRSTM.setText("转发"+sndZRSTM);//转发
            tv_recPRSTM.setText("到达"+recPRSTM);//到达
            tv_sndPRSTM.setText("转发"+sndPRSTM);//转发
            return view;
        }
    }
}
