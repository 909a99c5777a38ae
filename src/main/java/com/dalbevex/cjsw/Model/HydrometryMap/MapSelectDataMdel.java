/*
 * Holds the map filter state as plain public fields: lists of chosen codes and stations, text
 * filters, string arrays, and int positions for each picker column, which callers read and write
 * directly.
 */
package com.dalbevex.cjsw.Model.HydrometryMap;

import com.dalbevex.cjsw.Base.BaseModel;
import com.dalbevex.cjsw.Model.StationModel;

import java.util.List;

public class MapSelectDataMdel extends BaseModel {
    public List<String> OBITMCD;
    public List<StationModel> stationModelList;
    /**
     * Every position field starts at 0, so a fresh instance points at the first entry of each
     * list; nothing here checks a position against the length of its list.
     */
    public int groupSelectOneIndex = 0;
    public int groupSelectTwoIndex = 0;
    public int stationSelectValueIndex = 0;
    public String STTP;
    public String AGCD;
    public String AGNM;
    public String[] ADRS;
    public String[] GROUPS;
    public String[] RIVERS;
    public int citySelectValueIndex = 0;
    public int areaSelectValueIndex = 0;
    public int riverSeclectIndex = 0;
    public int waterSystemSelectIndex = 0;
    public int waterVillageSelectIndex = 0;
}
