/*
 * Builds a time-series line chart with two value axes inside a given container. setData turns a
 * MpChatData snapshot into HGLine series and fits the left axis to Z-type lines and the right axis
 * to Q-type lines, together with their visible limit lines. It then hands everything to
 * YCLineChart for drawing. Each setData call discards the previous chart and rebuilds hgLineMap
 * and timeLabelMap, which the getters then expose along with the chart's content edges. A
 * registered listener receives value taps forwarded from the chart.
 */
package com.galbenia.YcChart.Manager;

import android.app.Activity;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.galbenia.YcChart.Model.HGLineDesc;
import com.galbenia.YcChart.Model.LimitLineDesc;
import com.galbenia.YcChart.Model.NodeDataSet;
import com.galbenia.YcChart.MpChart.HGLine;
import com.galbenia.YcChart.MpChart.MpChatData;
import com.galbenia.YcChart.MpChart.YCLineChart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * 曲线图管理器类
 */
public class MpCharManager {

    /**
     * Series keyed by the dataKey of each HGLineDesc; node values are routed into a series when
     * their type key matches one of these keys.
     */
    HashMap<String, HGLine> hgLineMap;
    /**
     * Maps each node's time in whole minutes since the epoch to its position in the time-ordered
     * data, counting from 0; a later node that falls in the same minute overwrites the earlier
     * index.
     */
    private TreeMap<Integer, Integer> timeLabelMap;


    //记录图表内容区域的左右边界。
    float textWidthRightLine = 0;
    /**
     * Both edges are set from the chart's content rectangle at the end of setData, so they stay 0
     * until the first call.
     */
    float textWidthLeftLine = 0;

    Double ZMinMax[];
    int ZMinMaxIndex[];

    Double QMinMax[];
    int QMinMaxIndex[];

    double maxYValue[];
    double minYValue[];
    double maxYLimit[];
    double minYLimit[];

    LinearLayout llChartContainer;
    LineChart mChart;
    YCLineChart yCLineChart;
    int YCount;

    Activity mActivity;

    /**
     * Pattern that dateToTimestamp expects on input; timeFormatShow below is the shorter pattern
     * that timestampToDate writes.
     */
    String timeFormat = "yyyy-MM-dd HH:mm:ss";
    String timeFormatShow = "MM-dd HH:mm";

    /**
     * Leaves the container and activity null; setData needs both, so only the two-argument
     * constructor prepares an instance for drawing.
     */
    public MpCharManager() {
        super();
    }


    public MpCharManager(Activity activity, LinearLayout docLayout) {
        super();
        llChartContainer = docLayout;
        mActivity = activity;

        ZMinMax = new Double[2];
        ZMinMax[0] = Double.MAX_VALUE;
        ZMinMax[1] = Double.MIN_VALUE;
        ZMinMaxIndex = new int[2];
        ZMinMaxIndex[0] = -1;
        ZMinMaxIndex[1] = -1;


        QMinMax = new Double[2];
        QMinMax[0] = Double.MAX_VALUE;
        QMinMax[1] = Double.MIN_VALUE;
        QMinMaxIndex = new int[2];
        QMinMaxIndex[0] = -1;
        QMinMaxIndex[1] = -1;
    }

    /**
     * 设置数据
     *
     * @param chatData 曲线图数据
     */
    public void setData(MpChatData chatData) {


        // Each call starts from an empty container and a fresh chart, so older limit lines, series
        // and listeners are not carried over.
        llChartContainer.removeAllViews();
        yCLineChart = new YCLineChart();
        mChart = yCLineChart.getDefaultLineChat(mActivity);

        TreeMap<Long, NodeDataSet> dataMap = chatData.dataMap;
        HashMap<String, HGLineDesc> hgLineDescMap = chatData.hgLineDescMap;
        HashMap<String, LimitLineDesc> limitLineMap = chatData.limitLineMap;


        hgLineMap = new HashMap<>();
        timeLabelMap = new TreeMap<>();


        //计算hgline
        if (hgLineDescMap != null && hgLineDescMap.size() > 0) {
            Iterator it = hgLineDescMap.keySet().iterator();
            while (it.hasNext()) {
                String dataKey = (String) it.next();
                HGLineDesc hgLineDesc = hgLineDescMap.get(dataKey);
                // The series is stored under hgLineDesc.dataKey, not under the key of
                // hgLineDescMap, so those two keys may differ.
                HGLine hgLine = new HGLine(hgLineDesc.STCD, hgLineDesc.lineType);
                hgLine.setForecast(hgLineDesc.isForecast);
                hgLine.setHidden(hgLineDesc.isHidden);
                hgLine.setLineColor(hgLineDesc.color);
                hgLine.setDrawCircle(hgLineDesc.isDrawCircle);
                hgLine.setDrawCircleHole(hgLineDesc.isDrawCircleHole);
                hgLineMap.put(hgLineDesc.dataKey, hgLine);
            }
        }

        //计算hgline值
        if (dataMap != null && dataMap.size() > 0) {
            // dataMap is a TreeMap, so nodes arrive in ascending key order and index is each
            // node's rank in time.
            int index = 0;
            Iterator it = dataMap.keySet().iterator();
            while (it.hasNext()) {
                long tm = (long) it.next();
                NodeDataSet nodeDataSet = dataMap.get(tm);
                Long tmLong = nodeDataSet.tmLong;
                // Converts milliseconds to whole minutes, truncating: 1,260,000 ms gives 21.
                int tmInt = (int) (tmLong / 1000 / 60);
                String label = nodeDataSet.tm;
                timeLabelMap.put(tmInt, index);
                index++;
                HashMap<String, Double> nodeTypeMap = nodeDataSet.nodeTypeMap;
                Iterator it2 = nodeTypeMap.keySet().iterator();
                while (it2.hasNext()) {
                    String type = (String) it2.next();
                    HGLine hgLine = hgLineMap.get(type);
                    Double value = nodeTypeMap.get(type);
                    // Null and zero readings are not added, so a zero value leaves a gap instead
                    // of a point at 0.
                    if (value != null && value != 0)
                        hgLine.addValue(value, label, tmInt);
                }
            }
        }

        // Slot 0 collects the Z lines for the left axis and slot 1 the Q lines for the right axis.
        // Both slots always exist; a slot with no line of its type keeps its start values.
        YCount = 2;

        maxYValue = new double[YCount];
        for (int i = 0; i < YCount; i++) {
            maxYValue[i] = Double.MIN_VALUE;
        }
        minYValue = new double[YCount];
        for (int i = 0; i < YCount; i++) {
            minYValue[i] = Double.MAX_VALUE;
        }
        maxYLimit = new double[YCount];
        minYLimit = new double[YCount];


        //设置限值线 ，hgline 线
        //设置Y轴,确定Y的上下限。
        ArrayList<HGLine> hGLineList = new ArrayList<>();


        //设置hgline,计算最大最小值
        if (hgLineMap.size() > 0) {

            Iterator hgIt = hgLineMap.keySet().iterator();
            while (hgIt.hasNext()) {
                String dataKey = (String) hgIt.next();
                HGLine hgLine = hgLineMap.get(dataKey);
                hGLineList.add(hgLine);
                double max = hgLine.getValueMax();
                double min = hgLine.getValueMin();

                // Z lines widen the range of slot 0 and Q lines that of slot 1; lines of any other
                // type affect neither axis.
                if (hgLine.getLineType() == HGLine.LINE_TYPE_Z) {
                    if (min < minYValue[0]) {
                        minYValue[0] = min;
                    }
                    if (max > maxYValue[0]) {
                        maxYValue[0] = max;
                    }
                } else if (hgLine.getLineType() == HGLine.LINE_TYPE_Q) {
                    if (min < minYValue[1]) {
                        minYValue[1] = min;
                    }
                    if (max > maxYValue[1]) {
                        maxYValue[1] = max;
                    }
                }
            }
        }

        //设置限值线
        if (limitLineMap != null && limitLineMap.size() > 0) {
            Iterator it = limitLineMap.keySet().iterator();

            while (it.hasNext()) {
                String key = (String) it.next();

                LimitLineDesc limitLineDesc = limitLineMap.get(key);
                int LineType = limitLineDesc.LineType;
                Double data = limitLineDesc.data;
                boolean isHidden = limitLineDesc.isHidden;


                // Hidden limit lines still reach setHightLimitLine below but do not widen the axis
                // range.
                if (!isHidden) {
                    if (LineType == HGLine.LINE_TYPE_Z) {
                        if (data < minYValue[0]) {
                            minYValue[0] = data;
                        }
                        if (data > maxYValue[0]) {
                            maxYValue[0] = data;
                        }

                    } else if (LineType == HGLine.LINE_TYPE_Q) {
                        if (data < minYValue[1]) {
                            minYValue[1] = data;
                        }
                        if (data > maxYValue[1]) {
                            maxYValue[1] = data;
                        }
                    }
                }
                yCLineChart.setHightLimitLine(mChart, limitLineDesc);
            }
        }

        //最大最小值 加10%
        if (maxYValue.length >= 1) {
            // Pads the range by 10% of its span on each side: Z data from 10 to 20 gives a span of
            // 10, space 1, and an axis from 9 to 21.
            double spaceZ = (maxYValue[0] - minYValue[0]) * 0.10;
            double maxZ = maxYValue[0] + spaceZ;
            double minZ = minYValue[0] - spaceZ;

            YAxis leftAxis = mChart.getAxisLeft();

            // When no Z line or visible Z limit line was seen, min is still larger than max, so
            // the axis keeps the chart's own scaling; the same test guards the Q axis below.
            if (maxYValue[0] >= minYValue[0]) {
                leftAxis.setAxisMaximum((float) maxZ);
                leftAxis.setAxisMinimum((float) minZ);
            }

            if (maxYValue[1] >= minYValue[1]) {
                double spaceQ = (maxYValue[1] - minYValue[1]) * 0.10;
                double maxQ = maxYValue[1] + spaceQ;
                double minQ = minYValue[1] - spaceQ;

                YAxis rightAxis = mChart.getAxisRight();
                rightAxis.setAxisMaximum((float) maxQ);
                rightAxis.setAxisMinimum((float) minQ);
            }
        }


        // Runs after the axis bounds are set and the limit lines are added. It passes every
        // series, hidden ones included, along with the same minute-to-index map that was built
        // above.
        yCLineChart.setLineChatDataWithTimeLabel(mActivity, hGLineList, mChart, timeLabelMap);

        mChart.setDoubleTapToZoomEnabled(false);
        // The listener field is read on each tap, so a listener set after setData still receives
        // selections.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (onChartSelectedListener != null) {
                    onChartSelectedListener.onValueSelected(e, h);
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });

        mChart.invalidate();


        llChartContainer.addView(mChart);


        // Read right after the chart is added to the container; these edges are what the two
        // label-width getters return.
        textWidthLeftLine = mChart.getContentRect().left;
        textWidthRightLine = mChart.getContentRect().right;
    }

    public float getLeftLabelTextWidth() {
        return textWidthLeftLine;
    }

    public float getRightLabelTextWidth() {
        return textWidthRightLine;
    }

    /**
     * Parses with timeFormat and returns 0 when the text does not match, so a failed parse looks
     * the same as the epoch itself.
     */
    public long dateToTimestamp(String DateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
        long timestamp = 0;
        try {
            Date date = dateFormat.parse(DateString);
            timestamp = date.getTime();

        } catch (ParseException e) {
        }

        return timestamp;
    }

    /**
     * Formats milliseconds with the month-day-hour-minute pattern in the default time zone,
     * dropping the year and seconds.
     */
    public String timestampToDate(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormatShow);
        Date date = new Date(timestamp);
        return simpleDateFormat.format(date);
    }

    /**
     * Null until setData has run, and replaced by a new chart on each call.
     */
    public LineChart getMpChart() {
        return mChart;
    }


    public HashMap<String, HGLine> getHgLineMap() {
        return hgLineMap;
    }

    public TreeMap<Integer, Integer> getTimeLabelMap() {
        return timeLabelMap;
    }


    public OnChartSelectedListener onChartSelectedListener;

    /**
     * Receives the entry and highlight of a tapped point, relayed from the chart's own selection
     * listener.
     */
    public interface OnChartSelectedListener {
        void onValueSelected(Entry e, Highlight h);
    }

    /**
     * 设置选择监听器。
     *
     * @param onChartSelectedListener 值选择监听器。
     */
    public void setOnChartSelectedListener(OnChartSelectedListener onChartSelectedListener) {
        this.onChartSelectedListener = onChartSelectedListener;
    }
}
