package com.dalbevex.cjsw.Model.Hydrometry;

/**
 * Does not extend BaseModel. TSUM and RSUM are boxed Integers and may be null, and unboxing a null
 * throws NullPointerException.
 */
public class ZeobrcModel { //测验记录
    public String LR_NM; // 左右岸类型名称
    public String ID; // 同索引值
    public String LR_CODE; // 左右岸标志代码，1/2/3/4，对应左岸/右岸/中岸/全断面
    public Integer TSUM; // 总次数
    public String WEATHER; // 天气
    public String OBTM; // HHYYY
    public String WNDDIR; // N,S,W,E,NW,NE,SW,SE
    public String CONCLUSION;
    public String L_NM; // 高程系统陆续讨论是否后续加入，固定为 基面
    public String OBNM; // 观测人员
    public String DTNM; // 年；月；日
    public String DTMNM; // 年  月  日  时
    public String DTMEL; // Y4M3D1H2
    public String WNDPWR; // 风力
    public String ISFIRST; // 测站或二次建站时0/1对应一二次
    public Integer RSUM; // 运算 循环次数总和
    public String MEANO; // 每个测验方案中该日期的第几次测验、根据每个终端、测站
    public String LT_D_MAX; // 中泓深
    public String LT_DDF; // 基平闭合差
    public String RK; // 高程系统，固定为【斜】值
    public String ZENO; // 测验记录编码｛测站编码-种类-年-月-日-次序｝，同逐次点参数，示例：61900960-003-201702-02-03-03
    public String LT_RBDF_S; // 考测计算较差
    public String STCD_R; // 站码根据测验方案带入
    public String EDTM; // +
    public String BGTM; // +
    public String RAK; // 高程系统，固定为【斜】值
    public String L_CODE; // 高程系统陆续讨论是否后续加入，暂参考@LCODE
    public String RBK; // 高程系统，固定为【斜】值
}
