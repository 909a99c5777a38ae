/*
 * Builds a demo two-line chart from random values and reports which point the user taps. onCreate
 * creates the display and chart helpers, then initUI finds the container and initData gives the
 * chart helper 67 x-axis labels and two data series. initData then asks the helper for a
 * GraphicalView and adds it to the container, and tapping the chart shows the chosen series, x
 * position and value in a toast.
 */
package com.dalbevex.cjsw.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.MultiLineChartUtil;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Random;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;

public class TestChartActivity extends BaseActivity {

	LinearLayout llChartContainer;

	DisplayUtil displayUtil;
	MultiLineChartUtil multiLineChartUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_chart);
		displayUtil = new DisplayUtil(this);
		multiLineChartUtil = new MultiLineChartUtil(this, 2, 1);
		// initUI must run before initData, because initData adds the chart to llChartContainer,
		// which would still be null otherwise.
		initUI();
		initData();
	}

	private void initUI() {
		llChartContainer = (LinearLayout) findViewById(R.id.LinearLayout_TestChartActivity_chartContainer);
	}

	private void initData() {
		int dataCount = 67;
		// Seeded with the current time, so each launch draws different values.
		Random random = new Random(System.currentTimeMillis());

		// 设置横坐标
		ArrayList<String> xTtielLabel = new ArrayList<String>();
		for (int i = 0; i < dataCount; i++) {
			xTtielLabel.add(i + "");
		}
		multiLineChartUtil.addXAxisLabel(xTtielLabel);

		// 添加一条红色线
		ArrayList<Double> dataSet1 = new ArrayList<Double>();
		for (int i = 0; i < dataCount; i++) {
			// nextInt(499) gives 0 to 498 and nextDouble adds a fraction in [0,1), so values fall
			// in [0, 499), e.g. 212 + 0.37 = 212.37.
			dataSet1.add(random.nextInt(499) + random.nextDouble());
		}
		multiLineChartUtil.addSingleLine(0, 0, "站点名字1", Color.RED, dataSet1);

		// 添加一条绿色线
		ArrayList<Double> dataSet2 = new ArrayList<Double>();
		for (int i = 0; i < dataCount; i++) {
			// Whole numbers from 499 to 997, so this series always lies at or above the first one.
			dataSet2.add(new Double(random.nextInt(499) + 499));
		}
		multiLineChartUtil.addSingleLine(1, 1, "站点名字2", Color.GREEN, dataSet2);

		GraphicalView gv = multiLineChartUtil.getMultiLineChart("图表测试标题", "时间", "水位");
		gv.setOnClickListener(onChartClick);
		llChartContainer.addView(gv);
	}

	View.OnClickListener onChartClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GraphicalView graphicalView = (GraphicalView) v;
			SeriesSelection seriesSelection = graphicalView
					.getCurrentSeriesAndPoint();
			// Null when the tap does not land on a data point; then no toast is shown.
			if (seriesSelection != null) {
				int seriesIndex = seriesSelection.getSeriesIndex();
				int xValue = (int) seriesSelection.getXValue();
				double value = seriesSelection.getValue();
				Toast.makeText(TestChartActivity.this,
						"第" + seriesIndex + "条线，第" + xValue + "个点，值：" + value,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
