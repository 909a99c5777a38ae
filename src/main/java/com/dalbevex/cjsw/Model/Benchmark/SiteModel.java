package com.dalbevex.cjsw.Model.Benchmark;

import com.dalbevex.cjsw.Base.BaseModel;

public class SiteModel extends BaseModel {
    public String CTTM;//创建时间，YYYY-mm-dd HH:MM:SS
    public String FR;//判断系数
    public Integer STID;//主键ID
    public Integer STNO;//测验站点
    public Double LGTD;//经度
    public Double LTTD;//纬度
    public String T_DTMNM;//测深仪号
    public String RR;//回测点平行对比半径
    /**
     * Depths for stations 1 to 18 each have their own string field. They are declared in text
     * order (S1, S10, S11 ...), not numeric order, so reach them by name rather than by position.
     */
    public String S1;//站点1水深值
    public String S10;//站点10水深值
    public String S11;//站点11水深值
    public String S12;//站点12水深值
    public String S13;//站点13水深值
    public String S14;//站点14水深值
    public String S15;//站点15水深值
    public String S16;//站点16水深值
    public String S17;//站点17水深值
    public String S18;//站点18水深值
    public String S2;//站点2水深值
    public String S3;//站点3水深值
    public String S4;//站点4水深值
    public String S5;//站点5水深值
    public String S6;//站点6水深值
    public String S7;//站点7水深值
    public String S8;//站点8水深值
    public String S9;//站点9水深值

}
