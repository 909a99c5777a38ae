package com.galbenia.YcChart.Model;

/**
 *绘制特征水位线
 */
public class LimitLineDesc {
    public String STCD;         //站点编号
    public String dataKey;      //曲线类型
    public String lable;        //显示标标签
    public Double data;         //示标数据
    public int color;           //线颜色
    public boolean isHidden=false;
    /**
     * Only HGLine.LINE_TYPE_Z (left axis) and LINE_TYPE_Q (right axis) get a limit line drawn.
     */
    public int LineType;        //默认 水位？流量
}
