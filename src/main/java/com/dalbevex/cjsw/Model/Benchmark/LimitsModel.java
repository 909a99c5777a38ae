package com.dalbevex.cjsw.Model.Benchmark;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * Each limit starts with a default that a supplied value replaces; all are in metres.
 */
public class LimitsModel extends BaseModel {
    public Double D_MAX = 75.0;//最大水深判定 (单位：米)
    public Double DDF = 2.0;//深度差 判定 (单位：米)
    public Double DDF_SUM = 5.0;//深度累计差 判定(单位：米)
    public Double RBDF_S = 0.002;//去程/返程水头差 判定(大江) (单位：米)
    public Double RBDF_D = 0.003;//去程/返程水头差 判定(大湖) (单位：米)
    public Double LT_BRF = 0.0015;//量程误差 判定 (单位：米)
}
