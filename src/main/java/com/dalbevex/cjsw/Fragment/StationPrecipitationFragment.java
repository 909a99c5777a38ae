/*
 * Shows a station's precipitation for a chosen time range as a bar chart and as a newest-first
 * list. Station code, name and an optional preset range come from the host, StationDetailActivity
 * or StationDetailPPActivity. Without a preset, the range runs from 08:00 fifteen days back to the
 * next whole hour. Every change, from the time picker or the interval dialog, ends in initData,
 * which asks StationDetailManager for data, after which fillUI rebuilds the list and the chart
 * from the manager's precipitationList. Chart touches map a chart index back to that list to show
 * the value and highlight the matching row. All range formatting uses GMT+8.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.StationDetailActivity;
import com.dalbevex.cjsw.Activity.StationDetailPPActivity;
import com.dalbevex.cjsw.Activity.StationPrecipitationActivity;
import com.dalbevex.cjsw.Adapter.StationPrecipitationAdapter;
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.StationDetailManager;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.BarChartUtil;
import com.dalbevex.cjsw.Widget.PrecipitationDialog;
import com.galbenia.Base.BaseFragment;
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

public class StationPrecipitationFragment extends BaseFragment
        implements View.OnClickListener, DoubleTimePickerView.OnDoubleTimeSelectListener, PrecipitationDialog.PrecipitationDialogCallback, GraphicalView.GraphicalViewCallback {

    //region 基础方法相关
    @Override
    protected int setContentView() {
        return R.layout.fragment_station_precipitation;
    }

    /**
     * Created only in fillUI when data is present; onXYChartMarkUp relies on it.
     */
    StationPrecipitationAdapter adapter;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With any other host, stationCode stays null, and initData then only shows the failure
        // toast.
        FragmentActivity activity = getActivity();
        if (activity instanceof StationDetailActivity) {
            StationDetailActivity stationDetailActivity = (StationDetailActivity)activity;
            byPassStartTime = stationDetailActivity.byPassStartTime;
            byPassEndTime = stationDetailActivity.byPassEndTime;
            stationCode = stationDetailActivity.stationCode;
            stationName = stationDetailActivity.stationName;
        } else if (activity instanceof StationDetailPPActivity) {
            StationDetailPPActivity stationDetailPPActivity = (StationDetailPPActivity)activity;
            byPassStartTime = stationDetailPPActivity.byPassStartTime;
            byPassEndTime = stationDetailPPActivity.byPassEndTime;
            stationCode = stationDetailPPActivity.stationCode;
            stationName = stationDetailPPActivity.stationName;
        }

        stationDetailManager = new StationDetailManager();
        // Must exist before onDoubleTimeSelect runs, because it formats the range for the buttons
        // and the request.
        simpleDateFormat = new SimpleDateFormat(timeFormat);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // initUI must come before the onDoubleTimeSelect call below, which writes to the buttons
        // it finds.
        initUI();
        if (byPassStartTime != null && byPassEndTime != null) {
            dateStart = byPassStartTime;
            dateEnd = byPassEndTime;
        } else {
            // Example: at 14:37 minutes and seconds become 14:00, and adding one hour gives an end
            // of 15:00 today; subtracting 15 days and setting the hour to 8 gives a start of 08:00
            // fifteen days earlier.
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.add(Calendar.HOUR_OF_DAY, 1);
            dateEnd = c.getTime();
            c.add(Calendar.DATE, -15);
            c.set(Calendar.HOUR_OF_DAY, 8);
            dateStart = c.getTime();
        }
        // Reuses the picker callback so the default range gets the same order check, button text
        // and load as a user choice.
        onDoubleTimeSelect(null, dateStart, dateEnd);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on pause so the dialog does not outlive the visible fragment; showFilterDialog
        // creates a new one each time.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    //endregion 基础方法相关

    //region 变量
    LinearLayout
            llChartContainer,
            llFilter,
            llFullScreen;
    Button
            btnTimeStart,
            btnTimeEnd;
    DoubleTimePickerView timePickerView;

    TextView tvInterval, tvPrecipitation;
    ListView lvData;

    StationDetailManager stationDetailManager;
    DisplayUtil displayUtil;

    BarChartUtil barChartUtil;
    List<Map<String, Object>>
            precipitationList,
            precipitationListForList;
    private final String timeFormat = "yyyy-MM-dd HH:mm";
    SimpleDateFormat simpleDateFormat;

    PrecipitationDialog dialog;

    /**
     * Minutes per hour, so durationTime is in minutes.
     */
    private final int HOUR = 60;

    /**
     * Hour choices offered by PrecipitationDialog, indexed by the position it reports.
     */
    int[] interval = new int[]{1, 3, 6, 12, 24};

    /**
     * 360 minutes, matching the initial "6小时" label set in initUI.
     */
    int durationTime = 6 * HOUR;

    String
            stationCode,
            stationName;
    Date
            byPassStartTime,
            byPassEndTime;
    Date
            dateStart,
            dateEnd;

    //endregion 变量

    private void initUI() {
        llChartContainer = (LinearLayout) findViewById(R.id.LinearLayout_StationPrecipitationFragment_chartContainer);
        btnTimeStart = (Button) findViewById(R.id.Button_StationPrecipitationFragment_timeStart);
        btnTimeStart.setOnClickListener(this);
        btnTimeEnd = (Button) findViewById(R.id.Button_StationPrecipitationFragment_timeEnd);
        btnTimeEnd.setOnClickListener(this);


        llFilter = (LinearLayout) findViewById(R.id.LinearLayout_StationPrecipitationFragment_filter);
        llFilter.setOnClickListener(this);

        timePickerView = new DoubleTimePickerView(getActivity(), TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);

        lvData = (ListView) findViewById(R.id.ListView_StationPrecipitationFragment_data);
        tvInterval = (TextView) findViewById(R.id.TextView_StationPrecipitationFragment_interval);
        tvInterval.setText("6小时");

        tvPrecipitation = (TextView) findViewById(R.id.TextView_StationPrecipitationFragment_P);

        llFullScreen = (LinearLayout) findViewById(R.id.LinearLayout_StationPrecipitationFragment_fullScreen);
        llFullScreen.setOnClickListener(this);
    }

    private void initData() {
        // With no station code no request is made.
        if (YCTool.isStringNull(stationCode)) {
            makeToast("站点资料获取失败，请稍后重试。");
        } else {
            progressShow("加载中", true);
            // Both range ends go to the manager as "yyyy-MM-dd HH:mm" strings in GMT+8, and the
            // step is durationTime minutes.
            stationDetailManager.getStationPrecipitation(
                    stationCode,
                    simpleDateFormat.format(dateStart),
                    simpleDateFormat.format(dateEnd),
                    durationTime,
                    new ViewCallBack() {
                        @Override
                        public void onSuccess() {
                            progressHide();
                            fillUI();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            progressHide();
                            YCDebug.Print(this, errorMsg);
                        }
                    });
        }
    }

    /**
     * Whole days in the range, rounded down: 4 days gives 0, 5 days gives 2 and 15 days gives 4.
     * fillUI uses the result as the spacing between labelled 08:00 points, and 0 and 1 both label
     * every one.
     */
    private int getInterval() {
        int days = (int)((dateEnd.getTime() - dateStart.getTime())/86400000);
        YCDebug.Print(this, "days = " + days);
        int interval;
        if (days < 5) {
            interval = 0;
        } else {
            interval = days / 5 + 1;
        }
        return interval;
    }

    private void fillUI() {

        // Shared with the manager and kept for onXYChartMarkMove, whose chart index matches this
        // list's order.
        precipitationList = stationDetailManager.precipitationList;

        if (precipitationList != null && precipitationList.size() >= 1) {

            // Rows are inserted at position 0, so the list is newest-first; row r holds chart
            // point size-1-r.
            precipitationListForList = new ArrayList<>();
            adapter = new StationPrecipitationAdapter(
                    getActivity(),
                    precipitationListForList,
                    R.layout.item_stationprecipitationfragment,
                    new String[]{"TM", "P"},
                    new int[]{
                            R.id.TextView_StationPrecipitationFragment_list_time,
                            R.id.TextView_StationPrecipitationFragment_list_precipitation }
            );
            lvData.setAdapter(adapter);

            ArrayList<String> xTitelLabel = new ArrayList<>();
            ArrayList<Double> dataSet = new ArrayList<>();

            barChartUtil = new BarChartUtil(getActivity());

            int labelInterval = getInterval();
            int labelIntervalCounter = 0;

            for (int i = 0; i < precipitationList.size(); i++) {
                Map<String, Object> data = precipitationList.get(i);
                Double P = (Double) data.get("P");
                String TM = (String) data.get("TM");

                // 数据表
                Map<String, Object> dataForList = new HashMap<>();
                dataForList.put("P", BaseData.getP(P));
                // Drops the last three characters, the seconds part of TM.
                dataForList.put("TM", TM.substring(0, TM.length() - 3));  // 去掉秒
                precipitationListForList.add(0, dataForList);

                // X轴坐标
                xTitelLabel.add(TM);

                // 数据曲线
                dataSet.add(P);

                // Only points that DateTimeUtil.isOnTime accepts with 8, once slashes become
                // dashes, can be labelled. With labelInterval 4, the counter runs 0,1,2,3, and at
                // 4 it resets to 0, so every fourth such point gets a label.
                if (DateTimeUtil.isOnTime(TM.replace('/','-'), 8)) {
                    if (labelIntervalCounter >= labelInterval) labelIntervalCounter = 0;
                    if (labelIntervalCounter == 0) {
                        // The label drops the first five characters of TM and its seconds.
                        barChartUtil.addXAxisLabel(i, TM.substring(5, TM.length() - 3));
                    }
                    labelIntervalCounter++;
                }
            }

            GraphicalView gv = barChartUtil.getMultiLineChart(dataSet);
            gv.setGraphicalViewCallback(this);

            // Cleared first so that repeated loads replace the chart instead of stacking new ones.
            llChartContainer.removeAllViews();
            llChartContainer.addView(gv);
        } else {
            llChartContainer.removeAllViews();
            lvData.setAdapter(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons open the same picker, preset to the current range.
        if (v == btnTimeStart || v == btnTimeEnd) {
            timePickerView.setTimeStart(dateStart);
            timePickerView.setTimeEnd(dateEnd);
            timePickerView.show();
        } else if (v == llFilter) {
            showFilterDialog();
        } else if (v == llFullScreen) {
            Intent intent = new Intent(getActivity(), StationPrecipitationActivity.class);
            intent.putExtra("stationCode", stationCode);
            intent.putExtra("stationName", stationName);
            // Date is Serializable, so the current range travels as is to the full-screen
            // activity.
            intent.putExtra("dateStart", dateStart);
            intent.putExtra("dateEnd", dateEnd);
            startActivity(intent);
        }
    }

    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {

        // A reversed range is refused and the previous range and data stay; equal start and end
        // are accepted.
        if (dateStart.after(dateEnd)) {
            makeToast("开始时间不能晚于结束时间");
        } else {

            this.dateStart = dateStart;
            this.dateEnd = dateEnd;

            String strStart = "开始：" + simpleDateFormat.format(dateStart);
            String strEnd = "结束：" + simpleDateFormat.format(dateEnd);

            btnTimeStart.setText(strStart);
            btnTimeEnd.setText(strEnd);

            initData();
        }
    }

    private void showFilterDialog() {
        dialog = new PrecipitationDialog(getActivity());
        dialog.setPrecipitationDialogCallback(this);
        dialog.show();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the picker is showing.
        boolean handled = false;
        if (timePickerView.isShowing()) {
            timePickerView.dismiss();
            handled = true;
        }

        return handled;
    }

    @Override
    public void onPrecipitationDialogOKPressed(int index) {
        // Example: index 4 gives 24 × 60 = 1440 minutes and the label "24小时"; the data reloads for
        // the same range.
        durationTime = interval[index] * HOUR;
        tvInterval.setText(interval[index] + "小时");
        initData();
    }

    @Override
    public void onXYChartMarkMove(int index) {
        // The index follows dataSet order, which is the same order as precipitationList.
        Map<String, Object> data = precipitationList.get(index);
        if (data != null) {
            Double P = (Double) data.get("P");
            String TM = (String) data.get("TM");

            // parse reads only the leading "yyyy/M/d H:mm" part of TM and ignores the trailing
            // seconds, so a point at 9:00 shows the window 8:00 to 9:00. If parsing fails, only
            // the end time is shown.
            SimpleDateFormat df = new SimpleDateFormat("yyyy/M/d H:mm");
            try {
                Date de = df.parse(TM);
                Calendar tempc = Calendar.getInstance();
                tempc.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                tempc.setTime(de);
                tempc.add(Calendar.HOUR_OF_DAY, -1);
                Date ds = tempc.getTime();
                String TM2 = df.format(ds);
                tvPrecipitation.setText(BaseData.getP(P) + "mm (" + TM2 + " - " + TM.substring(0, TM.length() - 3) + ")");
            } catch (ParseException e) {
                tvPrecipitation.setText(BaseData.getP(P) + "mm (" + TM.substring(0, TM.length() - 3) + ")");
                e.printStackTrace();
            }


        } else {
            tvPrecipitation.setText(" - ");
        }
    }

    @Override
    public void onXYChartMarkUp(int index) {
        // Converts the chart index to the reversed list row: with 10 rows, chart index 0 is row 9.
        int highlightIndex = adapter.getCount() - index - 1;
        lvData.setSelection(highlightIndex);
        adapter.setSelectItem(highlightIndex);
        adapter.notifyDataSetInvalidated();
    }


    private void testData() {

        int dataCount = 67;
        Random random = new Random(System.currentTimeMillis());

        ArrayList<String> xTtielLabel = new ArrayList<>();
        for (int i = 0; i < dataCount; i++) {
            xTtielLabel.add(i + "");
        }
        barChartUtil.addXAxisLabel(xTtielLabel);

        ArrayList<Double> dataSet = new ArrayList<>();

        for (int i = 0; i < dataCount; i++) {
            dataSet.add(random.nextInt(10) + random.nextDouble());
        }

        GraphicalView gv = barChartUtil.getMultiLineChart(dataSet);

        llChartContainer.addView(gv);
    }
}
