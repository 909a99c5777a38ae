/*
 * Stores one chart series as a list of LineNode points, each tagged with an integer time index,
 * and tracks the largest and smallest numeric value with the date each was first reached. addValue
 * and addText both append to the list and record the index-to-position pair in indexDict.
 * getLineNodeWithIndex then finds a point in two steps: from time index to list position, then
 * from position to node. Text nodes go through the same index map but never touch the extremes.
 */
package com.galbenia.YcChart.MpChart;

import java.util.ArrayList;
import java.util.HashMap;

/*
图表曲线对象
 */

public class HGLine {

    public static int                        LINE_TYPE_WPTN   = 0;//默认
    public static int                        LINE_TYPE_Z      = 1;//  最低水位/主汛期限制水位/...
    public static int                        LINE_TYPE_Q      = 2;//  最高流量/最低流量/...
    public static int                        LINE_TYPE_INQ    = 3;//  入库流量
    public static int                        LINE_TYPE_OTQ    = 4;//  出库流量

    private String                           STCD;
    private String                           title;
    private int                              lineType;
    private int                              lineColor;
    private boolean                          isForecast;
    private boolean                          isHidden;
    private ArrayList<LineNode>              values;
    private double                           valueMax;
    private String                           valueMaxTM;
    private double                           valueMin;
    private String                           valueMinTM;
    private boolean                          isDrawCircle;                  //在点的位置绘制的实心圆
    private boolean                          isDrawCircleHole;           //绘制的实心圆的中间孔

    /**
     * Maps a time index to its position in values. A repeated index overwrites the earlier entry,
     * so lookups return the most recently added node for that index.
     */
    private HashMap<Integer, Integer> indexDict;   //快速检索时间索引对应的节点

    public HGLine(String STCD,int lineType) {
        this.STCD = STCD;
        this.lineType = lineType;
        this.isHidden = false;
        this.isForecast = false;
        // Extremes start at minus and plus the largest float value, so the first addValue call
        // replaces both. If no numeric point is ever added, these sentinels remain and both TM
        // fields stay null.
        this.valueMax = -3.4028234663852886E38;
        this.valueMin = 3.4028234663852886E38;
        values = new ArrayList<>();
        indexDict = new HashMap<>();
    }



    // 添加 @Z @Q数据 .........
    public void addValue(double value,String date,int index){

            LineNode in = new LineNode();
            in.setValue(value);
            in.setIndex(index);
            in.setDate(date);

            //索引
            addIndex(index,values.size());

            values.add(in);

            // Strict comparisons keep the date of the first occurrence when a later value only
            // ties the current max or min.
            if(value>valueMax){
                valueMax = value;
                valueMaxTM = date;
            }
            if(value<valueMin){
                valueMin = value;
                valueMinTM = date;
            }

    }


    //添加预报数据和文字
    //预报数据
    public void addText(String text,String data,int index){
        LineNode ln = new LineNode();
        ln.setText(text);
        ln.setIndex(index);
        ln.setDate(data);

        //索引
        addIndex(index,values.size());

        values.add(ln);


    }


    public void addIndex(int index,int location){
        indexDict.put(index,location);
    }


    //索引对应的节点 在Values中的位置
    public Integer getLocationOfIndex(int index){
        return indexDict.get(index);
    }

    //两级检索获 取索引对应的数据节点  params:时间索引－位置索引－节点数据
    public LineNode getLineNodeWithIndex(int index){
        Integer location = getLocationOfIndex(index);
        // The size check returns null for a position past the list end, and an unknown index also
        // yields null.
        if(location!=null&&location
        <values.size()){
            return values.get(location);
        }
        return null;
    }


    public String getSTCD() {
        return STCD;
    }

    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public boolean isForecast() {
        return isForecast;
    }

    public void setForecast(boolean forecast) {
        isForecast = forecast;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public ArrayList<LineNode> getValues() {
        return values;
    }

    /**
     * Replacing the list leaves indexDict and the extremes as they were, so they still describe
     * the nodes added through addValue and addText.
     */
    public void setValues(ArrayList<LineNode> values) {
        this.values = values;
    }

    public double getValueMax() {
        return valueMax;
    }

    public void setValueMax(double valueMax) {
        this.valueMax = valueMax;
    }

    public String getValueMaxTM() {
        return valueMaxTM;
    }

    public void setValueMaxTM(String valueMaxTM) {
        this.valueMaxTM = valueMaxTM;
    }

    public double getValueMin() {
        return valueMin;
    }

    public void setValueMin(double valueMin) {
        this.valueMin = valueMin;
    }

    public String getValueMinTM() {
        return valueMinTM;
    }

    public void setValueMinTM(String valueMinTM) {
        this.valueMinTM = valueMinTM;
    }

    public boolean isDrawCircle() {
        return isDrawCircle;
    }

    public void setDrawCircle(boolean drawCircle) {
        isDrawCircle = drawCircle;
    }

    public boolean isDrawCircleHole() {
        return isDrawCircleHole;
    }

    public void setDrawCircleHole(boolean drawCircleHole) {
        isDrawCircleHole = drawCircleHole;
    }

}
