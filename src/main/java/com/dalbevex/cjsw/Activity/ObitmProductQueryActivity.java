/*
 * Shows one station's readings over a chosen date range as a stage/flow line chart, a
 * precipitation bar chart, a summary of the latest values and a newest-first table. Two requests
 * run one after the other through a single StationDetailManager: initData asks for the station's
 * real-time series, and its success callback starts getProductHyData. When both have succeeded,
 * dataConsolidation reads the manager's lists, merges them into one ResultsDisplayModel per
 * timestamp and sorts them oldest first. It then fills the summary with the newest row and builds
 * both charts and the table from that shared list. Picking a new range runs the whole chain again.
 * The filter dialog hides or shows individual series and limit lines, and tapping a chart point
 * selects the matching table row.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.Manager.StationDetailManager;
import com.dalbevex.cjsw.Model.AreaRainDetailDataModel;
import com.dalbevex.cjsw.Model.HyRiverPModel;
import com.dalbevex.cjsw.Model.HyRiverQModel;
import com.dalbevex.cjsw.Model.HyRiverZModel;
import com.dalbevex.cjsw.Model.HyStationItemModel;
import com.dalbevex.cjsw.Model.PrecipitationDataModel;
import com.dalbevex.cjsw.Model.ResultsDisplayModel;
import com.dalbevex.cjsw.Model.StationDetail.RiverFCCHB;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailRiverZQModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.Model.WaterFlowModel;
import com.dalbevex.cjsw.Model.WaterLevelDataModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.ProductFilterDialog;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.YcChart.Manager.MpBarCharManager;
import com.galbenia.YcChart.Manager.MpCharManager;
import com.galbenia.YcChart.Model.HGLineDesc;
import com.galbenia.YcChart.Model.LimitLineDesc;
import com.galbenia.YcChart.Model.NodeDataSet;
import com.galbenia.YcChart.MpChart.MpChatData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * A single instance receives button clicks, the double date picker's result and the filter
 * dialog's toggles, and sends each to the same shared fields. It uses mActivity, res,
 * progressShow, progressHide and makeToast from BaseActivity.
 */
public class ObitmProductQueryActivity extends BaseActivity implements View.OnClickListener, DoubleTimePickerView.OnDoubleTimeSelectListener, ProductFilterDialog.FilterDialogCallback {
    /**
     * Query range sent to both requests. initUI sets the default, and onDoubleTimeSelect replaces
     * it with the picked pair.
     */
    Date dateEnd;
    Date dateStart;
    /**
     * The range rendered as yyyy-MM-dd in GMT+8, used only for the two button labels.
     */
    String strDateStart;
    String strDateEnd;
    /**
     * Station code used by the real-time request in initData. The IID below is used by
     * getProductHyData instead.
     */
    String stationCode;
    String stationName;
    String iid;
    /**
     * Summary views: 1 and 3 show real-time stage and flow, 2 and 4 show measured stage and flow,
     * 5 shows areal rainfall and 6 shows measured precipitation.
     */
    TextView tvTopText1;
    TextView tvTopText2;
    TextView tvTopText3;
    TextView tvTopText4;
    TextView tvTopText5;
    TextView tvTopText6;
    TextView tvTopTime;
    /**
     * Shown by fillBarData when neither rainfall series has a non-zero value.
     */
    TextView tvNodataBar;
    ListView listView;
    Button btnTimeStart;
    Button btnTimeEnd;
    LinearLayout llChartContainer;
    LinearLayout llBarChartContainer;
    LinearLayout llFilter;
    DoubleTimePickerView timePickerView;
    MpCharManager mpCharManager;
    MpBarCharManager mpBarCharManager;
    /**
     * Maps minutes since the epoch to the row's index in the oldest-first resultsDisplayList. Two
     * rows inside the same minute share one key, and the later index wins.
     */
    TreeMap<Integer, Integer> timeLabelMap;
    TreeMap<Integer, Integer> timeBarLabelMap;
    /**
     * Chart nodes keyed by timestamp in milliseconds. Being TreeMaps, they iterate in time order
     * whatever the insertion order.
     */
    TreeMap<Long, NodeDataSet> dataMap;
    TreeMap<Long, NodeDataSet> barDataMap;
    MpChatData mpChatData;
    MpChatData mpBarChatData;
    /**
     * Line series descriptors keyed by "Z", "Q", "HMZ" and "HMQ". The same keys label the values
     * in each node's nodeTypeMap, and onFilterDialogCheckedChanged flips their isHidden flags.
     */
    HashMap<String, HGLineDesc> hgLineDescMap;
    /**
     * Bar series descriptors, keyed by "drp" for areal rainfall and "intp" for measured
     * precipitation.
     */
    HashMap<String, HGLineDesc> hgBarDescMap;
    /**
     * Horizontal limit lines keyed "WRZ", "GRZ", "OBHTZ" and "HLZ". An entry exists only when the
     * matching value arrived with the station.
     */
    HashMap<String, LimitLineDesc> limitLineMap;
    /**
     * Reference stages. In the code shown, WRZ, GRZ, OBHTZ and HLZ are set in fillLineData from
     * the station's RiverFCCHB, and showFilterDialog reads their nullness to enable filter
     * buttons.
     */
    Double WRZ;
    Double GRZ;
    Double DSFLZ;
    Double DAMEL;
    Double OBHTZ;
    Double HLZ;
    Double HHRZ;
    Double CKFLZ;
    Double floodZ;
    /**
     * Day-only pattern for the range labels, so the time of day at either end is not shown.
     */
    private final String timeFormat = "yyyy-MM-dd";
    StationDetailManager manager;
    List<StationDetailRiverZQModel> riverZQModels;
    /**
     * Presence flags, reset before each load and set while the charts are built. hasZ, hasQ,
     * hasHMZ and hasHMQ enable filter buttons, and hasP and hasHMP decide whether the bar chart's
     * no-data label shows.
     */
    boolean hasZ = false;
    boolean hasQ = false;
    boolean hasQ1 = false;
    boolean hasHMZ = false;
    boolean hasHMQ = false;
    boolean hasP = false;
    boolean hasHMP = false;
    MyAdapter myAdapter;
    HyStationItemModel station;
    /**
     * Row count of resultsDisplayList. It is reassigned by both fillLineData and fillBarData.
     */
    int lengthData;
    /**
     * Chooses the request interface in initData and the button set of ProductFilterDialog. It is
     * overwritten from the intent's station in initUI.
     */
    int stationType = StationModel.STATION_TYPE_RIVER;
    /**
     * Real-time models in newest-first order. A slot holds null when that row has no real-time
     * record.
     */
    List<StationDetailRiverZQModel> riverZQModelsForListView;
    /**
     * Merged rows in ascending time order. The chart loops and the time-label indices refer to
     * this order.
     */
    List<ResultsDisplayModel> resultsDisplayList;
    /**
     * The same rows in newest-first order, as the table shows them. A chart selection converts its
     * ascending index into a position in this list.
     */
    List<ResultsDisplayModel> resultsDisplayForshowList;
    /**
     * Created lazily by showFilterDialog. Set to null by initData and onPause, so the next open
     * builds a fresh dialog with the current enable state.
     */
    ProductFilterDialog filterDialog;
    /**
     * Ten enable flags indexed by filter tag. Index 2 keeps its initial value, index 5 is always
     * forced off, and the other indices are recomputed from the loaded data every time the dialog
     * opens.
     */
    boolean[] filterButtonEnable;

    /**
     * initUI must run first: it creates the manager and sets the dates, station code and type that
     * initData's request reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obitm_product_query);
        initUI();
        initData();
    }

    /**
     * Reads the station, builds the views and chart managers, and sets the default range and its
     * button labels. It issues no request itself.
     */
    private void initUI(){
        // The launching intent must carry a HyStationItemModel under "station". Every later
        // request reads its code, type or IID.
        station = (HyStationItemModel) getIntent().getSerializableExtra("station");
        String hid = station.getINM();
        // The station's INM is the title, with a fixed fallback when it is empty or null.
        if(TextUtils.isEmpty(hid)){
            hid = "成果展示";
        }
        initTitlebar(hid, true);
        manager = new StationDetailManager();
        // The calendar is switched to GMT+8 before the fields are set, so both day boundaries fall
        // on GMT+8 days whatever the device's zone is.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.HOUR_OF_DAY, 23);
        dateEnd = c.getTime();
        // The start is seven days before the end, moved to midnight. If the end is 23:59:59 on day
        // D, the start is 00:00:00 on day D-7, so the default range covers eight calendar days.
        c.add(Calendar.DAY_OF_MONTH, -7);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        dateStart = c.getTime();
        // Initial enable state. showFilterDialog overwrites every index except 2 before the dialog
        // is shown.
        filterButtonEnable = new boolean[]{true, true, true, false, false, false, false, false, false, false};
        hasQ1 = false;
        hasQ = false;
        hasZ = false;
        hasHMQ = false;
        hasHMZ = false;
        hasHMP = false;
        hasP = false;

        //时间选择器
        timePickerView = new DoubleTimePickerView(mActivity, TimePickerView.Type.YEAR_MONTH_DAY);
        // The picker reports both dates together through onDoubleTimeSelect.
        timePickerView.setOnTimeSelectListener(this);
        //图表父布局
        llChartContainer = (LinearLayout) findViewById(R.id.LinearLayout_ObitmProductQueryActivity_chartContainer);
        llBarChartContainer = (LinearLayout) findViewById(R.id.LinearLayout_ObitmProductQueryActivity_Bar);
        listView = (ListView) findViewById(R.id.ListView_ObitmProductQueryActivity_data);
        //开始时间重新选择
        btnTimeStart = (Button) findViewById(R.id.Button_ObitmProductQueryActivity_timeStart);
        btnTimeStart.setOnClickListener(this);
        //结束时间重新选择
        btnTimeEnd = (Button) findViewById(R.id.Button_ObitmProductQueryActivity_timeEnd);
        btnTimeEnd.setOnClickListener(this);

        //过滤
        llFilter = (LinearLayout) findViewById(R.id.LinearLayout_StationZQFragment_filter);
        llFilter.setOnClickListener(this);

        //左上角水位流量
        tvTopTime = (TextView) findViewById(R.id.tv_top_time);
        tvTopText1 = (TextView) findViewById(R.id.tv_top_text1);
        tvTopText2 = (TextView) findViewById(R.id.tv_top_text2);
        tvTopText3 = (TextView) findViewById(R.id.tv_top_text3);
        tvTopText4 = (TextView) findViewById(R.id.tv_top_text4);
        //左上角降水
        tvTopText5 = (TextView) findViewById(R.id.tv_top_text5);
        tvTopText6 = (TextView) findViewById(R.id.tv_top_text6);
        tvNodataBar = (TextView) findViewById(R.id.TextView_nodata_Bar);

        //创建图表管理类
        mpCharManager = new MpCharManager(mActivity, llChartContainer);
        mpBarCharManager = new MpBarCharManager(mActivity, llBarChartContainer);

        //初始化数据
        stationCode = station.getSTCD_S();
        stationType = station.getStationType();
        iid = station.getIID();
        // Formatted in GMT+8 to match the calendar above. Otherwise the labels could show a
        // different day than the one queried.
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        strDateStart = dateFormat.format(dateStart);
        strDateEnd = dateFormat.format(dateEnd);

        String strStart = "开始：" + strDateStart;
        String strEnd = "结束：" + strDateEnd;
        btnTimeStart.setText(strStart);
        btnTimeEnd.setText(strEnd);
    }
    /**
     * Stage one of the load chain. On success the manager's real-time results are in place and the
     * second request starts. A failure ends the chain, hiding the progress and showing the
     * message.
     */
    ViewCallBack requestZQCallback = new ViewCallBack() {
        @Override
        public void onSuccess() {
            getProductHyData();
        }

        @Override
        public void onFailure(String errorMsg) {
            progressHide();
            makeToast(errorMsg);
        }
    };
    /**
     * Rejects a start strictly after the end and keeps the old range. Equal dates are accepted. An
     * accepted pair replaces the range, relabels the buttons and reloads everything through
     * initData.
     */
    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {
        if(dateStart.after(dateEnd)){
            makeToast("开始时间不能晚于结束时间");
        }else{
            YCDebug.Print(this,"dateStart = " + dateStart + ",dateEnd = " + dateEnd);
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            strDateStart = dateFormat.format(dateStart);
            strDateEnd = dateFormat.format(dateEnd);

            String strStart = "开始：" + strDateStart;
            String strEnd = "结束：" + strDateEnd;
            btnTimeStart.setText(strStart);
            btnTimeEnd.setText(strEnd);
            initData();
        }
    }

    /**
     * Both date buttons open the same double picker, preset with the current range so it starts
     * from what is loaded.
     */
    @Override
    public void onClick(View v) {
        if(v == btnTimeStart || v == btnTimeEnd){
            timePickerView.setTimeStart(this.dateStart);
            timePickerView.setTimeEnd(this.dateEnd);
            timePickerView.show();
        }else if(v == llFilter){
            showFilterDialog();
        }
    }
    /**
     * The dialog is closed and dropped here, so it is not left open while the activity is paused
     * and is rebuilt on the next open.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(filterDialog != null){
            filterDialog.dismiss();
            filterDialog = null;
        }
    }
    /**
     * Reuses the existing dialog when there is one. The enable flags are still recomputed on every
     * open, so they follow the most recently loaded data.
     */
    private void showFilterDialog(){
        if(filterDialog == null){
            filterDialog = new ProductFilterDialog(mActivity, stationType);
            filterDialog.setFilterDialogCallback(this);
        }
        // Tags 0, 1, 8 and 9 follow which line series had values. Tags 3, 4, 6 and 7 follow which
        // limit values the station supplied.
        filterButtonEnable[0] = hasZ;
        filterButtonEnable[1] = hasQ;
        filterButtonEnable[3] = WRZ != null;
        filterButtonEnable[4] = GRZ != null;
        filterButtonEnable[5] = false;
        filterButtonEnable[6] = OBHTZ != null;
        filterButtonEnable[7] = HLZ != null;
        filterButtonEnable[8] = hasHMZ;
        filterButtonEnable[9] = hasHMQ;
        // The flags must be set before show, because they decide which buttons can be used.
        filterDialog.setButtonEnable(filterButtonEnable);
        filterDialog.show();
    }
    /**
     * Maps each dialog tag to one descriptor: 0 to Z, 1 to Q, 8 to HMZ, 9 to HMQ, 3 to WRZ, 4 to
     * GRZ, 6 to OBHTZ and 7 to HLZ. A checked button shows the item and an unchecked one hides it.
     * Any other tag changes nothing, but the chart is still redrawn.
     */
    @Override
    public void onFilterDialogCheckedChanged(int tag, boolean isChecked) {
        switch (tag){
            case 0:
                HGLineDesc HGLineDescZ = hgLineDescMap.get("Z");
                if(HGLineDescZ != null){
                    HGLineDescZ.isHidden = !isChecked;
                }
                break;
            case 1:
                HGLineDesc HGLineDescQ = hgLineDescMap.get("Q");
                if(HGLineDescQ != null){
                    HGLineDescQ.isHidden = !isChecked;
                }
                break;
            case 8:
                HGLineDesc HGLineDescHMZ = hgLineDescMap.get("HMZ");
                if(HGLineDescHMZ != null){
                    HGLineDescHMZ.isHidden = !isChecked;
                }
                break;
            case 9:
                HGLineDesc HGLineDescHMQ = hgLineDescMap.get("HMQ");
                if(HGLineDescHMQ != null){
                    HGLineDescHMQ.isHidden = !isChecked;
                }
                break;
            case 3:
                LimitLineDesc wrz = limitLineMap.get("WRZ");
                if(wrz != null){
                    wrz.isHidden = !isChecked;
                }
                break;
            case 4:
                LimitLineDesc grz = limitLineMap.get("GRZ");
                if(grz != null){
                    grz.isHidden = !isChecked;
                }
                break;
            case 6:
                LimitLineDesc obhtz = limitLineMap.get("OBHTZ");
                if(obhtz != null){
                    obhtz.isHidden = !isChecked;
                }
                break;
            case 7:
                LimitLineDesc hlz = limitLineMap.get("HLZ");
                if(hlz != null){
                    hlz.isHidden = !isChecked;
                }
                break;
        }
        // The descriptors were changed in place inside mpChatData's maps, so passing the same
        // object back redraws the chart with the new visibility.
        mpCharManager.setData(mpChatData);
    }
    /**
     * Starts a load for the current range: it shows the progress, clears the presence flags and
     * sends the real-time request matching the station type.
     */
    private void initData() {
        progressShow("正在加载数据", true);
        hasQ1 = false;
        hasQ = false;
        hasZ = false;
        hasHMQ = false;
        hasHMZ = false;
        hasP = false;
        hasHMP = false;
        // Drops any existing dialog so the next open builds a new one with flags from this load.
        filterDialog = null;
        // River and ZZ stations share the river interface, and reservoirs use their own. For any
        // other station type no request is made.
        if(stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ){
            //获取河道时段数据
            manager.getProductRealData(StationDetailManager.RIVER_INTERFACE, StationDetailManager.HIGH_DENSITY, stationCode, dateStart, dateEnd, requestZQCallback);
        }else if(stationType == StationModel.STATION_TYPE_RESERVOIR){
            //获取水库时段数据
            manager.getProductRealData(StationDetailManager.RESERVOIR_INTERFACE, StationDetailManager.HIGH_DENSITY, stationCode, dateStart, dateEnd, requestZQCallback);
        }
    }
    /**
     * Stage two, keyed by the station's IID and the same range. The merge runs only when both
     * stages have succeeded. A failure here hides the progress without a message.
     */
    private void getProductHyData() {
        manager.getProductHyData(iid, dateStart, dateEnd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                dataConsolidation();
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
            }
        });
    }
    /**
     * Merges five manager lists into one row per timestamp, using the millisecond timestamp as the
     * join key. A row's TM comes from whichever source created it first. Later sources attach
     * their model to an existing row or create a new row for times not seen before. For example, a
     * real-time reading and a measured stage with the same timestamp share one row, while a
     * measured stage a half hour later gets a row with only its stage.
     */
    private void dataConsolidation(){
        List<StationDetailRiverZQModel> riverZQModels = manager.riverZQModels;
        List<AreaRainDetailDataModel> areaRainDetailDataList = manager.areaRainDetailDataList;
        List<HyRiverZModel> hyRiverZList = manager.hyRiverZList;
        List<HyRiverQModel> hyRiverQList = manager.hyRiverQList;
        List<HyRiverPModel> hyRiverPList = manager.hyRiverPList;

        // A HashMap, so the merged rows carry no order until the sort below.
        Map<Long, ResultsDisplayModel> resultsDisplayMap = new HashMap<>();
        // Real-time records go in first, one row each. A second record with the same timestamp
        // replaces the first row entirely.
        if(riverZQModels != null && riverZQModels.size() > 0){
            for (StationDetailRiverZQModel model : riverZQModels) {
                String tm = model.getTM();
                long timeLong = model.getTimeStamp();
                ResultsDisplayModel resultsDisplayModel = new ResultsDisplayModel();
                resultsDisplayModel.timeLong = timeLong;
                resultsDisplayModel.TM = tm;
                resultsDisplayModel.stationDetailRiverZQModel = model;
                resultsDisplayMap.put(timeLong, resultsDisplayModel);
            }
        }
        // Areal rainfall fills the rainfall slot of a row at the same timestamp, or creates its
        // own row.
        if(areaRainDetailDataList != null && areaRainDetailDataList.size() > 0){
            for (AreaRainDetailDataModel model : areaRainDetailDataList) {
                String tm = model.getTM();
                long timeLong = model.getTimeStamp();
                // If two rainfall records share a timestamp, the later one overwrites the earlier
                // in the same row.
                ResultsDisplayModel existingModel = resultsDisplayMap.get(timeLong);
                if(existingModel != null) {
                    existingModel.areaRainDetailDataModel = model;
                }else{
                    ResultsDisplayModel resultsDisplayModel = new ResultsDisplayModel();
                    resultsDisplayModel.timeLong = timeLong;
                    resultsDisplayModel.TM = tm;
                    resultsDisplayModel.areaRainDetailDataModel = model;
                    resultsDisplayMap.put(timeLong, resultsDisplayModel);
                }
            }
        }
        // Only items whose STYPE is "H" are read. Each of their tasks adds at most one measured
        // value.
        if(hyRiverZList != null){
            for (HyRiverZModel Z : hyRiverZList) {
                String stype = Z.getSTYPE();
                if(!TextUtils.isEmpty(stype) && "H".equals(stype)){
                    ArrayList<HyRiverZModel.Task> tasks = Z.getTASKS();
                    int size = tasks == null ? 0 : tasks.size();
                    if(tasks != null && size > 0){
                        for (int i = 0; i < size; i++) {
                            HyRiverZModel.Task task = tasks.get(i);
                            ArrayList<WaterLevelDataModel> datas = task.getDATAS();
                            if(datas != null && datas.size() > 0){
                                // Only the first entry of each task's DATAS is used. Its own
                                // timestamp and observation time place it.
                                WaterLevelDataModel waterLevelDataModel = datas.get(0);
                                long timeLong = waterLevelDataModel.getTimeStamp();
                                String tm = waterLevelDataModel.getObtm();
                                ResultsDisplayModel existingModel = resultsDisplayMap.get(timeLong);
                                if(existingModel != null){
                                    existingModel.waterLevelDataModel = waterLevelDataModel;
                                }else{
                                    ResultsDisplayModel resultsDisplayModel = new ResultsDisplayModel();
                                    resultsDisplayModel.timeLong = timeLong;
                                    resultsDisplayModel.TM = tm;
                                    resultsDisplayModel.waterLevelDataModel = waterLevelDataModel;
                                    resultsDisplayMap.put(timeLong, resultsDisplayModel);
                                }
                            }
                        }
                    }
                }
            }
        }
        if(hyRiverQList != null){
            for (HyRiverQModel Q : hyRiverQList) {
                String stype = Q.getSTYPE();
                if(!TextUtils.isEmpty(stype) && "H".equals(stype)){
                    ArrayList<HyRiverQModel.Task> tasks = Q.getTASKS();
                    int size = tasks == null ? 0 : tasks.size();
                    if(tasks != null && size > 0){
                        for (int i = 0; i < size; i++) {
                            HyRiverQModel.Task task = tasks.get(i);
                            ArrayList<WaterFlowModel> datas = task.getDATAS();
                            if(datas != null && datas.size() > 0){
                                WaterFlowModel waterFlowModel = datas.get(0);
                                long timeLong = waterFlowModel.getTimeStamp();
                                String tm = waterFlowModel.getObtm();
                                ResultsDisplayModel existingModel = resultsDisplayMap.get(timeLong);
                                if(existingModel != null){
                                    existingModel.waterFlowModel = waterFlowModel;
                                }else{
                                    ResultsDisplayModel resultsDisplayModel = new ResultsDisplayModel();
                                    resultsDisplayModel.timeLong = timeLong;
                                    resultsDisplayModel.TM = tm;
                                    resultsDisplayModel.waterFlowModel = waterFlowModel;
                                    resultsDisplayMap.put(timeLong, resultsDisplayModel);
                                }
                            }
                        }
                    }
                }
            }
        }

        if(hyRiverPList != null){
            for (HyRiverPModel p : hyRiverPList) {
                String stype = p.getSTYPE();
                if(!TextUtils.isEmpty(stype) && "H".equals(stype)){
                    ArrayList<HyRiverPModel.Task> tasks = p.getTASKS();
                    int size = tasks == null ? 0 : tasks.size();
                    if(tasks != null && size > 0){
                        for (int i = 0; i < size; i++) {
                            HyRiverPModel.Task task = tasks.get(i);
                            ArrayList<PrecipitationDataModel> datas = task.getDATAS();
                            if(datas != null && datas.size() > 0){
                                PrecipitationDataModel precipitationDataModel = datas.get(0);
                                // Precipitation is placed by the task's timestamp and STTM, not by
                                // the data entry's. This differs from the stage and flow loops
                                // above.
                                long timeLong = task.getTimeStamp();
                                String tm = task.getSTTM();
                                ResultsDisplayModel existingModel = resultsDisplayMap.get(timeLong);
                                if(existingModel != null){
                                    existingModel.precipitationDataModel = precipitationDataModel;
                                }else{
                                    ResultsDisplayModel resultsDisplayModel = new ResultsDisplayModel();
                                    resultsDisplayModel.timeLong = timeLong;
                                    resultsDisplayModel.TM = tm;
                                    resultsDisplayModel.precipitationDataModel = precipitationDataModel;
                                    resultsDisplayMap.put(timeLong, resultsDisplayModel);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Once sorted oldest first, the newest row fills the summary. Then the line chart is built
        // before the bar chart, because fillBarData copies the line chart's label widths. An empty
        // result builds nothing, so the charts and table from the previous load stay.
        Collection<ResultsDisplayModel> values = resultsDisplayMap.values();
        // Copies the map's rows into a list so they can be sorted.
        resultsDisplayList = new ArrayList<>(values);
        //按时间先后排序
        Collections.sort(resultsDisplayList, new Comparator<ResultsDisplayModel>() {
            @Override
            public int compare(ResultsDisplayModel p1, ResultsDisplayModel p2) {
                // Compares with relational operators instead of subtracting. A large gap between
                // two long timestamps therefore cannot overflow an int result.
                return p1.timeLong > p2.timeLong ? 1 : (p1.timeLong == p2.timeLong ? 0 : -1);
            }
        });
        //设置左上角值
        if(resultsDisplayList != null && resultsDisplayList.size() > 0){
            // The last element is the newest after the ascending sort.
            ResultsDisplayModel resultsDisplayModel = resultsDisplayList.get(resultsDisplayList.size() - 1);
            fillTopValue(resultsDisplayModel);
        }
        //填充水位流量
        fillLineData();
        //填充降水
        fillBarData();
    }

    /**
     * Builds the line chart, the limit lines and the table from resultsDisplayList. A row appears
     * only if its TM parses to a non-zero timestamp, and each row that does appear gets one chart
     * node and one table entry.
     */
    private void fillLineData(){
        if(resultsDisplayList != null && resultsDisplayList.size() >= 1){
            lengthData = resultsDisplayList.size();
            riverZQModelsForListView = new ArrayList<>();
            resultsDisplayForshowList = new ArrayList<>();
            mpChatData = new MpChatData();
            limitLineMap = new HashMap<>();
            // The reference stages are not cleared here. They change only when the station model
            // and its RiverFCCHB are both present.
            StationModel stationModel = manager.stationModel;
            if(stationModel != null){
                RiverFCCHB riverFCCHB = stationModel.getRiverFcchb();
                if(riverFCCHB != null){
                    WRZ = riverFCCHB.getWRZ();
                    GRZ = riverFCCHB.getGRZ();
                    OBHTZ = riverFCCHB.getOBHTZ();
                    HLZ = riverFCCHB.getHLZ();
                    //警戒水位
                    if(WRZ != null) {
                        LimitLineDesc WRZLimitLineDesc = new LimitLineDesc();
                        WRZLimitLineDesc.data = WRZ;
                        WRZLimitLineDesc.dataKey = "WRZ";
                        WRZLimitLineDesc.lable = "警戒水位" + WRZ;
                        // Limit lines start hidden, and the filter dialog reveals them. The same
                        // applies to GRZ, OBHTZ and HLZ below.
                        WRZLimitLineDesc.isHidden = true;
                        WRZLimitLineDesc.LineType = HGLineDesc.PROCESS_INE_Z;
                        WRZLimitLineDesc.color = res.getColor(R.color.orange);
                        limitLineMap.put(WRZLimitLineDesc.dataKey, WRZLimitLineDesc);
                    }
                    //保证水位
                    if(GRZ != null) {
                        LimitLineDesc GRZLimitLineDesc = new LimitLineDesc();
                        GRZLimitLineDesc.data = GRZ;
                        GRZLimitLineDesc.dataKey = "GRZ";
                        GRZLimitLineDesc.lable = "保证水位" + GRZ;
                        GRZLimitLineDesc.isHidden = true;
                        GRZLimitLineDesc.LineType = HGLineDesc.PROCESS_INE_Z;
                        GRZLimitLineDesc.color = res.getColor(R.color.theme_green);
                        limitLineMap.put(GRZLimitLineDesc.dataKey, GRZLimitLineDesc);
                    }
                    //历史最高水位
                    if(OBHTZ != null) {
                        LimitLineDesc OBHTZLimitLineDesc = new LimitLineDesc();
                        OBHTZLimitLineDesc.data = OBHTZ;
                        OBHTZLimitLineDesc.dataKey = "OBHTZ";
                        OBHTZLimitLineDesc.lable = "历史最高水位" + OBHTZ;
                        OBHTZLimitLineDesc.isHidden = true;
                        OBHTZLimitLineDesc.LineType = HGLineDesc.PROCESS_INE_Z;
                        OBHTZLimitLineDesc.color = res.getColor(R.color.pink);
                        limitLineMap.put(OBHTZLimitLineDesc.dataKey, OBHTZLimitLineDesc);
                    }
                    if(HLZ != null) {
                        //历史最低水位
                        LimitLineDesc HLZLimitLineDesc = new LimitLineDesc();
                        HLZLimitLineDesc.data = HLZ;
                        HLZLimitLineDesc.dataKey = "HLZ";
                        HLZLimitLineDesc.lable = "历史最低水位" + HLZ;
                        HLZLimitLineDesc.isHidden = true;
                        HLZLimitLineDesc.LineType = HGLineDesc.PROCESS_INE_Z;
                        HLZLimitLineDesc.color = res.getColor(R.color.purple);
                        limitLineMap.put(HLZLimitLineDesc.dataKey, HLZLimitLineDesc);
                    }
                }
            }

            // All three maps are rebuilt on every load, so series from an earlier range cannot
            // remain.
            dataMap = new TreeMap<>();
            hgLineDescMap = new HashMap<>();
            timeLabelMap = new TreeMap<>();
            for (int i = 0; i < lengthData; i++) {
                ResultsDisplayModel resultsDisplayModel = resultsDisplayList.get(i);
                StationDetailRiverZQModel stationDetailRiverZQModel = resultsDisplayModel.stationDetailRiverZQModel;
                String tm = resultsDisplayModel.TM;
                // The chart position comes from parsing TM again with the chart manager, not from
                // the merged timeLong. A row whose TM is empty or parses to 0 is left out of both
                // the chart and the table.
                if(!TextUtils.isEmpty(tm)) {
                    long longTm = mpCharManager.dateToTimestamp(tm);
                    if(longTm != 0){
                        NodeDataSet nodeDataSet = new NodeDataSet();
                        HashMap<String, Double> nodeTypeMap = new HashMap<>();
                        nodeDataSet.tmLong = longTm;
                        nodeDataSet.tm = tm;
                        // Inserting at the front reverses the ascending order. Rows A, B, C become
                        // C, B, A, so the table shows the newest first.
                        riverZQModelsForListView.add(0,stationDetailRiverZQModel);
                        resultsDisplayForshowList.add(0,resultsDisplayModel);
                        // A real-time record with a missing Z or Q is plotted as 0.0. A row
                        // without any real-time record gets no "Z" or "Q" key at all.
                        if (stationDetailRiverZQModel != null) {
                            Double Z = stationDetailRiverZQModel.getZ();
                            Double Q = stationDetailRiverZQModel.getQ();
                            if (Z != null){
                                nodeTypeMap.put("Z", Z);
                                hasZ = true;
                            }else{
                                nodeTypeMap.put("Z", 0.0);
                            }
                            if (Q != null){
                                hasQ = true;
                                nodeTypeMap.put("Q", Q);
                            }else{
                                nodeTypeMap.put("Q", 0.0);
                            }
                        }
                        WaterLevelDataModel waterLevelDataModel = resultsDisplayModel.waterLevelDataModel;
                        WaterFlowModel waterFlowModel = resultsDisplayModel.waterFlowModel;
                        // Measured values are stored as returned, null included. The flags record
                        // only that a measured model was present.
                        if(waterLevelDataModel != null){
                            Double z = waterLevelDataModel.getZ();
                            nodeTypeMap.put("HMZ", z);
                            hasHMZ = true;
                        }
                        if(waterFlowModel != null){
                            Double q1 = waterFlowModel.getQ();
                            nodeTypeMap.put("HMQ", q1);
                            hasHMQ = true;
                        }
                        nodeDataSet.nodeTypeMap = nodeTypeMap;
                        dataMap.put(longTm, nodeDataSet);
                        // The key is the timestamp in whole minutes, which fits an int. For
                        // example, 1,700,000,000,000 ms becomes 28,333,333, and the value stored
                        // is the row's ascending index i.
                        int tmInt = (int)(longTm / 1000 / 60);
                        timeLabelMap.put(tmInt, i);
                    }
                }
            }
            //实时水位
            HGLineDesc ZhgLineDesc = new HGLineDesc();
            ZhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Z;
            ZhgLineDesc.dataKey = "Z";
            ZhgLineDesc.color = res.getColor(R.color.theme_red);
            hgLineDescMap.put(ZhgLineDesc.dataKey, ZhgLineDesc);
            //实时流量
            HGLineDesc QhgLineDesc = new HGLineDesc();
            QhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Q;
            QhgLineDesc.dataKey = "Q";
            QhgLineDesc.color = res.getColor(R.color.theme_blue);
            hgLineDescMap.put(QhgLineDesc.dataKey, QhgLineDesc);

            //人工水位
            HGLineDesc AssZhgLineDesc = new HGLineDesc();
            // The measured series are drawn with filled point circles, so the sparse observations
            // stand out on the real-time lines.
            AssZhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Z;
            AssZhgLineDesc.dataKey = "HMZ";
            AssZhgLineDesc.isForecast = false;
            AssZhgLineDesc.isHidden = false;
            AssZhgLineDesc.isEnabled = true;
            AssZhgLineDesc.isDrawCircle = true;
            AssZhgLineDesc.isDrawCircleHole = false;
            AssZhgLineDesc.color = res.getColor(R.color.theme_red);
            hgLineDescMap.put(AssZhgLineDesc.dataKey, AssZhgLineDesc);

            //人工流量
            HGLineDesc AssistantQhgLineDesc = new HGLineDesc();
            AssistantQhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Q;
            AssistantQhgLineDesc.dataKey = "HMQ";
            AssistantQhgLineDesc.isForecast = false;
            AssistantQhgLineDesc.isHidden = false;
            AssistantQhgLineDesc.isEnabled = true;
            AssistantQhgLineDesc.isDrawCircle = true;
            AssistantQhgLineDesc.isDrawCircleHole = false;
            AssistantQhgLineDesc.color = res.getColor(R.color.theme_blue);
            hgLineDescMap.put(AssistantQhgLineDesc.dataKey, AssistantQhgLineDesc);

            // The chart object holds the maps themselves, so later changes to descriptor flags
            // take effect on the next setData.
            mpChatData.dataMap = dataMap;
            mpChatData.hgLineDescMap = hgLineDescMap;
            mpChatData.limitLineMap = limitLineMap;

            // A new listener and a new adapter are installed on every load, each bound to this
            // load's lists.
            mpCharManager.setData(mpChatData);
            mpCharManager.setOnChartSelectedListener(new MyOnChartSelectedListener());

            myAdapter = new MyAdapter(mActivity, resultsDisplayForshowList);
            listView.setAdapter(myAdapter);
        }
    }
    /**
     * Builds the precipitation bars: "drp" holds areal rainfall and "intp" holds measured
     * precipitation. Every node carries both keys, with 0.0 where a value is missing. A null or
     * zero value does not set hasP or hasHMP, so a range with only zero rainfall shows the no-data
     * label.
     */
    private void fillBarData(){
        // Runs on the same sorted list as fillLineData.
        if(resultsDisplayList != null && resultsDisplayList.size() >= 1){
            lengthData = resultsDisplayList.size();
            mpBarChatData = new MpChatData();
            barDataMap = new TreeMap<>();
            hgBarDescMap = new HashMap<>();
            timeBarLabelMap = new TreeMap<>();
            Double drp, intp;
            // The stored index i is the row's position in the ascending list, as in the line
            // chart.
            for (int i = 0; i < lengthData; i++) {
                ResultsDisplayModel resultsDisplayModel = resultsDisplayList.get(i);
                AreaRainDetailDataModel areaRainDetailDataModel = resultsDisplayModel.areaRainDetailDataModel;
                PrecipitationDataModel precipitationDataModel = resultsDisplayModel.precipitationDataModel;
                // When areal rainfall exists, its own TM places the bar and any measured
                // precipitation in the same row is shown beside it.
                if(areaRainDetailDataModel != null) {
                    String tm = areaRainDetailDataModel.getTM();
                    if (!TextUtils.isEmpty(tm)) {
                        long longTm = mpBarCharManager.dateToTimestamp(tm);
                        if (longTm != 0) {
                            drp = areaRainDetailDataModel.getDRP();
                            NodeDataSet nodeDataSet = new NodeDataSet();
                            HashMap<String, Double> nodeTypeMap = new HashMap<>();
                            nodeDataSet.tmLong = longTm;
                            nodeDataSet.tm = tm;
                            // A zero rainfall value is stored as 0.0 and is not counted as data,
                            // so it does not set hasP.
                            if (drp != null && drp != 0){
                                nodeTypeMap.put("drp", drp);
                                hasP = true;
                            }else{
                                nodeTypeMap.put("drp", 0.0);
                            }
                            if(precipitationDataModel != null){
                                intp = precipitationDataModel.getIntp();
                                if (intp != null && intp != 0){
                                    nodeTypeMap.put("intp", intp);
                                    hasHMP = true;
                                }else{
                                    nodeTypeMap.put("intp", 0.0);
                                }
                            }else{
                                nodeTypeMap.put("intp", 0.0);
                            }
                            nodeDataSet.nodeTypeMap = nodeTypeMap;
                            barDataMap.put(longTm, nodeDataSet);
                            int tmInt = (int) (longTm / 1000 / 60);
                            timeBarLabelMap.put(tmInt, i);
                        }
                    }
                }else if(precipitationDataModel != null) {
                    String tm = precipitationDataModel.getCttm();
                    if (!TextUtils.isEmpty(tm)) {
                        long longTm = mpBarCharManager.dateToTimestamp(tm);
                        if (longTm != 0) {
                            NodeDataSet nodeDataSet = new NodeDataSet();
                            HashMap<String, Double> nodeTypeMap = new HashMap<>();
                            nodeDataSet.tmLong = longTm;
                            nodeDataSet.tm = tm;
                            intp = precipitationDataModel.getIntp();
                            if (intp != null && intp != 0){
                                nodeTypeMap.put("intp", intp);
                                hasHMP = true;
                            }else{
                                nodeTypeMap.put("intp", 0.0);
                            }
                            // The "drp" key is filled anyway, so every bar node carries both keys.
                            nodeTypeMap.put("drp", 0.0);
                            nodeDataSet.nodeTypeMap = nodeTypeMap;
                            barDataMap.put(longTm, nodeDataSet);
                            int tmInt = (int) (longTm / 1000 / 60);
                            timeBarLabelMap.put(tmInt, i);
                        }
                    }
                }

            }
            //实时降水
            HGLineDesc ZhgLineDesc = new HGLineDesc();
            ZhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Z;
            ZhgLineDesc.dataKey = "drp";
            ZhgLineDesc.color = res.getColor(R.color.product_p);
            hgBarDescMap.put(ZhgLineDesc.dataKey, ZhgLineDesc);
            //人工降水
            HGLineDesc QhgLineDesc = new HGLineDesc();
            QhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Z;
            QhgLineDesc.dataKey = "intp";
            QhgLineDesc.color = res.getColor(R.color.theme_blue);
            hgBarDescMap.put(QhgLineDesc.dataKey, QhgLineDesc);

            mpBarChatData.dataMap = barDataMap;
            mpBarChatData.hgLineDescMap = hgBarDescMap;

            // The bar chart takes the line chart's label widths. This is why fillLineData must run
            // first.
            float leftTextWidth = mpCharManager.getLeftLabelTextWidth();
            float rightTextWidth = mpCharManager.getRightLabelTextWidth();
            mpBarCharManager.setMpCharLayout(leftTextWidth, rightTextWidth);
            mpBarCharManager.setData(mpBarChatData);
            // The no-data label shows only when neither series had a non-zero value.
            if(!hasP && !hasHMP){
                tvNodataBar.setVisibility(View.VISIBLE);
            }else{
                tvNodataBar.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Fills the summary from one row. The latest row is passed after a load, and a chart selection
     * passes the selected row.
     */
    private void fillTopValue(ResultsDisplayModel resultsDisplayModel){
        // Hides all six first, so a value from the previously shown row cannot remain when the new
        // row lacks it.
        tvTopText1.setVisibility(View.GONE);
        tvTopText2.setVisibility(View.GONE);
        tvTopText3.setVisibility(View.GONE);
        tvTopText4.setVisibility(View.GONE);
        tvTopText5.setVisibility(View.GONE);
        tvTopText6.setVisibility(View.GONE);

        StationDetailRiverZQModel stationDetailRiverZQModel = resultsDisplayModel.stationDetailRiverZQModel;
        AreaRainDetailDataModel areaRainDetailDataModel = resultsDisplayModel.areaRainDetailDataModel;
        WaterLevelDataModel waterLevelDataModel = resultsDisplayModel.waterLevelDataModel;
        WaterFlowModel waterFlowModel = resultsDisplayModel.waterFlowModel;
        PrecipitationDataModel precipitationDataModel = resultsDisplayModel.precipitationDataModel;
        String tm = resultsDisplayModel.TM;
        // Takes characters 5 to 16 of TM. For a value shaped yyyy-MM-dd HH:mm:ss this keeps MM-dd
        // HH:mm. A TM of 16 characters or fewer shows " - ".
        if(!TextUtils.isEmpty(tm) && tm.length() > 16) {
            String dateTime = tm.substring(5, 16);
            tvTopTime.setText(dateTime);
        }else{
            tvTopTime.setText(" - ");
        }
        // Each value is shown only when both its model and the value are non-null. Real-time stage
        // and flow go to text views 1 and 3.
        if (stationDetailRiverZQModel != null) {
            Double RTZ = stationDetailRiverZQModel.getZ();
            Double RTQ = stationDetailRiverZQModel.getQ();

            if (RTZ != null) {
                tvTopText1.setText(HydroData.getZ(RTZ) + "m");
                tvTopText1.setVisibility(View.VISIBLE);
            }
            if (RTQ != null) {
                tvTopText3.setText(HydroData.getQFormat(RTQ) + "m³/s");
                tvTopText3.setVisibility(View.VISIBLE);

            }
        }
        // Areal rainfall uses the same precipitation formatting as the measured value in view 6.
        if(areaRainDetailDataModel != null){
            Double RTP = areaRainDetailDataModel.getDRP();
            if (RTP != null) {
                tvTopText5.setText(HydroData.getP(RTP) + "mm");
                tvTopText5.setVisibility(View.VISIBLE);
            }
        }
        if(waterLevelDataModel != null){
            Double HMZ = waterLevelDataModel.getZ();
            if (HMZ != null) {
                // The "(测)" suffix marks the summary's measured stage, flow and precipitation.
                tvTopText2.setText(HydroData.getZ(HMZ) + "m(测)");
                tvTopText2.setVisibility(View.VISIBLE);
            }
        }
        if (waterFlowModel != null) {
            Double HMQ = waterFlowModel.getQ();

            if (HMQ != null) {
                tvTopText4.setText(HydroData.getQFormat(HMQ) + "m³/s(测)");
                tvTopText4.setVisibility(View.VISIBLE);
            }
        }
        // Measured precipitation comes from the row's first-entry data model attached during the
        // merge.
        if (precipitationDataModel != null) {
            Double HMP = precipitationDataModel.getIntp();
            if (HMP != null) {
                tvTopText6.setText(HydroData.getP(HMP) + "mm(测)");
                tvTopText6.setVisibility(View.VISIBLE);
            }
        }
    }

    //列表适配器
    class MyAdapter extends BaseAdapter {
        private Activity mActivity;
        private List<ResultsDisplayModel> valueList;
        /**
         * The row painted as selected, or -1 for none. It is set from chart taps through
         * setSelectItem.
         */
        private int selectItem = -1;
        /**
         * Holds the newest-first list directly, so the rows follow that list's order.
         */
        public MyAdapter(Activity mActivity, List<ResultsDisplayModel> valueList) {
            this.mActivity = mActivity;
            this.valueList = valueList;
        }

        @Override
        public int getCount() {
            return valueList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the model. Callers read
            // resultsDisplayForshowList instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a row with the same show-if-present rules as fillTopValue, minus units and the
         * "(测)" suffix. Text views 1 to 6 map to the same quantities as tvTopText1 to tvTopText6.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is not reused.
            View view = View.inflate(mActivity, R.layout.item_results_display, null);
            TextView textTime = YCViewHolder.get(view, R.id.textTime);
            TextView text1 = YCViewHolder.get(view, R.id.text1);
            TextView text2 = YCViewHolder.get(view, R.id.text2);
            TextView text3 = YCViewHolder.get(view, R.id.text3);
            TextView text4 = YCViewHolder.get(view, R.id.text4);
            TextView text5 = YCViewHolder.get(view, R.id.text5);
            TextView text6 = YCViewHolder.get(view, R.id.text6);
            LinearLayout llLayout1 = YCViewHolder.get(view, R.id.ll_layout1);
            LinearLayout llLayout2 = YCViewHolder.get(view, R.id.ll_layout2);
            LinearLayout llLayout3 = YCViewHolder.get(view, R.id.ll_layout3);

            // Hidden first, so only the values this row has become visible.
            text1.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
            text3.setVisibility(View.GONE);
            text4.setVisibility(View.GONE);
            text5.setVisibility(View.GONE);
            text6.setVisibility(View.GONE);

            ResultsDisplayModel resultsDisplayModel = valueList.get(position);
            String tm = resultsDisplayModel.TM;
            StationDetailRiverZQModel stationDetailRiverZQModel = resultsDisplayModel.stationDetailRiverZQModel;
            AreaRainDetailDataModel areaRainDetailDataModel = resultsDisplayModel.areaRainDetailDataModel;
            WaterLevelDataModel waterLevelDataModel = resultsDisplayModel.waterLevelDataModel;
            WaterFlowModel waterFlowModel = resultsDisplayModel.waterFlowModel;
            PrecipitationDataModel precipitationDataModel = resultsDisplayModel.precipitationDataModel;
            // Uses the same 5 to 16 slice of TM as the summary, with " - " for a TM of 16
            // characters or fewer.
            if(!TextUtils.isEmpty(tm) && tm.length() > 16) {
                String dateTime = tm.substring(5, 16);
                textTime.setText(dateTime);
            }else{
                textTime.setText(" - ");
            }
            if (stationDetailRiverZQModel != null) {
                Double RTZ = stationDetailRiverZQModel.getZ();
                Double RTQ = stationDetailRiverZQModel.getQ();

                if (RTZ != null) {
                    text1.setText(HydroData.getZ(RTZ));
                    text1.setVisibility(View.VISIBLE);
                }
                if (RTQ != null) {
                    text3.setText(HydroData.getQFormat(RTQ));
                    text3.setVisibility(View.VISIBLE);

                }
            }
            if(areaRainDetailDataModel != null){
                Double RTP = areaRainDetailDataModel.getDRP();
                if (RTP != null) {
                    text5.setText(HydroData.getP(RTP));
                    text5.setVisibility(View.VISIBLE);
                }
            }
            if(waterLevelDataModel != null){
                Double HMZ = waterLevelDataModel.getZ();
                if (HMZ != null) {
                    text2.setText(HydroData.getZ(HMZ));
                    text2.setVisibility(View.VISIBLE);
                }
            }
            if (waterFlowModel != null) {
                Double HMQ = waterFlowModel.getQ();

                if (HMQ != null) {
                    text4.setText(HydroData.getQFormat(HMQ));
                    text4.setVisibility(View.VISIBLE);
                }
            }
            if (precipitationDataModel != null) {
                Double HMP = precipitationDataModel.getIntp();
                if (HMP != null) {
                    text6.setText(HydroData.getP(HMP));
                    text6.setVisibility(View.VISIBLE);
                }
            }
            int backgroundColor;
            if(position % 2 == 0){
                backgroundColor = Color.parseColor("#08000000");
            }else {
                backgroundColor = Color.parseColor("#00000000");
            }
            // The selected row paints every cell and all three containers in the theme colour. All
            // other rows are painted white.
            if (position == selectItem){
                textTime.setBackgroundColor(res.getColor(R.color.theme_blue));
                text1.setBackgroundColor(res.getColor(R.color.theme_blue));
                text2.setBackgroundColor(res.getColor(R.color.theme_blue));
                text3.setBackgroundColor(res.getColor(R.color.theme_blue));
                text4.setBackgroundColor(res.getColor(R.color.theme_blue));
                text5.setBackgroundColor(res.getColor(R.color.theme_blue));
                text6.setBackgroundColor(res.getColor(R.color.theme_blue));
                llLayout1.setBackgroundColor(res.getColor(R.color.theme_blue));
                llLayout2.setBackgroundColor(res.getColor(R.color.theme_blue));
                llLayout3.setBackgroundColor(res.getColor(R.color.theme_blue));
            }else {
                textTime.setBackgroundColor(res.getColor(R.color.white));
                text1.setBackgroundColor(res.getColor(R.color.white));
                text2.setBackgroundColor(res.getColor(R.color.white));
                text3.setBackgroundColor(res.getColor(R.color.white));
                text4.setBackgroundColor(res.getColor(R.color.white));
                text5.setBackgroundColor(res.getColor(R.color.white));
                text6.setBackgroundColor(res.getColor(R.color.white));
                llLayout1.setBackgroundColor(res.getColor(R.color.white));
                llLayout2.setBackgroundColor(res.getColor(R.color.white));
                llLayout3.setBackgroundColor(res.getColor(R.color.white));
            }
            return view;
        }
        /**
         * Only stores the index. The caller must notify the adapter to repaint the rows.
         */
        public void setSelectItem(int selectItem){
            this.selectItem = selectItem;
        }
    }
    //滑动监听
    class MyOnChartSelectedListener implements MpCharManager.OnChartSelectedListener{
        /**
         * Converts a tapped chart point back to a table row. The x value is read as minutes since
         * the epoch and looked up in the chart manager's own time-label map, which yields an index
         * in ascending order.
         */
        @Override
        public void onValueSelected(Entry e, Highlight h) {
            Float x = e.getX(),y = e.getY();
            String tmString;
            long tmLong = 0;
            // Truncating the float x back to an int gives the same minute key that was used when
            // the maps were filled.
            int tmInt = x.intValue();
            tmLong = tmInt * 60L * 1000L;
            tmString = mpCharManager.timestampToDate(tmLong);
            int index;
            // With no map, or no entry for this minute, the tap changes nothing.
            TreeMap<Integer, Integer> timeLabelMap = mpCharManager.getTimeLabelMap();
            if(timeLabelMap != null){
                Integer integer = timeLabelMap.get(tmInt);
                if(integer != null){
                    // The table lists rows newest first, so the ascending index is mirrored. With
                    // 10 rows, index 0 (the oldest) becomes position 9.
                    index = integer.intValue();
                    // 列表按时间倒序显示，需换算成列表下标
                    highlightIndex = myAdapter.getCount() - index - 1;
                    ResultsDisplayModel resultsDisplayModel = resultsDisplayForshowList.get(highlightIndex);
                    fillTopValue(resultsDisplayModel);

                    // Marks the row, invalidates the list so it redraws with the new colours, and
                    // scrolls to it.
                    myAdapter.setSelectItem(highlightIndex);
                    myAdapter.notifyDataSetInvalidated();
                    listView.setSelection(highlightIndex);
                }
            }
        }
    }
    /**
     * Table position of the row most recently selected from the chart.
     */
    int highlightIndex;
}
