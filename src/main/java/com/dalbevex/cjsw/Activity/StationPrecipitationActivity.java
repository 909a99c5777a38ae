/*
 * Shows a landscape bar chart of one station's precipitation between two dates, with the station
 * and the date range taken from the intent. onCreate passes the dates through onDoubleTimeSelect,
 * which checks the range, updates the buttons and calls initData. initData asks
 * StationDetailManager for readings grouped by durationTime minutes, and on success dataProcess
 * draws the chart from the manager's precipitationList field. A new date range from the picker, or
 * a new interval from the dialog, repeats that same path. Touching a bar calls onXYChartMarkMove,
 * which reads the same list by bar index to show that bar's amount and time span.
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
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.achartengine.GraphicalView;

public class StationPrecipitationActivity extends BaseActivity implements View.OnClickListener, DoubleTimePickerView.OnDoubleTimeSelectListener, PrecipitationDialog.PrecipitationDialogCallback, GraphicalView.GraphicalViewCallback {
    LinearLayout llChartContainer;
    LinearLayout llFilter;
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
     * Hour choices, indexed by the position the precipitation dialog reports back in
     * onPrecipitationDialogOKPressed.
     */
    int[] interval = new int[]{1, 3, 6, 12, 24};
    /**
     * Grouping length in minutes sent with every request; the default of 360 matches the "6小时"
     * label set in initUI.
     */
    int durationTime = 6 * 60;

    String stationCode;
    String stationName;
    PrecipitationDialog dialog;
    TextView tvInterval;
    TextView tvPrecipitation;
    List<Map<String, Object>> precipitationList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_station_precipitation);
        Intent intent = getIntent();
        stationName = intent.getStringExtra("stationName");
        stationCode = intent.getStringExtra("stationCode");
        stationDetailManager = new StationDetailManager();
        simpleDateFormat = new SimpleDateFormat(timeFormat);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        initTitlebar(stationName, true);
        initUI();
        // Both dates must be in the intent: onDoubleTimeSelect calls dateStart.after(dateEnd)
        // right away, so a missing extra cannot be handled there.
        dateStart = (Date) intent.getSerializableExtra("dateStart");
        dateEnd = (Date) intent.getSerializableExtra("dateEnd");
        // The null picker argument lets the first load run the same validate, label and fetch
        // steps as a later picker selection.
        onDoubleTimeSelect(null, dateStart, dateEnd);
    }
    @Override
    public void onPause()
    {
        super.onPause();
        // The reference is also cleared, so the next tap on the filter builds a fresh dialog.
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
        timePickerView = new DoubleTimePickerView(this, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);
        tvInterval = (TextView) findViewById(R.id.TextView_StationPrecipitationFragment_interval);
        tvInterval.setText("6小时");
        tvPrecipitation = (TextView) findViewById(R.id.TextView_StationPrecipitationFragment_P);
    }
    private void initData()
    {
        // With no station code, only a toast is shown and the chart keeps whatever it already
        // showed.
        if(YCTool.isStringNull(stationCode))
        {
            makeToast("站点资料获取失败，请稍后重试。");
        }else {
            progressShow("加载中", true);
            stationDetailManager.getStationPrecipitation(stationCode, simpleDateFormat.format(dateStart),
                    simpleDateFormat.format(dateEnd), durationTime, new ViewCallBack() {
                        @Override
                        public void onSuccess() {
                            progressHide();
                            dataProcess();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            progressHide();
                            // A failed request is only logged, so the previous chart and list stay
                            // on screen.
                            YCDebug.Print(this, errorMsg);
                        }
                    });
        }
    }
    private int getInterval()
    {
        // Whole days in the range, truncated. The label step is 0 below five days and days/5+1
        // from five days up; for example, 15 days gives 15/5+1 = 4. This keeps the date labels to
        // about five.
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
    private void dataProcess()
    {
        List<Map<String, Object>> newList = stationDetailManager.precipitationList;
        // On an empty result the method returns before replacing precipitationList, so bar touches
        // still index the list that matches the chart on screen.
        if(newList == null || newList.size() < 1)
            return;
        precipitationList = newList;

        ArrayList<String> xTitelLabel = new ArrayList<>();
        ArrayList<Double> dataSet = new ArrayList<>();
        // A new BarChartUtil for each load, so x-axis labels added by an earlier load are not
        // carried over.
        barChartUtil = new BarChartUtil(this);
        int labelInterval = getInterval();
        int labelIntervalCounter = 0;
        for (int i = 0; i < precipitationList.size(); i++)
        {
            Map<String, Object> data = precipitationList.get(i);
            Double P = (Double) data.get("P");
            String TM = (String) data.get("TM");
            xTitelLabel.add(TM);
            dataSet.add(P);
            // Only readings that DateTimeUtil.isOnTime accepts with 8 can get a label. The counter
            // then labels every labelInterval-th of them: with step 4 it labels the 1st, 5th and
            // 9th, and with step 0 or 1 it labels all of them.
            if(DateTimeUtil.isOnTime(TM.replace('/', '-'), 8))
            {
                if(labelIntervalCounter >= labelInterval)
                {
                    labelIntervalCounter = 0;
                }
                if(labelIntervalCounter == 0)
                {
                    // The label drops the first five characters and the last three of TM, and is
                    // placed at bar index i.
                    barChartUtil.addXAxisLabel(i, TM.substring(5,TM.length() - 3));
                }
                labelIntervalCounter++;

            }
        }
        // dataSet follows precipitationList order, so a bar index reported by the chart is also an
        // index into precipitationList.
        GraphicalView gv = barChartUtil.getMultiLineChart(dataSet);
        gv.setGraphicalViewCallback(this);
        llChartContainer.removeAllViews();
        llChartContainer.addView(gv);

    }
    private void fillUI() {

    }

    @Override
    public void onClick(View v) {
        if(v == btnTimeStart || v == btnTimeEnd)
        {
            // The picker opens on the range currently shown.
            timePickerView.setTimeStart(dateStart);
            timePickerView.setTimeEnd(dateEnd);
            timePickerView.show();
        }else if(v == llFilter)
        {
           showFilterDialog();
        }
    }

    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {
        // A start later than the end is rejected with a toast and nothing else changes; equal
        // times are accepted and loaded.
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
        dialog = new PrecipitationDialog(this);
        dialog.setPrecipitationDialogCallback(this);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes the open picker first and leaves the screen only when no picker is showing.
        if (timePickerView.isShowing())
            timePickerView.dismiss();
        else
            super.onBackPressed();
    }

    @Override
    public void onPrecipitationDialogOKPressed(int index) {
        // The dialog index picks hours from interval, so index 3 gives 12 hours and 720 minutes;
        // the data is then fetched again for the same dates.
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

            // TM is parsed with the "yyyy/M/d H:mm" pattern, and the readout shows the start and
            // end of the span.
            Double P = (Double) data.get("P");
            String TM = (String) data.get("TM");
            SimpleDateFormat df = new SimpleDateFormat("yyyy/M/d H:mm");
            try {
                // Example: with a TM that parses to 8:00 and durationTime 360, the shown start is
                // 2:00 on the same day.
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
                // If TM does not parse, the readout shows the amount and the trimmed end time
                // only.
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
    }
}
