/*
 * Groups the outbound and return route site lists with shared INFO and LIMITS for one record.
 */
package com.dalbevex.cjsw.Model.Benchmark;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.List;

public class BmobrcModel extends BaseModel {
    public List<SiteModel> ROUTE_R;//返程
    public List<SiteModel> ROUTE_T;//去程
    public InfoModel INFO;
    public LimitsModel LIMITS;//水深误差计算比较使用
}
