/*
 * Shows a multi-station comparison screen: the user picks stations in CompareEditorActivity,
 * MultiStationCompareManager loads their data for a time range, and the result is drawn as
 * overlaid chart lines with a matching list. onCreate sets a default range and opens the station
 * editor at once. onActivityResult stores the returned station codes and names and asks the
 * manager to load them. On success fillUI rebuilds the legend, chart, adapter and x-axis labels.
 * The time picker and the mode action sheet update state and trigger the same redraw. The code and
 * name lists are parallel and indexed like the four-slot text arrays and the color table, so it
 * expects at most four stations.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Adapter.MultiStationCompareAdapter;
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.MultiStationCompare.DateValueNodeSTCD;
import com.dalbevex.cjsw.Manager.MultiStationCompare.MultiStationCompareManager;
import com.dalbevex.cjsw.Manager.StationHistorical.LineNode;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.StationBaseModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.StationHistoricalChartUtil;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.YCActionSheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;

/**
 * 这是多站对比的UI
 */
public class MultiStationCompareActivity extends BaseActivity implements View.OnClickListener, DoubleTimePickerView.OnDoubleTimeSelectListener, YCActionSheet.YCActionSheetCallBack {
    /**
     * Pattern used by displayTime for the start and end labels, formatted in GMT+8.
     */
    private final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
    Resources res;
    StationManager stationManager;
    MultiStationCompareManager compareManager;
    DoubleTimePickerView timePickerView;

    LinearLayout llChartContainer;
    LinearLayout llSelectTime;
    LinearLayout llFilter;
    Button btnMode;
    ListView lvData;
    /**
     * Each of these arrays holds four views, one per station slot; slot i belongs to the station
     * at index i of listDataSTCD.
     */
    TextView[] tvListViewTitle;
    TextView[] tvChartKey;
    TextView[] tvChartValue;
    TextView tvTimeStart;
    TextView tvTimeEnd;

    StationHistoricalChartUtil chartUtil;
    ArrayList<StationBaseModel> listDataStationModel;
    /**
     * Station codes and, below, names are kept in the same order; the editor returns both lists
     * together and fillUI reads them by the same index.
     */
    ArrayList<String> listDataSTCD;
    ArrayList<String> listDataSTNM;

    /**
     * Chooses the formatter in markCallback and is passed to the adapter; it changes together with
     * compareManager.displayMode.
     */
    int mode = 0; //0:水位     1:流量     2:出库
    int[] lineColors;
    /**
     * Per-station line data in listDataSTCD order, rebuilt by fillUI so that index i in
     * markCallback lines up with tvChartValue[i].
     */
    List<List<LineNode>> lineNodeList;

    Date dateStart;
    Date dateEnd;
    GraphicalView gv;
    MultiStationCompareAdapter adapter;
    GraphicalView.GraphicalViewCallback markCallback = new GraphicalView.GraphicalViewCallback() {
        @Override
        public void onXYChartMarkUp(int position) {
            // When the chart marker is released, the list scrolls to the same point index and
            // highlights that row; invalidating forces rows to redraw with the new selection.
            lvData.setSelection(position);
            adapter.setSelectItem(position);
            adapter.notifyDataSetInvalidated();
        }

        @Override
        public void onXYChartMarkMove(int position) {
            for (int i = 0; i < listDataSTCD.size(); i++) {
                List<LineNode> lineNode = lineNodeList.get(i);
                // Position is a point index along the shared x axis; a null node at that index
                // shows "-" for that station.
                LineNode bean = lineNode.get(position);

                String value = "-";

                if (bean != null) {
                    if (mode == 0) {
                        // Water level (mode 0) uses getZ, while flow and outflow (modes 1 and 2)
                        // both use getQ.
                        value = BaseData.getZ(bean.getValue());
                    } else if (mode == 1 || mode == 2) {
                        value = BaseData.getQ(bean.getValue());
                    }
                }

                tvChartValue[i].setText(value + "  ");
            }
        }
    };

    View.OnClickListener onChartClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GraphicalView view = (GraphicalView) v;
            SeriesSelection seriesSelection = view.getCurrentSeriesAndPoint();
            if (seriesSelection != null) {
                int seriesNumber = seriesSelection.getSeriesIndex();
                int pointNumber = (int) seriesSelection.getXValue();
                double value = seriesSelection.getValue();
            }
        }
    };


    //初始化UI和生命周期
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_station_compare);
        // initTime must run first because both the manager's range and initUI's time labels read
        // dateStart and dateEnd.
        initTime();
        initTitlebar("多站对比", true);
        // Resources must be set before initUI, which builds lineColors from them.
        res = getResources();
        compareManager = new MultiStationCompareManager();
        compareManager.setStartEndDate(dateStart, dateEnd);
        stationManager = new StationManager();
        listDataSTCD = new ArrayList<String>();
        listDataSTNM = new ArrayList<String>();
        listDataStationModel = new ArrayList<StationBaseModel>();
        initUI();
        // The station lists are created before this call because their current contents are sent
        // to the editor.
        addCompareStation();
    }

    private void initUI() {
        setTitlebarRightButton("添加站点", this);

        lineColors = new int[]{res.getColor(R.color.theme_red), res.getColor(R.color.theme_blue),
                res.getColor(R.color.orange), res.getColor(R.color.darkgreen)};

        llChartContainer = (LinearLayout) findViewById(R.id.LinearLayout_MultiStationCompareActivity_chartContainer);

        llSelectTime = (LinearLayout) findViewById(R.id.LinearLayout_MultiStationCompareActivity_selectTime);
        llSelectTime.setOnClickListener(this);
        tvTimeStart = (TextView) findViewById(R.id.TextView_MultiStationCompareActivity_timeStart);
        tvTimeEnd = (TextView) findViewById(R.id.TextView_MultiStationCompareActivity_timeEnd);
        // These short-date texts are replaced straight away by displayTime at the end of initUI.
        tvTimeStart.setText(DateTimeUtil.getShortDateString(dateStart));
        tvTimeEnd.setText(DateTimeUtil.getShortDateString(dateEnd));

        llFilter = (LinearLayout) findViewById(R.id.LinearLayout_MultiStationCompareActivity_filter);
        llFilter.setOnClickListener(this);

        timePickerView = new DoubleTimePickerView(this, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);

        btnMode = (Button) findViewById(R.id.Button_MultiStationCompareActivity_mode);
        btnMode.setOnClickListener(this);

        lvData = (ListView) findViewById(R.id.ListView_MultiStationCompareActivity_data);

        tvListViewTitle = new TextView[4];
        tvListViewTitle[0] = (TextView) findViewById(R.id.TextView_MultiStationCompareActivity_title0);
        tvListViewTitle[1] = (TextView) findViewById(R.id.TextView_MultiStationCompareActivity_title1);
        tvListViewTitle[2] = (TextView) findViewById(R.id.TextView_MultiStationCompareActivity_title2);
        tvListViewTitle[3] = (TextView) findViewById(R.id.TextView_MultiStationCompareActivity_title3);

        tvChartKey = new TextView[4];
        tvChartKey[0] = (TextView) findViewById(R.id.TextView_MultiStationCompareActivity_key0);
        tvChartKey[1] = (TextView) findViewById(R.id.TextView_MultiStationCompareActivity_key1);
        tvChartKey[2] = (TextView) findViewById(R.id.TextView_MultiStationCompareActivity_key2);
        tvChartKey[3] = (TextView) findViewById(R.id.TextView_MultiStationCompareActivity_key3);

        tvChartValue = new TextView[4];
        tvChartValue[0] = (TextView) findViewById(R.id.TextView_MultiStationCompareActivity_value0);
        tvChartValue[1] = (TextView) findViewById(R.id.TextView_MultiStationCompareActivity_value1);
        tvChartValue[2] = (TextView) findViewById(R.id.TextView_MultiStationCompareActivity_value2);
        tvChartValue[3] = (TextView) findViewById(R.id.TextView_MultiStationCompareActivity_value3);

        displayTime();
    }

    /**
     * Builds the default 15-day window in GMT+8. For example, at 14:37 the minutes and seconds are
     * zeroed to give 14:00, and one hour is added so the end is 15:00. The start is then moved
     * back 15 days and set to 08:00 on that day.
     */
    private void initTime() {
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


    //请求到数据后，填充UI
    private void fillUI() {
        //刷新顶部的站名，站名下的数据，以及listview的数据
        for (int i = 0; i < tvListViewTitle.length; i++) {
            // All four slots are cleared first so that slots left over from a larger earlier
            // selection do not keep old names or values.
            tvListViewTitle[i].setText("");
            tvChartKey[i].setText("");
            tvChartValue[i].setText("");

            if (i < listDataSTNM.size()) {
                String STNM = listDataSTNM.get(i);
                tvListViewTitle[i].setText(STNM);
                tvChartKey[i].setText("  " + STNM + "：");
            }
        }

        // The chart is built again from scratch on every call; with no stations the container is
        // simply left empty.
        llChartContainer.removeAllViews();
        if (listDataSTCD.size() >= 1) {
            chartUtil = new StationHistoricalChartUtil(this, listDataSTCD.size());

            for (int i = 0; i < listDataSTCD.size(); i++) {
                String STCD = listDataSTCD.get(i);
                List<LineNode> lineData = compareManager.getLineNodeList(STCD);
                // Line i takes color i from the four-entry lineColors table, which follows the
                // station order.
                chartUtil.addSingleLine(i, STCD, lineColors[i], lineData);
            }

            gv = chartUtil.getMultiLineChart("", "", "");
            gv.setOnClickListener(onChartClick);
            gv.setGraphicalViewCallback(markCallback);

            llChartContainer.addView(gv);

            // The adapter gets the current mode and the manager's shared date rows, so it is
            // recreated whenever the mode or the data change.
            adapter = new MultiStationCompareAdapter(this, mode, compareManager.dateValueList, listDataSTCD);
            lvData.setAdapter(adapter);
            lineNodeList = new ArrayList<List<LineNode>>();
            for (int i = 0; i < listDataSTCD.size(); i++) {
                String key = listDataSTCD.get(i);
                List<LineNode> lineData = compareManager.getLineNodeList(key);
                lineNodeList.add(lineData);
            }

            int labelInterval = getInterval();
            YCDebug.Print(this, "labelInterval:" + labelInterval);
            int labelIntervalCounter = 0;
            //合理设置间隔,确保上下不会间隔过大
            for (int i = 0; i < compareManager.dateValueList.size(); i++) { //共用一套标签
                DateValueNodeSTCD dateValue = compareManager.dateValueList.get(i);

                // All lines share one set of x labels, and only every labelInterval-th row is
                // labeled. With an interval of 4, rows 0, 4, 8 and so on get labels. With an
                // interval of 0, the counter is reset on every row, so every row gets a label.
                if (labelIntervalCounter >= labelInterval) {
                    labelIntervalCounter = 0;
                }

                if (labelIntervalCounter == 0) {
                    chartUtil.addXAxisLabel(i, dateValue.getDate());
                }

                labelIntervalCounter++;
            }
        }
    }

    //按钮的一系列点击业务处理
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
            addCompareStation();
        } else if (v == llSelectTime) {
            // The picker opens preset to the range currently in use.
            timePickerView.setTimeStart(dateStart);
            timePickerView.setTimeEnd(dateEnd);
            timePickerView.show();
        } else if (v == btnMode) {
            showChangeModeDialog();
        }
    }

    private void addCompareStation() {
        // The current selection is passed along so the editor can start from it; the result comes
        // back in onActivityResult.
        Intent intent = new Intent(this, CompareEditorActivity.class);
        intent.putExtra("STNM", listDataSTNM);
        intent.putExtra("STCD", listDataSTCD);
        startActivityForResult(intent, 99);
    }

    /**
     * 显示切换水位,流量,出库的对话框
     */
    private void showChangeModeDialog() {
        ArrayList<String> text = new ArrayList<String>();
        text.add("水位(m)");
        text.add("流量(m³/s)");
        text.add("出库(m³/s)");
        YCActionSheet actionSheet = new YCActionSheet(this);
        actionSheet.addItems(text);
        actionSheet.setYCActionSheetCallBack(this);
        actionSheet.show();
    }

    /**
     * Index 0 selects water level and index 1 flow; any other index falls through to outflow. In
     * each branch displayMode is set before fillUI runs, so the redraw reads the manager in the
     * new mode.
     */
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        if (index == 0) { //水位
            btnMode.setText("水位(m)▼");
            mode = 0;
            compareManager.displayMode = MultiStationCompareManager.DISPLAY_MODE_Z;
            fillUI();
        } else if (index == 1) { //流量
            btnMode.setText("流量(m³/s)▼");
            mode = 1;
            compareManager.displayMode = MultiStationCompareManager.DISPLAY_MODE_INQ;
            fillUI();
        } else { //出库
            btnMode.setText("出库(m³/s)▼");
            mode = 2;
            compareManager.displayMode = MultiStationCompareManager.DISPLAY_MODE_OTQ;
            fillUI();
        }
    }

    //接收站点选择页面返回的站点列表
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves the current stations and chart unchanged.
        if (resultCode == RESULT_OK) {
            // The returned lists replace the old ones, not merge with them, so the editor's result
            // is the complete new selection.
            listDataSTCD = data.getStringArrayListExtra("resultSTCD");
            listDataSTNM = data.getStringArrayListExtra("resultSTNM");
            getStationModels();

            // The progress dialog is hidden in both the success and the failure callback, so it
            // does not stay on screen after the request ends.
            progressShow("请求数据,请稍候", true);
            compareManager.setSTCDList(listDataSTCD, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    YCDebug.Print(this, "CompareManager Successed");
                    fillUI();
                    progressHide();
                }

                @Override
                public void onFailure(String errorMessage) {
                    progressHide();
                    makeToast(errorMessage);
                }
            });
        }
    }

    //选择开始和结束时间的回馈
    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date start, Date end) {
        // A start after the end is rejected with a toast and nothing changes; equal start and end
        // times pass.
        if (start.after(end)) {
            makeToast("开始时间不能晚于结束时间");
        } else {
            dateStart = start;
            dateEnd = end;

            // The labels update at once, before the manager's reload finishes; the chart is
            // redrawn only if the load succeeds.
            displayTime();

            compareManager.setStartEndDate(dateStart, dateEnd, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    fillUI();
                }

                @Override
                public void onFailure(String errorMessage) {
                    makeToast(errorMessage);
                }
            });
        }
    }


    //重置站点基本信息列表
    private void getStationModels() {
        listDataStationModel = new ArrayList<StationBaseModel>();
    }


    //显示时间
    private void displayTime() {
        // Formatting in GMT+8 matches the zone initTime uses to build the default dates.
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String strStart = format.format(dateStart);
        String strEnd = format.format(dateEnd);
        tvTimeStart.setText(strStart);
        tvTimeEnd.setText(strEnd);
    }


    //获取时间间隔，这样保证上下不会间隔过大
    private int getInterval() {
        // Whole days in the range, truncated by integer division: 15 days and 7 hours counts as
        // 15.
        int days = (int) ((dateEnd.getTime() - dateStart.getTime()) / 86400000);
        int intervalDays = 0;

        if (days < 5) {
            intervalDays = 0;
        } else {
            // Ranges of 5 days or more give one label per (days-1)/4+1 rows. For example, 15 days
            // gives 14/4+1 = 4, and 5 days gives 1/4+1 = 1. Shorter ranges return 0, which fillUI
            // treats as labeling every row.
            intervalDays = (days - 1) / 4 + 1;
        }

        YCDebug.Print(this, "days = " + days + ",intervalDays = " + intervalDays);

        return intervalDays;
    }

}
