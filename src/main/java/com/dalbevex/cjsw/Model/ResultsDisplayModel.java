/*
 * Bundles a time, kept both as TM text and as the long timeLong, with public slots for stage-flow,
 * precipitation, water volume, water level and areal rainfall models; any slot not filled stays
 * null.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailRiverZQModel;

public class ResultsDisplayModel extends BaseModel {
    public long timeLong;
    public String TM;
    public StationDetailRiverZQModel stationDetailRiverZQModel;//水位流量
    public PrecipitationDataModel precipitationDataModel;//降水
    public WaterFlowModel waterFlowModel;//水量
    public WaterLevelDataModel waterLevelDataModel;//水位
    public AreaRainDetailDataModel areaRainDetailDataModel;//面雨量
}
