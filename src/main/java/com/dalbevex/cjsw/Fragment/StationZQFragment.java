/*
 * Shows one station's water level and discharge over a chosen time range as a multi-series chart
 * and a list. onActivityCreated picks a range and passes it to onDoubleTimeSelect, which checks
 * it, labels the time buttons and calls initData. When the data request succeeds, station info is
 * queried, then the forecast, and only a successful forecast request leads to riverDataProcess or
 * reservoirDataProcess, which build an MpChatData of timestamp-keyed nodes, line descriptors and
 * limit lines and fill the max/min labels. The filter dialog edits those descriptors in place and
 * redraws; a chart selection highlights the matching list row.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.StationDetailActivity;
import com.dalbevex.cjsw.Activity.StationZQActivity;
import com.dalbevex.cjsw.Adapter.WaterlevelAndFlowAdapter;
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.StationDetail.ReservoirFCCHB;
import com.dalbevex.cjsw.Model.StationDetail.RiverFCCHB;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailReservoirZQModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailRiverZQModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.MultiLineChartUtil;
import com.dalbevex.cjsw.Widget.FilterDialog;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.galbenia.Base.BaseFragment;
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
import com.galbenia.YcChart.MpChart.HGLine;
import com.galbenia.YcChart.MpChart.MpChatData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;

/**
 * The hosting activity supplies the station code, name, type, a data manager and an optional
 * preset time range. The fragment itself is the click listener, the time-picker listener and the
 * filter-dialog callback, so all three kinds of user input arrive through methods of this class.
 */
public class StationZQFragment extends BaseFragment implements View.OnClickListener, DoubleTimePickerView.OnDoubleTimeSelectListener, FilterDialog.FilterDialogCallback {
    //controls
    LinearLayout llChartContainer;
    /**
     * Both buttons open the same double time picker, preloaded with the current range; their
     * captions are rewritten by onDoubleTimeSelect after each accepted range.
     */
    Button btnTimeStart, btnTimeEnd;
    DoubleTimePickerView timePickerView;
    ListView lvData;
    LinearLayout llRiverListViewTitle;
    LinearLayout llReservoirListViewTitle;

    /**
     * For river and ZZ stations only tvZ and tvQ1 are visible, while reservoirs also show tvQ2;
     * the chart selection listener writes only tvZ and tvQ1.
     */
    TextView tvZ, tvQ1, tvQ2, tvQLabel1, tvQLabel2;//曲线选中点的数据值

    /**
     * The Q max/min labels name inflow for reservoirs because reservoirDataProcess fills tvMaxQ
     * and tvMinQ from the INQ series.
     */
    TextView tvMaxZ, tvMinZ, tvMaxQ, tvMinQ,tvMaxQLabel,tvMinQLabel;//整条曲线的最大（最小）值

    LinearLayout llFilter;
    LinearLayout llFullScreen;

    //vars
    StationDetailActivity activity;
    /**
     * Used only for queryOneStation; its result is read back from oneStationModel once that query
     * reports success.
     */
    StationManager stationManager;

    /**
     * Both lists are taken by reference from activity.manager at the start of the matching
     * processing method, so they reflect the manager's state at processing time.
     */
    List<StationDetailRiverZQModel> riverZQModels;
    List<StationDetailReservoirZQModel> reservoirZQModels;
    ReservoirFCCHB reservoirFCCHB;
    RiverFCCHB riverFCCHB;
    /**
     * Stays null until a station query succeeds, and a later failed query leaves the previous
     * value in place. It supplies the characteristic levels for the limit lines and is forwarded
     * to the full-screen activity.
     */
    StationModel stationModel;
    /**
     * Created lazily by showFilterDialog and set back to null on pause and in forecastProcess, so
     * the next open builds a fresh dialog with this fragment as its callback.
     */
    FilterDialog filterDialog;
    /**
     * Ten enable flags for the filter dialog's buttons; for river, ZZ and reservoir stations
     * showFilterDialog rewrites every slot before each show, with slots 8 and 9 always meaning
     * forecast Z and forecast Q.
     */
    boolean[] filterButtonEnable;
    WaterlevelAndFlowAdapter adapter;

    /**
     * The current query range. Every data request, the time picker's preset and the full-screen
     * intent read these; besides the initial assignment in onActivityCreated, onDoubleTimeSelect
     * replaces them only when start is not after end.
     */
    Date dateStart;
    Date dateEnd;

    MultiLineChartUtil multiLineChartUtil;
    GraphicalView gv;
    DisplayUtil displayUtil;

    /**
     * Number of records in the last processed response, including records later left off the
     * chart; it is also handed to the adapter.
     */
    int lengthData;

    /**
     * Rows for the list, in reverse of the order the manager returned them, because processing
     * inserts each record at index 0.
     */
    List<StationDetailRiverZQModel> riverZQModelsForListView;
    List<StationDetailReservoirZQModel> reservoirZQModelsForListView;

    //河道特征水位
    Double WRZ, GRZ, OBHTZ, HLZ;
    //水库特征水位
    Double floodZ, DAMEL, DSFLZ, HHRZ, CKFLZ;

    /**
     * Caption pattern for the time buttons; minutes are the finest unit shown.
     */
    private final String timeFormat ="yyyy-MM-dd HH:mm";
    /**
     * Defaults to river but is overwritten from the activity in onActivityCreated before any UI or
     * request code reads it.
     */
    int stationType = StationModel.STATION_TYPE_RIVER;

    /**
     * Set to true by the processing loops when a record carries a positive value for the series:
     * hasZ and hasQ serve both station kinds, hasQ1 marks reservoir outflow and hasQMS marks river
     * flow measured by a method other than 1. They decide which series are enabled and which
     * filter buttons are active.
     */
    boolean hasZ = false;
    boolean hasQ = false;
    boolean hasQ1 = false;
    boolean hasQMS = false;

    //YcChart
    MpCharManager mpCharManager;
    MpChatData mpChatData;
    /**
     * Chart nodes keyed by timestamp in milliseconds; the TreeMap keeps them in ascending time
     * order, and the selection listener looks nodes up by the same key.
     */
    TreeMap<Long, NodeDataSet> dataMap;
    /**
     * Series descriptors keyed by dataKey (Z, Q and QMSQMT for rivers; RZ, INQ and OTQ for
     * reservoirs); onFilterDialogCheckedChanged finds them by these same strings.
     */
    HashMap<String, HGLineDesc> hgLineDescMap;
    /**
     * Horizontal characteristic-level lines keyed by dataKey, rebuilt on each processing run and
     * holding only levels that were non-null in that run.
     */
    HashMap<String, LimitLineDesc> limitLineMap;

    @Override
    protected int setContentView() {
        return R.layout.fragment_station_zq;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be a StationDetailActivity; any other host throws
        // ClassCastException here.
        activity = (StationDetailActivity) getActivity();
        stationType = activity.stationType;
        displayUtil = new DisplayUtil(getActivity());
        stationManager = new StationManager();

        //默认使用高密度数据
        tag = 1;
        // initUI must run before onDoubleTimeSelect below, which writes the time buttons and leads
        // to requests whose results go to the chart manager and list view set up here.
        initUI();
        //判断是否有跨页面传过来的时间参数
        if (activity.byPassStartTime != null && activity.byPassEndTime != null) {
            // A range passed from another page is used unchanged, without rounding to the hour.
            dateStart = activity.byPassStartTime;
            dateEnd = activity.byPassEndTime;
        } else {
            //取下一个整点时间作为结束时间
            final Calendar c = Calendar.getInstance();
            // The default end is the next whole hour in GMT+8: minutes and seconds are zeroed,
            // then one hour is added. At 14:37 the end becomes 15:00, and at 14:00 it also becomes
            // 15:00.
            c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.add(Calendar.HOUR_OF_DAY, 1);
            dateEnd = c.getTime();
            //结束时间往前推15天
            c.add(Calendar.DAY_OF_MONTH, -15);
            // The start is fifteen days before that end, moved to 08:00 of that day; with an end
            // of 15:00 the start is 08:00 fifteen days earlier.
            c.set(Calendar.HOUR_OF_DAY, 8);
            dateStart = c.getTime();
        }
        // Routes the initial range through the same check, caption update and request as a picker
        // selection; the view argument is not used there, so null is accepted.
        onDoubleTimeSelect(null, dateStart, dateEnd);

        hasQ1 = false;
        hasQ = false;
        hasZ = false;
        hasQMS = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the reference makes showFilterDialog build a new dialog after resume.
        if (filterDialog != null) {
            filterDialog.dismiss();
            filterDialog = null;
        }
    }

    private void initUI() {
        llChartContainer = (LinearLayout) findViewById(R.id.LinearLayout_StationZQFragment_chartContainer);
        btnTimeStart = (Button) findViewById(R.id.Button_StationZQFragment_timeStart);
        btnTimeStart.setOnClickListener(this);
        btnTimeEnd = (Button) findViewById(R.id.Button_StationZQFragment_timeEnd);
        btnTimeEnd.setOnClickListener(this);

        llFilter = (LinearLayout) findViewById(R.id.LinearLayout_StationZQFragment_filter);
        llFilter.setOnClickListener(this);

        // Type.ALL picks both date and time; selections come back through onDoubleTimeSelect.
        timePickerView = new DoubleTimePickerView(getActivity(), TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);

        llRiverListViewTitle = (LinearLayout) findViewById(R.id.LinearLayout_StationZQFragment_riverListViewTitleLayout);
        // River and ZZ stations share the river list header and reservoirs get their own; any
        // other station type shows neither.
        llRiverListViewTitle.setVisibility(stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ ? View.VISIBLE : View.GONE);
        llReservoirListViewTitle = (LinearLayout) findViewById(R.id.LinearLayout_StationZQFragment_reservoirListViewTitleLayout);
        llReservoirListViewTitle.setVisibility(stationType == StationModel.STATION_TYPE_RESERVOIR ? View.VISIBLE : View.GONE);

        lvData = (ListView) findViewById(R.id.ListView_StationZQFragment_data);

        // Initial enable flags; for river, ZZ and reservoir stations showFilterDialog overwrites
        // all ten before the dialog is shown.
        filterButtonEnable = new boolean[]{
                true, true, true, false, false, false, false, false, false, false
        };

        tvZ = (TextView) findViewById(R.id.TextView_StationZQFragment_Z);
        tvQ1 = (TextView) findViewById(R.id.TextView_StationZQFragment_Q1);
        tvQ2 = (TextView) findViewById(R.id.TextView_StationZQFragment_Q2);
        tvQLabel1 = (TextView) findViewById(R.id.TextView_StationZQFragment_QLabel1);
        tvQLabel2 = (TextView) findViewById(R.id.TextView_StationZQFragment_QLabel2);
        // Reservoirs label two flow values, inflow and outflow; river and ZZ stations label one
        // flow and hide the second label and value.
        if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
            tvQLabel1.setText("流量:");
            tvQLabel2.setVisibility(View.GONE);
            tvQ2.setVisibility(View.GONE);
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            tvQLabel1.setText("入库流量:");
            tvQLabel2.setText("出库流量:");
        }

        tvMaxZ = (TextView) findViewById(R.id.TextView_StationZQFragment_maxZ);
        tvMinZ = (TextView) findViewById(R.id.TextView_StationZQFragment_minZ);
        tvMaxQLabel = (TextView) findViewById(R.id.TextView_StationZQFragment_maxQlabel);
        tvMaxQ = (TextView) findViewById(R.id.TextView_StationZQFragment_maxQ);
        tvMinQLabel = (TextView) findViewById(R.id.TextView_StationZQFragment_minQlabel);
        tvMinQ = (TextView) findViewById(R.id.TextView_StationZQFragment_minQ);

        if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
            tvMaxQLabel.setText("最大流量:");
            tvMinQLabel.setText("最小流量:");
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            tvMaxQLabel.setText("最大入库流量:");
            tvMinQLabel.setText("最小入库流量:");
        }

        llFullScreen = (LinearLayout) findViewById(R.id.LinearLayout_StationZQFragment_fullScreen);
        llFullScreen.setOnClickListener(this);

        //YcChart
        mpCharManager = new MpCharManager(activity, llChartContainer);
    }

    /**
     * 请求河道、水库水位流量数据
     * tag = 0, 标准密度, tag = 1, 高密度
     */
    private void initData() {
        // Without a station code no request is made, the progress indicator is not shown and the
        // chart keeps its previous content.
        if (YCTool.isStringNull(activity.stationCode)) {
            makeToast("站点资料获取失败，请稍后重试。");
            return;
        }
        // Hidden again by requestZQCallback on either outcome.
        progressShow("加载中", true);
        // tag 0 requests STANDARD_DENSITY and tag 1 HIGH_DENSITY; river and ZZ stations share
        // RIVER_INTERFACE, reservoirs use RESERVOIR_INTERFACE, and every branch reports to
        // requestZQCallback.
        if (tag == 0) {
            if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
                //河道
                activity.manager.getDataFnm(activity.manager.RIVER_INTERFACE,
                        activity.manager.STANDARD_DENSITY, activity.stationCode, dateStart, dateEnd, requestZQCallback);
            } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                //水库
                activity.manager.getDataFnm(activity.manager.RESERVOIR_INTERFACE,
                        activity.manager.STANDARD_DENSITY, activity.stationCode, dateStart, dateEnd, requestZQCallback);
            }
        } else if (tag == 1) {
            if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
                //河道
                activity.manager.getDataFnm(activity.manager.RIVER_INTERFACE,
                        activity.manager.HIGH_DENSITY, activity.stationCode, dateStart, dateEnd, requestZQCallback);
            } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                //水库
                activity.manager.getDataFnm(activity.manager.RESERVOIR_INTERFACE,
                        activity.manager.HIGH_DENSITY, activity.stationCode, dateStart, dateEnd, requestZQCallback);
            }
        }
    }

    /**
     * On success, the station info query is started, and the forecast request follows once that
     * query has finished. stationModel is assigned only when the inner query succeeds. The data
     * processing uses whatever stationModel holds at that moment, and with null no characteristic
     * level lines are added.
     */
    ViewCallBack requestZQCallback = new ViewCallBack() {
        @Override
        public void onSuccess() {
            // The records are not processed here; processing waits until the station query and the
            // forecast request have both finished.
            progressHide();
            stationManager.queryOneStation(activity.stationCode,
                    new ViewCallBack() {
                        @Override
                        public void onSuccess() {
                            progressHide();
                            //获取测站的信息
                            stationModel = stationManager.oneStationModel;
                            // stationModel is assigned before requestForecast so the later
                            // processing can build the characteristic-level lines from it.
                            requestForecast();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            progressHide();
                            makeToast(errorMsg);
                            requestForecast();
                        }
                    }
            );
        }

        @Override
        public void onFailure(String errorMsg) {
            // When the data request fails no station query or forecast follows, so chart and list
            // keep their previous content.
            progressHide();
            makeToast(errorMsg);
        }
    };

    /**
     * Reset to false by forecastProcess and read by showFilterDialog for slots 8 and 9.
     */
    boolean hasForecastZ = false;
    boolean hasForecastQ = false;
    /**
     * Row last highlighted from a chart selection, counted in reverse list order.
     */
    int highlightIndex;
    /**
     * Offset read from the manager after each successful forecast request, per station kind; here
     * it is only logged.
     */
    Integer lineOffset;

    /**
     * 请求Z预报数据
     */
    private void requestForecast() {
        // Hidden on both outcomes of the forecast request.
        progressShow("正在加载预报数据", true);
        activity.manager.getForecast(activity.stationCode, dateStart, dateEnd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                // forecastProcess runs before the river or reservoir processing on every
                // successful forecast response; if the forecast request fails, neither processing
                // method runs and the newly loaded records are not drawn.
                forecastProcess();
                if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
                    // River and ZZ stations take the river offset and river processing, reservoirs
                    // the reservoir pair; other station types get neither.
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
     * 对预报数据进行处理
     */
    private void forecastProcess() {
        /**
         * 重置Z轴和Q轴的预报数据标记
         */
        hasForecastQ = false;
        hasForecastZ = false;

        // Clearing the dialog reference makes the next showFilterDialog build a new dialog for the
        // new data.
        filterDialog = null;
        // The forecast records are requested from the manager with the current end time and kept
        // for the selection code.
        forecastModels = activity.manager.getForeCastZQList(dateEnd);
    }

    /**
     * Forecast records from the last successful forecast response, held in the river record type
     * for both station kinds.
     */
    List<StationDetailRiverZQModel> forecastModels; //预报数据
    int lengthForecast; //预报数据长度

    /**
     * 根据预报数据的最后一天时间计算X标尺数的显示间隔
     */
    private int getInterval() {
        int days;
        if(forecastModels != null && forecastModels.size() > 0) {
            days = (int)((forecastModels.get(forecastModels.size() - 1).getYMDHDate().getTime() - dateStart.getTime()) / (24 * 60 * 60 * 1000));
        } else {
            days = (int)((dateEnd.getTime() - dateStart.getTime()) / (24 * 60 * 60 * 1000));
        }

        int intervalDays;
        if(days < 5) {
            intervalDays = 0;
        } else {
            intervalDays = (days - 1) / 4 + 1;
        }
        YCDebug.Print(this, "days = " + days + ",intervalDays = " + intervalDays);
        return intervalDays;
    }

    /**
     * 河道数据处理，多线图及列表显示，最大最小值填充
     */
    private void riverDataProcess() {
        // An empty or missing list returns before anything is reset, so the chart, list and
        // max/min labels keep showing the previous result.
        riverZQModels = activity.manager.riverZQModels;
        if (riverZQModels == null || riverZQModels.size() < 1) return;
        lengthData = riverZQModels.size();
        // A new list each run; the adapter built below receives this instance.
        riverZQModelsForListView = new ArrayList<>();

        //YcChart
        mpChatData = new MpChatData();
        // Limit lines are rebuilt from scratch each run, so only levels read during this run
        // appear on the chart.
        limitLineMap = new HashMap<>();
        if(stationModel != null) {
            riverFCCHB = stationModel.getRiverFcchb();
            if(riverFCCHB != null) {
                WRZ = riverFCCHB.getWRZ();
                GRZ = riverFCCHB.getGRZ();
                OBHTZ = riverFCCHB.getOBHTZ();
                HLZ = riverFCCHB.getHLZ();
                // Each non-null level becomes a limit line keyed by its field name, starting
                // hidden until its filter button is checked.
                if(WRZ != null) {
                    LimitLineDesc WRZLimitLineDesc = new LimitLineDesc();
                    WRZLimitLineDesc.data = WRZ;
                    WRZLimitLineDesc.dataKey = "WRZ";
                    WRZLimitLineDesc.lable = "警戒水位";
                    WRZLimitLineDesc.isHidden = true;
                    WRZLimitLineDesc.LineType = HGLineDesc.PROCESS_INE_Z;
                    WRZLimitLineDesc.color = res.getColor(R.color.orange);
                    limitLineMap.put(WRZLimitLineDesc.dataKey, WRZLimitLineDesc);
                }

                if(GRZ != null) {
                    LimitLineDesc GRZLimitLineDesc = new LimitLineDesc();
                    GRZLimitLineDesc.data = GRZ;
                    GRZLimitLineDesc.dataKey = "GRZ";
                    GRZLimitLineDesc.lable = "保证水位";
                    GRZLimitLineDesc.isHidden = true;
                    GRZLimitLineDesc.LineType = HGLineDesc.PROCESS_INE_Z;
                    GRZLimitLineDesc.color = res.getColor(R.color.theme_green);
                    limitLineMap.put(GRZLimitLineDesc.dataKey, GRZLimitLineDesc);
                }

                if(OBHTZ != null) {
                    LimitLineDesc OBHTZLimitLineDesc = new LimitLineDesc();
                    OBHTZLimitLineDesc.data = OBHTZ;
                    OBHTZLimitLineDesc.dataKey = "OBHTZ";
                    OBHTZLimitLineDesc.lable = "历史最高水位";
                    OBHTZLimitLineDesc.isHidden = true;
                    OBHTZLimitLineDesc.LineType = HGLineDesc.PROCESS_INE_Z;
                    OBHTZLimitLineDesc.color = res.getColor(R.color.pink);
                    limitLineMap.put(OBHTZLimitLineDesc.dataKey, OBHTZLimitLineDesc);
                }

                if(HLZ != null) {
                    LimitLineDesc HLZLimitLineDesc = new LimitLineDesc();
                    HLZLimitLineDesc.data = HLZ;
                    HLZLimitLineDesc.dataKey = "HLZ";
                    HLZLimitLineDesc.lable = "历史最低水位";
                    HLZLimitLineDesc.isHidden = true;
                    HLZLimitLineDesc.LineType = HGLineDesc.PROCESS_INE_Z;
                    HLZLimitLineDesc.color = res.getColor(R.color.purple);
                    limitLineMap.put(HLZLimitLineDesc.dataKey, HLZLimitLineDesc);
                }
            }
        }

        // Node and descriptor maps are new per run, and mpChatData, the filter callback and the
        // selection listener all use these instances until the next run.
        dataMap = new TreeMap<>();
        hgLineDescMap = new HashMap<>();

        for (int i = 0; i < lengthData; i++) {
            StationDetailRiverZQModel element = riverZQModels.get(i);

            // Inserting at index 0 reverses the order: records A, B, C become C, B, A in the list.
            // This happens before the time checks, so every record appears in the list even when
            // it is left off the chart.
            riverZQModelsForListView.add(0, element);

            //YcChart
            String tm = element.getTM();
            // Records with an empty time, or a time that dateToTimestamp turns into 0, are left
            // off the chart.
            if (TextUtils.isEmpty(tm)) continue;
            long longTm = mpCharManager.dateToTimestamp(tm);

            if(longTm == 0) continue;

            Double Z = element.getZ();
            // Missing or non-positive values are drawn as 0.0 and do not count toward hasZ; a Z of
            // -1.2 or null plots 0.0, while 35.6 plots as is and sets hasZ.
            if(Z!= null && Z > 0) {
                hasZ = true;
            } else {
                Z = 0.0;
            }
            Double Q = element.getQ();
            if(Q != null && Q > 0) {
                hasQ = true;
            } else {
                Q = 0.0;
            }

            NodeDataSet nodeDataSet = new NodeDataSet();
            HashMap<String, Double> nodeTypeMap = new HashMap<>();

            nodeDataSet.tmLong = longTm;
            nodeDataSet.tm = tm;

            if(Z != null) {
                nodeTypeMap.put("Z", Z);
            } else {
                nodeTypeMap.put("Z", 0.0);
            }
            //非"1"测法的流量单独作为辅助线显示
            String msqmt = element.getMSQMT();
            // A record whose MSQMT is non-empty and not 1 after trimming stores its flow under
            // QMSQMT instead of Q, so it is drawn only on the auxiliary series; " 2 " goes to
            // QMSQMT, while " 1 " or an empty value goes to Q.
            if(!TextUtils.isEmpty(msqmt) && !"1".equals(msqmt.trim()) && Q != null) {
                nodeTypeMap.put("QMSQMT", Q);
                hasQMS = true;
            }
            if(Q != null) {
                if(TextUtils.isEmpty(msqmt) || "1".equals(msqmt.trim())) {
                    nodeTypeMap.put("Q", Q);
                }
            } else {
                nodeTypeMap.put("Q", 0.0);
            }

            nodeDataSet.nodeTypeMap = nodeTypeMap;

            // A later record with the same timestamp replaces the earlier node, so the chart keeps
            // the last one while the list shows both.
            dataMap.put(longTm, nodeDataSet);
        }

        //Z hgLineDesc
        HGLineDesc ZhgLineDesc = new HGLineDesc();
        ZhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Z;
        ZhgLineDesc.dataKey = "Z";
        ZhgLineDesc.isForecast = false;
        ZhgLineDesc.isHidden = false;
        // The Z series is enabled only when some record had a positive level.
        ZhgLineDesc.isEnabled = hasZ;
        ZhgLineDesc.color = res.getColor(R.color.theme_red);
        hgLineDescMap.put(ZhgLineDesc.dataKey, ZhgLineDesc);

        //Q hgLineDesc
        HGLineDesc QhgLineDesc = new HGLineDesc();
        QhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Q;
        QhgLineDesc.dataKey = "Q";
        QhgLineDesc.isForecast = false;
        QhgLineDesc.isHidden = false;
        QhgLineDesc.isEnabled = hasQ;
        QhgLineDesc.color = res.getColor(R.color.theme_blue);
        hgLineDescMap.put(QhgLineDesc.dataKey, QhgLineDesc);

        //QMSQMT hgLineDesc
        HGLineDesc AssistantQhgLineDesc = new HGLineDesc();
        AssistantQhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Q;
        AssistantQhgLineDesc.dataKey = "QMSQMT";
        AssistantQhgLineDesc.isForecast = false;
        AssistantQhgLineDesc.isHidden = false;
        // The auxiliary flow series is enabled regardless of hasQMS and is drawn with circles
        // without holes, unlike the Q series whose color it shares.
        AssistantQhgLineDesc.isEnabled = true;
        AssistantQhgLineDesc.isDrawCircle = true;
        AssistantQhgLineDesc.isDrawCircleHole = false;
        AssistantQhgLineDesc.color = res.getColor(R.color.theme_blue);
        hgLineDescMap.put(AssistantQhgLineDesc.dataKey, AssistantQhgLineDesc);

        mpChatData.dataMap = dataMap;
        mpChatData.hgLineDescMap = hgLineDescMap;
        mpChatData.limitLineMap = limitLineMap;
        // The selection listener is set again after each setData, with a new
        // MyOnChartSelectedListener per load.
        mpCharManager.setData(mpChatData);
        mpCharManager.setOnChartSelectedListener(new MyOnChartSelectedListener());

        // The adapter gets the reversed rows and the raw record count; the selection listener
        // relies on this reversal when mapping a chart index to a row.
        adapter = new WaterlevelAndFlowAdapter(getActivity(), stationType, riverZQModelsForListView, lengthData);
        lvData.setAdapter(adapter);

        // Max and min come from the HGLine objects the chart manager holds after setData, looked
        // up by the Z and Q keys; a missing map or series leaves those labels unchanged.
        HashMap<String, HGLine> hgLineMap = mpCharManager.getHgLineMap();
        if (hgLineMap != null && hgLineMap.size() > 0) {
            HGLine zHgLine = hgLineMap.get("Z");
            if (zHgLine != null) {
                double valueMax = zHgLine.getValueMax();
                String valueMaxTM = zHgLine.getValueMaxTM();
                double valueMin = zHgLine.getValueMin();
                String valueMinTM = zHgLine.getValueMinTM();
                String maxTime, minTime;
                if (YCTool.isStringNull(valueMaxTM)) {
                    maxTime = "-";
                } else {
                    // Cuts five leading characters and three trailing ones; for text shaped like
                    // yyyy-MM-dd HH:mm:ss this leaves MM-dd HH:mm.
                    maxTime = valueMaxTM.substring(5, valueMaxTM.length() - 3);
                }
                if (YCTool.isStringNull(valueMinTM)) {
                    minTime = "-";
                } else {
                    minTime = valueMinTM.substring(5, valueMinTM.length() - 3);
                }
                // A maximum not above this threshold is shown as a dash, and a minimum of 1E10 or
                // more is shown as a dash too.
                if (valueMax > 1.000000013351432e-10) {
                    tvMaxZ.setText(BaseData.getZ(valueMax) + "m(" + maxTime + ")");
                } else {
                    tvMaxZ.setText(" - ");
                }
                if (valueMin < 1E10) {
                    tvMinZ.setText(BaseData.getZ(valueMin) + "m(" + minTime + ")");
                } else {
                    tvMinZ.setText(" - ");
                }
            }

            // The flow labels follow the same rules against the Q series, which leaves out flows
            // stored under QMSQMT.
            HGLine qHgLine = hgLineMap.get("Q");
            if (qHgLine != null) {
                double valueMax = qHgLine.getValueMax();
                String valueMaxTM = qHgLine.getValueMaxTM();
                double valueMin = qHgLine.getValueMin();
                String valueMinTM = qHgLine.getValueMinTM();
                String maxTime, minTime;
                if (YCTool.isStringNull(valueMaxTM)) {
                    maxTime = "-";
                } else {
                    maxTime = valueMaxTM.substring(5, valueMaxTM.length() - 3);
                }
                if (YCTool.isStringNull(valueMinTM)) {
                    minTime = "-";
                } else {
                    minTime = valueMinTM.substring(5, valueMinTM.length() - 3);
                }
                if (valueMax > 1.000000013351432e-10) {
                    tvMaxQ.setText(BaseData.getQ(valueMax) + "m³/s(" + maxTime + ")");
                } else {
                    tvMaxQ.setText(" - ");
                }
                if (valueMin < 1E10) {
                    tvMinQ.setText(BaseData.getQ(valueMin) + "m³/s(" + minTime + ")");
                } else {
                    tvMinQ.setText(" - ");
                }
            }
        }
    }

    /**
     * 水库数据处理，多线图及列表显示，最大最小值填充
     */
    private void reservoirDataProcess() {
        // Same flow as riverDataProcess, with three series: RZ for level, INQ and OTQ for flows;
        // an empty or missing list returns early and leaves the previous display.
        reservoirZQModels = activity.manager.reservoirZQModels;
        if (reservoirZQModels == null || reservoirZQModels.size() < 1) return;
        lengthData = reservoirZQModels.size();
        reservoirZQModelsForListView = new ArrayList<>();

        //YcChart
        mpChatData = new MpChatData();
        limitLineMap = new HashMap<>();

        if(stationModel != null) {
            reservoirFCCHB = stationModel.getRsvrFcchb();
            if(reservoirFCCHB != null) {
                // The flood-limit level comes from stationModel itself rather than from
                // reservoirFCCHB, but it is only read when reservoirFCCHB is non-null.
                floodZ = stationModel.getCurrentFSLTDZvalue();
                DAMEL = reservoirFCCHB.getDAMEL();
                DSFLZ = reservoirFCCHB.getDSFLZ();
                CKFLZ = reservoirFCCHB.getCKFLZ();
                HHRZ = reservoirFCCHB.getHHRZ();

                if(floodZ != null) {
                    LimitLineDesc floodZLimitLineDesc = new LimitLineDesc();
                    floodZLimitLineDesc.data = floodZ;
                    floodZLimitLineDesc.dataKey = "floodZ";
                    // Reservoir limit-line labels append the level value to the name, unlike the
                    // river labels.
                    floodZLimitLineDesc.lable = "汛限水位" + floodZ;
                    floodZLimitLineDesc.isHidden = true;
                    floodZLimitLineDesc.LineType = HGLineDesc.PROCESS_INE_Z;
                    floodZLimitLineDesc.color = res.getColor(R.color.orange);
                    limitLineMap.put(floodZLimitLineDesc.dataKey, floodZLimitLineDesc);
                }

                if(DAMEL != null) {
                    LimitLineDesc DAMELLimitLineDesc = new LimitLineDesc();
                    DAMELLimitLineDesc.data = DAMEL;
                    DAMELLimitLineDesc.dataKey = "DAMEL";
                    DAMELLimitLineDesc.lable = "坝顶高程" + DAMEL;
                    DAMELLimitLineDesc.isHidden = true;
                    DAMELLimitLineDesc.LineType = HGLineDesc.PROCESS_INE_Z;
                    DAMELLimitLineDesc.color = res.getColor(R.color.theme_green);
                    limitLineMap.put(DAMELLimitLineDesc.dataKey, DAMELLimitLineDesc);
                }

                if(DSFLZ != null) {
                    LimitLineDesc DSFLZLimitLineDesc = new LimitLineDesc();
                    DSFLZLimitLineDesc.data = DSFLZ;
                    DSFLZLimitLineDesc.dataKey = "DSFLZ";
                    DSFLZLimitLineDesc.lable = "设计洪水位" + DSFLZ;
                    DSFLZLimitLineDesc.isHidden = true;
                    DSFLZLimitLineDesc.LineType = HGLineDesc.PROCESS_INE_Z;
                    DSFLZLimitLineDesc.color = res.getColor(R.color.darkgreen);
                    limitLineMap.put(DSFLZLimitLineDesc.dataKey, DSFLZLimitLineDesc);
                }

                if(HHRZ != null) {
                    LimitLineDesc HHRZLimitLineDesc = new LimitLineDesc();
                    HHRZLimitLineDesc.data = HHRZ;
                    HHRZLimitLineDesc.dataKey = "HHRZ";
                    HHRZLimitLineDesc.lable = "历史最高库水位" + HHRZ;
                    HHRZLimitLineDesc.isHidden = true;
                    HHRZLimitLineDesc.LineType = HGLineDesc.PROCESS_INE_Z;
                    HHRZLimitLineDesc.color = res.getColor(R.color.pink);
                    limitLineMap.put(HHRZLimitLineDesc.dataKey, HHRZLimitLineDesc);
                }

                if(CKFLZ != null) {
                    LimitLineDesc CKFLZLimitLineDesc = new LimitLineDesc();
                    CKFLZLimitLineDesc.data = CKFLZ;
                    CKFLZLimitLineDesc.dataKey = "CKFLZ";
                    CKFLZLimitLineDesc.lable = "校核洪水位" + CKFLZ;
                    CKFLZLimitLineDesc.isHidden = true;
                    CKFLZLimitLineDesc.LineType = HGLineDesc.PROCESS_INE_Z;
                    CKFLZLimitLineDesc.color = res.getColor(R.color.purple);
                    limitLineMap.put(CKFLZLimitLineDesc.dataKey, CKFLZLimitLineDesc);
                }
            }
        }

        dataMap = new TreeMap<>();
        hgLineDescMap = new HashMap<>();

        for (int i = 0; i < lengthData; i++) {
            StationDetailReservoirZQModel element = reservoirZQModels.get(i);

            // Reversed for the list exactly as in the river loop, before records without a usable
            // time are skipped.
            reservoirZQModelsForListView.add(0, element);

            String tm = element.getTM();
            if (TextUtils.isEmpty(tm)) continue;
            long longTm = mpCharManager.dateToTimestamp(tm);

            if(longTm == 0) continue;

            Double RZ = element.getRZ();
            if(RZ != null && RZ > 0) {
                hasZ = true;
            } else {
                RZ = 0.0;
            }
            Double INQ = element.getINQ();
            if(INQ != null && INQ > 0) {
                hasQ = true;
            } else {
                INQ = 0.0;
            }

            // Outflow follows the same rule as level and inflow: missing or non-positive becomes
            // 0.0, and only positive values set hasQ1.
            Double OTQ = element.getOTQ();
            if(OTQ != null && OTQ > 0) {
                hasQ1 = true;
            } else {
                OTQ = 0.0;
            }

            //YcChart dataMap
            NodeDataSet nodeDataSet = new NodeDataSet();
            HashMap<String, Double> nodeTypeMap = new HashMap<>();

            nodeDataSet.tmLong = longTm;
            nodeDataSet.tm = tm;

            if(RZ != null) {
                nodeTypeMap.put("RZ", RZ);
            } else {
                nodeTypeMap.put("RZ", 0.0);
            }
            if(INQ != null) {
                nodeTypeMap.put("INQ", INQ);
            } else {
                nodeTypeMap.put("INQ", 0.0);
            }
            if(OTQ != null) {
                nodeTypeMap.put("OTQ", OTQ);
            } else {
                nodeTypeMap.put("OTQ", 0.0);
            }

            nodeDataSet.nodeTypeMap = nodeTypeMap;

            dataMap.put(longTm, nodeDataSet);
        }

        //Z hgLineDesc
        HGLineDesc ZhgLineDesc = new HGLineDesc();
        ZhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Z;
        ZhgLineDesc.dataKey = "RZ";
        ZhgLineDesc.isForecast = false;
        ZhgLineDesc.isHidden = false;
        // Each reservoir series is enabled only by its own flag: RZ by hasZ, INQ by hasQ and OTQ
        // by hasQ1.
        ZhgLineDesc.isEnabled = hasZ;
        ZhgLineDesc.color = res.getColor(R.color.theme_red);
        hgLineDescMap.put(ZhgLineDesc.dataKey, ZhgLineDesc);

        //Q hgLineDesc
        HGLineDesc QhgLineDesc = new HGLineDesc();
        QhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Q;
        QhgLineDesc.dataKey = "INQ";
        QhgLineDesc.isForecast = false;
        QhgLineDesc.isHidden = false;
        QhgLineDesc.isEnabled = hasQ;
        QhgLineDesc.color = res.getColor(R.color.deepskyblue);
        hgLineDescMap.put(QhgLineDesc.dataKey, QhgLineDesc);

        //Q1 hgLineDesc
        HGLineDesc OTQhgLineDesc = new HGLineDesc();
        OTQhgLineDesc.lineType = HGLineDesc.PROCESS_INE_Q;
        OTQhgLineDesc.dataKey = "OTQ";
        OTQhgLineDesc.isForecast = false;
        OTQhgLineDesc.isHidden = false;
        OTQhgLineDesc.isEnabled = hasQ1;
        OTQhgLineDesc.color = res.getColor(R.color.text_blue);
        hgLineDescMap.put(OTQhgLineDesc.dataKey, OTQhgLineDesc);

        mpChatData.dataMap = dataMap;
        mpChatData.hgLineDescMap = hgLineDescMap;
        mpChatData.limitLineMap = limitLineMap;
        mpCharManager.setData(mpChatData);
        mpCharManager.setOnChartSelectedListener(new MyOnChartSelectedListener());

        adapter = new WaterlevelAndFlowAdapter(getActivity(), stationType, reservoirZQModelsForListView, lengthData);
        lvData.setAdapter(adapter);

        // Only RZ and INQ feed the max/min labels; outflow has no max/min display.
        HashMap<String, HGLine> hgLineMap = mpCharManager.getHgLineMap();
        if (hgLineMap != null && hgLineMap.size() > 0) {
            HGLine zHgLine = hgLineMap.get("RZ");
            if (zHgLine != null) {
                double valueMax = zHgLine.getValueMax();
                String valueMaxTM = zHgLine.getValueMaxTM();
                double valueMin = zHgLine.getValueMin();
                String valueMinTM = zHgLine.getValueMinTM();
                String maxTime, minTime;
                if (YCTool.isStringNull(valueMaxTM)) {
                    maxTime = "-";
                } else {
                    maxTime = valueMaxTM.substring(5, valueMaxTM.length() - 3);
                }
                if (YCTool.isStringNull(valueMinTM)) {
                    minTime = "-";
                } else {
                    minTime = valueMinTM.substring(5, valueMinTM.length() - 3);
                }
                if (valueMax > 1.000000013351432e-10) {
                    tvMaxZ.setText(BaseData.getZ(valueMax) + "m(" + maxTime + ")");
                } else {
                    tvMaxZ.setText(" - ");
                }
                if (valueMin < 1E10) {
                    tvMinZ.setText(BaseData.getZ(valueMin) + "m(" + minTime + ")");
                } else {
                    tvMinZ.setText(" - ");
                }
            }
            HGLine qHgLine = hgLineMap.get("INQ");
            if (qHgLine != null) {
                double valueMax = qHgLine.getValueMax();
                String valueMaxTM = qHgLine.getValueMaxTM();
                double valueMin = qHgLine.getValueMin();
                String valueMinTM = qHgLine.getValueMinTM();
                String maxTime, minTime;
                if (YCTool.isStringNull(valueMaxTM)) {
                    maxTime = "-";
                } else {
                    maxTime = valueMaxTM.substring(5, valueMaxTM.length() - 3);
                }
                if (YCTool.isStringNull(valueMinTM)) {
                    minTime = "-";
                } else {
                    minTime = valueMinTM.substring(5, valueMinTM.length() - 3);
                }
                if (valueMax > 1.000000013351432e-10) {
                    tvMaxQ.setText(BaseData.getQ(valueMax) + "m³/s(" + maxTime + ")");
                } else {
                    tvMaxQ.setText(" - ");
                }
                if (valueMin < 1E10) {
                    tvMinQ.setText(BaseData.getQ(valueMin) + "m³/s(" + minTime + ")");
                } else {
                    tvMinQ.setText(" - ");
                }
            }
        }

    }

    private void fillUI() {}

    @Override
    public void onClick(View v) {
        // Both time buttons open the same picker, the filter area opens the dialog, and the
        // full-screen area starts StationZQActivity with the station identity and the current
        // range.
        if (v == btnTimeStart || v == btnTimeEnd) {
            timePickerView.setTimeStart(dateStart);
            timePickerView.setTimeEnd(dateEnd);
            timePickerView.show();
        } else if (v == llFilter) {
            showFilterDialog();
        } else if (v == llFullScreen) {
            Intent intent = new Intent(getActivity(), StationZQActivity.class);
            intent.putExtra("stationCode", activity.stationCode);
            intent.putExtra("stationName", activity.stationName);
            intent.putExtra("stationType", activity.stationType);
            intent.putExtra("dateStart", dateStart);
            intent.putExtra("dateEnd", dateEnd);
            // stationModel may still be null here when no station query has succeeded yet.
            intent.putExtra("stationModel", stationModel);
            startActivity(intent);
        }
    }

    /**
     * 时间选择，查询对应时间段数据
     */
    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {
        // Equal start and end are accepted; a start after the end keeps the old range and sends no
        // request.
        if (dateStart.after(dateEnd)) {
            makeToast("开始时间不能晚于结束时间");
            return;
        } else {
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;

            // A formatter is created per call with GMT+8, the same zone used for the default
            // range.
            SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String strStart = "开始：" + dateFormat.format(dateStart);
            String strEnd = "结束：" + dateFormat.format(dateEnd);

            btnTimeStart.setText(strStart);
            btnTimeEnd.setText(strEnd);

            //根据时间段去查询对应的数据
            initData();
        }
    }

    /**
     * 显示过滤器
     */
    private void showFilterDialog() {
        // The dialog is built once and reused until onPause or forecastProcess clears it; enable
        // flags and density are reapplied on every show.
        if (filterDialog == null) {
            filterDialog = new FilterDialog(getActivity(), stationType);
            filterDialog.setFilterDialogCallback(this);
        }
        // Slot mapping for river and ZZ stations: 0 Z, 1 Q, 2 QMSQMT, 3 WRZ, 4 GRZ, 6 OBHTZ, 7
        // HLZ, 8 forecast Z, 9 forecast Q. onFilterDialogCheckedChanged uses the same numbering.
        if(stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
            filterButtonEnable[0] = hasZ;
            filterButtonEnable[1] = hasQ;
            filterButtonEnable[2] = hasQMS;
            filterButtonEnable[3] = WRZ != null;
            filterButtonEnable[4] = GRZ != null;
            // Slot 5 is always disabled for rivers, and onFilterDialogCheckedChanged has no river
            // case for it.
            filterButtonEnable[5] = false;
            filterButtonEnable[6] = OBHTZ != null;
            filterButtonEnable[7] = HLZ != null;
            filterButtonEnable[8] = hasForecastZ;
            filterButtonEnable[9] = hasForecastQ;
        } else if(stationType == StationModel.STATION_TYPE_RESERVOIR) {
            // Slot mapping for reservoirs: 0 RZ, 1 INQ, 2 OTQ, 3 floodZ, 4 DAMEL, 5 DSFLZ, 6 HHRZ,
            // 7 CKFLZ, 8 forecast Z, 9 forecast Q.
            filterButtonEnable[0] = hasZ;
            filterButtonEnable[1] = hasQ;
            filterButtonEnable[2] = hasQ1;
            filterButtonEnable[3] = floodZ != null;
            filterButtonEnable[4] = DAMEL != null;
            filterButtonEnable[5] = DSFLZ != null;
            filterButtonEnable[6] = HHRZ != null;
            filterButtonEnable[7] = CKFLZ != null;
            filterButtonEnable[8] = hasForecastZ;
            filterButtonEnable[9] = hasForecastQ;
        }
        filterDialog.setButtonEnable(filterButtonEnable);
        // Passes the current density tag, 0 for standard or 1 for high, to the dialog.
        filterDialog.setbtnBackground(tag);
        filterDialog.show();
    }

    @Override
    public boolean onBackPressed() {
        boolean backPressedUsed = false;
        // Only an open time picker consumes the back press; otherwise false is returned and the
        // caller handles it.
        if (timePickerView.isShowing()) {
            timePickerView.dismiss();
            backPressedUsed = true;
        }
        return backPressedUsed;
    }

    @Override
    public void onFilterDialogOKPressed(ArrayList<Boolean> result) {

    }

    @Override
    public void onFilterDialogCheckedChanged(int tag, boolean isChecked) {
        // Here tag is the filter button index, shadowing the density field of the same name.
        // Checking a button sets isHidden to false on the matching descriptor; indices without a
        // case, including the forecast slots, change nothing but still trigger a redraw.
        if(stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
            switch (tag) {
                case 0:
                    HGLineDesc HGLineDescZ = hgLineDescMap.get("Z");
                    if(HGLineDescZ != null) HGLineDescZ.isHidden = !isChecked;
                    break;
                case 1:
                    HGLineDesc HGLineDescQ = hgLineDescMap.get("Q");
                    if(HGLineDescQ != null) HGLineDescQ.isHidden = !isChecked;
                    break;
                case 2:
                    HGLineDesc HGLineDescQMSQMT = hgLineDescMap.get("QMSQMT");
                    if(HGLineDescQMSQMT != null) HGLineDescQMSQMT.isHidden = !isChecked;
                    break;
                case 3 :
                    LimitLineDesc wrz = limitLineMap.get("WRZ");
                    if(wrz != null) wrz.isHidden = !isChecked;
                    break;
                case 4 :
                    LimitLineDesc grz = limitLineMap.get("GRZ");
                    if(grz != null) grz.isHidden = !isChecked;
                    break;
                case 6 :
                    LimitLineDesc obhtz = limitLineMap.get("OBHTZ");
                    if(obhtz != null) obhtz.isHidden = !isChecked;
                    break;
                case 7 :
                    LimitLineDesc hlz = limitLineMap.get("HLZ");
                    if(hlz != null) hlz.isHidden = !isChecked;
                    break;
            }
            // mpChatData holds the same maps edited above, so passing it again redraws with the
            // new visibility.
            mpCharManager.setData(mpChatData);
        } else if(stationType == StationModel.STATION_TYPE_RESERVOIR) {
            switch (tag) {
                case 0:
                    HGLineDesc HGLineDescZ = hgLineDescMap.get("RZ");
                    if(HGLineDescZ != null) HGLineDescZ.isHidden = !isChecked;
                    break;
                case 1:
                    HGLineDesc HGLineDescINQ = hgLineDescMap.get("INQ");
                    if(HGLineDescINQ != null) HGLineDescINQ.isHidden = !isChecked;
                    break;
                case 2:
                    HGLineDesc HGLineDescOTQ = hgLineDescMap.get("OTQ");
                    if(HGLineDescOTQ != null) HGLineDescOTQ.isHidden = !isChecked;
                    break;
                case 3 :
                    // The local LimitLineDesc variables reuse the names of the
                    // characteristic-level fields and shadow them inside each case.
                    LimitLineDesc floodZ = limitLineMap.get("floodZ");
                    if(floodZ != null) floodZ.isHidden = !isChecked;
                    break;
                case 4 :
                    LimitLineDesc DAMEL = limitLineMap.get("DAMEL");
                    if(DAMEL != null) DAMEL.isHidden = !isChecked;
                    break;
                case 5 :
                    LimitLineDesc DSFLZ = limitLineMap.get("DSFLZ");
                    if(DSFLZ != null) DSFLZ.isHidden = !isChecked;
                    break;
                case 6 :
                    LimitLineDesc HHRZ = limitLineMap.get("HHRZ");
                    if(HHRZ != null) HHRZ.isHidden = !isChecked;
                    break;
                case 7 :
                    LimitLineDesc CKFLZ = limitLineMap.get("CKFLZ");
                    if(CKFLZ != null) CKFLZ.isHidden = !isChecked;
                    break;
            }
            mpCharManager.setData(mpChatData);
        }
    }

    ////////////////////////////////////////////////
    int tag = 1;//记录上一次选择的数据密度

    /**
     * 重新查询不同的数据密度
     * @param tag
     * tag = 0, 标准密度, tag = 1, 高密度
     */
    @Override
    public void onDataDensity(int tag) {
        // Values other than 0 and 1 are ignored and leave tag unchanged. Unlike initData, these
        // branches call getDataFnm directly, without the station code check or progress display;
        // the response still goes through requestZQCallback.
        switch (tag) {
            case 0:
                this.tag = tag;
                if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
                    //河道
                    activity.manager.getDataFnm(activity.manager.RIVER_INTERFACE,
                            activity.manager.STANDARD_DENSITY, activity.stationCode, dateStart, dateEnd, requestZQCallback);
                } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                    //水库
                    activity.manager.getDataFnm(activity.manager.RESERVOIR_INTERFACE,
                            activity.manager.STANDARD_DENSITY, activity.stationCode, dateStart, dateEnd, requestZQCallback);
                }
                break;
            case 1:
                this.tag = tag;
                if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
                    //河道
                    activity.manager.getDataFnm(activity.manager.RIVER_INTERFACE,
                            activity.manager.HIGH_DENSITY, activity.stationCode, dateStart, dateEnd, requestZQCallback);
                } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                    //水库
                    activity.manager.getDataFnm(activity.manager.RESERVOIR_INTERFACE,
                            activity.manager.HIGH_DENSITY, activity.stationCode, dateStart, dateEnd, requestZQCallback);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /**
         * Fragment销毁时清除数据
         */
        cleanData();
    }

    /**
     * Clears every characteristic level so none outlives the fragment; showFilterDialog reads
     * these fields to enable the limit-line buttons.
     */
    private void cleanData() {
        WRZ = null;
        GRZ = null;
        OBHTZ = null;
        HLZ = null;
        floodZ = null;
        DAMEL = null;
        DSFLZ = null;
        HHRZ = null;
        CKFLZ = null;
    }

    GraphicalView.GraphicalViewCallback markCallback = new GraphicalView.GraphicalViewCallback() {
        @Override
        public void onXYChartMarkMove(int index) {
            if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
                StationDetailRiverZQModel data;
                if(index >= lengthData) {
                    data = forecastModels.get(index - lengthData);
                } else {
                    data = riverZQModels.get(index);
                }
                Boolean isReal = data.getIsReal();
                if(isReal != null && isReal) {
                    tvZ.setText(BaseData.getZ(data.getZ()) + "m");
                    tvQ1.setText(BaseData.getQ(data.getQ()) + "m³/s");
                }
            } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                StationDetailReservoirZQModel data;
                if(index >= lengthData) {
                    StationDetailRiverZQModel temp = forecastModels.get(index - lengthData);
                    data = new StationDetailReservoirZQModel();
                    data.setRZ(temp.getZ());
                    data.setINQ(temp.getQ());
                    data.setIsReal(temp.getIsReal());
                } else {
                    data = reservoirZQModels.get(index);
                }
                Boolean isReal = data.getIsReal();
                if(isReal != null && isReal) {
                    tvZ.setText(BaseData.getZ(data.getRZ()) + "m");
                    tvQ1.setText(BaseData.getQ(data.getINQ()) + "m³/s");
                    tvQ2.setText(BaseData.getQ(data.getOTQ()) + "m³/s");
                }
            }

        }

        @Override
        public void onXYChartMarkUp(int index) {
            //listView反转了，所以adapter.getCount() - index - 1
            int highlightIndex = adapter.getCount() - index - 1;
            lvData.setSelection(highlightIndex);
            adapter.setSelectItem(highlightIndex);
            adapter.notifyDataSetInvalidated();
        }
    };

    View.OnClickListener onChartClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GraphicalView graphicalView = (GraphicalView)v;
            SeriesSelection seriesSelection = graphicalView.getCurrentSeriesAndPoint();
            if(seriesSelection != null) {
                seriesSelection.getSeriesIndex();
                int i = (int) seriesSelection.getXValue();
                double yValue = seriesSelection.getValue();
            }
        }
    };

    /**
     * Handles a chart point selection: the x value is treated as minutes, mapped to a row index
     * through the chart manager's time-label map, and used to show that node's level and first
     * flow and to highlight the list row.
     */
    class MyOnChartSelectedListener implements MpCharManager.OnChartSelectedListener {

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            float x = e.getX();
            float y = e.getY();

            //X轴坐标单位为分钟
            int tmInt = (int) x;
            // Minutes become milliseconds to match the dataMap keys: an x of 1000.7 truncates to
            // 1000 and gives 60,000,000 ms. A node is found only when its stored timestamp equals
            // this value exactly.
            long tmLong = tmInt * 60L * 1000L;
            String tm = mpCharManager.timestampToDate(tmLong);

            int index;

            // When the map is null, or has no entry for this minute, nothing is updated.
            TreeMap<Integer, Integer> timeLabelMap = mpCharManager.getTimeLabelMap();
            if(timeLabelMap != null) {
                Integer intIndex = timeLabelMap.get(tmInt);
                if(intIndex != null) {
                    index = intIndex;
                    NodeDataSet nodeDataSet = dataMap.get(tmLong);
                    if(nodeDataSet != null) {
                        HashMap<String, Double> nodeTypeMap = nodeDataSet.nodeTypeMap;
                        // Reservoirs read RZ and INQ, other station types Z and Q; the second flow
                        // label is not touched here.
                        Double z = nodeTypeMap.get(stationType == StationModel.STATION_TYPE_RESERVOIR ? "RZ" : "Z");
                        Double q = nodeTypeMap.get(stationType == StationModel.STATION_TYPE_RESERVOIR ? "INQ" : "Q");
                        tvZ.setText(BaseData.getZ(z) + "m");
                        tvQ1.setText(BaseData.getQ(q) + "m³/s");
                    }
                    // The list is the reverse of chart order, so if the adapter counts 10 rows,
                    // index 0 selects row 9 and index 9 selects row 0.
                    highlightIndex = adapter.getCount() - index - 1;
                    adapter.setSelectItem(highlightIndex);
                    adapter.notifyDataSetInvalidated();
                    lvData.setSelection(highlightIndex);
                }
            }
        }
    }
}
