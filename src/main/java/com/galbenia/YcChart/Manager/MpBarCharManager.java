/*
 * Builds a bar chart from an MpChatData snapshot and places it in a container layout. setData
 * makes a fresh chart through YCBarChart and turns each HGLineDesc into an HGLine keyed by
 * dataKey. It then walks the time-ordered dataMap, feeding each node's values to the matching line
 * and recording each minute's position in timeLabelMap. Next it sizes the left axis from Z lines
 * and, when there are two or more lines, the right axis from Q lines, and hands the lines to
 * YCBarChart for drawing. Margins come from widths passed earlier through setMpCharLayout, so that
 * call must come before setData to have any effect.
 */
package com.galbenia.YcChart.Manager;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.galbenia.YcChart.Model.HGLineDesc;
import com.galbenia.YcChart.Model.LimitLineDesc;
import com.galbenia.YcChart.Model.NodeDataSet;
import com.galbenia.YcChart.MpChart.HGLine;
import com.galbenia.YcChart.MpChart.MpChatData;
import com.galbenia.YcChart.MpChart.YCBarChart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

public class MpBarCharManager {

    BarChart mChart;
    LinearLayout llChartContainer;

    /**
     * Reference edge positions from setMpCharLayout; setData subtracts them from the chart's
     * content rectangle to size its margins, and they count as 0 if never set.
     */
    float leftWidth=0;
    float rightWidth=0;

    Activity mActivity;

    String timeFormat="yyyy-MM-dd HH:mm:ss";
    String timeFormatShow="MM-dd HH:mm";

    public OnChartSelectedListener onChartSelectedListener;

    YCBarChart yCBarChart;

    HashMap<String,HGLine> hgLineMap;
    private TreeMap<Integer, Integer> timeLabelMap; // 存放X轴的数据

    Double[] ZMinMax;
    int[] ZMinMaxIndex;
    Double[] QMinMax;
    int[] QMinMaxIndex;

    int YCount;
    double[] maxYLimit;
    double[] minYLimit;
    double[] maxYValue;
    double[] minYValue;

    public MpBarCharManager()
    {

    }

    /**
     * setData needs both the activity and the container, and the no-argument constructor leaves
     * them null.
     */
    public MpBarCharManager(Activity mActivity, LinearLayout llChartContainer){
        this.llChartContainer=llChartContainer;
        this.mActivity=mActivity;
        // The min slots start at Double.MAX_VALUE and the index slots start at -1.
        ZMinMax= new Double[2];
        ZMinMax[0]=Double.MAX_VALUE;
        ZMinMax[1]=Double.MIN_VALUE;

        ZMinMaxIndex= new int[2];
        ZMinMaxIndex[0]=-1;
        ZMinMaxIndex[1]=-1;

        QMinMax= new Double[2];
        QMinMax[0]=Double.MAX_VALUE;
        QMinMax[1]=Double.MIN_VALUE;
        QMinMaxIndex= new int[2];
        QMinMaxIndex[0]=-1;
        QMinMaxIndex[1]=-1;
    }

    public void setData(MpChatData chartdata){

        // Clears the previous chart so repeated calls replace the chart instead of stacking new
        // ones.
        llChartContainer.removeAllViews();
        yCBarChart=new YCBarChart();

        mChart = yCBarChart.getDefaultLineChat(mActivity);

        TreeMap<Long, NodeDataSet> dataMap = chartdata.dataMap;
        HashMap<String, HGLineDesc> hgLineDescMap = chartdata.hgLineDescMap;
        HashMap<String, LimitLineDesc> limitLineMap = chartdata.limitLineMap;
        // The line map is rebuilt on every call, so lines from an earlier data set do not carry
        // over.
        hgLineMap = new HashMap<String, HGLine>();

        timeLabelMap = new TreeMap<>();

        if(hgLineDescMap!=null&&hgLineDescMap.size()>0){
            for(String dataKey:hgLineDescMap.keySet()){
                HGLineDesc hgLineDesc= hgLineDescMap.get(dataKey);
                HGLine hgLine=new HGLine(hgLineDesc.STCD,hgLineDesc.lineType);
                hgLine.setForecast(hgLineDesc.isForecast);
                hgLine.setHidden(hgLineDesc.isHidden);
                hgLine.setLineColor(hgLineDesc.color);
                hgLine.setDrawCircle(hgLineDesc.isDrawCircle);
                hgLine.setDrawCircleHole(hgLineDesc.isDrawCircleHole);
                // Keyed by the descriptor's own dataKey rather than the map key; if two
                // descriptors share a dataKey, the later one replaces the earlier.
                hgLineMap.put(hgLineDesc.dataKey,hgLine);
            }
        }


        if(dataMap!=null&&dataMap.size()>0){
            int i=0;
            for(Long time:dataMap.keySet()){
                NodeDataSet node=dataMap.get(time);
                Long tmLong=node.tmLong;
                // Milliseconds become whole minutes, truncated; for example 90,000 ms gives 1.
                int tmInt=(int)(tmLong/1000/60);
                String tm=node.tm;

                // Maps each minute to the node's ordinal position. If two nodes fall in the same
                // minute, the later index overwrites the earlier one, while i still advances.
                timeLabelMap.put(tmInt,i); //构建label

                i++;

                HashMap<String, Double> nodeTypeMap= node.nodeTypeMap;

                for(String dataKey:nodeTypeMap.keySet()){
                    HGLine hgLine= hgLineMap.get(dataKey);
                    Double dataValue= nodeTypeMap.get(dataKey);

                    // Null values are skipped, so the line gets no point at that time.
                    if(dataValue!=null){
                        hgLine.addValue(dataValue,tm,tmInt);
                    }
                }

            }
        }

        // Slot 0 collects Z lines for the left axis and slot 1 collects Q lines for the right
        // axis; a second slot exists only when there is more than one line, so a lone Q line
        // uses slot 0.
        YCount=hgLineMap.size()>1 ? 2: 1;

        // Extremes start at 0, so the computed range always includes zero; all-positive data keeps
        // a minimum of 0.
        maxYValue=new double[YCount];
        for(int i=0;i<YCount;i++){
            maxYValue[i]=0;
        }

        minYValue=new double[YCount];
        for(int i=0;i<YCount;i++){
            minYValue[i]=0;
        }

        maxYLimit=new double[YCount];
        minYLimit=new double[YCount];


        ArrayList<HGLine> hGLineList=new ArrayList<HGLine>();
        if(hgLineMap.size()>0){
            for(String dataKey:hgLineMap.keySet()) {

                HGLine hgLine = hgLineMap.get(dataKey);

                hGLineList.add(hgLine);

                double vmax  = hgLine.getValueMax();
                double vmin = hgLine.getValueMin();
                if(hgLine.getLineType()== HGLine.LINE_TYPE_Z){
                    if(vmin<minYValue[0]){
                        minYValue[0]=vmin;
                    }

                    if(vmax>maxYValue[0]){
                        maxYValue[0]=vmax;
                    }
                }else if(hgLine.getLineType()== HGLine.LINE_TYPE_Q){
                    if(vmin<minYValue[YCount-1]){
                        minYValue[YCount-1]=vmin;
                    }

                    if(vmax>maxYValue[YCount-1]){
                        maxYValue[YCount-1]=vmax;
                    }
                }
            }
        }

        //计算左侧坐标轴最大值，最小值
        if(maxYValue.length>=1){
            // Example: with a max of 30 and a min of 0, itemValue is 3 and max is 33, and the band
            // below then sets it to 50. Above 50 the 10% headroom stays, so 80 becomes 88. The
            // axis minimum is always 0.
            double scale=0.1;

            double itemValue=scale*(maxYValue[0]-minYValue[0]) ;

            double max=maxYValue[0]+itemValue;
            double min=0;

            // Bands are tried in order and the first match wins, so a max of exactly 5 gives 5,
            // and a max of exactly 10 gives 10.
            if(0<maxYValue[0]&&maxYValue[0]<=5) {
                max = 5;
            }else if(5<=maxYValue[0]&&maxYValue[0]<=10) {
                max = 10;
            }else if(10<=maxYValue[0]&&maxYValue[0]<=25) {
                max = 25;
            }else if(25<=maxYValue[0]&&maxYValue[0]<=50) {
                max = 50;
            }

            YAxis axisLeft = mChart.getAxisLeft();
            axisLeft.setAxisMaximum((float)max);
            axisLeft.setAxisMinimum((float)min);

            // The right axis follows the same rule with exclusive lower bounds, and it is set only
            // when a second slot exists.
            if(maxYValue.length>=2){
                double scale2=0.1;

                double itemValue2=scale2*(maxYValue[1]-minYValue[1]) ;

                double max2=maxYValue[1]+itemValue2;
                double min2=0;

                if(0<maxYValue[1]&&maxYValue[1]<=5) {
                    max2 = 5;
                }else if(5<maxYValue[1]&&maxYValue[1]<=10) {
                    max2 = 10;
                }else if(10<maxYValue[1]&&maxYValue[1]<=25) {
                    max2 = 25;
                }else if(25<maxYValue[1]&&maxYValue[1]<=50) {
                    max2 = 50;
                }

                YAxis axisRight = mChart.getAxisRight();
                axisRight.setAxisMaximum((float)max2);
                axisRight.setAxisMinimum((float)min2);
            }

        }

        // Drawing happens after the axis limits are set, so the chart uses them.
        yCBarChart.setLineChatDataWithTimeLabel(mActivity,hGLineList,mChart,timeLabelMap);

        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The listener is read at selection time, so it can be assigned before or after
                // setData.
                if (onChartSelectedListener!=null)
                    onChartSelectedListener.onValueSelected(e,h);
            }

            @Override
            public void onNothingSelected() {
            }
        });

        mChart.invalidate();

        // The content rectangle is read right after invalidate and before the chart is added.
        // Example: with content left 40 and leftWidth 100, the margin is 60 + 20 = 80 px.
        float sub_Left=Math.abs(mChart.getContentRect().left-leftWidth);

        float sub_Right=Math.abs(mChart.getContentRect().right-rightWidth);


        LinearLayout.LayoutParams  params = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,1);
        params.setMargins((int) sub_Left+20,0,(int) sub_Right+20,0);
        mChart.setLayoutParams(params);

        llChartContainer.addView(mChart);

    }

    public void setMpCharLayout(float subleft, float subright){
        this.leftWidth=subleft;
        this.rightWidth=subright;
    }

    /**
     * Parses with timeFormat and returns 0 if the text does not match.
     */
    public  long dateToTimestamp(String time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
        long tp = 0L;
        try {
            Date date = simpleDateFormat.parse(time);
            tp= date.getTime();
        } catch (ParseException e) {

        }

        return tp;
    }

    /**
     * Formats epoch milliseconds with the shorter display pattern timeFormatShow.
     */
    public String timestampToDate(long time){

        SimpleDateFormat simpleDateFormatShow = new SimpleDateFormat(timeFormatShow);
        Date date  = new Date(time);
        return simpleDateFormatShow.format(date);
    }

    public BarChart getMpChart(){
        return mChart;
    }

    public  HashMap<String, HGLine> getHgLineMap(){
        return hgLineMap;
    }

    /**
     * Maps minute timestamps to bar positions so callers can turn an x index back into time.
     */
    public TreeMap<Integer, Integer> getTimeLabelMap(){
        return timeLabelMap;
    }

    public interface  OnChartSelectedListener{
        void onValueSelected(Entry e, Highlight h);
    }

    public void setOnChartSelectedListener(OnChartSelectedListener onChartSelectedListener) {
        this.onChartSelectedListener = onChartSelectedListener;
    }

}
