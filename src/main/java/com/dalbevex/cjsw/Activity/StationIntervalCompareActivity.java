/*
 * Compares a station's historical series across selected years over a month-day range, drawn as a
 * multi-line chart above a table, in water level or flow mode. onCreate sets the range to the
 * current year in GMT+8, selects that year and calls requestData, which sends the range to
 * StationHistoricalManager and then calls fillUI. fillUI rebuilds titles, table adapter, chart and
 * x-axis labels from the manager's selectedYear, dateValueList and per-year line nodes. The year
 * filter dialog, mode action sheet and time picker each change manager state and redraw. Chart
 * marker callbacks keep the value labels and the table row in step with the marker position.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Adapter.IntervalCompareAdapter;
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.StationHistorical.DateValueNode;
import com.dalbevex.cjsw.Manager.StationHistorical.LineNode;
import com.dalbevex.cjsw.Manager.StationHistorical.StationHistoricalManager;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.StationHistoricalChartUtil;
import com.dalbevex.cjsw.Widget.IntervalCompareDialog;
import com.galbenia.Base.BaseActivity;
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

public class StationIntervalCompareActivity extends BaseActivity implements
		View.OnClickListener, IntervalCompareDialog.IntervalCompareDialogCallback,
		YCActionSheet.YCActionSheetCallBack, DoubleTimePickerView.OnDoubleTimeSelectListener {

	StationIntervalCompareActivity activity;
	Resources res;
	
	LinearLayout llSelectTime;
	LinearLayout llChartContainer;
	LinearLayout llFilter;
	Button btnMode;
	ListView lvData;
	TextView tvTimeStart;
	TextView tvTimeEnd;

	TextView[] tvListViewTitle;
	TextView[] tvChartKey;
	TextView[] tvChartValue;
	int[] lineColors;

	IntervalCompareAdapter adapter;
	IntervalCompareDialog filterDialog;
	DoubleTimePickerView timePickerView;

	StationHistoricalManager manager;

	Date dateStart;
	Date dateEnd;
	int mode = 0; // 0水位 1流量

	/**
	 * Replaced by the current GMT+8 year in initTime before any use.
	 */
	int curYear = 2016;

	public String stationCode = "";
	public String stationName = "";
	
	GraphicalView gv;
	StationHistoricalChartUtil chartUtil;

	/**
	 * One node list per selected year, in selectedYear order, so index i here matches
	 * tvChartValue[i] in markCallback.
	 */
	List<List<LineNode>> lineNodeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_interval_compare);

		// Must run before initUI, which formats dateStart and dateEnd into the time labels.
		initTime();
		activity = this;
		res = activity.getResources();
		Intent getIntent = getIntent();
		
		// Read before the manager is built because its constructor takes stationCode.
		stationCode = getIntent.getStringExtra("stationCode");
		manager = new StationHistoricalManager(activity.stationCode);
		stationName = getIntent.getStringExtra("stationName");

		initTitlebar(stationName, true);

		initUI();
		initData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Dropping the dialog here makes the next filter tap build a new one.
		if (filterDialog != null) {
			
			filterDialog.dismiss();
			filterDialog = null;
		}
	}

	private void initUI() {

		// 曲线配色
		lineColors = new int[] {
				res.getColor(R.color.theme_red),
				res.getColor(R.color.theme_blue),
				res.getColor(R.color.orange),
				res.getColor(R.color.darkgreen) };

		llChartContainer = (LinearLayout) findViewById(R.id.LinearLayout_IntervalCompareFragment_chartContainer);
		llSelectTime = (LinearLayout) findViewById(R.id.LinearLayout_IntervalCompareFragment_selectTime);
		llSelectTime.setOnClickListener(this);

		tvTimeStart = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_timeStart);
		tvTimeEnd = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_timeEnd);
		tvTimeStart.setText(DateTimeUtil.getShortDateString(dateStart));
		tvTimeEnd.setText(DateTimeUtil.getShortDateString(dateEnd));

		llFilter = (LinearLayout) findViewById(R.id.LinearLayout_IntervalCompareFragment_filter);
		llFilter.setOnClickListener(this);

		timePickerView = new DoubleTimePickerView(activity,
				TimePickerView.Type.MONTH_DAY);
		timePickerView.setOnTimeSelectListener(this);

		btnMode = (Button) findViewById(R.id.Button_IntervalCompareFragment_mode);
		btnMode.setOnClickListener(this);

		lvData = (ListView) findViewById(R.id.ListView_IntervalCompareFragment_data);

		// Title, key and value arrays each have four slots, matched by index to selectedYear
		// entries and to lineColors.
		tvListViewTitle = new TextView[4];
		tvListViewTitle[0] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_title0);
		tvListViewTitle[1] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_title1);
		tvListViewTitle[2] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_title2);
		tvListViewTitle[3] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_title3);

		tvChartKey = new TextView[4];
		tvChartKey[0] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_key0);
		tvChartKey[1] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_key1);
		tvChartKey[2] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_key2);
		tvChartKey[3] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_key3);

		tvChartValue = new TextView[4];
		tvChartValue[0] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_value0);
		tvChartValue[1] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_value1);
		tvChartValue[2] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_value2);
		tvChartValue[3] = (TextView) findViewById(R.id.TextView_IntervalCompareFragment_value3);
	}

	private void initData() {

		// Starts with only the current year selected.
		manager.selectedYear.clear();
		manager.selectedYear.add(curYear + "");
		requestData();
	}
	
	private void requestData() {
		
		progressShow("加载中", true);

		manager.setStartEndDate(dateStart, dateEnd, new ViewCallBack() {

			@Override
			public void onSuccess() {
				
				progressHide();
				
				fillUI();
			}

			@Override
			public void onFailure(String e) {
				
				progressHide();
			}
		});
	}

	private void fillUI() {

		// 初始化，清空所有绑定的数据
		for (int i = 0; i < tvListViewTitle.length; i++) {
			// Clearing all four slots first keeps text from a removed year from lingering.
			tvListViewTitle[i].setText("");
			tvChartKey[i].setText("");
			tvChartValue[i].setText("");
		}

		for (int i = 0; i < manager.selectedYear.size()
				&& i < tvListViewTitle.length; i++) {
			
			String title = manager.selectedYear.get(i);

			// Keys containing "30年" are shown with the 30-year mean label.
			if (title.contains("30年")) {
				title = "30年均值";
			} else if (title.contains(curYear + "")) {
			}

			tvListViewTitle[i].setText(title);
			tvChartKey[i].setText("  " + title + "：");

		}

		// Adapter is rebuilt on every fill with the current mode and manager lists.
		adapter = new IntervalCompareAdapter(activity, mode,
				manager.dateValueList, manager.selectedYear);

		lvData.setAdapter(adapter);

		// Chart is rebuilt from scratch each fill; the previous GraphicalView is removed.
		llChartContainer.removeAllViews();
		
		if (manager.selectedYear.size() > 0) {

			chartUtil = new StationHistoricalChartUtil(activity,
					manager.selectedYear.size());

			for (int i = 0; i < manager.selectedYear.size(); i++) {

				String key = manager.selectedYear.get(i);

				List<LineNode> lineData = manager.getLineNodeList(key);

				chartUtil.addSingleLine(i, key, lineColors[i], lineData);
			}

			gv = chartUtil.getMultiLineChart("", "", "");
			gv.setOnClickListener(onChartClick);
			gv.setGraphicalViewCallback(markCallback);

			llChartContainer.addView(gv);// 动态布局

			lineNodeList = new ArrayList<List<LineNode>>();

			for (int i = 0; i < manager.selectedYear.size(); i++) {

				String key = manager.selectedYear.get(i);
				List<LineNode> element = manager.getLineNodeList(key);

				lineNodeList.add(element);
			}

			int labelInterval = getInterval();
			
			YCDebug.Print(this, "labelInterval:"+ labelInterval);

			int labelIntervalCounter = 0;// 计数器

			// Labels every labelInterval-th point starting at index 0: with 91, labels fall at 0,
			// 91, 182, 273 and 364; with 0, the counter resets on each pass, so every point gets a
			// label.
			for (int i = 0; i < manager.dateValueList.size(); i++) {

				DateValueNode element = manager.dateValueList.get(i);

				if (labelIntervalCounter >= labelInterval) {
					labelIntervalCounter = 0;
				}

				if (labelIntervalCounter == 0) {

					chartUtil.addXAxisLabel(i, element.getDate());

				}

				labelIntervalCounter++;
			}

		}

	}

	GraphicalView.GraphicalViewCallback markCallback = new GraphicalView.GraphicalViewCallback() {

		@Override
		public void onXYChartMarkMove(int index) {
			
			for (int i = 0; i < manager.selectedYear.size(); i++) {
				
				List<LineNode> element = lineNodeList.get(i);
				
				LineNode data = element.get(index);
				
				String value = "-";
				
				// A null node shows "-"; mode 0 formats through BaseData.getZ and mode 1 through
				// BaseData.getQ.
				if (data != null) {
					
					if (activity.mode == 0) {
						
						value = BaseData.getZ(data.getValue());
					}else if (activity.mode == 1) {
						
						value = BaseData.getQ(data.getValue());
					}
				}
				
				tvChartValue[i].setText(value + "  ");
			}

		}

		@Override
		public void onXYChartMarkUp(int index) {
			
			// Releasing the marker scrolls the table to the same index and highlights that row;
			// notifyDataSetInvalidated forces the rows to redraw.
			lvData.setSelection(index);
			
			adapter.setSelectItem(index);
			adapter.notifyDataSetInvalidated();

		}
	};

	View.OnClickListener onChartClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			GraphicalView gv = (GraphicalView) v;
			
			SeriesSelection seriesSelection = gv.getCurrentSeriesAndPoint();
			
			if (seriesSelection != null) {
				
				int seriesIndex = seriesSelection.getSeriesIndex();
				int dataIndex = (int) seriesSelection.getXValue();
				double value = seriesSelection.getValue();

			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == llFilter) {

			showFilterDialog();

		} else if (v == btnMode) {

			showChangeModeDialog();
		}else if (v == llSelectTime) {
			
			// Picker opens preset to the current range.
			timePickerView.setTimeStart(dateStart);
			timePickerView.setTimeEnd(dateEnd);
			timePickerView.show();
			
		}
	}

	private void showFilterDialog() {

		// Created lazily and reused until onPause drops it.
		if (filterDialog == null) {
			
			filterDialog = new IntervalCompareDialog(activity, curYear);
			filterDialog.setIntervalCompareDialogCallback(this);
		}
		
		filterDialog.show();
	}

	@Override
	public void onIntervalCompareDialogSelected(final CompoundButton buttonView,
			int year, boolean isChecked) {

		String yearKey = "";

		// Dialog year codes: 1 is the current year, 2 is the 30-year mean key, and any other value
		// is the year itself.
		if (year == 1) {
			yearKey = curYear + "";
		} else if (year == 2) {
			yearKey = "30年均值";
		} else {
			yearKey = year + "";
		}

		if (isChecked) {
			
			progressShow("加载中", true);
			
			// addYear returns false when the year cannot be added; then, as on the async failure,
			// the "√ " prefix is stripped and the box unchecked.
			boolean canSelect = manager.addYear(yearKey, new ViewCallBack() {// 添加选列表中年份

				@Override
				public void onSuccess() {
					
					progressHide();
					
					fillUI();
				}

				@Override
				public void onFailure(String e) {	
					
					progressHide();
					
					String text = buttonView.getText().toString();
					buttonView.setText(text.replace("√ ", ""));
					buttonView.setChecked(false);
				}
			});

			if (!canSelect) {// 年份未能添加时取消选中
				
				buttonView.setText(buttonView.getText().toString()
						.replace("√ ", ""));
				buttonView.setChecked(false);
			}

		} else {
			
			// Removal redraws only on success; a failure leaves the screen as it was.
			manager.removeYear(yearKey, new ViewCallBack() {

				@Override
				public void onSuccess() {

					fillUI();
				}

				@Override
				public void onFailure(String e) {
					
				}
				
			});
			
		}

	}

	private void showChangeModeDialog() {

		ArrayList<String> text = new ArrayList<String>();
		text.add("水位(m)");
		text.add("流量(m³/s)");

		YCActionSheet actionSheet = new YCActionSheet(activity);
		actionSheet.addItems(text);

		actionSheet.setYCActionSheetCallBack(this);

		actionSheet.show();
	}

	@Override
	public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {

		// Index 0 picks water level and any other index picks flow; mode is read by markCallback,
		// and the manager switches display mode before fillUI.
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

	private void initTime() {

		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		
		curYear = c.get(Calendar.YEAR);

		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		// Calendar months are zero-based, so 11 is December; the hour is kept, and minute and
		// second are zeroed.
		c.set(Calendar.MONTH, 11);
		c.set(Calendar.DAY_OF_MONTH, 31);
		dateEnd = c.getTime();

		c.set(Calendar.MONTH, 0);
		c.set(Calendar.DAY_OF_MONTH, 1);
		dateStart = c.getTime();
		
	}

	@Override
	public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart,
			Date dateEnd) {
		
		// A start equal to the end is accepted; a later start shows a toast and keeps the previous
		// range.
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
	
	private int getInterval() {
		
		long backmils = dateEnd.getTime();
		long nowmils = dateStart.getTime();

		// Whole days between the dates, truncated. Under 5 days gives interval 0; otherwise
		// ((days-1)/4)+1, so 364 days gives 363/4 = 90, plus 1 = 91, about five labels.
		int days = (int) ((backmils - nowmils) / (1000 * 60 * 60 * 24));
		int intervalDays = 0;
		
		if (days < 5) {
			intervalDays = 0;
		}else {
			intervalDays = ((days-1) / 4) + 1;
		}
		
		YCDebug.Print(this, "days = "+days+",intervalDays = "+intervalDays);
		
		return intervalDays;
		
	}

}
