/*
 * Shows a station's water-level and flow history, with forecast values, as a multi-line chart, a
 * newest-first list and max/min summaries, for river, ZZ and reservoir stations. onCreate reads
 * the station from the Intent, builds the views and passes a default range to onDoubleTimeSelect,
 * which starts initData. initData loads the station record and the measured series, the series
 * callback then requests the forecast, and only after the forecast arrives does riverDataProcess
 * or reservoirDataProcess build the chart. Those methods leave the series length, forecast offset,
 * threshold values and has-flags in fields that the filter dialog and the chart mark callback read
 * later. The filter dialog toggles chart lines and switches between two data densities, and each
 * density switch refetches the series and forecast again.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Adapter.WaterlevelAndFlowAdapter;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;

/**
 * Acts as the listener for its own buttons, the double time picker and the filter dialog, so all
 * three feed back into the same instance state.
 */
public class StationZQChartActivity extends BaseActivity
        implements View.OnClickListener, DoubleTimePickerView.OnDoubleTimeSelectListener, FilterDialog.FilterDialogCallback {
    /**
     * Self reference, so the anonymous callbacks can reach the Activity and its fields as
     * activity.x.
     */
    StationZQChartActivity activity;


    /**
     * Pattern for the range button texts; onDoubleTimeSelect formats it in GMT+8, the same zone
     * onCreate uses to build the default range.
     */
    private final String timeFormat = "yyyy-MM-dd HH:mm";

    DisplayUtil displayUtil;
    /**
     * Chart view from the latest process run; it is replaced on each rebuild and invalidated after
     * every filter toggle, so it must exist before onFilterDialogCheckedChanged runs.
     */
    GraphicalView gv;

    /**
     * Holds only the current chart, because each process run empties it before adding the new
     * view.
     */
    LinearLayout llChartContainer;
    Button btnTimeStart;
    Button btnTimeEnd;
    /**
     * One picker serves both range buttons; onClick loads it with the current range each time
     * before showing it.
     */
    DoubleTimePickerView timePickerView;

    LinearLayout llFilter;
    /**
     * Created lazily by showFilterDialog and set to null in onPause and forecastProcess, so the
     * next open after either of those builds a fresh dialog.
     */
    FilterDialog filterDialog;

    LinearLayout llRiverListViewTitle;
    LinearLayout llReservoirListViewTitle;
    ListView lvData;

    LinearLayout llFullScreen;

    /**
     * Ten enable flags, one per filter button in the dialog's order, handed to the dialog on every
     * open after showFilterDialog rewrites them from the thresholds and has-flags.
     */
    boolean[] filterButtonEnable;

    /**
     * Overwritten in onCreate from the Intent; every branch in this class compares it with river,
     * ZZ (handled exactly like river) and reservoir.
     */
    int stationType = StationModel.STATION_TYPE_RIVER;
    /**
     * Current query range, written only by onDoubleTimeSelect once it has checked that start is
     * not after end; the fetches, label spacing and full-screen Intent all read it.
     */
    Date dateStart;
    Date dateEnd;

    /**
     * Readouts that the chart mark callback rewrites as the mark moves; tvQ2 is used only for
     * reservoir outflow.
     */
    TextView tvZ;
    TextView tvQ1;
    TextView tvQ2;

    TextView tvQLabel1;
    TextView tvQLabel2;

    /**
     * Summary texts filled from the chart's max and min indexes after each rebuild; they keep
     * their old text when an index is -1.
     */
    TextView tvMaxZ;
    TextView tvMinZ;

    TextView tvMaxQLabel;
    TextView tvMaxQ;
    TextView tvMinQLabel;
    TextView tvMinQ;

    /**
     * Loads the single station record that supplies the threshold levels and is passed on to the
     * full-screen screen.
     */
    StationManager stationManager;
    StationModel stationModel;

    /**
     * Threshold records taken from stationModel during processing; their values are copied into
     * the Double fields declared above reservoirDataProcess.
     */
    RiverFCCHB riverFCCHB;
    ReservoirFCCHB reservoirFCCHB;


    //BIZ
    public StationDetailManager manager;

    /**
     * Taken from the Intent; stationCode keys every request, and a blank code makes initData skip
     * the series fetch.
     */
    String stationName;
    String stationCode;

    /**
     * Measured series copied from the manager when the forecast reply arrives; chart x index i is
     * element i, which the mark callback and the max/min lookups rely on.
     */
    List<StationDetailRiverZQModel> riverZQModels;
    List<StationDetailReservoirZQModel> reservoirZQModels;


    /**
     * Set once any plotted value is above zero and used for the initial visibility of the data
     * lines and filter slots 0 to 2. Outside onCreate they are only ever set to true, never back
     * to false.
     */
    boolean hasZ = false;
    boolean hasQ = false;
    boolean hasQ1 = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_station_zq);

        activity = this;
        manager = new StationDetailManager();

        Intent intent = getIntent();
        // The int extra falls back to 1 when the caller supplies no type.
        stationType = intent.getIntExtra("stationType", 1);
        stationName = intent.getStringExtra("stationName");
        stationCode = intent.getStringExtra("stationCode");


        stationType = activity.stationType;
        displayUtil = new DisplayUtil(activity);
        stationManager = new StationManager();

        // initUI must run before onDoubleTimeSelect below, which writes into the range buttons it
        // binds.
        initUI();


        // Builds the default range in GMT+8 with minutes and seconds zeroed. Example: at 14:37 on
        // the 20th, adding an hour gives an end of 15:00 that day, and subtracting 15 days then
        // setting the hour to 8 gives a start of 08:00 on the 5th.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        c.add(Calendar.HOUR_OF_DAY, 1);
        dateEnd = c.getTime();
        c.add(Calendar.DAY_OF_MONTH, -15);
        c.set(Calendar.HOUR_OF_DAY, 8);
        dateStart = c.getTime();

        // Routing the default range through the picker handler both labels the buttons and starts
        // the first load through initData; the null view is accepted because the handler never
        // reads it.
        onDoubleTimeSelect(null, dateStart, dateEnd);


        // The has-flags are cleared only here, after the first load has been started.
        hasQ1 = false;
        hasQ = false;
        hasZ = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing and dropping the dialog on pause means showFilterDialog creates a new one on
        // the next open.
        if(filterDialog!=null){
            filterDialog.dismiss();
            filterDialog = null;
        }
    }

    /**
     * Binds the views and sets the labels that depend on stationType, so stationType must already
     * hold the Intent value.
     */
    private void initUI() {
        findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
        initTitlebar("水位流量", true);

        llChartContainer = (LinearLayout) findViewById(R.id.LinearLayout_StationZQFragment_chartContainer);

        btnTimeStart = (Button) findViewById(R.id.Button_StationZQFragment_timeStart);
        btnTimeStart.setOnClickListener(this);
        btnTimeEnd = (Button) findViewById(R.id.Button_StationZQFragment_timeEnd);
        btnTimeEnd.setOnClickListener(this);
        llFilter = (LinearLayout) findViewById(R.id.LinearLayout_StationZQFragment_filter);
        llFilter.setOnClickListener(this);

        timePickerView = new DoubleTimePickerView(activity, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);

        llRiverListViewTitle = (LinearLayout) findViewById(R.id.LinearLayout_StationZQFragment_riverListViewTitleLayout);
        // River and ZZ share the river list header and reservoir gets its own; any other type
        // shows neither.
        llRiverListViewTitle.setVisibility(stationType == StationModel.STATION_TYPE_RIVER||stationType == StationModel.STATION_TYPE_ZZ ?
                View.VISIBLE : View.GONE);
        llReservoirListViewTitle = (LinearLayout) findViewById(R.id.LinearLayout_StationZQFragment_reservoirListViewTitleLayout);
        llReservoirListViewTitle.setVisibility(stationType == StationModel.STATION_TYPE_RESERVOIR ?
                View.VISIBLE : View.GONE);


        lvData = (ListView) findViewById(R.id.ListView_StationZQFragment_data);




        // Slots 0 to 2 start enabled. For river and ZZ, showFilterDialog rewrites every slot
        // except 2, so slot 2 keeps this initial true there.
        filterButtonEnable = new boolean[]{true, true, true, false, false, false, false, false, false, false};


        tvZ = (TextView) findViewById(R.id.TextView_StationZQFragment_Z);

        tvQ1 = (TextView) findViewById(R.id.TextView_StationZQFragment_Q1);
        tvQ2 = (TextView) findViewById(R.id.TextView_StationZQFragment_Q2);

        tvQLabel1 = (TextView) findViewById(R.id.TextView_StationZQFragment_QLabel1);
        tvQLabel2 = (TextView) findViewById(R.id.TextView_StationZQFragment_QLabel2);

        // River and ZZ show a single flow readout; reservoirs use both labels for inflow and
        // outflow.
        if(stationType == StationModel.STATION_TYPE_RIVER||stationType == StationModel.STATION_TYPE_ZZ){
            tvQLabel1.setText("流量:");
            tvQLabel2.setVisibility(View.GONE);
            tvQ2.setVisibility(View.GONE);
        }else if(stationType == StationModel.STATION_TYPE_RESERVOIR){
            tvQLabel1.setText("入库流量:");
            tvQLabel2.setText("出库流量:");
        }

        tvMaxZ = (TextView) findViewById(R.id.TextView_StationZQFragment_maxZ);
        tvMinZ = (TextView) findViewById(R.id.TextView_StationZQFragment_minZ);

        // For reservoirs the flow summary is labelled as inflow, matching reservoirDataProcess,
        // which reads getINQ for those rows.
        tvMaxQLabel = (TextView) findViewById(R.id.TextView_StationZQFragment_maxQlabel);
        tvMaxQ = (TextView) findViewById(R.id.TextView_StationZQFragment_maxQ);
        tvMinQLabel = (TextView) findViewById(R.id.TextView_StationZQFragment_minQlabel);
        tvMinQ = (TextView) findViewById(R.id.TextView_StationZQFragment_minQ);


        if(stationType == StationModel.STATION_TYPE_RIVER||stationType == StationModel.STATION_TYPE_ZZ){
            tvMaxQLabel.setText("最大流量:");
            tvMinQLabel.setText("最小流量:");

        }else if(stationType == StationModel.STATION_TYPE_RESERVOIR){
            tvMaxQLabel.setText("最大入库流量:");
            tvMinQLabel.setText("最小入库流量:");
        }


        llFullScreen = (LinearLayout) findViewById(R.id.LinearLayout_StationZQFragment_fullScreen);
        llFullScreen.setOnClickListener(this);
    }

    /**
     * Sends two requests back to back: the station record, whose reply becomes stationModel, and
     * the series request chosen by stationType and tag (0 standard density, 1 high density). The
     * series reply goes to requestZQCallback, which does not wait for the station record.
     */
    private void initData() {

        stationManager.queryOneStation(activity.stationCode, new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                // The process methods read stationModel only if this reply has already arrived;
                // otherwise the threshold fields keep their earlier values, null on the first
                // load.
                stationModel = stationManager.oneStationModel;
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                makeToast(errorMsg);
            }
        });

        // A blank station code shows a toast and sends no series request, so no chart is built.
        if (YCTool.isStringNull(activity.stationCode)) {
            // 测站用检验
            makeToast("站点资料获取失败，请稍后重试。");
        } else {
            progressShow("加载中", true);
            // tag starts at 1, so the first load uses HIGH_DENSITY until the filter dialog picks
            // another density.
            if (tag == 0) {
                if (stationType == StationModel.STATION_TYPE_RIVER||stationType == StationModel.STATION_TYPE_ZZ) {
                    activity.manager.getDataFnm(
                            StationDetailManager.RIVER_INTERFACE, StationDetailManager.STANDARD_DENSITY,
                            activity.stationCode, dateStart, dateEnd,
                            requestZQCallback);
                } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                    activity.manager.getDataFnm(
                            StationDetailManager.RESERVOIR_INTERFACE, StationDetailManager.STANDARD_DENSITY,
                            activity.stationCode, dateStart, dateEnd,
                            requestZQCallback);
                }
            } else if (tag == 1) {
                if (stationType == StationModel.STATION_TYPE_RIVER||stationType == StationModel.STATION_TYPE_ZZ) {
                    activity.manager.getDataFnm(
                            StationDetailManager.RIVER_INTERFACE, StationDetailManager.HIGH_DENSITY,
                            activity.stationCode, dateStart, dateEnd,
                            requestZQCallback);
                } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                    activity.manager.getDataFnm(
                            StationDetailManager.RESERVOIR_INTERFACE, StationDetailManager.HIGH_DENSITY,
                            activity.stationCode, dateStart, dateEnd,
                            requestZQCallback);
                }
            }
        }
    }


    /**
     * 请求水位流量数据回调函数
     */
    ViewCallBack requestZQCallback = new ViewCallBack() {

        // Hides the series spinner and chains straight into the forecast request; the chart is
        // rebuilt only after that second reply, so a forecast failure leaves the previous chart in
        // place.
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
     * Requests forecasts for the same range. On success the forecast list is stored first, then
     * lineOffset is read for the station type, and only then is the series processed, because both
     * the forecast list and the offset set where points and labels go.
     */
    private void requestForecast() {
        progressShow("正在加载预报数据",true);
        activity.manager.getForecast(activity.stationCode, dateStart, dateEnd,
                new ViewCallBack() {
                    @Override
                    public void onSuccess() {
                        progressHide();
                        forecastProcess();

                        if (stationType == StationModel.STATION_TYPE_RIVER||stationType == StationModel.STATION_TYPE_ZZ) {
                            // lineOffset is how far back from the last measured x the forecast
                            // line's first point sits; every use treats null as 0.
                            lineOffset = activity.manager.getRiverStationLineOffset();
                            riverDataProcess();
                        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                            lineOffset = activity.manager.getReservoirStationLineOffset();
                            reservoirDataProcess();
                        }
                        YCDebug.Print(this,"lineOffset = "+lineOffset);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        progressHide();
                        makeToast(errorMsg);
                    }
                });
    }

    /**
     * Set while the chart is built when any forecast value is present and not -99999; they drive
     * forecast line visibility and filter slots 8 and 9.
     */
    boolean hasForecastZ = false;
    boolean hasForecastQ = false;

    /**
     * Count of measured points in the current chart; together with lineOffset it maps chart x
     * positions to forecast indexes in the mark callback.
     */
    int lengthData;
    int lengthForecast;
    Integer lineOffset;
    List<StationDetailRiverZQModel> forecastModels;
    /**
     * Clears the forecast flags so the coming rebuild can set them again, and drops the filter
     * dialog so its next open is built from the new data.
     */
    private void forecastProcess() {
        hasForecastZ = false;
        hasForecastQ = false;
        filterDialog = null;

        forecastModels = activity.manager.getForeCastZQList(dateEnd);
    }

    /**
     * Works out how many 08:00 points to skip between x-axis labels, from the span between
     * dateStart and the last forecast time, or dateEnd when there are no forecasts. Spans under 5
     * days give 0, which labels every 08:00 point; longer spans give (days-1)/4+1 in integer
     * division, so 15 days gives 14/4+1 = 4 and labels every fourth 08:00 point.
     */
    private int getInterval(){
        int days;
        if(forecastModels!=null&&forecastModels.size()>0){
            // Dividing by the milliseconds in a day and casting truncates, so a span of 4 days and
            // 23 hours counts as 4 days.
            days = (int) ((forecastModels.get(forecastModels.size()-1).getYMDHDate().getTime()-dateStart.getTime())/(24*60*60*1000));
        }else{
            days = (int) ((dateEnd.getTime()-dateStart.getTime())/(24*60*60*1000));
        }

        int intervalDays;
        if(days < 5){
            intervalDays = 0;
        }else{
            intervalDays = (days-1)/4+1;
        }
        YCDebug.Print(this,"days = "+days+",intervalDays = "+intervalDays);
        return intervalDays;
    }

    /**
     * Rebuilt on each process run with the line count for the station type, 8 for river and 10 for
     * reservoir; the filter callbacks address lines by these indexes.
     */
    MultiLineChartUtil multiLineChartUtil;
    WaterlevelAndFlowAdapter adapter;

    /**
     * Newest-first lists for the adapter: measured rows are inserted at the front one by one, then
     * real forecast rows are inserted above them.
     */
    List<StationDetailRiverZQModel> riverZQModels_ForListView;
    List<StationDetailReservoirZQModel> reservoirZQModels_ForListView;

    private void riverDataProcess() {
        riverZQModels = activity.manager.riverZQModels;

        if (riverZQModels != null && riverZQModels.size() >= 1) {
            lengthData = riverZQModels.size();

            riverZQModels_ForListView = new ArrayList<>();

            multiLineChartUtil = new MultiLineChartUtil(activity, 8,stationType);

            ArrayList xLabel = new ArrayList();
            ArrayList<Double> dataSetZ = new ArrayList();
            ArrayList<Double> dataSetQ = new ArrayList();
            ArrayList<Double> baselineWRZ = new ArrayList();
            ArrayList<Double> baselineGRZ = new ArrayList();
            ArrayList<Double> baselineOBHTZ = new ArrayList();
            ArrayList<Double> baselineHLZ = new ArrayList();

            ArrayList<Double> dataSetForecastZ = new ArrayList();
            ArrayList<Double> dataSetForecastQ = new ArrayList();

            // Thresholds are refreshed only when stationModel and its river record both exist;
            // otherwise the fields keep what they already held.
            if (stationModel != null) {
                riverFCCHB = stationModel.getRiverFcchb();
                if (riverFCCHB != null) {
                    WRZ = riverFCCHB.getWRZ();
                    GRZ = riverFCCHB.getGRZ();
                    OBHTZ = riverFCCHB.getOBHTZ();
                    HLZ = riverFCCHB.getHLZ();
                }
            }

            int i;
            int labelIntervalCounter = 0;
            int labelInterval = getInterval();
            YCDebug.Print(this,"labelInterval:"+labelInterval);


            // The measured x index equals list position i, which the mark callback and the max/min
            // lookups depend on.
            for (i = 0; i < lengthData; i++) {
                StationDetailRiverZQModel model = riverZQModels.get(i);

                riverZQModels_ForListView.add(0, model);


                // Labels go only on points that isOnTime accepts for hour 8, and the counter from
                // getInterval picks which of them get text. Characters 5 to 15 of a yyyy-MM-dd
                // HH:mm:ss string keep month, day, hour and minute.
                if(DateTimeUtil.isOnTime(model.getTM(),8)){
                    YCDebug.Print(this,"LabelIntervalCount = "+labelIntervalCounter);
                    if(labelIntervalCounter>=labelInterval) {
                        labelIntervalCounter = 0;
                    }
                    if(labelIntervalCounter==0){
                        multiLineChartUtil.addXAxisLabel(i,model.getTM().substring(5,16));
                        YCDebug.Print(this,"Draw Time: "+model.getTM());
                    }
                    labelIntervalCounter++;
                }


                // PUT DATA-SET
                Double z = model.getZ();
                // A missing value repeats the previous plotted value, or 0 at the first point, so
                // the series has no gaps. Example: levels null, 12.3, null plot as 0, 12.3, 12.3,
                // and hasZ turns true at 12.3.
                Double lastZ = i > 0 ? dataSetZ.get(i - 1) : new Double(0);
                z = z == null ? lastZ : z;
                hasZ = z > 0 ? true : hasZ;
                dataSetZ.add(z);
                Double q = model.getQ();
                Double lastQ = i > 0 ? dataSetQ.get(i - 1) : new Double(0);
                q = q == null ? lastQ : q;
                hasQ = q > 0 ? true : hasQ;
                dataSetQ.add(q);
                // With no threshold, the baseline copies the point's level so it still has one
                // value per x and lies on the level line; all baselines start hidden.
                baselineWRZ.add(WRZ == null ? z : WRZ);
                baselineGRZ.add(GRZ == null ? z : GRZ);
                baselineOBHTZ.add(OBHTZ == null ? z : OBHTZ);
                baselineHLZ.add(HLZ == null ? z : HLZ);


            }


            // Forecast points extend the baselines past the measured points, while the forecast
            // series itself is placed by addForecastLine starting at x = lengthData - 1 -
            // lineOffset.
            if (forecastModels != null) {
                for (i = 0; i < forecastModels.size(); i++) {
                    StationDetailRiverZQModel model = forecastModels.get(i);
                    Double z = model.getZ();
                    // -99999 marks a missing forecast value; null is turned into it, and neither
                    // case sets the forecast flags.
                    if (z == null || z == -99999) {
                        z = new Double(-99999);
                    } else {
                        hasForecastZ = true;
                    }
                    dataSetForecastZ.add(z);

                    Double q = model.getQ();
                    if (q == null || q == -99999) {
                        q = new Double(-99999);
                    } else {
                        hasForecastQ = true;
                    }
                    dataSetForecastQ.add(q);

                    // Without a threshold, the baselines here copy the forecast value, which can
                    // be -99999.
                    baselineWRZ.add(WRZ == null ? z : WRZ);
                    baselineGRZ.add(GRZ == null ? z : GRZ);
                    baselineOBHTZ.add(OBHTZ == null ? z : OBHTZ);
                    baselineHLZ.add(HLZ == null ? z : HLZ);

                    // Only forecast points whose isReal is true become list rows, so the adapter
                    // holds lengthData rows plus those points.
                    if (model.getIsReal() != null && model.getIsReal()) {
                        riverZQModels_ForListView.add(0, model);
                    }

                    // Forecast point 0 never adds a label; later real points continue the measured
                    // loop's counter, so spacing carries over, and sit at x = lengthData - 1 -
                    // lineOffset + i. Example: 100 measured points and an offset of 3 put forecast
                    // point 5 at x = 101.
                    if(i==0){
                    }else if(model.getIsReal() != null && model.getIsReal()){
                        if(DateTimeUtil.isOnTime(model.getYMDH(),8)){
                            YCDebug.Print(this, "LabelIntervalCount = " + labelIntervalCounter);
                            if (labelIntervalCounter >= labelInterval) {
                                labelIntervalCounter = 0;
                            }
                            if (labelIntervalCounter == 0) {
                                multiLineChartUtil.addXAxisLabel(lengthData-1-(lineOffset==null?0:lineOffset)+i,model.getYMDH().substring(5,16));
                                YCDebug.Print(this, "Draw Time: " + model.getTM());
                            }
                            labelIntervalCounter++;
                        }
                    }
                }
            }

            // Arguments are line index, 0 for level or 1 for flow, title, colour and values; the
            // line indexes must match setVisible, setDescription and the tag mapping in
            // onFilterDialogCheckedChanged.
            multiLineChartUtil.addSingleLine(0, 0,
                    "水位", res.getColor(R.color.text_red), dataSetZ);
            multiLineChartUtil.addSingleLine(1, 1,
                    "流量", res.getColor(R.color.deepskyblue), dataSetQ);
            multiLineChartUtil.addBaseLine(2, 0,
                    "警戒水位", res.getColor(R.color.orange), baselineWRZ);
            multiLineChartUtil.addBaseLine(3, 0,
                    "保证水位", res.getColor(R.color.theme_green), baselineGRZ);
            multiLineChartUtil.addBaseLine(4, 0,
                    "历史最高水位", res.getColor(R.color.pink), baselineOBHTZ);
            multiLineChartUtil.addBaseLine(5, 0,
                    "历史最低水位", res.getColor(R.color.purple), baselineHLZ);
            multiLineChartUtil.addForecastLine(6,0,
                    "水位预报",res.getColor(R.color.text_red),lengthData-1 - (lineOffset==null?0:lineOffset),dataSetForecastZ,hasForecastZ);
            multiLineChartUtil.addForecastLine(7,1,
                    "流量预报",res.getColor(R.color.deepskyblue),lengthData-1 - (lineOffset==null?0:lineOffset),dataSetForecastQ,hasForecastQ);

            // Data lines show only if they held a positive value; threshold lines start hidden and
            // are turned on from the filter dialog.
            multiLineChartUtil.setVisible(0, hasZ);
            multiLineChartUtil.setVisible(1, hasQ);
            multiLineChartUtil.setVisible(2, false);
            multiLineChartUtil.setVisible(3, false);
            multiLineChartUtil.setVisible(4, false);
            multiLineChartUtil.setVisible(5, false);
            multiLineChartUtil.setVisible(6, hasForecastZ);
            multiLineChartUtil.setVisible(7, hasForecastQ);

            // Each threshold caption pairs the formatted value with the raw Double, which may be
            // null.
            multiLineChartUtil.setDescription(2,"警戒水位"+BaseData.getZ(WRZ),WRZ);
            multiLineChartUtil.setDescription(3,"保证水位"+BaseData.getZ(GRZ),GRZ);
            multiLineChartUtil.setDescription(4,"历史最高水位"+BaseData.getZ(OBHTZ),OBHTZ);
            multiLineChartUtil.setDescription(5,"历史最低水位"+BaseData.getZ(HLZ),HLZ);

            // The view is built before displayForecastLine and the listeners are applied, and the
            // container is emptied first so only this chart remains.
            gv = multiLineChartUtil.getMultiLineChart("河道站水位流量", "时间", "水位");

            multiLineChartUtil.displayForecastLine(hasForecastZ,hasForecastQ);
            gv.setOnClickListener(onChartClick);
            gv.setGraphicalViewCallback(markCallback);
            llChartContainer.removeAllViews();
            llChartContainer.addView(gv);


            //adapter
            adapter = new WaterlevelAndFlowAdapter(activity, stationType, riverZQModels_ForListView,lengthData);
            // The adapter gets lengthData along with the newest-first rows, which include the real
            // forecast rows.
            lvData.setAdapter(adapter);


            //数据分析
            // Z
            int zMaxIndex = multiLineChartUtil.getZMaxIndex();
            // Index -1 leaves the previous text. Otherwise the index is applied to the measured
            // list, and the time is cut from character 5 to three before the end, which turns
            // yyyy-MM-dd HH:mm:ss into MM-dd HH:mm.
            if (zMaxIndex != -1) {
                StationDetailRiverZQModel maxZData = riverZQModels.get(zMaxIndex);
                String strZMax = BaseData.getZ(maxZData.getZ());
                String strZMaxTime = maxZData.getTM();
                // A blank time shows a dash in place of the timestamp.
                if (YCTool.isStringNull(strZMaxTime)) {
                    strZMaxTime = "-";
                } else {
                    strZMaxTime = strZMaxTime.substring(5, strZMaxTime.length() - 3);
                }
                tvMaxZ.setText(strZMax + "m" + "(" + strZMaxTime + ")");
            }
            int zMinIndex = multiLineChartUtil.getZMinIndex();
            if (zMinIndex != -1) {
                StationDetailRiverZQModel minZData = riverZQModels.get(zMinIndex);
                String strZMin = BaseData.getZ(minZData.getZ());
                String strZMinTime = minZData.getTM();
                if (YCTool.isStringNull(strZMinTime)) {
                    strZMinTime = "-";
                } else {
                    strZMinTime = strZMinTime.substring(5, strZMinTime.length() - 3);
                }
                tvMinZ.setText(strZMin + "m" + "(" + strZMinTime + ")");
            }
            //Q
            int qMaxIndex = multiLineChartUtil.getQMaxIndex();
            // Flow summaries repeat the level pattern using getQ and a m³/s unit.
            if (qMaxIndex != -1) {
                StationDetailRiverZQModel maxQData = riverZQModels.get(qMaxIndex);
                String strQMax = BaseData.getQ(maxQData.getQ());
                String strQMaxTime = maxQData.getTM();
                if (YCTool.isStringNull(strQMaxTime)) {
                    strQMaxTime = "-";
                } else {
                    strQMaxTime = strQMaxTime.substring(5, strQMaxTime.length() - 3);
                }
                tvMaxQ.setText(strQMax + "m³/s" + "(" + strQMaxTime + ")");
            }
            int qMinIndex = multiLineChartUtil.getQMinIndex();
            if (qMinIndex != -1) {
                StationDetailRiverZQModel minQData = riverZQModels.get(qMinIndex);
                String strQMin = BaseData.getQ(minQData.getQ());
                String strQMinTime = minQData.getTM();
                if (YCTool.isStringNull(strQMinTime)) {
                    strQMinTime = "-";
                } else {
                    strQMinTime = strQMinTime.substring(5, strQMinTime.length() - 3);
                }
                tvMinQ.setText(strQMin + "m³/s" + "(" + strQMinTime + ")");
            }
        }
    }

    /**
     * Threshold levels copied from the station record by the process methods; null hides the
     * matching filter button and makes the baseline copy the data. WRZ to HLZ serve river and ZZ
     * stations, the rest reservoirs.
     */
    Double WRZ;
    Double GRZ;
    Double OBHTZ;
    Double HLZ;
    Double DAMEL;
    Double DSFLZ;
    Double CKFLZ;
    Double HHRZ;
    Double floodZ;

    /**
     * Same flow as riverDataProcess with ten lines: 0 level, 1 inflow, 2 outflow, 3 to 7 five
     * thresholds, 8 and 9 forecasts. Forecast rows arrive as river models and are copied into
     * reservoir models for the list; outflow is not copied, so those rows have none.
     */
    private void reservoirDataProcess() {
        reservoirZQModels = activity.manager.reservoirZQModels;

        if (reservoirZQModels != null && reservoirZQModels.size() >= 1) {
            lengthData = reservoirZQModels.size();

            reservoirZQModels_ForListView = new ArrayList<>();

            multiLineChartUtil = new MultiLineChartUtil(activity, 10,stationType);

            ArrayList xLabel = new ArrayList();
            ArrayList<Double> dataSetZ = new ArrayList();
            ArrayList<Double> dataSetINQ = new ArrayList();
            ArrayList<Double> dataSetOTQ = new ArrayList();
            ArrayList<Double> baselineFloodZ = new ArrayList();
            ArrayList<Double> baselineDAMEL = new ArrayList();
            ArrayList<Double> baselineDSFLZ = new ArrayList();
            ArrayList<Double> baselineCKFLZ = new ArrayList();
            ArrayList<Double> baselineHHRZ = new ArrayList();

            ArrayList<Double> dataSetForecastZ = new ArrayList();
            ArrayList<Double> dataSetForecastQ = new ArrayList();

            int i;
            int labelIntervalCounter = 0;
            int labelInterval = getInterval();

            // As for rivers, thresholds change only when stationModel and its reservoir record are
            // both present.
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

            for (i = 0; i < lengthData; i++) {
                StationDetailReservoirZQModel model = reservoirZQModels.get(i);

                reservoirZQModels_ForListView.add(0, model);

                if(DateTimeUtil.isOnTime(model.getTM(),8)){
                    if(labelIntervalCounter>=labelInterval) {
                        labelIntervalCounter = 0;
                    }

                    if(labelIntervalCounter==0){
                        multiLineChartUtil.addXAxisLabel(i,model.getTM().substring(5,16));
                    }
                    labelIntervalCounter++;
                }


                // PUT DATA-SET
                Double z = model.getRZ();
                Double lastZ = i > 0 ? dataSetZ.get(i - 1) : new Double(0);
                z = z == null ? lastZ : z;
                hasZ = z > 0 ? true : hasZ;
                dataSetZ.add(z);

                Double inq = model.getINQ();
                Double lastInq = i > 0 ? dataSetINQ.get(i - 1) : new Double(0);
                inq = inq == null ? lastInq : inq;
                hasQ = inq > 0 ? true : hasQ;
                dataSetINQ.add(inq);

                Double otq = model.getOTQ();
                Double lastOtq = i > 0 ? dataSetOTQ.get(i - 1) : new Double(0);
                otq = otq == null ? lastOtq : otq;
                hasQ1 = otq > 0 ? true : hasQ1;
                dataSetOTQ.add(otq);

                baselineFloodZ.add(floodZ == null ? z : floodZ);
                baselineDAMEL.add(DAMEL == null ? z : DAMEL);
                baselineDSFLZ.add(DSFLZ == null ? z : DSFLZ);
                baselineCKFLZ.add(CKFLZ == null ? z : CKFLZ);
                baselineHHRZ.add(HHRZ == null ? z : HHRZ);
            }

            if (forecastModels != null) {
                for (i = 0; i < forecastModels.size(); i++) {
                    StationDetailRiverZQModel model = forecastModels.get(i);

                    Double z = model.getZ();
                    if (z == null || z == -99999) {
                        z = new Double(-99999);
                    } else {
                        hasForecastZ = true;
                    }
                    dataSetForecastZ.add(z);

                    Double q = model.getQ();
                    if (q == null || q == -99999) {
                        q = new Double(-99999);
                    } else {
                        hasForecastQ = true;
                    }
                    dataSetForecastQ.add(q);

                    baselineFloodZ.add(floodZ == null ? z : floodZ);
                    baselineDAMEL.add(DAMEL == null ? z : DAMEL);
                    baselineDSFLZ.add(DSFLZ == null ? z : DSFLZ);
                    baselineCKFLZ.add(CKFLZ == null ? z : CKFLZ);
                    baselineHHRZ.add(HHRZ == null ? z : HHRZ);

                    // The copy gives real forecast points a reservoir-shaped row for the list,
                    // with level in RZ and forecast flow in INQ.
                    StationDetailReservoirZQModel reservoirModel = new StationDetailReservoirZQModel();
                    reservoirModel.setRZ(model.getZ());
                    reservoirModel.setINQ(model.getQ());
                    reservoirModel.setYMDH(model.getYMDH());
                    reservoirModel.setIsReal(model.getIsReal());

                    if (model.getIsReal() != null && model.getIsReal()) {
                        reservoirZQModels_ForListView.add(0, reservoirModel);
                    }

                    if(i==0){
                    }else if(model.getIsReal() != null && model.getIsReal()){
                        if(DateTimeUtil.isOnTime(model.getYMDH(),8)){
                            YCDebug.Print(this, "LabelIntervalCount = " + labelIntervalCounter);
                            if (labelIntervalCounter >= labelInterval) {
                                labelIntervalCounter = 0;
                            }
                            if (labelIntervalCounter == 0) {
                                multiLineChartUtil.addXAxisLabel(lengthData-1-(lineOffset==null?0:lineOffset)+i,model.getYMDH().substring(5,16));
                                YCDebug.Print(this, "Draw Time: " + model.getTM());
                            }
                            labelIntervalCounter++;
                        }
                    }
                }
            }


            // Reservoir line indexes equal the filter tags, which lets
            // onFilterDialogCheckedChanged pass a tag straight to setVisible.
            multiLineChartUtil.addSingleLine(0, 0,
                    "水位", res.getColor(R.color.text_red), dataSetZ);
            multiLineChartUtil.addSingleLine(1, 1,
                    "入库流量", res.getColor(R.color.deepskyblue), dataSetINQ);
            multiLineChartUtil.addSingleLine(2, 1,
                    "出库流量", res.getColor(R.color.text_blue), dataSetOTQ);
            multiLineChartUtil.addBaseLine(3, 0,
                    "汛限水位", res.getColor(R.color.orange), baselineFloodZ);
            multiLineChartUtil.addBaseLine(4, 0,
                    "坝顶高程", res.getColor(R.color.theme_green), baselineDAMEL);
            multiLineChartUtil.addBaseLine(5, 0,
                    "设计洪水位", res.getColor(R.color.darkgreen), baselineDSFLZ);
            multiLineChartUtil.addBaseLine(6, 0,
                    "历史最高库水位", res.getColor(R.color.pink), baselineHHRZ);
            multiLineChartUtil.addBaseLine(7, 0,
                    "校核洪水位", res.getColor(R.color.purple), baselineCKFLZ);
            multiLineChartUtil.addForecastLine(8,0,
                    "水位预报",res.getColor(R.color.text_red),lengthData-1 - (lineOffset==null?0:lineOffset),dataSetForecastZ,hasForecastZ);
            multiLineChartUtil.addForecastLine(9,1,
                    "流量预报",res.getColor(R.color.deepskyblue),lengthData-1 - (lineOffset==null?0:lineOffset),dataSetForecastQ,hasForecastQ);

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


            multiLineChartUtil.setDescription(3,"汛限水位"+BaseData.getZ(floodZ),floodZ);
            multiLineChartUtil.setDescription(4,"坝顶高程"+BaseData.getZ(DAMEL),DAMEL);
            multiLineChartUtil.setDescription(5,"设计洪水位"+BaseData.getZ(DSFLZ),DSFLZ);
            multiLineChartUtil.setDescription(6,"历史最高库水位"+BaseData.getZ(HHRZ),HHRZ);
            multiLineChartUtil.setDescription(7,"校核洪水位"+BaseData.getZ(CKFLZ),CKFLZ);

            gv = multiLineChartUtil.getMultiLineChart("水库站水位流量", "时间", "水位");

            multiLineChartUtil.displayForecastLine(hasForecastZ,hasForecastQ);
            gv.setOnClickListener(onChartClick);
            gv.setGraphicalViewCallback(markCallback);
            llChartContainer.removeAllViews();
            llChartContainer.addView(gv);


            //adapter
            adapter = new WaterlevelAndFlowAdapter(activity, stationType, reservoirZQModels_ForListView, lengthData);
            lvData.setAdapter(adapter);


            //数据分析
            // Z
            int zMaxIndex = multiLineChartUtil.getZMaxIndex();
            // Level summaries read RZ and flow summaries read INQ, so the flow figures are inflow
            // only.
            if (zMaxIndex != -1) {
                StationDetailReservoirZQModel maxZData = reservoirZQModels.get(zMaxIndex);
                String strZMax = BaseData.getZ(maxZData.getRZ());
                String strZMaxTime = maxZData.getTM();
                if (YCTool.isStringNull(strZMaxTime)) {
                    strZMaxTime = "-";
                } else {
                    strZMaxTime = strZMaxTime.substring(5, strZMaxTime.length() - 3);
                }
                tvMaxZ.setText(strZMax + "m" + "(" + strZMaxTime + ")");
            }
            int zMinIndex = multiLineChartUtil.getZMinIndex();
            if (zMinIndex != -1) {
                StationDetailReservoirZQModel minZData = reservoirZQModels.get(zMinIndex);
                String strZMin = BaseData.getZ(minZData.getRZ());
                String strZMinTime = minZData.getTM();
                if (YCTool.isStringNull(strZMinTime)) {
                    strZMinTime = "-";
                } else {
                    strZMinTime = strZMinTime.substring(5, strZMinTime.length() - 3);
                }
                tvMinZ.setText(strZMin + "m" + "(" + strZMinTime + ")");
            }
            //Q
            int qMaxIndex = multiLineChartUtil.getQMaxIndex();
            if (qMaxIndex != -1) {
                StationDetailReservoirZQModel maxQData = reservoirZQModels.get(qMaxIndex);
                String strQMax = BaseData.getQ(maxQData.getINQ());
                String strQMaxTime = maxQData.getTM();
                if (YCTool.isStringNull(strQMaxTime)) {
                    strQMaxTime = "-";
                } else {
                    strQMaxTime = strQMaxTime.substring(5, strQMaxTime.length() - 3);
                }
                tvMaxQ.setText(strQMax + "m³/s" + "(" + strQMaxTime + ")");
            }
            int qMinIndex = multiLineChartUtil.getQMinIndex();
            if (qMinIndex != -1) {
                StationDetailReservoirZQModel minQData = reservoirZQModels.get(qMinIndex);
                String strQMin = BaseData.getQ(minQData.getINQ());
                String strQMinTime = minQData.getTM();
                if (YCTool.isStringNull(strQMinTime)) {
                    strQMinTime = "-";
                } else {
                    strQMinTime = strQMinTime.substring(5, strQMinTime.length() - 3);
                }
                tvMinQ.setText(strQMin + "m³/s" + "(" + strQMinTime + ")");
            }
        }
    }


    private void fillUI() {
    }


    /**
     * Both range buttons open the same picker loaded with the current range. The full-screen row
     * passes station, range and stationModel to StationZQActivity; stationModel is still null if
     * its request has not returned.
     */
    @Override
    public void onClick(View v) {
        if (v == btnTimeStart || v == btnTimeEnd) {
            timePickerView.setTimeStart(dateStart);
            timePickerView.setTimeEnd(dateEnd);
            timePickerView.show();
        } else if (v == llFilter) {
            showFilterDialog();
        } else if (v == llFullScreen) {
            Intent intent = new Intent(activity, StationZQActivity.class);
            intent.putExtra("stationCode", activity.stationCode);
            intent.putExtra("stationName", activity.stationName);
            intent.putExtra("stationType", activity.stationType);
            intent.putExtra("dateStart", dateStart);
            intent.putExtra("dateEnd", dateEnd);
            intent.putExtra("stationModel",stationModel);
            startActivity(intent);
        }
    }

    /**
     * Rejects a start after the end with a toast and keeps the old range; equal times are
     * accepted. Otherwise it stores the range, rewrites the button texts in GMT+8 and reloads
     * everything through initData, which is also how onCreate starts the first load.
     */
    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {
        if (dateStart.after(dateEnd)) {
            makeToast("开始时间不能晚于结束时间");
        } else {
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;

            SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

            String strStart = "开始：" + dateFormat.format(dateStart);
            String strEnd = "结束：" + dateFormat.format(dateEnd);

            btnTimeStart.setText(strStart);
            btnTimeEnd.setText(strEnd);

            initData();
        }
    }

    /**
     * The dialog is reused while it exists, but button states and the density highlight are
     * recomputed on every open. River and ZZ slot 5 is always off because no river line matches
     * it.
     */
    private void showFilterDialog() {
        if (filterDialog == null) {
            filterDialog = new FilterDialog(activity, stationType);
            filterDialog.setFilterDialogCallback(this);
        }
        if (stationType == StationModel.STATION_TYPE_RIVER||stationType == StationModel.STATION_TYPE_ZZ) {
            filterButtonEnable[0] = hasZ;
            filterButtonEnable[1] = hasQ;
            filterButtonEnable[3] = WRZ == null? false: true;
            filterButtonEnable[4] = GRZ == null? false: true;
            filterButtonEnable[5] = false;
            filterButtonEnable[6] = OBHTZ == null? false: true;
            filterButtonEnable[7] = HLZ == null? false: true;
            filterButtonEnable[8] = hasForecastZ;
            filterButtonEnable[9] = hasForecastQ;
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            filterButtonEnable[0] = hasZ;
            filterButtonEnable[1] = hasQ;
            filterButtonEnable[2] = hasQ1;
            filterButtonEnable[3] = floodZ == null? false: true;
            filterButtonEnable[4] = DAMEL == null? false: true;
            filterButtonEnable[5] = DSFLZ == null? false: true;
            filterButtonEnable[6] = HHRZ == null? false: true;
            filterButtonEnable[7] = CKFLZ == null? false: true;
            filterButtonEnable[8] = hasForecastZ;
            filterButtonEnable[9] = hasForecastQ;
        }
        filterDialog.setButtonEnable(filterButtonEnable);
        filterDialog.setbtnBackground(tag);

        filterDialog.show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (timePickerView.isShowing()) timePickerView.dismiss();
    }


    @Override
    public void onFilterDialogOKPressed(ArrayList<Boolean> result) {

    }

    /**
     * Applies one filter toggle to the chart and redraws it. It needs multiLineChartUtil and gv
     * from a finished process run. Threshold toggles also pass the level to displayBaseline when
     * checked, or null when unchecked.
     */
    @Override
    public void onFilterDialogCheckedChanged(int tag, boolean isChecked) {
        if (stationType == StationModel.STATION_TYPE_RIVER||stationType == StationModel.STATION_TYPE_ZZ) {
            // filter tags map to river chart line indexes
            switch (tag) {
                // Tags 0 and 1 are level and flow, whose line indexes equal the tags.
                case 0:
                case 1:
                    multiLineChartUtil.setVisible(tag, isChecked);
                    break;
                case 3:
                    multiLineChartUtil.setVisible(2, isChecked);
                    multiLineChartUtil.displayBaseline(2,
                            isChecked ? WRZ : null);
                    break;
                case 4:
                    multiLineChartUtil.setVisible(3, isChecked);
                    multiLineChartUtil.displayBaseline(3,
                            isChecked ? GRZ : null);
                    break;
                case 6:
                    multiLineChartUtil.setVisible(4, isChecked);
                    multiLineChartUtil.displayBaseline(4,
                            isChecked ? OBHTZ : null);
                    break;
                case 7:
                    multiLineChartUtil.setVisible(5, isChecked);
                    multiLineChartUtil.displayBaseline(5,
                            isChecked ? HLZ : null);
                    break;
                // Each forecast toggle passes its own state and null for the other forecast line.
                case 8:
                    multiLineChartUtil.setVisible(6, isChecked);
                    multiLineChartUtil.displayForecastLine(isChecked,null);
                    break;
                case 9:
                    multiLineChartUtil.setVisible(7, isChecked);
                    multiLineChartUtil.displayForecastLine(null,isChecked);
                    break;
                default:
                    break;
            }
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            // Reservoir tags equal line indexes, so every tag first sets that line's visibility;
            // the cases then add the threshold value or the forecast display.
            multiLineChartUtil.setVisible(tag, isChecked);
            switch (tag) {
                case 3:
                    multiLineChartUtil.displayBaseline(tag,
                            isChecked ? floodZ: null);
                    break;
                case 4:
                    multiLineChartUtil.displayBaseline(tag,
                            isChecked ? DAMEL: null);
                    break;
                case 5:
                    multiLineChartUtil.displayBaseline(tag,
                            isChecked ? DSFLZ: null);
                    break;
                case 6:
                    multiLineChartUtil.displayBaseline(tag,
                            isChecked ? HHRZ: null);
                    break;
                case 7:
                    multiLineChartUtil.displayBaseline(tag,
                            isChecked ? CKFLZ: null);
                    break;
                case 8:
                    multiLineChartUtil.setVisible(8, isChecked);
                    multiLineChartUtil.displayForecastLine(isChecked,null);
                    break;
                case 9:
                    multiLineChartUtil.setVisible(9, isChecked);
                    multiLineChartUtil.displayForecastLine(null,isChecked);
                    break;
                default:
                    break;
            }
        }
        // Redraws after every toggle so the change shows at once.
        gv.invalidate();
    }


    /**
     * Ties the chart's movable mark to the readouts while it moves and to the list selection when
     * it is released.
     */
    GraphicalView.GraphicalViewCallback markCallback = new GraphicalView.GraphicalViewCallback() {
        @Override
        public void onXYChartMarkMove(int i) {
            // The x axis runs one past the last forecast point, where there is nothing to read.
            int forecastIndex = i-lengthData+1+(lineOffset==null?0:lineOffset);
            // forecastIndex reverses the forecast placement: with 100 measured points and an
            // offset of 3, x = 100 gives 100 - 100 + 1 + 3 = 4, the point drawn at 96 + 4.
            if(i>=lengthData && forecastIndex>=forecastModels.size()){
                return;
            }
            if(stationType == StationModel.STATION_TYPE_RIVER||stationType == StationModel.STATION_TYPE_ZZ) {
                StationDetailRiverZQModel model;
                // Indices at or past lengthData are read from the forecast list, whose point 0 sits
                // at x = lengthData - 1 - lineOffset, as drawn.
                // Values are written only for points whose isReal is true; the labels keep their
                // last text otherwise.
                if(i>=lengthData){
                    model = forecastModels.get(forecastIndex);
                }else{
                    model = riverZQModels.get(i);
                }
                Boolean isReal = model.getIsReal();
                if (isReal != null && isReal) {
                    tvZ.setText(BaseData.getZ(model.getZ()) + "m");
                    tvQ1.setText(BaseData.getQ(model.getQ()) + "m³/s");
                }
            }else if(stationType == StationModel.STATION_TYPE_RESERVOIR) {
                // Forecast points are copied into a reservoir model for the readouts; its outflow
                // stays unset.
                StationDetailReservoirZQModel model;
                if(i>=lengthData){
                    StationDetailRiverZQModel temp = forecastModels.get(forecastIndex);
                    model = new StationDetailReservoirZQModel();
                    model.setRZ(temp.getZ());
                    model.setINQ(temp.getQ());
                    model.setIsReal(temp.getIsReal());
                }else{
                    model = reservoirZQModels.get(i);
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
        public void onXYChartMarkUp(int i) {
            // The list is newest-first, so x is mirrored. With 100 measured rows and 2 real
            // forecast rows the count is 102, and x = 0 selects position 101, the oldest measured
            // row; every measured x lands on its own row this way.
            int index = adapter.getCount() - i - 1;
            lvData.setSelection(index);
            adapter.setSelectItem(index);
            // Invalidating the data set makes the list redraw so the adapter's selected row shows.
            adapter.notifyDataSetInvalidated();
        }

    };


    /**
     * Draws three series of 67 random points into the container, one level series and two flow
     * series, with x labels 0 to 66.
     */
    private void testData() {
        int dataCount = 67;
        Random random = new Random(System.currentTimeMillis());

        ArrayList<String> xTtielLabel = new ArrayList<>();
        for (int i = 0; i < dataCount; i++) {
            xTtielLabel.add("" + i);
        }
        multiLineChartUtil.addXAxisLabel(xTtielLabel);

        ArrayList<Double> dataSet1 = new ArrayList<>();
        for (int i = 0; i < dataCount; i++) {
            // Level values fall from 0 up to just under 499; the two flow series take whole values
            // from 499 to 997.
            dataSet1.add((double) random.nextInt(499) + random.nextDouble());
        }
        multiLineChartUtil.addSingleLine(0, 0,
                "水位", res.getColor(R.color.text_red), dataSet1);
        ArrayList<Double> dataSet2 = new ArrayList<>();
        for (int i = 0; i < dataCount; i++) {
            dataSet2.add((double) random.nextInt(499) + 499);
        }
        multiLineChartUtil.addSingleLine(1, 1,
                "流量1", res.getColor(R.color.text_blue), dataSet2);
        ArrayList<Double> dataSet3 = new ArrayList<>();
        for (int i = 0; i < dataCount; i++) {
            dataSet3.add((double) random.nextInt(499) + 499);
        }
        multiLineChartUtil.addSingleLine(2, 1,
                "流量2", res.getColor(R.color.blue), dataSet3);

        GraphicalView gv = multiLineChartUtil.getMultiLineChart("图表测试标题", "时间", "水位");
        gv.setOnClickListener(onChartClick);
        llChartContainer.addView(gv);

        fillUI();

    }


    /**
     * Reads the series, x position and value under a tap when the chart reports a selection.
     */
    View.OnClickListener onChartClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GraphicalView gv = (GraphicalView) v;
            SeriesSelection seriesSelection = gv.getCurrentSeriesAndPoint();
            if (seriesSelection != null) {
                int seriesIndex = seriesSelection.getSeriesIndex();
                int pointIndex = (int) seriesSelection.getXValue();
                double value = seriesSelection.getValue();
            }
        }
    };

    /**
     * Current density, 0 standard or 1 high; written only by onDataDensity and read by initData
     * and the dialog's highlight.
     */
    int tag = 1;
    /**
     * Called by the filter dialog with the chosen density. A 0 or 1 is stored and the series is
     * refetched for the current range through the same callback chain as initData; any other value
     * is ignored. The station record is not reloaded here.
     */
    @Override
    public void onDataDensity(int tag) {

        switch (tag){
            case 0:
                this.tag = tag;
                if (stationType == StationModel.STATION_TYPE_RIVER||stationType == StationModel.STATION_TYPE_ZZ) {
                    activity.manager.getDataFnm(
                            StationDetailManager.RIVER_INTERFACE, StationDetailManager.STANDARD_DENSITY,
                            activity.stationCode, dateStart, dateEnd,
                            requestZQCallback);
                } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                    activity.manager.getDataFnm(
                            StationDetailManager.RESERVOIR_INTERFACE, StationDetailManager.STANDARD_DENSITY,
                            activity.stationCode, dateStart, dateEnd,
                            requestZQCallback);
                }
                break;
            case 1:
                this.tag = tag;
                if (stationType == StationModel.STATION_TYPE_RIVER||stationType == StationModel.STATION_TYPE_ZZ) {
                    activity.manager.getDataFnm(
                            StationDetailManager.RIVER_INTERFACE, StationDetailManager.HIGH_DENSITY,
                            activity.stationCode, dateStart, dateEnd,
                            requestZQCallback);
                } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                    activity.manager.getDataFnm(
                            StationDetailManager.RESERVOIR_INTERFACE, StationDetailManager.HIGH_DENSITY,
                            activity.stationCode, dateStart, dateEnd,
                            requestZQCallback);
                }
                break;
        }
    }


}
