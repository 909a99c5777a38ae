/*
 * Builds an MPAndroidChart BarChart with fixed, non-draggable defaults and fills it from HGLine
 * series. setLineChatDataWithTimeLabel turns each visible series into a bar data set. Its bars sit
 * at consecutive positions 0, 1, 2, … in ascending time-index order. The method stores a starting
 * time index in firstTimeLong, and MyXFormatter adds that to an x position to rebuild minutes and
 * format a date. The left axis is inverted and the x axis sits on top, so bars hang downward from
 * the top edge.
 */
package com.galbenia.YcChart.MpChart;

import android.content.Context;
import android.widget.LinearLayout;

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.galbenia.YcChart.Manager.MpCharManager;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

public class YCBarChart {

    /**
     * Time index of the first node added to the last visible series that has nodes. MyXFormatter
     * adds it to bar positions to recover minutes.
     */
    int firstTimeLong;

    Context mContext;
    // BarChart
    public BarChart getDefaultLineChat(Context mContext){
        this.mContext = mContext;
        BarChart mChart = new BarChart(mContext);

        // Weight 1 lets the chart share the remaining space of a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT
                ,1f);
        layoutParams.setMargins(20,0,20,0);
        mChart.setLayoutParams(layoutParams);

        mChart.setDrawGridBackground(false);

        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);
        mChart.setNoDataText("");


        Legend legend = mChart.getLegend();
        legend.setEnabled(false);

        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setScaleXEnabled(false);
        mChart.setAutoScaleMinMaxEnabled(false);
        mChart.setPinchZoom(true);

        XAxis xAxis = mChart.getXAxis();
        //自定义Xvalue    / 1 min = 60秒*1000毫秒
        xAxis.setValueFormatter( new MyXFormatter());
        xAxis.setLabelCount(4,true);
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setTextSize(6f); //设置X轴文字大小
        xAxis.setDrawAxisLine(true);
        // X labels are off, so MyXFormatter only produces text if labels are enabled later.
        xAxis.setDrawLabels(false);


        //设置左侧Y轴
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(2,true);  // 设置Y轴标签个数
        leftAxis.setDrawGridLines(false); //不绘制格子线
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setTextColor(mContext.getResources().getColor(R.color.product_p));  //设置Y轴刻度字颜色
        // Inverted, so larger values extend further downward from the top.
        leftAxis.setInverted(true);
        leftAxis.setTextSize(10f); //设置Y轴左边文字大小
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setValueFormatter(new LeftFormatter());

        //右侧y轴
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);        //设置Y轴是否显示
        rightAxis.setDrawLabels(false);
        rightAxis.setTextColor(mContext.getResources().getColor(R.color.product_p));  //设置Y轴刻度字颜色
        rightAxis.setTextSize(10f); //设置Y轴右边文字大小

        // All three minimums are pinned to 0, so bars grow from the axis and x position 0 holds
        // the first bar.
        xAxis.setAxisMinimum(0f);
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);

        return mChart;
    }



    // Data
    public void setLineChatDataWithTimeLabel(Context mContext, ArrayList<HGLine> HGLineList, BarChart mChart, TreeMap<Integer,Integer> timeLabelMap){

        // An empty list clears earlier data and leaves the axis settings untouched. A null list
        // throws here.
        if(HGLineList.size()<1){
            mChart.clear();
            return;
        }


        //有线显示
        ArrayList<IBarDataSet> cdsArray = new ArrayList<>();

        int ZlineCount = 0;
        int QlineCount = 0;

        for (HGLine line:HGLineList) {


            //yVals 对应图表左边显示的index
            if(!line.isHidden()){
                // TreeMap orders entries by time index and keeps only the last value for a
                // repeated index, so duplicates collapse into one bar.
                TreeMap<Integer,Double> yVals = new TreeMap<Integer, Double>();

                // 对应数据库的index
                ArrayList<LineNode> values = line.getValues();
                for (LineNode value:values) {
                    yVals.put(value.getIndex(),value.getValue());
                }

                ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

                Set<Integer> integers = yVals.keySet();

                // This runs for every visible series with nodes, so the last such series in list
                // order wins. It reads the first node added, which need not have the smallest
                // index.
                if (values != null&&values.size()>0) {
                    LineNode lineNode = values.get(0);
                    firstTimeLong = lineNode.getIndex();
                }

                // Bars get positions 0, 1, 2, … rather than their time indexes. For example,
                // indexes 600, 660 and 720 become x 0, 1 and 2, so uneven time gaps are drawn
                // evenly.
                int index = 0;
                for (Integer i:integers) {

                    Double aDouble = yVals.get(i);

                    BarEntry entry = new BarEntry(index, aDouble.floatValue());
                    entries.add(entry);
                    index++;

                }

                BarDataSet lcds = new BarDataSet(entries, "测试");


                lcds.setColor(line.getLineColor());
                lcds.setDrawValues(false);

                // Series of any other type get no explicit axis and count toward neither total.
                if(line.getLineType()==HGLine.LINE_TYPE_Z){
                    lcds.setAxisDependency(YAxis.AxisDependency.LEFT);
                    ZlineCount = ZlineCount + 1;
                }else if(line.getLineType()==HGLine.LINE_TYPE_Q){
                    lcds.setAxisDependency(YAxis.AxisDependency.RIGHT);
                    QlineCount = QlineCount + 1;
                }

                cdsArray.add(lcds);
            }
        }

        // With Z series present, the left axis line and labels are turned on. Otherwise only the
        // labels are turned off, so an axis line enabled by an earlier call stays visible.
        if(ZlineCount>0){
            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.setDrawAxisLine(true);
            leftAxis.setDrawLabels(true);
        }else {
            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.setDrawLabels(false);
        }

        if(QlineCount>0){
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setDrawAxisLine(true);
            rightAxis.setDrawLabels(true);
        }else {
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setDrawLabels(false);
        }


        //分别给每条线数据
        ArrayList<IBarDataSet> dataSets = new ArrayList<>(  );
        for (IBarDataSet lineDataSet:cdsArray) {
            // Every data set is reassigned to the left axis here, replacing the RIGHT set above.
            // The Q count therefore only controls whether right-axis labels show.
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            dataSets.add(lineDataSet);
        }

        BarData data = new BarData(dataSets);
        // A width of 1 equals the spacing between positions, so adjacent bars touch. Several data
        // sets are not grouped, so their bars at the same x overlap.
        data.setBarWidth(1f);


        mChart.setData(data);

        mChart.invalidate();
    }


    protected class MyXFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The cast applies to the float sum before scaling, so fractions are truncated. For
            // example, firstTimeLong 100 and value 2.7 give 102 minutes, which is 6,120,000 ms.
            // Above 16,777,216 the float sum can no longer hold every whole minute.
            long tmLong = (long) (firstTimeLong+value)*60*1000;
            // A new MpCharManager is created for each label, and its timestampToDate produces the
            // text.
            MpCharManager manager = new MpCharManager();
            return manager.timestampToDate(tmLong);
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }

    class LeftFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return HydroData.getP((double)value);
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }
}
