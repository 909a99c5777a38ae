package com.dalbevex.cjsw.Model.Benchmark;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * Depths, times and lengths are all kept as strings, so parse them before comparing. The usage
 * flags below start at 0, meaning unused.
 */
public class BenchmarkModel extends BaseModel {
    public String R_DT;//返程时间
    public String R_HD;//返程水深
    public String TR_HD;//返程平均水深
    public String T_DT;//去程时间
    public String T_DTMNM;//测深仪名称
    public String T_HD;//去程水深
    public String A_DT;//平均时间
    public String A_HD;//平均水深
    public String CONCLUSION;//测验评价
    public String B_DTMEL;//标称线长
    public String H_DTMEL;//最大水深
    public String P_HD;//基面换算后平均水深
    public Integer TTAGGED = 0;//去程是否使用0 :未使用 1:使用
    public Integer RTAGGED = 0;//返程是否使用 0 :未使用 1:使用
    public Integer ISENABLE = 0;//是否启用过标称线长 0 :未使用 1:使用
    public boolean isrefbm = false;//是否为比测图请求结束警告
}
