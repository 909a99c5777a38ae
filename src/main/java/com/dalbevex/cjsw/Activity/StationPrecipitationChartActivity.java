/*
 * Shows a station's precipitation between two dates, both as a bar chart and as a list with the
 * newest reading first. The range comes from the byPass extras when both are given, and otherwise
 * defaults to about fifteen days ending at the next full hour. onCreate passes the range through
 * onDoubleTimeSelect, then initData fetches from StationDetailManager, and on success fillUI
 * builds both the chart and the list from the manager's precipitationList. The interval dialog and
 * the date picker repeat that fetch. Touching a bar shows its amount and span, and releasing it
 * selects the matching list row by reversing the index. The full-screen button opens
 * StationPrecipitationActivity with the same station and dates.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Adapter.StationPrecipitationAdapter;
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.StationDetailManager;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.BarChartUtil;
import com.dalbevex.cjsw.Widget.PrecipitationDialog;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.achartengine.GraphicalView;

public class StationPrecipitationChartActivity extends BaseActivity implements View.OnClickListener, DoubleTimePickerView.OnDoubleTimeSelectListener, PrecipitationDialog.PrecipitationDialogCallback, GraphicalView.GraphicalViewCallback {
    StationPrecipitationAdapter adapter;
    LinearLayout llChartContainer;
    LinearLayout llFilter;
    LinearLayout llFullScreen;
    Button btnTimeStart;
    Button btnTimeEnd;
    SimpleDateFormat simpleDateFormat;
    Date dateStart;
    Date dateEnd;
    private final String timeFormat  = "yyyy-MM-dd HH:mm";
    private final int HOUR = 1 * 60;
    DoubleTimePickerView timePickerView;
    StationDetailManager stationDetailManager;
    DisplayUtil displayUtil;
    BarChartUtil barChartUtil;
    /**
     * Hour choices indexed by the dialog position; durationTime holds the chosen one in minutes,
     * and its default of 360 matches the "6小时" label set in initUI.
     */
    int[] interval = new int[]{1, 3, 6, 12, 24};
    int durationTime = 6 * 60;

    /**
     * Filled from the intent in onCreate; a missing stationType falls back to STATION_TYPE_RIVER.
     */
    public int stationType = StationModel.STATION_TYPE_RIVER;
    public String stationCode = "";
    public String stationName = "";
    public Date byPassStartTime;
    public Date byPassEndTime;


    PrecipitationDialog dialog;
    TextView tvInterval;
    TextView tvPrecipitation;
    ListView lvData;
    /**
     * Rows in server order, oldest first, which is also bar order; bar touches index into this
     * list.
     */
    List<Map<String, Object>> precipitationList;
    /**
     * Display copy for the ListView, newest first, with the amount and the time already turned
     * into strings.
     */
    List<Map<String, Object>> precipitationListForList;

    /**
     * Set to this at the very start of onCreate, before initUI uses it as the picker's context.
     */
    StationPrecipitationChartActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_station_precipitation_chart);
        activity = this;
        Intent getIntent = getIntent();
        stationType = getIntent.getIntExtra("stationType", StationModel.STATION_TYPE_RIVER);
        stationCode = getIntent.getStringExtra("stationCode");
        stationName = getIntent.getStringExtra("stationName");
        byPassStartTime = (Date) getIntent.getSerializableExtra("byPassStartTime");
        byPassEndTime = (Date) getIntent.getSerializableExtra("byPassEndTime");
        initTitlebar(stationName, true);
        stationDetailManager = new StationDetailManager();
        simpleDateFormat = new SimpleDateFormat(timeFormat);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        initUI();
        // The passed range is used only when both ends are present; with only one of them, the
        // default range is used.
        if(activity.byPassStartTime != null && activity.byPassEndTime != null )
        {
            dateStart = activity.byPassStartTime;
            dateEnd = activity.byPassEndTime;
        }else
        {
            // Example: at 14:37 GMT+8, minutes and seconds are zeroed to 14:00 and one hour is
            // added, so the end is 15:00. The start is 15 days earlier with the hour set to 8, so
            // it falls at 8:00.
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.add(Calendar.HOUR_OF_DAY, 1);
            dateEnd = c.getTime();
            c.add(Calendar.DAY_OF_MONTH, -15);
            c.set(Calendar.HOUR_OF_DAY, 8);
            dateStart = c.getTime();
        }
        onDoubleTimeSelect(null, dateStart, dateEnd);
    }
    @Override
    public void onPause()
    {
        super.onPause();
        if(dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }
    private void initUI() {
        llChartContainer = (LinearLayout) findViewById(R.id.LinearLayout_StationPrecipitationFragment_chartContainer);
        btnTimeStart = (Button) findViewById(R.id.Button_StationPrecipitationFragment_timeStart);
        btnTimeStart.setOnClickListener(this);
        btnTimeEnd = (Button) findViewById(R.id.Button_StationPrecipitationFragment_timeEnd);
        btnTimeEnd.setOnClickListener(this);
        llFilter = (LinearLayout) findViewById(R.id.LinearLayout_StationPrecipitationFragment_filter);
        llFilter.setOnClickListener(this);
        timePickerView = new DoubleTimePickerView(activity, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);
        lvData = (ListView) findViewById(R.id.ListView_StationPrecipitationFragment_data);
        tvInterval = (TextView) findViewById(R.id.TextView_StationPrecipitationFragment_interval);
        tvInterval.setText("6小时");
        tvPrecipitation = (TextView) findViewById(R.id.TextView_StationPrecipitationFragment_P);
        llFullScreen = (LinearLayout) findViewById(R.id.LinearLayout_StationPrecipitationFragment_fullScreen);
        llFullScreen.setOnClickListener(this);
    }
    private void initData()
    {
        // With no station code, only a toast is shown; no request is made and the screen keeps its
        // current data.
        if(YCTool.isStringNull(activity.stationCode))
        {
            makeToast("站点资料获取失败，请稍后重试。");
        }else {
            progressShow("加载中", true);
            stationDetailManager.getStationPrecipitation(activity.stationCode, simpleDateFormat.format(dateStart),
                    simpleDateFormat.format(dateEnd), durationTime, new ViewCallBack() {
                        @Override
                        public void onSuccess() {
                            progressHide();
                            fillUI();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            progressHide();
                            // Failures are only logged, so the previous chart and list remain.
                            YCDebug.Print(this, errorMsg);
                        }
                    });
        }
    }
    private int getInterval()
    {
        // Whole days in the range, truncated, turned into a label step: 0 below five days,
        // otherwise days/5+1. For example, 12 days gives 12/5+1 = 3, and the loop then labels
        // every third matching reading.
        int days = (int) ((dateEnd.getTime() - dateStart.getTime()) / (1000 * 60 * 60 * 24));
        YCDebug.Print(this, "days = "+days);
        /**日期标签最多约5个**/
        int interval ;
        if(days < 5 )
        {
            interval = 0;
        }else
        {
            interval = (int)(days / 5) + 1;
        }
        return interval;
    }
    private void fillUI() {
        List<Map<String, Object>> newList = stationDetailManager.precipitationList;
        // On an empty result the method returns before anything is replaced, so the old chart,
        // list and adapter stay in step.
        if(newList == null || newList.size() < 1)
            return;
        precipitationList = newList;

        // A new list and adapter are made on each load; the adapter keeps this list, so the rows
        // added to it in the loop below are what the ListView shows.
        precipitationListForList = new ArrayList<Map<String, Object>>();
        adapter = new StationPrecipitationAdapter(
                activity,
                precipitationListForList,
                R.layout.item_stationprecipitationfragment,
                new String[]{"TM", "P"},
                new int[]{
                        R.id.TextView_StationPrecipitationFragment_list_time,
                        R.id.TextView_StationPrecipitationFragment_list_precipitation
                });
        lvData.setAdapter(adapter);
        ArrayList<String> xTitelLabel = new ArrayList<>();
        ArrayList<Double> dataSet = new ArrayList<>();
        barChartUtil = new BarChartUtil(activity);
        int labelInterval = getInterval();
        int labelIntervalCounter = 0;
        for (int i = 0; i < precipitationList.size(); i++)
        {
            Map<String, Object> data = precipitationList.get(i);
            Double P = (Double) data.get("P");
            String TM = (String) data.get("TM");
            Map<String, Object> d2 = new HashMap<String,Object>();
            d2.put("P", BaseData.getP(P));
            // The list shows TM without its last three characters, the same trimming used in the
            // chart readout.
            d2.put("TM", TM.substring(0, TM.length() - 3));
            // Inserting at index 0 reverses the order, so the bar at index i matches list row
            // size-1-i.
            precipitationListForList.add(0, d2);
            xTitelLabel.add(TM);
            dataSet.add(P);
            // Only readings that DateTimeUtil.isOnTime accepts with 8 count toward labels. The
            // counter resets once it reaches labelInterval, so a step of 0 or 1 labels every such
            // reading.
            if(DateTimeUtil.isOnTime(TM.replace('/', '-'), 8))
            {
                if(labelIntervalCounter >= labelInterval)
                {
                    labelIntervalCounter = 0;
                }
                if(labelIntervalCounter == 0)
                {
                    barChartUtil.addXAxisLabel(i, TM.substring(5,TM.length() - 3));
                }
                labelIntervalCounter++;

            }
        }
        // The chart is rebuilt with a fresh BarChartUtil and replaces any earlier chart in the
        // container, so labels and bars from a previous load do not pile up.
        GraphicalView gv = barChartUtil.getMultiLineChart(dataSet);
        gv.setGraphicalViewCallback(this);
        llChartContainer.removeAllViews();
        llChartContainer.addView(gv);

    }

    @Override
    public void onClick(View v) {
        if(v == btnTimeStart || v == btnTimeEnd)
        {
            timePickerView.setTimeStart(dateStart);
            timePickerView.setTimeEnd(dateEnd);
            timePickerView.show();
        }else if(v == llFilter)
        {
            showFilterDialog();
        }else if(v == llFullScreen)
        {
            // The full-screen screen gets the station and the date range but not durationTime, so
            // it starts with its own 6-hour default.
            Intent intent = new Intent(activity, StationPrecipitationActivity.class);
            intent.putExtra("stationCode", activity.stationCode);
            intent.putExtra("stationName", activity.stationName);
            intent.putExtra("dateStart", dateStart);
            intent.putExtra("dateEnd", dateEnd);
            startActivity(intent);
        }
    }

    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {
        // A start later than the end only gives a toast, and the shown range and data stay
        // unchanged; equal times are accepted.
        if(dateStart.after(dateEnd))
            makeToast("开始时间不能晚于结束时间");
        else
        {
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            String strStart = "开始：" + simpleDateFormat.format(dateStart);
            String strEnd = "结束：" + simpleDateFormat.format(dateEnd);
            btnTimeStart.setText(strStart);
            btnTimeEnd.setText(strEnd);
            initData();
        }
    }
    private void showFilterDialog()
    {
        dialog = new PrecipitationDialog(activity);
        dialog.setPrecipitationDialogCallback(this);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // super runs before the picker check here, unlike the full-screen screen, which closes an
        // open picker instead of going back.
        super.onBackPressed();
        if(timePickerView.isShowing())
            timePickerView.dismiss();
    }

    @Override
    public void onPrecipitationDialogOKPressed(int index) {
        // For example, dialog index 0 gives 1 hour, so durationTime becomes 60; the same dates are
        // then fetched again with this grouping.
        durationTime = 60 * interval[index];
        tvInterval.setText(interval[index]+"小时");
        initData();
    }
    @Override
    public void onXYChartMarkMove(int index) {
        //  mark 移动的事件，用来点击柱子时联动其他视图移动位置等
        Map<String, Object> data = precipitationList.get(index);
        if(data != null)
        {

            Double P = (Double) data.get("P");
            String TM = (String) data.get("TM");
            SimpleDateFormat df = new SimpleDateFormat("yyyy/M/d H:mm");
            try {
                // The span start is TM minus durationTime minutes; for a TM that parses to 8:00
                // with durationTime 360, it reads 2:00.
                Date de = df.parse(TM);
                Calendar tempc = Calendar.getInstance();
                tempc.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                tempc.setTime(de);
                // The readout shows the bar's span ending at TM, durationTime minutes back.
                tempc.add(Calendar.MINUTE, - durationTime);
                Date ds = tempc.getTime();
                String TM2 = df.format(ds);
                tvPrecipitation.setText(BaseData.getP(P)+"mm ("+
                        TM2+" - " + TM.substring(0, TM.length() - 3)+")");
            } catch (ParseException e) {
                // When TM does not match the pattern, the readout shows the amount and the trimmed
                // end time without a start.
                tvPrecipitation.setText(BaseData.getP(P)+"mm ("+
                        TM.substring(0, TM.length() - 3)+")");
                e.printStackTrace();
            }

        }else
        {
            tvPrecipitation.setText(" - ");
        }
    }

    @Override
    public void onXYChartMarkUp(int index) {
        // mark 抬起的事件，用来刷新列表等
        int highlightIndex = adapter.getCount() - index - 1;
        lvData.setSelection(highlightIndex );
        adapter.setSelectItem(highlightIndex);
        // Invalidating redraws every row, so the previous highlight is cleared and the new one is
        // drawn.
        adapter.notifyDataSetInvalidated();
    }


    private void testData()
    {
        Random random = new Random(System.currentTimeMillis());
        ArrayList<String> xTtielLabel = new ArrayList<>();
        int dataCount= 67;
        for (int i = 0; i < dataCount; i++) {
            xTtielLabel.add(i + "");
        }
        barChartUtil.addXAxisLabel(xTtielLabel);
        ArrayList<Double> dataSet = new ArrayList<>();
        for (int i = 0; i < dataCount; i++) {
            dataSet.add((random.nextInt(10) + random.nextDouble()));
        }
        GraphicalView gv = barChartUtil.getMultiLineChart(dataSet);
        llChartContainer.addView(gv);
    }
}
