/*
 * Fills an MPAndroidChart PieChart from an array of slice values and styles it, with one method
 * per look. The looks are a ring with bold center text built from floats, the same ring without
 * center text built from integers, and a solid pie showing halved values inside the slices. Each
 * method makes one unlabeled entry per array element and colors the entries from the given list.
 * It then disables the description and legend, sets the data and calls postInvalidate so the chart
 * redraws.
 */
package com.galbenia.YcChart.Manager;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PicCharManager {

    /**
     * Values in bodyArea become slice sizes in array order, each slice sized by its share of the
     * total, so {1f, 3f} draws a quarter and three quarters.
     */
    public void loadPieData(PieChart mPieChart, ArrayList<Integer> colors, Float[] bodyArea, String showCenterText, float centerSize) {
        List<PieEntry> pieList = new ArrayList<>();
        for (int i = 0; i < bodyArea.length; i++) {
            // Labels are empty, so setDrawEntryLabels(true) below shows no text on the slices.
            PieEntry pieEntry = new PieEntry(bodyArea[i], "");
            pieList.add(pieEntry);
        }

        PieDataSet dataSet = new PieDataSet(pieList, "Label");
        dataSet.setColors(colors);
        PieData pieData = new PieData(dataSet);

        Description description = new Description();
        description.setEnabled(false);
        mPieChart.setDescription(description);
        // Overridden by the 75f radius set further down; the later call decides.
        mPieChart.setTransparentCircleRadius(0f);

        dataSet.setValueLinePart1OffsetPercentage(80.f); //数值和图片之间距离
        dataSet.setValueLineColor(Color.LTGRAY);//连接线颜色
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        dataSet.setSliceSpace(0f);
        // With a shift of 0, a tapped slice is highlighted but does not move outward.
        dataSet.setSelectionShift(0);

        dataSet.setHighlightEnabled(true);


        //图例
        Legend mLegend = mPieChart.getLegend();//设置比例图
        // With the legend off, the "Label" name given to the data set is not shown.
        mLegend.setEnabled(false);

        mPieChart.setExtraOffsets(0, 5, 0, 5);

        //是否绘制饼状图中间的圆
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        // Hole and transparent circle are percentages of the pie radius: slices fill the outer
        // band from 72% to 100%, with a white ring at alpha 110 of 255 covering 72% to 75%.
        mPieChart.setHoleRadius(72f);
        mPieChart.setTransparentCircleRadius(75f);


        //设置饼状图不能旋转
        mPieChart.setRotationEnabled(false);
        //设置点击饼状图Item时高亮显示
        mPieChart.setHighlightPerTapEnabled(true);
        //扇形Item的文字开关
        mPieChart.setDrawEntryLabels(true);


        mPieChart.setDrawCenterText(true);

        mPieChart.setCenterText(showCenterText);
        mPieChart.setCenterTextColor(Color.BLACK);
        mPieChart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);
        mPieChart.setCenterTextSize(centerSize);

        // Slice values stay hidden; the PercentFormatter and the text style below apply only if
        // drawing of values is enabled.
        pieData.setDrawValues(false);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(10f);
        pieData.setValueTextColor(Color.DKGRAY);
        mPieChart.setData(pieData);

        mPieChart.postInvalidate();
    }

    //加载占比图
    public void loadPieData(PieChart mPieChart, ArrayList<Integer> colors, Integer[] bodyArea) {
        // Uses the same ring styling as the float version, but integer counts are widened to float
        // entries and the center text is switched off.
        List<PieEntry> pieList = new ArrayList<>();
        for (int i = 0; i < bodyArea.length; i++) {
            PieEntry pieEntry = new PieEntry(bodyArea[i], "");
            pieList.add(pieEntry);
        }

        PieDataSet dataSet = new PieDataSet(pieList, "Label");
        dataSet.setColors(colors);
        PieData pieData = new PieData(dataSet);

        Description description = new Description();
        description.setEnabled(false);
        mPieChart.setDescription(description);
        mPieChart.setTransparentCircleRadius(0f);

        dataSet.setValueLinePart1OffsetPercentage(80.f); //数值和图片之间距离
        dataSet.setValueLineColor(Color.LTGRAY);//连接线颜色
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(0);

        dataSet.setHighlightEnabled(true);


        //图例
        Legend mLegend = mPieChart.getLegend();//设置比例图
        mLegend.setEnabled(false);

        mPieChart.setExtraOffsets(0, 5, 0, 5);

        //是否绘制饼状图中间的圆
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setHoleRadius(72f);
        mPieChart.setTransparentCircleRadius(75f);


        //设置饼状图不能旋转
        mPieChart.setRotationEnabled(false);
        //设置点击饼状图Item时高亮显示
        mPieChart.setHighlightPerTapEnabled(true);
        //扇形Item的文字开关
        mPieChart.setDrawEntryLabels(true);


        mPieChart.setDrawCenterText(false);

        pieData.setDrawValues(false);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(10f);
        pieData.setValueTextColor(Color.DKGRAY);
        mPieChart.setData(pieData);

        mPieChart.postInvalidate();
    }

    public void loadSolidPieData(PieChart mPieChart, ArrayList<Integer> colors, Float[] bodyArea) {

        // Disabling the hole and giving it a zero radius turns the ring into a solid disc.
        mPieChart.setDrawHoleEnabled(false);
        mPieChart.setHoleRadius(0);


        List<PieEntry> pieList = new ArrayList<>();
        for (int i = 0; i < bodyArea.length; i++) {
            PieEntry pieEntry = new PieEntry(bodyArea[i], "");
            pieList.add(pieEntry);
        }

        PieDataSet dataSet = new PieDataSet(pieList, "Label");
        dataSet.setValueLinePart1Length(0.4f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setColors(colors);
        PieData pieData = new PieData(dataSet);

        Description description = new Description();
        description.setEnabled(false);
        mPieChart.setDescription(description);
        mPieChart.setTransparentCircleRadius(0f);
        //数据连接线距图形片内部边界的距离，为百分数
        dataSet.setValueLinePart1OffsetPercentage(80.f); //数值和图片之间距离
        dataSet.setValueLineColor(Color.LTGRAY);//连接线颜色
        // Values are drawn inside their slices in white 14-size text, formatted by
        // TestDefaultValueFormatter.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);

        dataSet.setSelectionShift(0);

        dataSet.setHighlightEnabled(true);


        //图例
        Legend mLegend = mPieChart.getLegend();//设置比例图
        mLegend.setEnabled(false);

        mPieChart.setExtraOffsets(0, 5, 0, 5);

        //设置饼状图不能旋转
        mPieChart.setRotationEnabled(false);
        //设置点击饼状图Item时高亮显示
        mPieChart.setHighlightPerTapEnabled(true);
        //扇形Item的文字开关
        mPieChart.setDrawEntryLabels(true);


        pieData.setDrawValues(true);
        pieData.setValueFormatter(new TestDefaultValueFormatter());
        pieData.setValueTextSize(14f);
        pieData.setValueTextColor(Color.WHITE);
        dataSet.setValueTypeface(Typeface.DEFAULT);
        mPieChart.setData(pieData);

        mPieChart.postInvalidate();
    }

    /**
     * Shows half of each slice value as a whole number using DecimalFormat's default half-even
     * rounding: 15 becomes 7.5 and prints 8, while 5 becomes 2.5 and prints 2.
     */
    private class TestDefaultValueFormatter implements IValueFormatter {

        /**
         * decimalformat formatting
         */
        private DecimalFormat mFormat;

        public TestDefaultValueFormatter() {
            mFormat = new DecimalFormat("###");
        }

        /**
         * Ignores the entry, data set index and viewport, so only the raw value decides the text;
         * a negative value keeps its sign, as -3 gives -1.5 and prints -2.
         */
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

            // 显示值的一半，取整
            return mFormat.format(value/2) + "";
        }
    }
}
