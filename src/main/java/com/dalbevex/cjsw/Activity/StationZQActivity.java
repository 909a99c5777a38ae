/*
 * Shows a station's water-level and flow record for a chosen time span as a multi-line chart, with
 * forecast and threshold overlays and readouts of current, maximum and minimum values. onCreate
 * reads the station type, name, code and start and end dates from the launching Intent. Accepting
 * a range calls initData, which asks StationDetailManager for measured data at the density held in
 * tag. On success requestZQCallback chains to requestForecast, whose success runs forecastProcess
 * and then the river or reservoir builder; that builder fills the series, replaces the chart view
 * and sets the max/min labels. Chart mark moves, the time picker, the filter dialog and density
 * changes all share the model lists, the has* flags, the threshold values, lengthData, lineOffset
 * and multiLineChartUtil.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.StationDetailManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.StationDetail.ReservoirFCCHB;
import com.dalbevex.cjsw.Model.StationDetail.RiverFCCHB;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailReservoirZQModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailRiverZQModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.MultiLineChartUtil;
import com.dalbevex.cjsw.Widget.FilterDialog;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;

/**
 * Acts as its own click, time-range and filter-dialog listener, so button clicks, picker results
 * and dialog toggles all arrive at methods of this class.
 */
public class StationZQActivity extends BaseActivity implements View.OnClickListener, DoubleTimePickerView.OnDoubleTimeSelectListener, FilterDialog.FilterDialogCallback {
    StationZQActivity activity;
    DoubleTimePickerView timePickerView;
    LinearLayout llChartContainer, llFilter;

    Button btnTimeStart, btnTimeEnd;
    TextView tvZ, tvQ1, tvQ2, tvQLabel1, tvQLabel2;
    TextView tvMaxZ, tvMinZ, tvMaxQ, tvMinQ, tvMaxQLabel, tvMinQLabel;

    /**
     * Used with the GMT+8 zone in onDoubleTimeSelect to print the chosen range on the two time
     * buttons.
     */
    private final String timeFormat = "yyyy-MM-dd HH:mm";
    List<StationDetailRiverZQModel> riverZQModels;
    List<StationDetailReservoirZQModel> reservoirZQModels;
    /**
     * Built newest first: each processing pass inserts at index 0, so the last measured point ends
     * up first, with forecast points flagged isReal placed ahead of it.
     */
    List<StationDetailRiverZQModel> riverZQModelsForListView;
    List<StationDetailReservoirZQModel> reservoirZQModelsForListView;
    ReservoirFCCHB reservoirFCCHB;
    RiverFCCHB riverFCCHB;
    StationModel stationModel;
    /**
     * Selects the river, reservoir or ZZ branch in every method, and ZZ stations take the river
     * path throughout. onCreate overwrites it from the Intent, using 1 when the extra is absent.
     */
    int stationType = StationModel.STATION_TYPE_RIVER;
    /**
     * Set when any measured value in a series is above zero. Only onCreate clears them, so later
     * reloads can turn them on but not off. They drive series visibility and filter buttons 0 to
     * 2.
     */
    boolean hasZ = false, hasQ = false, hasQ1 = false;
    /**
     * Ten slots handed to FilterDialog: 0 water level, 1 flow or inflow, 2 outflow, 3 to 7 the
     * threshold lines, 8 and 9 the level and flow forecasts.
     */
    boolean[] filterButtonEnable;
    /**
     * Data density: 0 asks the manager for STANDARD_DENSITY and 1 for HIGH_DENSITY, so the first
     * load uses high density. onDataDensity changes it, and showFilterDialog passes it to the
     * dialog to mark the current choice.
     */
    int tag = 1;

    DisplayUtil displayUtil;
    Date dateStart, dateEnd;
    /**
     * lengthData is the number of measured points; markCallback treats any chart index at or above
     * it as a forecast point.
     */
    int lengthData, lengthForecast;
    GraphicalView gv;

    /* 水位流量过程线基线 */
    Double WRZ, GRZ, OBHTZ, HLZ;
    /* 水库基线 */
    Double floodZ, DAMEL, DSFLZ, HHRZ, CKFLZ;
    String stationName;
    String stationCode;
    MultiLineChartUtil multiLineChartUtil;
    FilterDialog filterDialog;
    StationManager stationManager;
    StationDetailManager manager;
    /**
     * Shift read from the manager after the forecast loads, with null counted as 0. Forecast point
     * 0 is drawn at x = lengthData - 1 - lineOffset, so with 48 measured points and an offset of 2
     * the forecast starts at x 45.
     */
    Integer lineOffset;

    /**
     * Forecast points fetched with dateEnd as the argument. Reservoir stations also read them in
     * this river model type and copy level and flow into reservoir models where needed.
     */
    List<StationDetailRiverZQModel> forecastModels;

    /**
     * 获取水位流量回调
     */
    ViewCallBack requestZQCallback = new ViewCallBack() {
        @Override
        public void onSuccess() {
            progressHide();
            // Only a successful measured load goes on to the forecast. The chart is built in the
            // forecast's success path, so a failure at either step leaves the previous chart in
            // the container.
            requestForecast();
        }

        @Override
        public void onFailure(String errorMsg) {
            progressHide();
            // Failure shows the message and ends the chain; no chart or readout is touched.
            makeToast(errorMsg);
        }
    };

    /**
     * 是否有预报（水位、流量）
     */
    boolean hasForecastZ = false, hasForecastQ = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_station_zq);
        activity = this;

        Intent intent = getIntent();
        // Extras from the launching Intent. stationType falls back to 1, and the name and code may
        // be null; a missing code is reported by initData with a toast.
        stationType = intent.getIntExtra("stationType", 1);
        stationName = intent.getStringExtra("stationName");
        stationCode = intent.getStringExtra("stationCode");
        displayUtil = new DisplayUtil(this);
        stationManager = new StationManager();
        manager = new StationDetailManager();
        // initUI must run before onDoubleTimeSelect below, which writes to the time buttons it
        // looks up.
        initUI();
        // Both dates must be present as Serializable Date extras, since onDoubleTimeSelect calls
        // dateStart.after on them.
        dateStart = (Date) (intent.getSerializableExtra("dateStart"));
        dateEnd = (Date) (intent.getSerializableExtra("dateEnd"));
        // Passing null as the picker works because onDoubleTimeSelect never reads it. This stores
        // the range, labels the buttons and starts the first load through initData.
        onDoubleTimeSelect(null, dateStart, dateEnd);
        hasQ1 = hasQ = hasZ = false;
        initTitlebar(stationName, true);
        // initUI runs a second time here, rebuilding the picker and the filter flag array, and
        // initData then issues the load again with the same range.
        initUI();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the dialog on pause makes showFilterDialog build a fresh one next time instead
        // of reshowing a dismissed instance.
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

        // One picker serves both time buttons, and its selections come back through
        // onDoubleTimeSelect.
        timePickerView = new DoubleTimePickerView(this, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);

        // Starting flags before any data arrives; showFilterDialog overwrites the entries for the
        // current station type each time it opens.
        filterButtonEnable = new boolean[]{true, true, true, false, false, false, false, false, false, false};
        tvZ = (TextView) findViewById(R.id.TextView_StationZQFragment_Z);
        tvQ1 = (TextView) findViewById(R.id.TextView_StationZQFragment_Q1);
        tvQ2 = (TextView) findViewById(R.id.TextView_StationZQFragment_Q2);
        tvQLabel1 = (TextView) findViewById(R.id.TextView_StationZQFragment_QLabel1);
        tvQLabel2 = (TextView) findViewById(R.id.TextView_StationZQFragment_QLabel2);
        // River and ZZ stations have a single flow, so the second flow readout and its label are
        // hidden; reservoirs show inflow and outflow.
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
        // Reservoir extremes are labelled as inflow because reservoirDataProcess reads them from
        // INQ.
        if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
            tvMaxQLabel.setText("最大流量:");
            tvMinQLabel.setText("最小流量:");
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            tvMaxQLabel.setText("最大入库流量:");
            tvMinQLabel.setText("最小入库流量:");
        }
    }

    /**
     * 加载初始化数据
     */
    private void initData() {
        // Without a station code nothing is requested and no progress dialog is opened.
        if (YCTool.isStringNull(stationCode)) {
            makeToast("站点资料获取失败，请稍后重试。");
        } else {
            // requestZQCallback closes this dialog on either outcome.
            progressShow("加载中", true);
            // tag is only ever 0 or 1 here, since onDataDensity assigns it only in those cases.
            if (tag == 0) {
                if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
                    manager.getDataFnm(StationDetailManager.RIVER_INTERFACE, StationDetailManager.STANDARD_DENSITY, stationCode, dateStart, dateEnd, requestZQCallback);
                } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                    manager.getDataFnm(StationDetailManager.RESERVOIR_INTERFACE, StationDetailManager.STANDARD_DENSITY, stationCode, dateStart, dateEnd, requestZQCallback);
                }
            } else if (tag == 1) {
                if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
                    manager.getDataFnm(StationDetailManager.RIVER_INTERFACE, StationDetailManager.HIGH_DENSITY, stationCode, dateStart, dateEnd, requestZQCallback);
                } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                    manager.getDataFnm(StationDetailManager.RESERVOIR_INTERFACE, StationDetailManager.HIGH_DENSITY, stationCode, dateStart, dateEnd, requestZQCallback);
                }
            }
            // The station model that holds the threshold records is read from the Intent on every
            // load, not only the first.
            stationModel = (StationModel) getIntent().getSerializableExtra("stationModel");
        }
    }

    /**
     * 请求预报
     */
    private void requestForecast() {
        // Opens a second progress dialog for the forecast request, after the measured request's
        // dialog has been closed.
        progressShow("正在加载预报数据", true);
        // Uses the same station code and range as the measured request, so a range change
        // refetches both.
        manager.getForecast(stationCode, dateStart, dateEnd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                // forecastProcess must run before the builders: it resets the forecast flags and
                // loads forecastModels, which getInterval, the forecast series and markCallback
                // all read.
                forecastProcess();
                if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
                    // The offset is read after the forecast succeeds and before building, because
                    // both builders use it to place the forecast series and its labels.
                    lineOffset = manager.getRiverStationLineOffset();
                    riverDataProcess();
                } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                    lineOffset = manager.getReservoirStationLineOffset();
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
     * 处理预报数据
     */
    private void forecastProcess() {
        // Each forecast load starts with both flags false, and the builders set them again from
        // the new points. Clearing the dialog makes the next showFilterDialog create a fresh one.
        hasForecastQ = hasForecastZ = false;
        filterDialog = null;
        forecastModels = manager.getForeCastZQList(dateEnd);
    }

    /**
     * 得到画图标注的间隔天数
     */
    private int getInterval() {
        // Counts whole days from dateStart to the last forecast time, or to dateEnd when there is
        // no forecast, by integer division of the millisecond gap by one day.
        int intervalDays = -1;
        int days = 0;
        if (forecastModels != null && forecastModels.size() > 0) {
            days = (int) ((forecastModels.get(forecastModels.size() - 1).getYMDHDate().getTime() - dateStart.getTime()) / (3600 * 24 * 1000));
        } else {
            days = (int) ((dateEnd.getTime() - dateStart.getTime()) / (3600 * 24 * 1000));
        }
        // Under five days every eligible point is labelled (interval 0). Otherwise the interval is
        // days / 4 rounded up: 10 days give (9 / 4) + 1 = 3, and 5 days give 2.
        if (days < 5) {
            intervalDays = 0;
        } else {
            intervalDays = ((days - 1) / 4) + 1;
        }
        YCDebug.Print(this, "days = " + days + ",intervalDays = " + intervalDays);
        return intervalDays;
    }

    /**
     * 河道站数据处理
     */
    private void riverDataProcess() {
        // Reads the list the manager filled during the measured request. A null or empty list
        // leaves the chart, readouts and lengthData from the previous load untouched.
        riverZQModels = manager.riverZQModels;
        if (riverZQModels != null) {
            if (riverZQModels.size() >= 1) {
                lengthData = riverZQModels.size();
                riverZQModelsForListView = new ArrayList<>();
                // Eight series slots, 0 to 7, filled by the addSingleLine, addBaseLine and
                // addForecastLine calls below.
                multiLineChartUtil = new MultiLineChartUtil(this, 8, stationType);
                StationDetailRiverZQModel zq;
                List<Double> dataSetZ = new ArrayList<Double>(); // 实测水位
                List<Double> dataSetQ = new ArrayList<Double>(); // 实测流量
                List<Double> baselineWRZ = new ArrayList<Double>(); // 实测警戒水位基线
                List<Double> baselineGRZ = new ArrayList<Double>(); // 实测保证水位基线
                List<Double> baselineOBHTZ = new ArrayList<Double>(); // 实测历史最高水位基线
                List<Double> baselineHLZ = new ArrayList<Double>(); // 实测历史最低水位基线
                List<Double> dataSetForecastZ = new ArrayList<Double>(); //预报水位
                List<Double> dataSetForecastQ = new ArrayList<Double>(); //预报流量
                // Thresholds come from the Intent's station model. When it or its river record is
                // null, the fields keep what they held before, which is null on the first load.
                if (stationModel != null) {
                    riverFCCHB = stationModel.getRiverFcchb();
                    if (riverFCCHB != null) {
                        WRZ = riverFCCHB.getWRZ();
                        GRZ = riverFCCHB.getGRZ();
                        OBHTZ = riverFCCHB.getOBHTZ();
                        HLZ = riverFCCHB.getHLZ();
                    }
                }
                Double tempZ;
                Double tempQ;
                // The label interval and counter are shared by the measured and forecast loops, so
                // the label rhythm carries across the boundary.
                int labelInterval = getInterval();
                YCDebug.Print(this, "labelInterval:" + labelInterval);
                int labelIntervalCounter = 0;
                for (int i = 0; i < lengthData; i++) {
                    zq = riverZQModels.get(i);
                    riverZQModelsForListView.add(0, zq);
                    // Only timestamps that DateTimeUtil.isOnTime accepts for 8 count toward
                    // labels. The counter wraps to 0 once it reaches the interval: with interval 3
                    // the first, fourth and seventh such points get labels, and with interval 0 it
                    // resets every time, so every such point is labelled.
                    if (DateTimeUtil.isOnTime(zq.getTM(), 8)) {
                        YCDebug.Print(this, "LabelIntervalCount = " + labelIntervalCounter);
                        if (labelIntervalCounter >= labelInterval) {
                            labelIntervalCounter = 0;
                        }
                        if (labelIntervalCounter == 0) {
                            // substring(5, 16) drops the first five characters and keeps the next
                            // eleven, the month-day and hour-minute part of a yyyy-MM-dd HH:mm
                            // timestamp; TM must be at least 16 characters long.
                            multiLineChartUtil.addXAxisLabel(i, zq.getTM().substring(5, 16));
                            YCDebug.Print(this, "Draw Time: " + zq.getTM());
                        }
                        labelIntervalCounter++;
                    }

                    tempZ = zq.getZ();
                    // A missing level repeats the previous stored value so the line stays
                    // continuous. A gap at index 0 becomes 0.0, and a run of leading gaps stays
                    // 0.0 until a real value appears.
                    Double dataLastZ = i > 0 ? dataSetZ.get(i - 1) : new Double(0.0);
                    tempZ = tempZ == null ? dataLastZ : tempZ;
                    // Zeros, including filled-in ones, do not set hasZ, so a load of only zeros
                    // and nulls cannot make the level line visible.
                    if (tempZ > 0) {
                        hasZ = true;
                    }
                    dataSetZ.add(tempZ);

                    tempQ = zq.getQ();
                    // Flow gaps are filled the same way, carrying the last stored flow forward and
                    // starting from 0.0.
                    Double dataLastQ = i > 0 ? dataSetQ.get(i - 1) : new Double(0.0);
                    tempQ = tempQ == null ? dataLastQ : tempQ;
                    if (tempQ > 0) {
                        hasQ = true;
                    }
                    dataSetQ.add(tempQ);   // 实测数据加入到线中

                    // A baseline with no threshold copies the level at each point, so every
                    // baseline keeps one entry per x position. Such lines stay hidden because
                    // their filter button is disabled.
                    baselineWRZ.add(WRZ == null ? tempZ : WRZ);
                    baselineGRZ.add(GRZ == null ? tempZ : GRZ);
                    baselineOBHTZ.add(OBHTZ == null ? tempZ : OBHTZ);
                    baselineHLZ.add(HLZ == null ? tempZ : HLZ);
                }

                if (forecastModels != null) {
                    for (int i = 0; i < forecastModels.size(); i++) {
                        zq = forecastModels.get(i);
                        tempZ = zq.getZ();
                        // A null forecast value is stored as -99999.0, the same no-data marker the
                        // service returns, so the list keeps one entry per point. hasForecastZ
                        // becomes true only if at least one real value appears.
                        if (tempZ != null && tempZ.doubleValue() != -99999.0) {   // -99999.0表示接口异常，没有返回数据
                            hasForecastZ = true;
                        } else {
                            tempZ = new Double(-99999.0);
                        }
                        dataSetForecastZ.add(tempZ);

                        tempQ = zq.getQ();
                        if (tempQ != null && tempQ.doubleValue() != -99999.0) {   // -99999.0表示接口异常，没有返回数据
                            hasForecastQ = true;
                        } else {
                            tempQ = new Double(-99999.0);
                        }
                        dataSetForecastQ.add(tempQ);

                        // Baselines keep growing through the forecast so they cover the measured
                        // and forecast x range. For a missing threshold they copy the forecast
                        // level, -99999.0 included.
                        baselineWRZ.add(WRZ == null ? tempZ : WRZ);
                        baselineGRZ.add(GRZ == null ? tempZ : GRZ);
                        baselineOBHTZ.add(OBHTZ == null ? tempZ : OBHTZ);
                        baselineHLZ.add(HLZ == null ? tempZ : HLZ);

                        // Only points flagged isReal join the list model and can get axis labels;
                        // a null flag counts as false.
                        Boolean isReal = zq.getIsReal();
                        if (isReal != null && isReal) {
                            riverZQModelsForListView.add(0, zq);
                        }
                        // Forecast point 0 never gets a label here; with no offset it shares its x
                        // with the last measured point.
                        if (i != 0) {
                            if (isReal != null && isReal) {
                                if (DateTimeUtil.isOnTime(zq.getYMDH(), 8)) {
                                    YCDebug.Print(this, "LabelIntervalCount = " + labelIntervalCounter);
                                    if (labelIntervalCounter >= labelInterval) {
                                        labelIntervalCounter = 0;
                                    }
                                    if (labelIntervalCounter == 0) {
                                        // The label x follows the forecast placement rule: 48
                                        // measured points, offset 2 and i = 3 give 48 - 1 - 2 + 3
                                        // = 48.
                                        multiLineChartUtil.addXAxisLabel(lengthData - 1 - ((lineOffset == null) ? 0 : lineOffset) + i, zq.getYMDH().substring(5, 16));
                                        YCDebug.Print(this, "Draw Time: " + zq.getTM());
                                    }
                                    labelIntervalCounter++;
                                }
                            }
                        }
                    }
                }
                // The second argument pairs level series with 0 and flow series with 1. The first
                // argument must match the slots used by setVisible, setDescription and the tag
                // mapping in onFilterDialogCheckedChanged.
                multiLineChartUtil.addSingleLine(0, 0, "水位", res.getColor(R.color.text_red), dataSetZ);
                multiLineChartUtil.addSingleLine(1, 1, "流量", res.getColor(R.color.deepskyblue), dataSetQ);
                multiLineChartUtil.addBaseLine(2, 0, "警戒水位", res.getColor(R.color.orange), baselineWRZ);
                multiLineChartUtil.addBaseLine(3, 0, "保证水位", res.getColor(R.color.theme_green), baselineGRZ);
                multiLineChartUtil.addBaseLine(4, 0, "历史最高水位", res.getColor(R.color.pink), baselineOBHTZ);
                multiLineChartUtil.addBaseLine(5, 0, "历史最低水位", res.getColor(R.color.purple), baselineHLZ);
                // Forecast lines start at the same x used for the forecast labels above.
                multiLineChartUtil.addForecastLine(6, 0, "水位预报", res.getColor(R.color.text_red), lengthData - 1 - ((lineOffset == null) ? 0 : lineOffset), dataSetForecastZ, hasForecastZ);
                multiLineChartUtil.addForecastLine(7, 1, "流量预报", res.getColor(R.color.deepskyblue), lengthData - 1 - ((lineOffset == null) ? 0 : lineOffset), dataSetForecastQ, hasForecastQ);
                // Baselines start hidden, and the forecast lines show only when a real forecast
                // value was found.
                multiLineChartUtil.setVisible(0, hasZ);
                multiLineChartUtil.setVisible(1, hasQ);
                multiLineChartUtil.setVisible(2, false);
                multiLineChartUtil.setVisible(3, false);
                multiLineChartUtil.setVisible(4, false);
                multiLineChartUtil.setVisible(5, false);
                multiLineChartUtil.setVisible(6, hasForecastZ);
                multiLineChartUtil.setVisible(7, hasForecastQ);
                // The raw threshold, possibly null, is passed along with the formatted legend
                // text.
                multiLineChartUtil.setDescription(2, "警戒水位" + BaseData.getZ(WRZ), WRZ);
                multiLineChartUtil.setDescription(3, "保证水位" + BaseData.getZ(GRZ), GRZ);
                multiLineChartUtil.setDescription(4, "历史最高水位" + BaseData.getZ(OBHTZ), OBHTZ);
                multiLineChartUtil.setDescription(5, "历史最低水位" + BaseData.getZ(HLZ), HLZ);

                // The chart view is built only after every series and flag is set. It then
                // replaces whatever the container held, so each successful load shows exactly one
                // chart.
                gv = multiLineChartUtil.getMultiLineChart("河道站水位流量", "时间", "水位");
                multiLineChartUtil.displayForecastLine(hasForecastZ, hasForecastQ);
                // The click listener and mark callback are attached again to each new view;
                // markCallback is what updates the current-value readouts.
                gv.setOnClickListener(onChartClick);
                gv.setGraphicalViewCallback(markCallback);
                llChartContainer.removeAllViews();
                llChartContainer.addView(gv);

                int temp;
                // Any result other than -1 is used as an index into riverZQModels, so it has to
                // point at a measured point.
                if ((temp = multiLineChartUtil.getZMaxIndex()) != -1) {
                    StationDetailRiverZQModel model = riverZQModels.get(temp);
                    String strZ = BaseData.getZ(model.getZ());
                    String strTime = model.getTM();
                    if (YCTool.isStringNull(strTime)) {
                        strTime = "-";
                    } else {
                        // Trims five leading and three trailing characters, turning a yyyy-MM-dd
                        // HH:mm:ss time into MM-dd HH:mm; a blank time shows as a dash.
                        strTime = strTime.substring(5, strTime.length() - 3);
                    }
                    tvMaxZ.setText(strZ + "m" + "(" + strTime + ")");
                }
                if ((temp = multiLineChartUtil.getZMinIndex()) != -1) {
                    StationDetailRiverZQModel model = riverZQModels.get(temp);
                    String strZ = BaseData.getZ(model.getZ());
                    String strTime = model.getTM();
                    if (YCTool.isStringNull(strTime)) {
                        strTime = "-";
                    } else {
                        strTime = strTime.substring(5, strTime.length() - 3);
                    }
                    tvMinZ.setText(strZ + "m" + "(" + strTime + ")");
                }
                // The flow extremes use the same lookup, formatted with BaseData.getQ and an m³/s
                // unit.
                if ((temp = multiLineChartUtil.getQMaxIndex()) != -1) {
                    StationDetailRiverZQModel model = riverZQModels.get(temp);
                    String strZ = BaseData.getQ(model.getQ());
                    String strTime = model.getTM();
                    if (YCTool.isStringNull(strTime)) {
                        strTime = "-";
                    } else {
                        strTime = strTime.substring(5, strTime.length() - 3);
                    }
                    tvMaxQ.setText(strZ + "m³/s(" + strTime + ")");
                }
                if ((temp = multiLineChartUtil.getQMinIndex()) != -1) {
                    StationDetailRiverZQModel model = riverZQModels.get(temp);
                    String strZ = BaseData.getQ(model.getQ());
                    String strTime = model.getTM();
                    if (YCTool.isStringNull(strTime)) {
                        strTime = "-";
                    } else {
                        strTime = strTime.substring(5, strTime.length() - 3);
                    }
                    tvMinQ.setText(strZ + "m³/s(" + strTime + ")");
                }
            }
        }
    }

    /**
     * Reservoir counterpart of riverDataProcess: ten series slots, level from RZ, inflow and
     * outflow as separate lines on the flow side, and five thresholds. Forecast points still
     * arrive as river models and feed only the level and flow forecasts.
     */
    private void reservoirDataProcess() {
        reservoirZQModels = manager.reservoirZQModels;
        if (reservoirZQModels != null) {
            if (reservoirZQModels.size() >= 1) {
                lengthData = reservoirZQModels.size();
                reservoirZQModelsForListView = new ArrayList<>();
                multiLineChartUtil = new MultiLineChartUtil(this, 10, stationType);
                StationDetailReservoirZQModel zq;
                List<Double> dataSetZ = new ArrayList<Double>();  // 实测水位
                List<Double> dataSetINQ = new ArrayList<Double>(); // 实测入库流量
                List<Double> dataSetOTQ = new ArrayList<Double>(); // 实测出库流量
                List<Double> baselineFloodZ = new ArrayList<Double>(); // 实测汛限水位基线
                List<Double> baselineDAMEL = new ArrayList<Double>(); // 实测坝顶高程基线
                List<Double> baselineDSFLZ = new ArrayList<Double>(); // 实测设计洪水位基线
                List<Double> baselineCKFLZ = new ArrayList<Double>(); // 实测校核洪水位基线
                List<Double> baselineHHRZ = new ArrayList<Double>(); // 实测历史最高水位基线
                List<Double> dataSetForecastZ = new ArrayList<Double>();  //预报水位
                List<Double> dataSetForecastQ = new ArrayList<Double>();  //预报流量
                Double tempZ, tempQ, tempINQ, tempOTQ;
                int labelInterval = getInterval();
                int labelIntervalCounter = 0;
                // The flood-limit level comes from the station model itself rather than from the
                // reservoir record, but it is read only when that record exists.
                if (stationModel != null) {
                    reservoirFCCHB = stationModel.getRsvrFcchb();
                    if (reservoirFCCHB != null) {
                        floodZ = stationModel.getCurrentFSLTDZvalue();
                        DAMEL = reservoirFCCHB.getDAMEL();
                        DSFLZ = reservoirFCCHB.getDSFLZ();
                        CKFLZ = reservoirFCCHB.getCKFLZ();
                        HHRZ = reservoirFCCHB.getHHRZ();
                    }
                }
                // Same label and gap-filling rules as the river loop; outflow gaps carry forward
                // too, and any positive outflow sets hasQ1.
                for (int i = 0; i < lengthData; i++) {
                    zq = reservoirZQModels.get(i);
                    reservoirZQModelsForListView.add(0, zq);
                    if (DateTimeUtil.isOnTime(zq.getTM(), 8)) {
                        if (labelIntervalCounter >= labelInterval) {
                            labelIntervalCounter = 0;
                        }
                        if (labelIntervalCounter == 0) {
                            multiLineChartUtil.addXAxisLabel(i, zq.getTM().substring(5, 16));
                        }
                        labelIntervalCounter++;
                    }

                    tempZ = zq.getRZ();
                    Double dataLastZ = i > 0 ? dataSetZ.get(i - 1) : new Double(0.0);
                    tempZ = tempZ == null ? dataLastZ : tempZ;
                    if (tempZ > 0) {
                        hasZ = true;
                    }
                    dataSetZ.add(tempZ);

                    tempINQ = zq.getINQ();
                    Double dataLastINQ = i > 0 ? dataSetINQ.get(i - 1) : new Double(0.0);
                    tempINQ = tempINQ == null ? dataLastINQ : tempINQ;
                    if (tempINQ > 0) {
                        hasQ = true;
                    }
                    dataSetINQ.add(tempINQ);   // 实测数据加入到线中

                    tempOTQ = zq.getOTQ();
                    Double dataLastOTQ = i > 0 ? dataSetOTQ.get(i - 1) : new Double(0.0);
                    tempOTQ = tempOTQ == null ? dataLastOTQ : tempOTQ;
                    if (tempOTQ > 0) {
                        hasQ1 = true;
                    }
                    dataSetOTQ.add(tempOTQ);  // 实测数据加入到线中

                    baselineFloodZ.add(floodZ == null ? tempZ : floodZ);
                    baselineDAMEL.add(DAMEL == null ? tempZ : DAMEL);
                    baselineDSFLZ.add(DSFLZ == null ? tempZ : DSFLZ);
                    baselineCKFLZ.add(CKFLZ == null ? tempZ : CKFLZ);
                    baselineHHRZ.add(HHRZ == null ? tempZ : HHRZ);
                }

                if (forecastModels != null) {
                    for (int i = 0; i < forecastModels.size(); i++) {
                        StationDetailRiverZQModel forecastZQ = forecastModels.get(i);
                        tempZ = forecastZQ.getZ();
                        if (tempZ != null && tempZ.doubleValue() != -99999.0) {   // -99999.0表示接口异常，没有返回数据
                            hasForecastZ = true;
                        } else {
                            tempZ = new Double(-99999.0);
                        }
                        dataSetForecastZ.add(tempZ);

                        tempQ = forecastZQ.getQ();
                        if (tempQ != null && tempQ.doubleValue() != -99999.0) {   // -99999.0表示接口异常，没有返回数据
                            hasForecastQ = true;
                        } else {
                            tempQ = new Double(-99999.0);
                        }
                        dataSetForecastQ.add(tempQ);

                        baselineFloodZ.add(floodZ == null ? tempZ : floodZ);
                        baselineDAMEL.add(DAMEL == null ? tempZ : DAMEL);
                        baselineDSFLZ.add(DSFLZ == null ? tempZ : DSFLZ);
                        baselineCKFLZ.add(CKFLZ == null ? tempZ : CKFLZ);
                        baselineHHRZ.add(HHRZ == null ? tempZ : HHRZ);

                        // Each forecast point is copied into a reservoir model for the list view.
                        // Level goes to RZ and flow to INQ, and no outflow is set.
                        StationDetailReservoirZQModel model = new StationDetailReservoirZQModel();
                        model.setRZ(forecastZQ.getZ());
                        model.setINQ(forecastZQ.getQ());
                        model.setYMDH(forecastZQ.getYMDH());
                        model.setIsReal(forecastZQ.getIsReal());
                        Boolean isReal = forecastZQ.getIsReal();
                        if (isReal != null && isReal) {
                            reservoirZQModelsForListView.add(0, model);
                        }
                        if (i != 0) {
                            if (isReal != null && isReal) {
                                if (DateTimeUtil.isOnTime(forecastZQ.getYMDH(), 8)) {
                                    YCDebug.Print(this, "LabelIntervalCount = " + labelIntervalCounter);
                                    if (labelIntervalCounter >= labelInterval) {
                                        labelIntervalCounter = 0;
                                    }
                                    if (labelIntervalCounter == 0) {
                                        // Same placement rule as the forecast line: lengthData - 1
                                        // - offset + i.
                                        multiLineChartUtil.addXAxisLabel(lengthData - 1 - ((lineOffset == null) ? 0 : lineOffset) + i, forecastZQ.getYMDH().substring(5, 16));
                                        YCDebug.Print(this, "Draw Time: " + forecastZQ.getTM());
                                    }
                                    labelIntervalCounter++;
                                }
                            }
                        }
                    }
                }
                // Slots 3 to 7 must stay in the order the filter tags expect: slot 6 is the
                // highest historical level and slot 7 the check flood level, matching
                // filterButtonEnable[6] and [7].
                multiLineChartUtil.addSingleLine(0, 0, "水位", res.getColor(R.color.text_red), dataSetZ);
                multiLineChartUtil.addSingleLine(1, 1, "入库流量", res.getColor(R.color.deepskyblue), dataSetINQ);
                multiLineChartUtil.addSingleLine(2, 1, "出库流量", res.getColor(R.color.text_blue), dataSetOTQ);
                multiLineChartUtil.addBaseLine(3, 0, "汛限水位", res.getColor(R.color.orange), baselineFloodZ);
                multiLineChartUtil.addBaseLine(4, 0, "坝顶高程", res.getColor(R.color.theme_green), baselineDAMEL);
                multiLineChartUtil.addBaseLine(5, 0, "设计洪水位", res.getColor(R.color.darkgreen), baselineDSFLZ);
                multiLineChartUtil.addBaseLine(6, 0, "历史最高库水位", res.getColor(R.color.pink), baselineHHRZ);
                multiLineChartUtil.addBaseLine(7, 0, "校核洪水位", res.getColor(R.color.purple), baselineCKFLZ);
                multiLineChartUtil.addForecastLine(8, 0, "水位预报", res.getColor(R.color.text_red), lengthData - 1 - ((lineOffset == null) ? 0 : lineOffset), dataSetForecastZ, hasForecastZ);
                multiLineChartUtil.addForecastLine(9, 1, "流量预报", res.getColor(R.color.deepskyblue), lengthData - 1 - ((lineOffset == null) ? 0 : lineOffset), dataSetForecastQ, hasForecastQ);
                multiLineChartUtil.setVisible(0, hasZ);
                multiLineChartUtil.setVisible(1, hasQ);
                multiLineChartUtil.setVisible(2, hasQ1);
                multiLineChartUtil.setVisible(3, false);
                multiLineChartUtil.setVisible(4, false);
                multiLineChartUtil.setVisible(5, false);
                multiLineChartUtil.setVisible(6, false);
                multiLineChartUtil.setVisible(7, false);
                multiLineChartUtil.setVisible(8, hasForecastZ);
                multiLineChartUtil.setVisible(9, hasForecastQ);
                multiLineChartUtil.setDescription(3, "汛限水位" + BaseData.getZ(floodZ), floodZ);
                multiLineChartUtil.setDescription(4, "坝顶高程" + BaseData.getZ(DAMEL), DAMEL);
                multiLineChartUtil.setDescription(5, "设计洪水位" + BaseData.getZ(DSFLZ), DSFLZ);
                multiLineChartUtil.setDescription(6, "历史最高库水位" + BaseData.getZ(HHRZ), HHRZ);
                multiLineChartUtil.setDescription(7, "校核洪水位" + BaseData.getZ(CKFLZ), CKFLZ);
                gv = multiLineChartUtil.getMultiLineChart("水库站水位流量", "时间", "水位");
                multiLineChartUtil.displayForecastLine(hasForecastZ, hasForecastQ);
                gv.setOnClickListener(onChartClick);
                gv.setGraphicalViewCallback(markCallback);
                llChartContainer.removeAllViews();
                llChartContainer.addView(gv);

                int temp;
                // Extremes are read back from the measured reservoir models, and the flow extremes
                // use inflow, matching the inflow labels set in initUI.
                if ((temp = multiLineChartUtil.getZMaxIndex()) != -1) {
                    StationDetailReservoirZQModel model = reservoirZQModels.get(temp);
                    String strZ = BaseData.getZ(model.getRZ());
                    String strTime = model.getTM();
                    if (YCTool.isStringNull(strTime)) {
                        strTime = "-";
                    } else {
                        strTime = strTime.substring(5, strTime.length() - 3);
                    }
                    tvMaxZ.setText(strZ + "m" + "(" + strTime + ")");
                }
                if ((temp = multiLineChartUtil.getZMinIndex()) != -1) {
                    StationDetailReservoirZQModel model = reservoirZQModels.get(temp);
                    String strZ = BaseData.getZ(model.getRZ());
                    String strTime = model.getTM();
                    if (YCTool.isStringNull(strTime)) {
                        strTime = "-";
                    } else {
                        strTime = strTime.substring(5, strTime.length() - 3);
                    }
                    tvMinZ.setText(strZ + "m" + "(" + strTime + ")");
                }
                if ((temp = multiLineChartUtil.getQMaxIndex()) != -1) {
                    StationDetailReservoirZQModel model = reservoirZQModels.get(temp);
                    String strZ = BaseData.getQ(model.getINQ());
                    String strTime = model.getTM();
                    if (YCTool.isStringNull(strTime)) {
                        strTime = "-";
                    } else {
                        strTime = strTime.substring(5, strTime.length() - 3);
                    }
                    tvMaxQ.setText(strZ + "m³/s(" + strTime + ")");
                }
                if ((temp = multiLineChartUtil.getQMinIndex()) != -1) {
                    StationDetailReservoirZQModel model = reservoirZQModels.get(temp);
                    String strZ = BaseData.getQ(model.getINQ());
                    String strTime = model.getTM();
                    if (YCTool.isStringNull(strTime)) {
                        strTime = "-";
                    } else {
                        strTime = strTime.substring(5, strTime.length() - 3);
                    }
                    tvMinQ.setText(strZ + "m³/s(" + strTime + ")");
                }
            }
        }
    }

    private void fillUI() {

    }

    /**
     * 图表标记移动时的回调事件
     */
    GraphicalView.GraphicalViewCallback markCallback = new GraphicalView.GraphicalViewCallback() {
        // Indices at or past lengthData are read from forecastModels, where forecast point i sits
        // at x = lengthData - 1 - lineOffset + i. The readouts only change for points marked
        // isReal, so other points leave the last values on screen.
        @Override
        public void onXYChartMarkMove(int index) {
            // Converts a chart index to a forecast position: with 48 measured points and offset 2,
            // index 50 gives 50 - 45 = 5.
            int forecastIndex = index - (lengthData - 1 - ((lineOffset == null) ? 0 : lineOffset));
            // Past both lists there is nothing to read. The && stops before forecastModels is
            // touched while the index is still inside the measured data.
            if (index >= lengthData && forecastIndex >= forecastModels.size()) {
                return;
            }
            if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
                StationDetailRiverZQModel model;
                // An index below lengthData always reads the measured list, even where the
                // forecast line overlaps the last measured points.
                if (index >= lengthData) {
                    model = forecastModels.get(forecastIndex);
                } else {
                    model = riverZQModels.get(index);
                }
                Boolean isReal = model.getIsReal();
                if (isReal != null && isReal) {
                    tvZ.setText(BaseData.getZ(model.getZ()) + "m");
                    tvQ1.setText(BaseData.getQ(model.getQ()) + "m³/s");
                }
            } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                StationDetailReservoirZQModel model;
                if (index >= lengthData) {
                    // Forecast points are wrapped in a reservoir model so one readout path serves
                    // both; only level, flow and the isReal flag are copied.
                    StationDetailRiverZQModel _model = forecastModels.get(forecastIndex);
                    model = new StationDetailReservoirZQModel();
                    model.setRZ(_model.getZ());
                    model.setINQ(_model.getQ());
                    model.setIsReal(_model.getIsReal());
                } else {
                    model = reservoirZQModels.get(index);
                }
                Boolean isReal = model.getIsReal();
                if (isReal != null && isReal) {
                    tvZ.setText(BaseData.getZ(model.getRZ()) + "m");
                    tvQ1.setText(BaseData.getQ(model.getINQ()) + "m³/s");
                    tvQ2.setText(BaseData.getQ(model.getOTQ()) + "m³/s");
                }
            }
        }

        @Override
        public void onXYChartMarkUp(int index) {

        }
    };

    /**
     * Attached to each chart view built by the two processing methods, which is why the cast below
     * holds.
     */
    View.OnClickListener onChartClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GraphicalView gv = (GraphicalView) v;
            SeriesSelection seriesSelection = gv.getCurrentSeriesAndPoint();
            if (seriesSelection != null) {
                int seriesIndex = seriesSelection.getSeriesIndex();
                int pointIndex = (int) seriesSelection.getXValue();
                Double value = seriesSelection.getValue();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Either time button opens the same two-date picker, preset to the current range.
        if (v == btnTimeStart || v == btnTimeEnd) {
            timePickerView.setTimeStart(dateStart);
            timePickerView.setTimeEnd(dateEnd);
            timePickerView.show();
        } else if (v == llFilter) {
            showFilterDialog();
        }
    }

    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {
        // Equal start and end are accepted. Only a start strictly after the end is rejected, which
        // keeps the old range and chart.
        if (dateStart.after(dateEnd)) {
            makeToast("开始时间不能晚于结束时间");
        } else {
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
            // Formats in GMT+8 whatever the device time zone is, so the buttons show that zone's
            // wall-clock time.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String strStart = "开始：" + dateFormat.format(dateStart);
            String strEnd = "结束：" + dateFormat.format(dateEnd);
            btnTimeStart.setText(strStart);
            btnTimeEnd.setText(strEnd);
            // Every accepted range reloads measured data and, through the callback chain, the
            // forecast and the chart.
            initData();
        }
    }

    /**
     * 显示筛选对话框
     */
    private void showFilterDialog() {
        // The dialog is kept between openings until onPause or forecastProcess clears it.
        if (filterDialog == null) {
            filterDialog = new FilterDialog(this, stationType);
            filterDialog.setFilterDialogCallback(this);
        }
        // Enable flags are recomputed from the latest data on each opening, and a threshold button
        // is enabled only when that threshold is known.
        if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
            filterButtonEnable[0] = hasZ;
            filterButtonEnable[1] = hasQ;
            filterButtonEnable[3] = WRZ == null ? false : true;
            filterButtonEnable[4] = GRZ == null ? false : true;
            // River stations have no threshold for slot 5, so it is always off.
            filterButtonEnable[5] = false;
            filterButtonEnable[6] = OBHTZ == null ? false : true;
            filterButtonEnable[7] = HLZ == null ? false : true;
            filterButtonEnable[8] = hasForecastZ;
            filterButtonEnable[9] = hasForecastQ;
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            filterButtonEnable[0] = hasZ;
            filterButtonEnable[1] = hasQ;
            filterButtonEnable[2] = hasQ1;
            filterButtonEnable[3] = floodZ == null ? false : true;
            filterButtonEnable[4] = DAMEL == null ? false : true;
            filterButtonEnable[5] = DSFLZ == null ? false : true;
            filterButtonEnable[6] = HHRZ == null ? false : true;
            filterButtonEnable[7] = CKFLZ == null ? false : true;
            filterButtonEnable[8] = hasForecastZ;
            filterButtonEnable[9] = hasForecastQ;
        }
        filterDialog.setButtonEnable(filterButtonEnable);
        // Passes the current density so the dialog can mark it.
        filterDialog.setbtnBackground(tag);
        filterDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open time picker first, and leaves the activity only when no picker is
        // showing.
        if (timePickerView.isShowing()) {
            timePickerView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFilterDialogOKPressed(ArrayList<Boolean> result) {

    }

    @Override
    public void onFilterDialogCheckedChanged(int tag, boolean isChecked) {
        // River tags follow the dialog's ten-slot layout, but the chart has eight series, so tags
        // 3, 4, 6, 7, 8 and 9 map to series 2, 3, 4, 5, 6 and 7; tags 2 and 5 change nothing.
        if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
            switch (tag) {
                case 0:
                case 1:
                    multiLineChartUtil.setVisible(tag, isChecked);
                    break;
                case 3:
                    multiLineChartUtil.setVisible(2, isChecked);
                    // Passes the threshold when the line is turned on and null when it is turned
                    // off.
                    multiLineChartUtil.displayBaseline(2, isChecked ? WRZ : null);
                    break;
                case 4:
                    multiLineChartUtil.setVisible(3, isChecked);
                    multiLineChartUtil.displayBaseline(3, isChecked ? GRZ : null);
                    break;
                case 6:
                    multiLineChartUtil.setVisible(4, isChecked);
                    multiLineChartUtil.displayBaseline(4, isChecked ? OBHTZ : null);
                    break;
                case 7:
                    multiLineChartUtil.setVisible(5, isChecked);
                    multiLineChartUtil.displayBaseline(5, isChecked ? HLZ : null);
                    break;
                case 8:
                    multiLineChartUtil.setVisible(6, isChecked);
                    // Each forecast toggle passes its own flag and null for the other forecast
                    // line.
                    multiLineChartUtil.displayForecastLine(isChecked, null);
                    break;
                case 9:
                    multiLineChartUtil.setVisible(7, isChecked);
                    multiLineChartUtil.displayForecastLine(null, isChecked);
                    break;
                default:
                    break;
            }
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            // Reservoir tags equal series indices, so the tag is applied directly before the
            // baseline or forecast handling below.
            multiLineChartUtil.setVisible(tag, isChecked);
            switch (tag) {
                case 3:
                    multiLineChartUtil.displayBaseline(3, isChecked ? floodZ : null);
                    break;
                case 4:
                    multiLineChartUtil.displayBaseline(4, isChecked ? DAMEL : null);
                    break;
                case 5:
                    multiLineChartUtil.displayBaseline(5, isChecked ? DSFLZ : null);
                    break;
                case 6:
                    multiLineChartUtil.displayBaseline(6, isChecked ? HHRZ : null);
                    break;
                case 7:
                    multiLineChartUtil.displayBaseline(7, isChecked ? CKFLZ : null);
                    break;
                case 8:
                    multiLineChartUtil.setVisible(8, isChecked);
                    multiLineChartUtil.displayForecastLine(isChecked, null);
                    break;
                case 9:
                    multiLineChartUtil.setVisible(9, isChecked);
                    multiLineChartUtil.displayForecastLine(null, isChecked);
                    break;
                default:
                    break;
            }
        }
        // Redraws the existing chart view after the series change; no data is refetched.
        gv.invalidate();
    }

    @Override
    public void onDataDensity(int tag) {
        // Only 0 and 1 are handled; any other value changes neither tag nor data.
        switch (tag) {
            case 0:
                // Storing the new density makes later loads through initData, such as after a
                // range change, use it too.
                this.tag = tag;
                if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
                    // No progress dialog is opened here, but requestZQCallback still closes one
                    // and then goes on to the forecast and the rebuild.
                    manager.getDataFnm(StationDetailManager.RIVER_INTERFACE, StationDetailManager.STANDARD_DENSITY, stationCode, dateStart, dateEnd, requestZQCallback);
                } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                    manager.getDataFnm(StationDetailManager.RESERVOIR_INTERFACE, StationDetailManager.STANDARD_DENSITY, stationCode, dateStart, dateEnd, requestZQCallback);
                }
                break;
            case 1:
                this.tag = tag;
                if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
                    manager.getDataFnm(StationDetailManager.RIVER_INTERFACE, StationDetailManager.HIGH_DENSITY, stationCode, dateStart, dateEnd, requestZQCallback);
                } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                    manager.getDataFnm(StationDetailManager.RESERVOIR_INTERFACE, StationDetailManager.HIGH_DENSITY, stationCode, dateStart, dateEnd, requestZQCallback);
                }
                break;
            default:
                break;
        }
    }
}
