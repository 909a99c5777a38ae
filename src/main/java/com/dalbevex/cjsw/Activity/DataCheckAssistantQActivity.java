/*
 * Shows a station's water-level and flow series on a chart for a chosen time range, lets the user
 * place a check flow value at the midpoint of the range passed in the intent, and returns that
 * value to the caller. Loading runs as a chain. onDoubleTimeSelect validates the range and calls
 * initData, which requests the station's records. Their success requests forecast data, and that
 * success runs riverDataProcess or reservoirDataProcess to build a timestamp-keyed node map and
 * line descriptors for MpCharManager. checkAssZ and checkAsistantQ add extra points to that same
 * map at assistantQTmLong, so they only take effect after a processing method has filled dataMap.
 * The filter dialog and the chart selection listener edit the shared descriptor and node maps,
 * then redraw by passing mpChatData again.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.Manager.StationDetailManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailReservoirZQModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailRiverZQModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.FilterDialogDataCheck;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.YcChart.Manager.MpCharManager;
import com.galbenia.YcChart.Model.HGLineDesc;
import com.galbenia.YcChart.Model.LimitLineDesc;
import com.galbenia.YcChart.Model.NodeDataSet;
import com.galbenia.YcChart.MpChart.MpChatData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Handles view clicks, the two-date picker result and the filter dialog callbacks, and all of them
 * work on this activity's shared fields.
 */
public class DataCheckAssistantQActivity extends BaseActivity implements
        View.OnClickListener,DoubleTimePickerView.OnDoubleTimeSelectListener, FilterDialogDataCheck.FilterDialogCallback {
    /**
     * Self-reference used where anonymous callbacks need the activity, for example
     * activity.manager inside the ViewCallBack classes.
     */
    DataCheckAssistantQActivity activity;
    DisplayUtil displayUtil;
    LinearLayout llChartContainer;
    TextView tvZ, tvQ1, tvQ2, tvQLabel1, tvQLabel2;
    StationManager stationManager;
    /**
     * Midpoint of the intent's range in epoch milliseconds. It stays 0 when either date was
     * missing, and 0 disables both check-point methods.
     */
    long assistantQTmLong;
    /**
     * Text form of that midpoint, stored as tm on nodes created for the check point.
     */
    String assistantQTm;
    Button btnHasData;
    LinearLayout llFilter;

    String stationCode, stationName;
    int stationType = StationModel.STATION_TYPE_RIVER;
    Date dateStart, dateEnd;
    /**
     * Line offset read from the manager after the forecast request; in this class it is only
     * logged.
     */
    Integer lineOffset;
    DoubleTimePickerView timePickerView;
    private final String timeFormat = "yyyy-MM-dd HH:mm";

    //流量辅助检查
    Button btnTimeStart, btnTimeEnd;
    int lengthData;
    /**
     * Set to true by the processing methods when a series has at least one positive value. Only
     * onCreate sets them back to false, so a reload never clears them.
     */
    boolean hasZ = false, hasQ = false, hasQ1 = false,hasQMS = false;
    /**
     * Enable flags handed to the filter dialog, indexed by button tag; showFilterDialog overwrites
     * the first two or three from the has flags.
     */
    boolean[] filterButtonEnable;
    FilterDialogDataCheck filterDialog;
    StationDetailManager manager;
    /**
     * The manager's record lists, plus copies in reversed order that are built in the processing
     * loops.
     */
    List<StationDetailRiverZQModel> riverZQModels, riverZQModelsForListView;
    List<StationDetailReservoirZQModel> reservoirZQModels, reservoirZQModelsForListView;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    MpCharManager mpCharManager;
    MpChatData mpChatData;
    /**
     * Chart nodes keyed by time in milliseconds. mpChatData.dataMap refers to this same map, so
     * points added later by checkAssZ or checkAsistantQ appear on the next setData.
     */
    TreeMap<Long, NodeDataSet> dataMap;
    /**
     * Line descriptors keyed by the node value key they plot; the filter dialog toggles isHidden
     * on these objects in place.
     */
    HashMap<String, HGLineDesc> hgLineDescMap;
    HashMap<String, LimitLineDesc> limitLineMap;

    //////////////////////////////////////////////////////////////////////////////////////////
    EditText etWaterFlow;
    Button btnCheck;
    TextView tvCheckTime;
    TextView tvCheckZ;
    Double assZ;//辅助校核水位

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_check_assistant_q);
        activity = this;
        initTitlebar("流量数据辅助检查", true);
        displayUtil = new DisplayUtil(activity);
        stationManager = new StationManager();
        manager = new StationDetailManager();

        Intent intent = getIntent();
        // A missing extra defaults to 1.
        stationType = intent.getIntExtra("stationType", 1);
        stationCode = intent.getStringExtra("stationCode");
        dateStart = (Date)intent.getSerializableExtra("dateStart");
        dateEnd = (Date)intent.getSerializableExtra("dateEnd");
        // getDoubleExtra returns 0.0 when the extra is absent, so assZ is never null and a missing
        // level is shown as 0.0.
        assZ = intent.getDoubleExtra("assZ", 0.0);

        // 站点类型需在初始化界面前读取，界面标签依赖它
        initUI();

        // Each end is halved before adding, so the sum of two large millisecond values is never
        // formed, and each halving drops at most 1 ms. Example: start 1000 and end 3001 give 500 +
        // 1500 = 2000.
        if(dateStart != null && dateEnd != null){
            long starttime = dateStart.getTime();
            long endtime = dateEnd.getTime();
            assistantQTmLong = starttime/2 + endtime/2;
            // This needs mpCharManager, which initUI creates, so it must stay after initUI().
            assistantQTm = mpCharManager.timestampToDate(assistantQTmLong);
        }

        // Default range: the end is the next whole hour and the start is 08:00 fifteen days
        // earlier, both in GMT+8. assistantQTmLong is not set on this path, so no check point is
        // drawn.
        if (dateStart == null || dateEnd == null) {

            //默认加载最近十五天的数据
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Minutes and seconds are zeroed first, so adding an hour moves to the next full hour;
            // for example 14:37:52 becomes 15:00:00. Milliseconds keep their current value.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            dateEnd = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, -15);
            // The day moves back before the hour is set, so 15:00 on the 20th becomes 08:00 on the
            // 5th.
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            dateStart = calendar.getTime();
        }

        // Goes through the picker path so the button texts are set and the first load starts. A
        // reversed intent range only shows the toast and loads nothing.
        onDoubleTimeSelect(null, dateStart, dateEnd);
        // These flags are cleared after the first load request is issued; the processing methods
        // set them when their callbacks run.
        hasQ1 = false;
        hasQ = false;
        hasZ = false;
        hasQMS = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the reference makes showFilterDialog build a new dialog the next time it is
        // opened.
        if(filterDialog != null){
            filterDialog.dismiss();
            filterDialog = null;
        }
    }

    /**
     * Binds views and listeners and sets the flow labels by station type. mpCharManager is created
     * last, and onCreate relies on it existing after this call.
     */
    private void initUI() {
        llChartContainer = (LinearLayout) findViewById(R.id.LinearLayout_StationZQFragment_chartContainer);
        btnTimeStart = (Button) findViewById(R.id.Button_StationZQFragment_timeStart);
        btnTimeStart.setOnClickListener(this);
        btnTimeEnd = (Button) findViewById(R.id.Button_StationZQFragment_timeEnd);
        btnTimeEnd.setOnClickListener(this);
        llFilter = (LinearLayout) findViewById(R.id.LinearLayout_StationZQFragment_filter);
        llFilter.setOnClickListener(this);

        timePickerView = new DoubleTimePickerView(activity, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);

        //辅助检查流量
        etWaterFlow = (EditText) findViewById(R.id.et_water_flow);
        // Signed decimal input also lets partial text such as "-" or "." through; checkAsistantQ
        // and setAssistantQ ignore text that Double.valueOf rejects.
        etWaterFlow.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        btnCheck = (Button)findViewById(R.id.Button_check);
        btnCheck.setOnClickListener(this);
        tvCheckTime = (TextView)findViewById(R.id.tv_Check_Time);
        tvCheckZ = (TextView)findViewById(R.id.tv_Check_Z);
        btnHasData = (Button)findViewById(R.id.Button_haveData);
        btnHasData.setOnClickListener(this);

        // Ten filter slots with the first five enabled; showFilterDialog later sets some of the
        // first three from the data flags.
        filterButtonEnable = new boolean[]{true, true, true, true, true, false, false, false, false, false};

        tvZ = (TextView) findViewById(R.id.TextView_StationZQFragment_Z);
        tvQ1 = (TextView) findViewById(R.id.TextView_StationZQFragment_Q1);
        tvQ2 = (TextView) findViewById(R.id.TextView_StationZQFragment_Q2);
        tvQLabel1 = (TextView) findViewById(R.id.TextView_StationZQFragment_QLabel1);
        tvQLabel2 = (TextView) findViewById(R.id.TextView_StationZQFragment_QLabel2);

        // For station types other than these three, both labels keep their layout text.
        if(stationType == StationModel.STATION_TYPE_RIVER||stationType == StationModel.STATION_TYPE_ZZ){
            tvQLabel1.setText("流量:");
            tvQLabel2.setVisibility(View.GONE);
            tvQ2.setVisibility(View.GONE);
        }else if(stationType == StationModel.STATION_TYPE_RESERVOIR){
            tvQLabel1.setText("入库流量:");
            tvQLabel2.setText("出库流量:");
        }

        mpCharManager = new MpCharManager(activity, llChartContainer);
    }

    /**
     * Shows the check time and level, then starts the load chain for the current range by station
     * type. The chart is rebuilt only when both network steps succeed.
     */
    private void initData() {

        // No time zone is set here, so the check time uses the device default zone, while the
        // range buttons use GMT+8.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if(assistantQTmLong != 0){
            Date date = new Date(assistantQTmLong);
            String fomatDate = simpleDateFormat.format(date);
            tvCheckTime.setText(TextUtils.isEmpty(fomatDate) ? " - " : fomatDate);
        }else{
            tvCheckTime.setText(" - ");
        }
        tvCheckZ.setText((assZ != null ? (""+assZ):""));

        if (YCTool.isStringNull(activity.stationCode)) {
            makeToast("站点资料获取失败，请稍后重试。");
        } else {
            progressShow("加载中", true);
            // River and ZZ stations share the river request and, later, riverDataProcess.
            if(stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ){
                activity.manager.getRiverStationZQ(activity.stationCode, dateStart, dateEnd, requestZQCallback);
            }else if(stationType == StationModel.STATION_TYPE_RESERVOIR){
                activity.manager.getReservoirtationZQ(activity.stationCode, dateStart, dateEnd, requestZQCallback);
            }

        }
    }

    /**
     * First step of the chain. Success continues into requestForecast; failure shows the error and
     * stops, and the chart keeps what it showed before.
     */
    ViewCallBack requestZQCallback = new ViewCallBack() {
        @Override
        public void onSuccess() {
            progressHide();
            requestForecast();
        }

        @Override
        public void onFailure(String errorMsg) {
            progressHide();
            makeToast(errorMsg);
        }
    };


    /**
     * Second step. After the forecast loads, it reads the line offset for the station type and
     * rebuilds the chart from the records loaded in the first step.
     */
    private void requestForecast() {
        progressShow("正在加载预报数据", true);

        activity.manager.getForecast(activity.stationCode, dateStart, dateEnd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                if (stationType == StationModel.STATION_TYPE_RIVER||stationType == StationModel.STATION_TYPE_ZZ) {
                    lineOffset = activity.manager.getRiverStationLineOffset();
                    riverDataProcess();
                } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                    lineOffset = activity.manager.getReservoirStationLineOffset();
                    reservoirDataProcess();
                }
                YCDebug.Print(this, "lineOffset = " + lineOffset);
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                makeToast(errorMsg);
            }
        });
    }

    /**
     * 数据处理，并且刷新图表。
     */
    private void riverDataProcess() {
        riverZQModels = activity.manager.riverZQModels;

        // Null or empty records return before any map is replaced, so the previous chart and maps
        // stay in use.
        if(riverZQModels == null || riverZQModels.size() < 1){
            return ;
        }

        lengthData = riverZQModels.size();
        riverZQModelsForListView = new ArrayList<>();

        mpChatData = new MpChatData();
        limitLineMap = new HashMap<>();
        dataMap = new TreeMap<>();
        hgLineDescMap = new HashMap<>();


        // Each record with a usable time becomes one node. Records with an empty time, or a time
        // that converts to 0, are skipped but are still added to the reversed list.
        for (int i = 0; i < lengthData; i++) {
            StationDetailRiverZQModel element = riverZQModels.get(i);
            // Inserting at index 0 reverses the order: records A, B, C give C, B, A.
            riverZQModelsForListView.add(0, element);

            String tm = element.getTM();

            if (TextUtils.isEmpty(tm)) continue;
            long longTm = mpCharManager.dateToTimestamp(tm);
            if (longTm == 0) continue;

            Double Z = element.getZ();
            // Null, zero or negative values are stored as 0.0 and do not set the flag, so a series
            // with no positive value is disabled below.
            if (Z != null && Z > 0) {
                hasZ = true;
            } else {
                Z = 0.0;
            }
            Double Q = element.getQ();
            if (Q != null && Q > 0) {
                hasQ = true;
            } else {
                Q = 0.0;
            }

            NodeDataSet nodeDataSet = new NodeDataSet();
            HashMap<String, Double> nodeTypeMap = new HashMap<>();

            nodeDataSet.tmLong = longTm;
            nodeDataSet.tm = tm;

            // Z and Q were made non-null above, so the first branches are the ones taken.
            if (Z != null) {
                nodeTypeMap.put("Z", Z);
            }else{
                nodeTypeMap.put("Z", 0.0);
            }

            if (Q != null) {
                nodeTypeMap.put("Q", Q);
            }else{
                nodeTypeMap.put("Q", 0.0);
            }

            String msqmt = element.getMSQMT();
            // A marked point is added only when MSQMT is non-empty, is not "1" after trimming, and
            // Q is non-zero. For example, MSQMT " 2 " with Q 35.0 adds QMSQMT = 35.0 alongside the
            // Q value.
            if(!TextUtils.isEmpty(msqmt) && !"1".equals(msqmt.trim()) && Q != null && Q != 0){
                nodeTypeMap.put("QMSQMT",Q);
                hasQMS = true;
            }

            nodeDataSet.nodeTypeMap = nodeTypeMap;
            // If two records have the same time, the later one replaces the earlier node.
            dataMap.put(longTm, nodeDataSet);
        }


        // The Z and Q lines are enabled only when some value was positive, while the check-point
        // lines below are enabled unconditionally.
        HGLineDesc ZhgLineDesc = new HGLineDesc();
        ZhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Z;
        ZhgLineDesc.dataKey = "Z";
        ZhgLineDesc.isForecast = false;//是否是预报信息
        ZhgLineDesc.isHidden = false;//是否隐藏
        ZhgLineDesc.isEnabled = hasZ;//是否启用
        ZhgLineDesc.color = res.getColor(R.color.theme_red);//线条/圆点颜色
        hgLineDescMap.put(ZhgLineDesc.dataKey, ZhgLineDesc);

        HGLineDesc QhgLineDesc = new HGLineDesc();
        QhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Q;
        QhgLineDesc.dataKey = "Q";
        QhgLineDesc.isForecast = false;//是否是预报信息
        QhgLineDesc.isHidden = false;//是否隐藏
        QhgLineDesc.isEnabled = hasQ;//是否启用
        QhgLineDesc.color = res.getColor(R.color.theme_blue);//线条/圆点颜色
        hgLineDescMap.put(QhgLineDesc.dataKey, QhgLineDesc);

        //辅助流量初始化
        HGLineDesc AssistantQhgLineDesc = new HGLineDesc();
        AssistantQhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Q;
        AssistantQhgLineDesc.dataKey = "AssistantQ";
        AssistantQhgLineDesc.isForecast = false;//是否是预报信息
        AssistantQhgLineDesc.isHidden = false;//是否隐藏
        AssistantQhgLineDesc.isEnabled = true;//是否启用
        AssistantQhgLineDesc.isDrawCircle = true;//是否显示圆点
        AssistantQhgLineDesc.isDrawCircleHole = true;//是否显示圆点中间的空心
        AssistantQhgLineDesc.color = res.getColor(R.color.theme_blue);//线条/圆点颜色
        hgLineDescMap.put(AssistantQhgLineDesc.dataKey,AssistantQhgLineDesc);

        //辅助水位初始化
        HGLineDesc AssZhgLineDesc = new HGLineDesc();
        AssZhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Z;
        AssZhgLineDesc.dataKey = "assZ";
        AssZhgLineDesc.isForecast = false;//是否是预报信息
        AssZhgLineDesc.isHidden = false;//是否隐藏
        AssZhgLineDesc.isEnabled = true;//是否启用
        AssZhgLineDesc.isDrawCircle = true;//是否显示圆点
        AssZhgLineDesc.isDrawCircleHole = true;//是否显示圆点中间的空心
        AssZhgLineDesc.color = res.getColor(R.color.theme_red);//线条/圆点颜色
        hgLineDescMap.put(AssZhgLineDesc.dataKey,AssZhgLineDesc);



        //默认是显示的
        HGLineDesc QMSQMThgLineDesc = new HGLineDesc();
        QMSQMThgLineDesc.lineType = HGLineDesc.PROCESS_INE_Q;
        QMSQMThgLineDesc.dataKey = "QMSQMT";
        QMSQMThgLineDesc.isForecast = false;//是否是预报信息
        QMSQMThgLineDesc.isHidden = false;//是否隐藏
        QMSQMThgLineDesc.isDrawCircle = true;//是否显示圆点
        QMSQMThgLineDesc.isDrawCircleHole = false;//是否显示圆点中间的空心
        QMSQMThgLineDesc.color = res.getColor(R.color.theme_blue);//线条/圆点颜色
        hgLineDescMap.put(QMSQMThgLineDesc.dataKey,QMSQMThgLineDesc);

        // These are plain field assignments of the same map objects, which lets later in-place
        // edits reach the chart.
        mpChatData.dataMap = dataMap;
        mpChatData.hgLineDescMap = hgLineDescMap;
        mpChatData.limitLineMap = limitLineMap;

        //绘制辅助校核水位
        checkAssZ();

        // The check level was added to dataMap just before this call, so it is drawn in the same
        // pass as the series.
        mpCharManager.setData(mpChatData);
        // A new selection listener is set on every rebuild.
        mpCharManager.setOnChartSelectedListener(new MyOnChartSelectedListener());


    }

    /**
     * 数据处理，并且刷新图表。
     */
    private void reservoirDataProcess() {
        reservoirZQModels = activity.manager.reservoirZQModels;
        // Same flow as riverDataProcess but with the RZ, INQ and OTQ keys and no MSQMT marking.
        // Empty records return early and leave the previous maps in place.
        if(reservoirZQModels == null || reservoirZQModels.size() < 1){
            return ;
        }

        lengthData = reservoirZQModels.size();

        reservoirZQModelsForListView = new ArrayList<>();

        mpChatData = new MpChatData();
        limitLineMap = new HashMap<>();
        dataMap = new TreeMap<>();
        hgLineDescMap = new HashMap<>();


        for (int i = 0; i < lengthData; i++) {
            StationDetailReservoirZQModel element = reservoirZQModels.get(i);
            reservoirZQModelsForListView.add(0, element);

            String tm = element.getTM();

            if (TextUtils.isEmpty(tm)) continue;
            long longTm = mpCharManager.dateToTimestamp(tm);
            if (longTm == 0) continue;

            // RZ, INQ and OTQ each fall back to 0.0 when null or not positive; hasZ, hasQ and
            // hasQ1 record whether any positive value occurred.
            Double estZ = element.getRZ();
            if (estZ != null && estZ > 0) {
                hasZ = true;
            } else {
                estZ = 0.0;
            }
            Double Q = element.getINQ();
            if (Q != null && Q > 0) {
                hasQ = true;
            } else {
                Q = 0.0;
            }

            Double Q1 = element.getOTQ();
            if (Q1 != null && Q1 > 0) {
                hasQ1 = true;
            } else {
                Q1 = 0.0;
            }

            NodeDataSet nodeDataSet = new NodeDataSet();

            HashMap<String, Double> nodeTypeMap = new HashMap<>();

            nodeDataSet.tmLong = longTm;
            nodeDataSet.tm = tm;

            if (estZ != null) {
                nodeTypeMap.put("RZ", estZ);
            }else{
                nodeTypeMap.put("RZ", 0.0);
            }

            if (Q != null) {
                nodeTypeMap.put("INQ", Q);
            }else{
                nodeTypeMap.put("INQ", 0.0);
            }

            if(Q1 != null){
                nodeTypeMap.put("OTQ",Q1);
            }else{
                nodeTypeMap.put("OTQ", 0.0);
            }

            nodeDataSet.nodeTypeMap = nodeTypeMap;
            dataMap.put(longTm, nodeDataSet);
        }


        HGLineDesc ZhgLineDesc = new HGLineDesc();
        ZhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Z;
        ZhgLineDesc.dataKey = "RZ";
        ZhgLineDesc.isForecast = false;//是否是预报信息
        ZhgLineDesc.isHidden = false;//是否隐藏
        ZhgLineDesc.isEnabled = hasZ;//是否启用
        ZhgLineDesc.color = res.getColor(R.color.theme_red);//线条/圆点颜色
        hgLineDescMap.put(ZhgLineDesc.dataKey, ZhgLineDesc);

        HGLineDesc QhgLineDesc = new HGLineDesc();
        QhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Q;
        QhgLineDesc.dataKey = "INQ";
        QhgLineDesc.isForecast = false;//是否是预报信息
        QhgLineDesc.isHidden = false;//是否隐藏
        QhgLineDesc.isEnabled = hasQ;//是否启用
        QhgLineDesc.color = res.getColor(R.color.deepskyblue);//线条/圆点颜色
        hgLineDescMap.put(QhgLineDesc.dataKey, QhgLineDesc);

        HGLineDesc OTQhgLineDesc = new HGLineDesc();
        OTQhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Q;
        OTQhgLineDesc.dataKey = "OTQ";
        OTQhgLineDesc.isForecast = false;//是否是预报信息
        OTQhgLineDesc.isHidden = false;//是否隐藏
        OTQhgLineDesc.isEnabled = true;//是否启用
        OTQhgLineDesc.color = res.getColor(R.color.text_blue);//线条/圆点颜色
        hgLineDescMap.put(OTQhgLineDesc.dataKey,OTQhgLineDesc);

        //辅助流量初始化
        HGLineDesc AssistantQhgLineDesc = new HGLineDesc();
        AssistantQhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Q;
        AssistantQhgLineDesc.dataKey = "AssistantQ";
        AssistantQhgLineDesc.isForecast = false;//是否是预报信息
        AssistantQhgLineDesc.isHidden = false;//是否隐藏
        AssistantQhgLineDesc.isEnabled = true;//是否启用
        AssistantQhgLineDesc.isDrawCircle = true;//是否显示圆点
        AssistantQhgLineDesc.color = res.getColor(R.color.theme_blue);//线条/圆点颜色
        hgLineDescMap.put(AssistantQhgLineDesc.dataKey,AssistantQhgLineDesc);

        mpChatData.dataMap = dataMap;
        mpChatData.hgLineDescMap = hgLineDescMap;
        mpChatData.limitLineMap = limitLineMap;

        //绘制辅助校核水位
        checkAssZ();

        mpCharManager.setData(mpChatData);
        mpCharManager.setOnChartSelectedListener(new MyOnChartSelectedListener());


    }
    @Override
    public void onClick(View v) {

        // Both range buttons open the same two-date picker, seeded with the current range.
        if (v == btnTimeStart || v == btnTimeEnd) {
            timePickerView.setTimeStart(dateStart);
            timePickerView.setTimeEnd(dateEnd);
            timePickerView.show();
        } else if (v == llFilter) {
            showFilterDialog();
        }else if(v == btnCheck){
            checkAsistantQ();
        }else if(v == btnHasData){
            setAssistantQ();
        }
    }

    /**
     * 辅助检查流量
     */
    private void checkAsistantQ(){

        // Empty text does nothing, and text that Double.valueOf rejects returns without a message.
        String qtext = etWaterFlow.getText().toString();
        if(!TextUtils.isEmpty(qtext)){
            String q;
            try {
                // The value is formatted by HydroData.getQFormat and then parsed back, so the
                // plotted point has the same rounding as the text that setAssistantQ returns.
                q = HydroData.getQFormat(Double.valueOf(qtext));
            } catch (NumberFormatException ex) {
                return;
            }
            // Needs a midpoint from the intent and a dataMap filled by a processing method, so
            // nothing is drawn before the first load finishes.
            if(assistantQTmLong != 0 && dataMap != null){
                // Lookup is by the exact millisecond key. A range from 08:00 to 10:00 gives 09:00,
                // which merges into a node with that same key or otherwise becomes a node of its
                // own.
                NodeDataSet nodeDataSet = dataMap.get(assistantQTmLong);
                if(nodeDataSet != null){
                    HashMap<String, Double> nodeTypeMap = nodeDataSet.nodeTypeMap;
                    nodeTypeMap.put("AssistantQ", Double.valueOf(q));
                }else{
                    NodeDataSet nodeDataSet1 = new NodeDataSet();
                    HashMap<String, Double> nodeTypeMap = new HashMap<>();
                    nodeDataSet1.tmLong = assistantQTmLong;
                    nodeDataSet1.tm = assistantQTm;
                    nodeTypeMap.put("AssistantQ",Double.valueOf(q));
                    nodeDataSet1.nodeTypeMap = nodeTypeMap;
                    dataMap.put(assistantQTmLong,nodeDataSet1);
                }
                // Redraws from the shared dataMap after the change. Pressing check again
                // overwrites the previous AssistantQ value at that node.
                mpCharManager.setData(mpChatData);
            }
        }
    }


    /**
     * 绘制辅助校核水位
     */
    private void checkAssZ(){
        // Same merge-or-create rule as checkAsistantQ but without a redraw; both callers run
        // setData right after it.
        if(assistantQTmLong != 0 && dataMap != null){
            NodeDataSet nodeDataSet = dataMap.get(assistantQTmLong);
            if(nodeDataSet != null){
                HashMap<String, Double> nodeTypeMap = nodeDataSet.nodeTypeMap;
                nodeTypeMap.put("assZ", assZ.doubleValue());
            }else{
                NodeDataSet nodeDataSet1 = new NodeDataSet();
                HashMap<String, Double> nodeTypeMap = new HashMap<>();
                nodeDataSet1.tmLong = assistantQTmLong;
                nodeDataSet1.tm = assistantQTm;
                nodeTypeMap.put("assZ",assZ.doubleValue());
                nodeDataSet1.nodeTypeMap = nodeTypeMap;
                dataMap.put(assistantQTmLong,nodeDataSet1);
            }
        }
    }

    /**
     * 回退主页面
     */
    private void setAssistantQ(){
        Intent intent = new Intent();
        String qtext = etWaterFlow.getText().toString();
        if(!TextUtils.isEmpty(qtext)){
            // resultQ is added only when a number was entered, and it uses the same rounding as the
            // plotted value. The result code is 20 either way.
            try {
                String q = HydroData.getQFormat(Double.valueOf(qtext));
                intent.putExtra("resultQ",q);
            } catch (NumberFormatException ex) {
            }
        }
        mActivity.setResult(20,intent);
        mActivity.finish();
    }

    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {

        // A start after the end only shows a toast, and the fields, button texts and chart keep
        // their previous state. Equal dates are accepted.
        if (dateStart.after(dateEnd)) {
            makeToast("开始时间不能晚于结束时间");
        } else {
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;

            // The formatter is pinned to GMT+8, the same zone used for the default range in
            // onCreate.
            SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

            String strStart = "开始：" + dateFormat.format(dateStart);
            String strEnd = "结束：" + dateFormat.format(dateEnd);

            btnTimeStart.setText(strStart);
            btnTimeEnd.setText(strEnd);

            // Every accepted range triggers a reload. assistantQTmLong keeps the midpoint from the
            // intent, so the check point can fall outside a newly picked range.
            initData();
        }
    }

    /**
     * 显示曲线筛选对话框
     */
    private void showFilterDialog() {
        // The dialog is created on first use and reused until onPause drops it.
        if (filterDialog == null) {
            filterDialog = new FilterDialogDataCheck(activity, stationType);
            filterDialog.setFilterDialogCallback(this);
        }

        // Only river and reservoir stations update the flags from data; a ZZ station keeps the
        // values set in initUI.
        if (stationType == StationModel.STATION_TYPE_RIVER) {
            filterButtonEnable[0] = hasZ;
            filterButtonEnable[1] = hasQ;
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            filterButtonEnable[0] = hasZ;
            filterButtonEnable[1] = hasQ;
            filterButtonEnable[2] = hasQ1;
        }

        filterDialog.setButtonEnable(filterButtonEnable);
        filterDialog.show();
    }


    @Override
    public void onFilterDialogOKPressed(ArrayList<Boolean> result) {

    }

    @Override
    public void onFilterDialogCheckedChanged(int tag, boolean isChecked) {

        // Tags map to keys by station type: for river and ZZ, 0 is Z and 1 is Q; for a reservoir,
        // 0 is RZ, 1 is INQ and 2 is OTQ. Unchecking hides the line through isHidden, and setData
        // redraws even for unmatched tags.
        if (stationType == StationModel.STATION_TYPE_RIVER||stationType == StationModel.STATION_TYPE_ZZ) {
            switch (tag) {
                case 0:
                    HGLineDesc HGLineDescZ = hgLineDescMap.get("Z");
                    if (HGLineDescZ != null) {
                        HGLineDescZ.isHidden = !isChecked;
                    }
                    break;
                case 1:
                    HGLineDesc HGLineDescQ = hgLineDescMap.get("Q");
                    if (HGLineDescQ != null) {
                        HGLineDescQ.isHidden = !isChecked;
                    }
                    break;
                default:
                    break;
            }
            mpCharManager.setData(mpChatData);
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            switch (tag) {
                case 0:
                    HGLineDesc HGLineDescINZ = hgLineDescMap.get("RZ");
                    if (HGLineDescINZ != null) {
                        HGLineDescINZ.isHidden = !isChecked;
                    }
                    break;
                case 1:
                    HGLineDesc HGLineDescINQ = hgLineDescMap.get("INQ");
                    if (HGLineDescINQ != null) {
                        HGLineDescINQ.isHidden = !isChecked;
                    }
                    break;
                case 2:
                    HGLineDesc HGLineDescOTQ = hgLineDescMap.get("OTQ");
                    if (HGLineDescOTQ != null) {
                        HGLineDescOTQ.isHidden = !isChecked;
                    }
                    break;
                default:
                    break;
            }
            mpCharManager.setData(mpChatData);
        }
    }

    @Override
    public void onBackPressed() {
        // The picker is dismissed after the default back handling has run.
        super.onBackPressed();
        if (timePickerView.isShowing()) {
            timePickerView.dismiss();
        }
    }

    /**
     * Fills the level and flow labels from the node under a selected chart entry.
     */
    class MyOnChartSelectedListener implements MpCharManager.OnChartSelectedListener {
        @Override
        public void onValueSelected(Entry e, Highlight h) {
            float x = e.getX();
            float y = e.getY();

            // Entry x is read as whole minutes since the epoch and scaled to milliseconds to match
            // the dataMap keys; for example, x = 1000.0 gives 60,000,000 ms. The cast drops any
            // fraction.
            int tmInt = (int) x;
            long tmLong = tmInt * 60L * 1000L;
            String tm = mpCharManager.timestampToDate(tmLong);

            // A missing label map, or a minute that has no entry in it, ends the handler with the
            // labels unchanged.
            TreeMap<Integer, Integer> timeLabelMap = mpCharManager.getTimeLabelMap();
            if (timeLabelMap == null) {
                return;
            }
            Integer index = timeLabelMap.get(tmInt);
            if (index == null) {
                return;
            }

            index = index.intValue();

            // A time with no node in dataMap also leaves the labels as they were.
            NodeDataSet nodeDataSet = dataMap.get(tmLong);

            if (nodeDataSet != null) {
                HashMap<String, Double> nodeTypeMap = nodeDataSet.nodeTypeMap;
                // River nodes use the "Z" and "Q" keys set by riverDataProcess(); reservoir
                // nodes use the "RZ", "INQ" and "OTQ" keys set by reservoirDataProcess().
                boolean isReservoir = stationType == StationModel.STATION_TYPE_RESERVOIR;
                Double z = nodeTypeMap.get(isReservoir ? "RZ" : "Z");
                Double q = nodeTypeMap.get(isReservoir ? "INQ" : "Q");
                tvZ.setText(HydroData.getZ(z) + "m");
                tvQ1.setText(HydroData.getQFormat(q) + "m³/s");
                if (isReservoir) {
                    tvQ2.setText(HydroData.getQFormat(nodeTypeMap.get("OTQ")) + "m³/s");
                }
            }

        }
    }

}
