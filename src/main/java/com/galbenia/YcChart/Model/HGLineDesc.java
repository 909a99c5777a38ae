package com.galbenia.YcChart.Model;

/**
 * The type codes here equal HGLine.LINE_TYPE_Z and LINE_TYPE_Q, so either set of constants selects
 * the same axis.
 */
public class HGLineDesc {
    //默认 水位？流量
    public static int PROCESS_INE_Z=1;//  最低水位/主汛期限制水位/...
    public static int PROCESS_INE_Q =2;//  最高流量/最低流量/...

    public String STCD;               //站点编码
    public String dataKey;            //曲线数据对应关键字如 @"@Z" @"@Q"
    /**
     * 0 matches HGLine.LINE_TYPE_WPTN, which is neither the Z nor the Q axis.
     */
    public int lineType=0;           //默认 水位？流量
    public int color;                //线颜色
    public boolean isForecast=false;//是否预报
    public boolean isHidden=false;  //隐藏　默认显示
    public boolean isEnabled=true;  //启用　默认启用
    public boolean isDrawCircle=false;
    public boolean isDrawCircleHole=false;
}
