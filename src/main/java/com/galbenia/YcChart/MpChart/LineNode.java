/*
 * Plain data holder for one point of a chart line, filled and read only through its getters and
 * setters.
 */
package com.galbenia.YcChart.MpChart;

/**
 * 曲线上的一个节点：时间索引、时间文字，以及数值或说明文字（文字节点的数值为null）
 */
public class LineNode {
    private int index;
    private String date;
    /**
     * A boxed Double so that a node can carry no number at all; callers must check for null before
     * unboxing.
     */
    private Double value;
    private String text;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
