/*
 * Shows a station's historical water level or flow over a chosen date range, with each selected
 * year as one line on a chart and one column in a list. onActivityCreated sets the range to the
 * whole current year in GMT+8, builds the manager from the activity's station code, wires the
 * views, then selects only the current year and loads data. Each successful load, year change or
 * mode switch ends in fillUI, which rebuilds the titles, adapter and chart from the manager's
 * state. manager.selectedYear is the shared order: title slot i, line color i, chart series i and
 * lineNodeList entry i all belong to the same year.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.StationDetailActivity;
import com.dalbevex.cjsw.Adapter.IntervalCompareAdapter;
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.StationHistorical.DateValueNode;
import com.dalbevex.cjsw.Manager.StationHistorical.LineNode;
import com.dalbevex.cjsw.Manager.StationHistorical.StationHistoricalManager;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.StationHistoricalChartUtil;
import com.dalbevex.cjsw.Widget.IntervalCompareDialog;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.YCActionSheet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;

public class IntervalCompareFragment extends BaseFragment implements
        View.OnClickListener,
        IntervalCompareDialog.IntervalCompareDialogCallback,
        YCActionSheet.YCActionSheetCallBack,
        DoubleTimePickerView.OnDoubleTimeSelectListener {
    LinearLayout llChartContainer;
    LinearLayout llSelectTime;
    TextView tvTimeStart;
    TextView tvTimeEnd;
    LinearLayout llFilter;
    Button btnMode;
    TextView[] tvListViewTitle;
    TextView[] tvChartKey;
    TextView[] tvChartValue;
    ListView lvData;

    StationDetailActivity activity;

    StationHistoricalManager manager;
    StationHistoricalChartUtil chartUtil;

    int[] lineColors;

    IntervalCompareDialog filterDialog;
    IntervalCompareAdapter adapter;
    DoubleTimePickerView timePickerView;

    /**
     * Kept in step with the manager's display mode in onYCActionSheetItemClick; it is also passed
     * to the adapter and picks getZ or getQ in the chart mark callback.
     */
    int mode = 0;       // 0:水位 , 1:流量

    /**
     * Overwritten by initTime with the current GMT+8 year; its text form is the selection key for
     * the current year and it is handed to the filter dialog.
     */
    int curYear = 2016;
    /**
     * Range sent to the manager; set by initTime, then only by onDoubleTimeSelect after checking
     * that start is not after end.
     */
    Date dateStart;
    Date dateEnd;
    Resources res;

    @Override
    protected int setContentView() { return R.layout.fragment_interval_compare; }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initTime must run before initUI, because initUI writes dateStart and dateEnd into the
        // time labels.
        initTime();
        activity = (StationDetailActivity) getActivity();
        res = activity.getResources();
        manager = new StationHistoricalManager(activity.stationCode);
        initUI();
        initData();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Dropping the reference makes showFilterDialog build a fresh dialog the next time it is
        // opened.
        if (filterDialog != null) {
            filterDialog.dismiss();
            filterDialog = null;
        }
    }


    private void initUI() {
        // Series i is drawn with lineColors[i], so the four colors pair with the four title, key
        // and value slots.
        lineColors = new int[]{
                res.getColor(R.color.theme_red),
                res.getColor(R.color.theme_blue),
                res.getColor(R.color.orange),
                res.getColor(R.color.darkgreen)};
        llChartContainer = (LinearLayout) findViewById(R.id.LinearLayout_IntervalCompareFragment_chartContainer);
        llSelectTime = (LinearLayout) findViewById(R.id.LinearLayout_IntervalCompareFragment_selectTime);
        llSelectTime.setOnClickListener(this);
        tvTimeStart = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_timeStart);
        tvTimeEnd = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_timeEnd);
        tvTimeStart.setText(DateTimeUtil.getShortDateString(dateStart));
        tvTimeEnd.setText(DateTimeUtil.getShortDateString(dateEnd));
        llFilter = (LinearLayout) findViewById(R.id.LinearLayout_IntervalCompareFragment_filter);
        llFilter.setOnClickListener(this);
        // The two-date picker reports back through onDoubleTimeSelect.
        timePickerView = new DoubleTimePickerView(getActivity(), TimePickerView.Type.MONTH_DAY);
        timePickerView.setOnTimeSelectListener(this);
        btnMode = (Button) findViewById(R.id.Button_IntervalCompareFragment_mode);
        btnMode.setOnClickListener(this);
        lvData = (ListView) findViewById(R.id.ListView_IntervalCompareFragment_data);

        // 标题栏
        tvListViewTitle = new TextView[4];
        tvListViewTitle[0] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_title0);
        tvListViewTitle[1] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_title1);
        tvListViewTitle[2] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_title2);
        tvListViewTitle[3] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_title3);

        // Chart Key
        tvChartKey = new TextView[4];
        tvChartKey[0] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_key0);
        tvChartKey[1] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_key1);
        tvChartKey[2] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_key2);
        tvChartKey[3] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_key3);

        // Chart Value
        tvChartValue = new TextView[4];
        tvChartValue[0] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_value0);
        tvChartValue[1] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_value1);
        tvChartValue[2] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_value2);
        tvChartValue[3] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_value3);
    }
    private void initData() {
        // The selection starts with only the current year, as its number in text form.
        manager.selectedYear.clear();
        manager.selectedYear.add("" + curYear);
        requestData();
    }


    /**
     * Reloads the manager for the current range; on failure the progress is hidden and whatever
     * the list and chart showed stays in place.
     */
    private void requestData() {
        progressShow("加载中", true);
        manager.setStartEndDate(dateStart, dateEnd, new ViewCallBack() {

            @Override
            public void onSuccess() {
                progressHide();
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
            }
        });
    }
    private void fillUI() {
        // 清除之前的标题
        for (int i = 0; i < tvListViewTitle.length; i++) {
            tvListViewTitle[i].setText("");
            tvChartKey[i].setText("");
            tvChartValue[i].setText("");
        }
        // 填充ListView标题
        int i = 0;
        for (; i < manager.selectedYear.size(); i++) {
            // Only the first four selected years get a title and key slot.
            if (i >= tvListViewTitle.length)
                break;

            String title = manager.selectedYear.get(i);
            // Any key containing "30年" is shown with the fixed average title.
            if(title.contains("30年")) {
                title = "30年均值";
            } else if (title.contains("" + curYear)) {
            }

            tvListViewTitle[i].setText(title);
            tvChartKey[i].setText("  " + title + "：");
        }

        // A new adapter is built on every refresh, so the adapter field always refers to the
        // current mode and selection.
        adapter = new IntervalCompareAdapter(getActivity(), mode, manager.dateValueList, manager.selectedYear);
        lvData.setAdapter(adapter);

        // 折线图表
        llChartContainer.removeAllViews();
        // With no year selected the chart container is left empty.
        if(manager.selectedYear.size()>0)
        {
            chartUtil = new StationHistoricalChartUtil(activity, manager.selectedYear.size());
            for (i = 0; i < manager.selectedYear.size(); i++) {
                String key = manager.selectedYear.get(i);
                List<LineNode> lineData = manager.getLineNodeList(key);
                chartUtil.addSingleLine(i, key, lineColors[i], lineData);
            }
            gv = chartUtil.getMultiLineChart("", "", "");
            gv.setOnClickListener(onChartClick);
            gv.setGraphicalViewCallback(markCallback);      // 联动ListView
            llChartContainer.addView(gv);

            // Rebuilt in selectedYear order so that markCallback can read entry i for year slot i.
            lineNodeList = new ArrayList<>();
            for (i = 0; i < manager.selectedYear.size(); i++) {
                String key = manager.selectedYear.get(i);
                List<LineNode> lineData = manager.getLineNodeList(key);
                lineNodeList.add(lineData);
            }

            // Only every labelInterval-th point gets an x label; for example, with a 364-day range
            // the interval is 91, so the counter resets at 91 and labels fall on points 0, 91, 182
            // and 273. An interval of 0 makes the reset happen on every point, so every point is
            // labeled.
            int labelInterval = getInterval();
            YCDebug.Print(this, "labelInterval:" + labelInterval);
            int labelIntervalCounter = 0;
            for (i = 0; i < manager.dateValueList.size(); i++) {
                DateValueNode data = manager.dateValueList.get(i);
                if(labelIntervalCounter>=labelInterval)
                {
                    labelIntervalCounter = 0;
                }
                if(labelIntervalCounter==0)
                {
                    chartUtil.addXAxisLabel(i, data.getDate());
                }
                labelIntervalCounter++;
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == llFilter) {
            showFilterDialog();
        } else if (v == btnMode) {
            showChangeModeDialog();
        } else if(v == llSelectTime){
            // The picker opens on the range that is currently applied.
            timePickerView.setTimeStart(dateStart);
            timePickerView.setTimeEnd(dateEnd);
            timePickerView.show();
        }
    }

    private void showFilterDialog() {
        // Built once and then reused until onPause clears it.
        if (filterDialog == null) {
            filterDialog = new IntervalCompareDialog(getActivity(), curYear);
            filterDialog.setIntervalCompareDialogCallback(this);
        }
        filterDialog.show();
    }
    /**
     * 选中年份的监听事件
     */
    @Override
    public void onIntervalCompareDialogSelected(final CompoundButton buttonView, final int year, boolean isChecked) {
        // Dialog codes: 1 means the current year, 2 means the 30-year average, and any other value
        // is used as the year itself.
        String yearKey = "";
        if(year == 1)
        {
            yearKey = "" + curYear;
        }else if (year == 2)
        {
            yearKey = "30年均值";
        } else
        {
            yearKey = "" + year;
        }
        // A checked year is added and the view is rebuilt; if addYear returns false at once, or
        // its load fails later, the button is unchecked and its "√ " prefix is removed.
        if (isChecked) {
            progressShow("加载中", true);
            boolean success = manager.addYear(yearKey, new ViewCallBack() {

                @Override
                public void onSuccess() {
                    progressHide();
                    fillUI();
                }

                @Override
                public void onFailure(String errorMsg) {
                    progressHide();
                    String text = buttonView.getText().toString();
                    buttonView.setText(text.replace("√ ", ""));
                    buttonView.setChecked(false);
                }
            });

            if (!success) {
                String text = buttonView.getText().toString();
                buttonView.setText(text.replace("√ ", ""));
                buttonView.setChecked(false);
            }


        } else {
            // An unchecked year is removed and the view is rebuilt on success; a failure changes
            // nothing on screen.
            manager.removeYear(yearKey, new ViewCallBack() {

                @Override
                public void onSuccess() {
                    fillUI();
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        }
    }

    private void showChangeModeDialog() {
        // Item order sets the index handled in onYCActionSheetItemClick: 0 is water level, 1 is
        // flow.
        ArrayList<String> text = new ArrayList<>();
        text.add("水位(m)");
        text.add("流量(m³/s)");
        YCActionSheet actionSheet = new YCActionSheet(getActivity());
        actionSheet.addItems(text);
        actionSheet.setYCActionSheetCallBack(this);
        actionSheet.show();
    }

    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        // Index 0 selects water level and any other index selects flow; fillUI itself sends no
        // request and redraws from the data the manager already holds.
        if (index == 0) {
            btnMode.setText("水位(m)▼");
            mode = 0;
            manager.setDisplayMode(StationHistoricalManager.DISPLAY_MODE_Z);
            fillUI();
        } else {
            btnMode.setText("流量(m³/s)▼");
            mode = 1;
            manager.setDisplayMode(StationHistoricalManager.DISPLAY_MODE_Q);
            fillUI();
        }
    }

    /**
     * Both dates take the current hour with minutes and seconds set to zero; the end is set first
     * (31 December), then the same calendar is moved to 1 January for the start.
     */
    private void initTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        curYear = c.get(Calendar.YEAR);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        // 结束时间
        c.set(Calendar.MONTH, Calendar.DECEMBER);
        c.set(Calendar.DAY_OF_MONTH, 31);
        dateEnd = c.getTime();


        // 默认的开始时间为当前年的1月1日
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.set(Calendar.DAY_OF_MONTH, 1);
        dateStart = c.getTime();
    }

    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {
        // Equal dates are accepted; only a start after the end is rejected with a toast, leaving
        // the old range unchanged.
        if (dateStart.after(dateEnd)) {
            makeToast("开始时间不能晚于结束时间");
        } else {
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            tvTimeStart.setText(DateTimeUtil.getShortDateString(dateStart));
            tvTimeEnd.setText(DateTimeUtil.getShortDateString(dateEnd));
            requestData();
        }
    }

    /**
     * 计算X轴标签的间隔
     */
    private int getInterval() {
        // Whole days are found by truncating the millisecond difference divided by 86,400,000.
        // Fewer than 5 days returns 0, which labels every point; otherwise (days-1)/4+1 is days/4
        // rounded up, e.g. 364 gives 363/4+1 = 91, cutting the range into about four label spans.
        int days = (int) ((dateEnd.getTime() - dateStart.getTime() )/ (1000 * 60 * 60 * 24));
        int intervalDays;
        if(days<5)
        {
            intervalDays = 0;
        }else
        {
            intervalDays = (days-1)/4+1;
        }

        YCDebug.Print(this, "days = " + days+",intervalDays = " + intervalDays);
        return intervalDays;
    }

    /**
     * Holds the chart built by the latest fillUI call.
     */
    GraphicalView gv;
    /**
     * While the mark moves, each year slot shows that year's value at the marked index, or "-"
     * where the node is null. When the mark is released, the list scrolls to and highlights the
     * row with the same index, so chart points and list rows are treated as sharing one index.
     */
    GraphicalView.GraphicalViewCallback markCallback = new GraphicalView.GraphicalViewCallback() {
        @Override
        public void onXYChartMarkMove(int index) {

            for (int i = 0; i < manager.selectedYear.size(); i++) {
                List<LineNode> lineNodeList = IntervalCompareFragment.this.lineNodeList.get(i);
                LineNode data = lineNodeList.get(index);
                String text = "-";
                if (data != null) {
                    if (mode == 0) {
                        text = BaseData.getZ(data.getValue());
                    } else if(mode == 1){
                        text = BaseData.getQ(data.getValue());
                    }
                }
                tvChartValue[i].setText(text + "  ");
            }
        }

        @Override
        public void onXYChartMarkUp(int index) {
            lvData.setSelection(index);
            adapter.setSelectItem(index);
            adapter.notifyDataSetInvalidated();
        }
    };
    List<List<LineNode>> lineNodeList;

    /**
     * Reads the series index and the x and y values of the touched point when there is one.
     */
    View.OnClickListener onChartClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GraphicalView gv = (GraphicalView) v;
            SeriesSelection seriesSelection = gv.getCurrentSeriesAndPoint();
            if (seriesSelection != null) {
                int seriesIndex = seriesSelection.getSeriesIndex();
                int xValue = (int) seriesSelection.getXValue();
                double yValue = seriesSelection.getValue();
            }
        }
    };
}
