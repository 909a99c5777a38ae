package com.dalbevex.cjsw.Model.Hydrometry;

public class ZPointModel { //基本信息点
    public String STID; // 参数编码
    public String GGCD;
    public String PTTP; // 基本信息点类型
    public String DTMEL; // Y4M3D1H2
    public String DTMNM; // 年 月 日 时
    public String O_DTMEL;
    public String OFFSET; // 水准点到测流断面的距离
    public String STNO; // 水准点编号
    public String ZEID; // 考证记录ID
    public String RSD; // 涨水绑定ID
    public String HTD_A; // 高水甲 绑定ID
    public String HTD_B; // 高水乙 绑定ID
    public String HTD_R; // 高水丙 绑定ID
    public String RVR_B; // 从上个点带过来的左右岸 ${../../@RVR_B}_${../../@RVR_R}
    public String RVR_R; // 从水准点【基本信息】带过来的0.N方案
    public String FSD; // 回水绑定ID
    public String FVR_B; // 从上个点带过来的左右岸 ${../../@FVR_B}_${../../@FVR_R}
    public String FVR_R; // 从水准点【基本信息】带过来的0.N方案
    public String IVR_B; // 从上个点带过来的左右岸 ${../../@IVR_B}_${../../@IVR_R}
    public String IVR_R; // 从水准点【基本信息】带过来的0.N方案
    public String CHGPT; // 是否转站
    public String CTTM; // Y4M3D1H2I3S4
    public String PTNM; // 名称
    /**
     * These flags are Strings with lowercase names, unlike the other fields. Any mapping by field
     * name must use this exact case.
     */
    public String isupdate;
    public String isdel;

}
