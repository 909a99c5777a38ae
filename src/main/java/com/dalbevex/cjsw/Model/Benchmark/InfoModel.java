/*
 * Gathers the header data of one benchmark record: the station, the observer, the times and the
 * ruler, REFBM and level models, plus the list of per-instrument BenchmarkModel results in MSBMS.
 * WEATHER and CLARITY start as sunny and clear, so they are not null unless set to null.
 */
package com.dalbevex.cjsw.Model.Benchmark;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.List;

public class InfoModel extends BaseModel {
    public Integer ID;// 比测图ID
    public String OBNM;// 观测者
    public String OBTM;// 观测时间
    public String MEANO;// 测量序号
    public Integer UID;// 填报人ID
    public List<BenchmarkModel> MSBMS;
    public String BGTM;// 比测开始时间
    public String EDTM;// 比测结束时间
    public String STCD;// 测站编码
    public String STNM;// 测站名称
    public String LLNM;// 驳岸名称
    public Integer ISDEL;// 是否删除：0-未删除，1-已删除
    public RulerModel RULER;
    public RefbmModel REFBM;
    public LevelModel LEVEL;
    public String T_DTMNMS;// 去程使用测深仪号列表
    public String STCD_R;// 返测测站编号
    public String WEATHER = "晴";
    public String CLARITY = "清晰";
    public String CTTM;// 创建时间，YYYY-mm-dd HH:MM:SS
}
