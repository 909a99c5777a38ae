/*
 * Builds an MPAndroidChart LineChart, fills it from HGLine series and adds horizontal limit lines
 * described by LimitLineDesc. setLineChatDataWithTimeLabel turns each visible series into a line
 * data set whose x values are the raw time indexes. MyXFormatter treats those indexes as minutes
 * and converts them to milliseconds for labelling. Z series plot on the left axis with
 * LeftFormatter, and Q series plot on the right with RightFormatter. setHightLimitLine attaches
 * one limit to the axis that matches its type and can be called once for each limit.
 */
package com.galbenia.YcChart.MpChart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.galbenia.YcChart.Manager.MpCharManager;
import com.galbenia.YcChart.Model.LimitLineDesc;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

public class YCLineChart {


    /**
     * Set by getDefaultLineChat. The data method uses its own Context parameter, which shadows
     * this field.
     */
    Context mContext;
    // LineChart
    public LineChart getDefaultLineChat(Context mContext){
        this.mContext = mContext;
        LineChart mChart = new LineChart(mContext);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT
        ,1f);
        layoutParams.setMargins(20,20,20,40);
        mChart.setLayoutParams(layoutParams);

        mChart.setDrawGridBackground(false);

        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);
        mChart.setNoDataText("");


        Legend l = mChart.getLegend();
        l.setEnabled(false);




        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        // Scaling is turned off for both axes, then X scaling alone is turned back on.
        // Auto-scaling refits the Y range to the visible data.
        mChart.setScaleXEnabled(true);
        mChart.setAutoScaleMinMaxEnabled(true);
        mChart.setPinchZoom(true);



        XAxis xAxis = mChart.getXAxis();

        //自定义Xvalue    / 1 min = 60秒*1000毫秒
        xAxis.setValueFormatter( new MyXFormatter());
        xAxis.setLabelCount(4,true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(6f); //设置X轴文字大小


        //设置左侧Y轴
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false); //不绘制格子线
        leftAxis.setDrawAxisLine(false);
        // Axis labels start hidden. setLineChatDataWithTimeLabel shows them once a series of the
        // matching type is present.
        leftAxis.setDrawLabels(false);
        leftAxis.setLabelCount(5,true);
        leftAxis.setTextColor(Color.RED);  //设置Y轴刻度字颜色
        leftAxis.setValueFormatter(new LeftFormatter());
        leftAxis.setTextSize(10f); //设置Y轴左边文字大小
        leftAxis.setDrawLimitLinesBehindData(true);
        // Lets the left axis begin near the data minimum instead of being forced to zero.
        leftAxis.setStartAtZero(false);

        //右侧y轴
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);        //设置Y轴是否显示
        rightAxis.setLabelCount(5,true);
        rightAxis.setDrawLabels(false);
        rightAxis.setTextColor(Color.BLUE);  //设置Y轴刻度字颜色
        rightAxis.setTextSize(10f); //设置Y轴右边文字大小
        rightAxis.setValueFormatter(new RightFormatter());


        return mChart;
    }



    // Data
    public void setLineChatDataWithTimeLabel(Context mContext,  ArrayList<HGLine> HGLineList, LineChart mChart, TreeMap<Integer,Integer> timeLabelMap){


        // An empty list clears earlier data and limit-free axes keep their current label state. A
        // null list throws here.
        if(HGLineList.size()<1){
            mChart.clear();
            return;
        }


        //有线显示
        ArrayList<LineDataSet> cdsArray = new ArrayList<>();

        int ZlineCount = 0;
        int QlineCount = 0;

        for (HGLine line:HGLineList) {
            //yVals 对应图表左边显示的index
            if(!line.isHidden()){
                // TreeMap orders points by time index and keeps only the last value for a repeated
                // index.
                TreeMap<Integer,Double> yVals = new TreeMap<Integer, Double>();

                // 对应数据库的index
                ArrayList<LineNode> values = line.getValues();
                for (LineNode value:values) {
                    yVals.put(value.getIndex(),value.getValue());
                }

                ArrayList<Entry> entries = new ArrayList<Entry>();

                Set<Integer> integers = yVals.keySet();
                for (Integer i:integers) {
                    Double aDouble = yVals.get(i);
                    // x is the time index itself, so time gaps show as horizontal gaps and
                    // MyXFormatter can format x directly. Above 16,777,216 the float x can no
                    // longer hold every whole minute.
                    Entry entry = new Entry(i,aDouble.floatValue());
                    entries.add(entry);
                }

                LineDataSet lcds = new LineDataSet(entries, "测试");
                // Always true here, because hidden series are skipped above.
                lcds.setVisible(!line.isHidden());
                lcds.setDrawValues(false);
                lcds.setColor(line.getLineColor());

                // 定义绘制实心点位置在线
                lcds.setDrawCircles(line.isDrawCircle());
                lcds.setCircleColor(line.getLineColor());
                lcds.setCircleRadius(3.0f);
                lcds.setDrawCircleHole(line.isDrawCircleHole());

                // In circle mode the connecting line is set to width 0 and the line_cicle resource
                // color, while the circles keep the series color.
                if(line.isDrawCircle()){
                    lcds.setLineWidth(0);
                    lcds.setColor(mContext.getResources().getColor(R.color.line_cicle));
                }

                //预报曲线 定义虚线
                if (line.isForecast()){
                    lcds.enableDashedLine(5,5,3);
                    lcds.setDrawCircles(true);
                    lcds.setCircleColor(line.getLineColor());
                    lcds.setCircleRadius(2f);
                }

                //添加高亮线
                addIndicator(lcds);

                // Series of any other type keep the data set's default axis and count toward
                // neither total.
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
        ArrayList<ILineDataSet> dataSets = new ArrayList<>( );
        for (LineDataSet lineDataSet:cdsArray) {
            dataSets.add(lineDataSet);
        }

        // Replaces any previous data. Limit lines already added to the axes are kept, since they
        // belong to the axes rather than the data.
        LineData data = new LineData(dataSets);
        mChart.setData(data);

        mChart.invalidate();
    }


    //定义高亮线
    private void addIndicator(LineDataSet lcdsIndicator){
        lcdsIndicator.enableDashedHighlightLine(10f, 5f, 0f);
        lcdsIndicator.setHighlightEnabled(true);
        lcdsIndicator.setDrawHighlightIndicators(true);
        lcdsIndicator.setDrawHorizontalHighlightIndicator(false);
        lcdsIndicator.setHighlightLineWidth(1f);
        lcdsIndicator.setHighLightColor(0xff888888);
        lcdsIndicator.setFormLineDashEffect(new DashPathEffect(new float[]{5f, 5f}, 5f));
    }



    //hightlimitLine
    public void  setHightLimitLine(LineChart mChart,LimitLineDesc limitLineDesc){
        String name = limitLineDesc.lable;
        Double data = limitLineDesc.data;
        int color = limitLineDesc.color;
        int lineType = limitLineDesc.LineType;
        boolean isHidden = limitLineDesc.isHidden;

        // An empty or null label falls back to a default name.
        if(TextUtils.isEmpty(name)){
            name = "高程线";
        }

        // Comparing with 0 unboxes the Double, so null data throws. A value of exactly 0 returns
        // before anything is added.
        if(data == 0){
            return;
        }

        LimitLine hightLimit = new LimitLine(data.floatValue(),name);
        hightLimit.setLineWidth(1f);
        hightLimit.setTextSize(8f);
        hightLimit.setLineColor(color);
        hightLimit.setTextColor(color);
        // Hidden limits are still added, only disabled. Each call appends a new line, and nothing
        // here removes earlier ones.
        hightLimit.setEnabled(!isHidden);

        // Types other than Z and Q build the line but attach it to neither axis, though the chart
        // is still redrawn.
        if(lineType==HGLine.LINE_TYPE_Z){
            mChart.getAxisLeft().addLimitLine(hightLimit);
        }else if(lineType == HGLine.LINE_TYPE_Q){
            mChart.getAxisRight().addLimitLine(hightLimit);
        }
        mChart.invalidate();
    }

    /**
     * 折现图X轴 时间时间
     */
    protected class MyXFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The cast truncates the float before scaling, with no offset added, unlike the bar
            // chart. For example, value 1000.9 gives 1000 minutes, which is 60,000,000 ms.
            long tmLong = (long) (value)*60*1000;
            MpCharManager manager = new MpCharManager();
            return manager.timestampToDate(tmLong);
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }

    /**
     * Left-axis labels come from HydroData.getZ, and RightFormatter below uses
     * HydroData.getQFormat.
     */
    class LeftFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return HydroData.getZ((double)value);
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }


    class RightFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return HydroData.getQFormat((double)value);
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }
}
