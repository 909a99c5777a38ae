/*
 * Sets up bar charts for a fixed, non-interactive display of category counts. The vertical
 * loadBarData stores its entries in yValues, labels each x position from columNs, and colours bars
 * with the first two colours. It attaches XYMarkerView, which reads yValues back to show the
 * touched stack segment's label and whole value. The horizontal overload reverses columNs and
 * Colors in place, which changes the caller's lists, and shows no marker. Both overloads disable
 * zoom, drag, the legend, the description and the right axis, then call postInvalidate.
 */
package com.galbenia.YcChart.Manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.dalbevex.cjsw.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MpBarIndexManger {

	/**
	 * An inner class so it can read the enclosing yValues; refreshContent depends on loadBarData
	 * having set that field.
	 */
	public class XYMarkerView extends MarkerView {

		private TextView tvContent;
		private IAxisValueFormatter xAxisValueFormatter;

		public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
			super(context, R.layout.custom_marker_view);

			this.xAxisValueFormatter = xAxisValueFormatter;
			tvContent = (TextView) findViewById(R.id.tvContent);
		}

		// callbacks every time the MarkerView is redrawn, can be used to update the
		// content (user-interface)
		@Override
		public void refreshContent(Entry e, Highlight highlight) {

			// Indexed by the highlighted stack index, so entries are expected to hold at most two
			// stacked values.
			String[] labels={"完成","未完成"};
			int stackIndex = highlight.getStackIndex();

			// The formatter passed in loadBarData truncates x to an int string, so for example x =
			// 2.0 gives "2" and then yValues.get(2).
			String xValue = xAxisValueFormatter.getFormattedValue(e.getX(), null);
			BarEntry ent = yValues.get(Integer.valueOf(xValue));
			float[] barYValue = ent.getYVals();
			float value = barYValue[stackIndex];
			String label=labels[stackIndex];
			// The stacked value is shown truncated to an int.
			tvContent.setText(label+":"+(int)value);

			super.refreshContent(e, highlight);
		}

		@Override
		public MPPointF getOffset() {
			// Centres the marker horizontally and places it fully above the touched point.
			return new MPPointF(-(getWidth() / 2), -getHeight());
		}
	}


	/**
	 * Shared between loadBarData and the marker, and replaced on each vertical load.
	 */
	public ArrayList<BarEntry> yValues;

	public void loadBarData(final Context context, BarChart mBarChart, final List<Integer> Colors,ArrayList<BarEntry> values,final List<String> columNs) {

		yValues=values;

		mBarChart.setBackgroundColor(Color.TRANSPARENT);
		mBarChart.setDrawGridBackground(false);
		mBarChart.setDrawBarShadow(false);
		mBarChart.setHighlightFullBarEnabled(false);
		mBarChart.setDrawBorders(true);

		mBarChart.animateY(1000);
		mBarChart.animateX(1000);

		XAxis xAxis = mBarChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setEnabled(true);
		xAxis.setDrawAxisLine(false);
		xAxis.setDrawGridLines(false);
		xAxis.setTextSize(10f);
		// One label per column name.
		xAxis.setLabelCount(columNs.size());
		xAxis.setTextColor(context.getResources().getColor(R.color.equipment_project_name));
		xAxis.setValueFormatter(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// Truncates the axis value to an index into columNs.
				int index = (int) value;
				return columNs.get(index);
			}

			@Override
			public int getDecimalDigits() {
				return 0;
			}
		});

		YAxis leftAxis = mBarChart.getAxisLeft();
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawLabels(true);
		leftAxis.setStartAtZero(true);
		leftAxis.setLabelCount(5);
		leftAxis.setTextColor(context.getResources().getColor(R.color.equipment_project_name));
		leftAxis.setValueFormatter(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {

				return (int) value + "";
			}

			@Override
			public int getDecimalDigits() {
				return 0;
			}
		});

		YAxis rightAxis = mBarChart.getAxisRight();
		rightAxis.setEnabled(false);
		rightAxis.setDrawAxisLine(false);

		Legend lg = mBarChart.getLegend();
		lg.setEnabled(false);

		// Borders were enabled earlier, and this later call turns them off.
		mBarChart.setDrawBorders(false);

		Description description = new Description();
		description.setEnabled(false);
		mBarChart.setDescription(description);

		mBarChart.setDragEnabled(false);
		mBarChart.setScaleEnabled(false);
		mBarChart.setScaleXEnabled(false);
		mBarChart.setAutoScaleMinMaxEnabled(false);
		mBarChart.setPinchZoom(false);


		BarDataSet set1;

		set1 = new BarDataSet(yValues, "");
		// Only the first two colours are used, one per stack segment, so Colors needs at least two
		// entries.
		set1.setColors(new int[]{Colors.get(0), Colors.get(1)});

		set1.setFormLineWidth(4f);
		// Values are not drawn on the vertical chart; the formatter applies only if drawing is
		// enabled again.
		set1.setDrawValues(false);

		set1.setValueFormatter(new IValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
				return String.valueOf((int)value);
			}
		});
		set1.setValueTextSize(13f);
		set1.setValueTypeface(Typeface.DEFAULT_BOLD);


		// Passes x through as an int string so refreshContent can parse it back into a list index.
		XYMarkerView mv = new XYMarkerView(context, new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				return (int)value+"";
			}

			@Override
			public int getDecimalDigits() {
				return 0;
			}
		});
		// Giving the marker the chart lets it stay inside the chart bounds.
		mv.setChartView(mBarChart); // For bounds control
		mBarChart.setMarker(mv); // Set the marker to the chart

		BarData data = new BarData(set1);
		mBarChart.setData(data);

		mBarChart.postInvalidate();

	}


	/**
	 * 水平加载数据
	 */
	public void loadBarData(HorizontalBarChart mBarChart, ArrayList<Integer> Colors, ArrayList<BarEntry> values, final List<String> columNs) {

		// Reverses the caller's lists in place, but the entries in values are not reordered, so
		// the reversed label i pairs with the entry at x = i.
		Collections.reverse(columNs);
		Collections.reverse(Colors);
		mBarChart.setBackgroundColor(Color.WHITE);

		mBarChart.setDrawGridBackground(false);
		mBarChart.setDrawBarShadow(false);
		mBarChart.setHighlightFullBarEnabled(false);
		mBarChart.setDrawBorders(true);
		mBarChart.animateY(1000);
		mBarChart.animateX(1000);

		XAxis xAxis = mBarChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setEnabled(true);
		xAxis.setDrawAxisLine(false);
		xAxis.setDrawGridLines(false);
		xAxis.setTextSize(13f);
		// Here the label count comes from values, whereas the vertical overload uses columNs.
		xAxis.setLabelCount(values.size());
		xAxis.setValueFormatter(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				int index = (int) value;
				return columNs.get(index);
			}

			@Override
			public int getDecimalDigits() {
				return 0;
			}
		});

		YAxis leftAxis = mBarChart.getAxisLeft();
		leftAxis.setDrawAxisLine(false);
		// Left-axis labels are hidden, and setDrawValues is left at its default, so the numbers
		// appear as value text on the bars instead.
		leftAxis.setDrawLabels(false);
		leftAxis.setStartAtZero(true);


		YAxis rightAxis = mBarChart.getAxisRight();
		rightAxis.setEnabled(false);
		rightAxis.setDrawAxisLine(false);

		Legend lg = mBarChart.getLegend();
		lg.setEnabled(false);

		mBarChart.setDrawBorders(false);

		Description description = new Description();
		description.setEnabled(false);
		mBarChart.setDescription(description);

		mBarChart.setDragEnabled(false);
		mBarChart.setScaleEnabled(false);
		mBarChart.setScaleXEnabled(false);
		mBarChart.setAutoScaleMinMaxEnabled(false);
		mBarChart.setPinchZoom(false);

		BarDataSet set1;

		set1 = new BarDataSet(values, "");
		set1.setValueFormatter(new IValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
				return String.valueOf((int)value);
			}
		});
		set1.setValueTextSize(13f);
		set1.setValueTypeface(Typeface.DEFAULT_BOLD);
		// The whole reversed colour list is applied, and the library cycles through it per bar.
		set1.setColors(Colors);

		BarData data = new BarData(set1);
		mBarChart.setData(data);

		mBarChart.postInvalidate();

	}


}
