package com.dalbevex.cjsw.Model.Hydrometry;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * All values are strings, so numeric fields such as W_DEEP, DW1, DW2 and DI must be parsed before
 * any arithmetic.
 */
public class XsObrcDataModel extends BaseModel {
    /** 主键 */
    public String ID;
    public String LSID;

    /* 从测验记录里出来的${X_HD.XSNMLC}，从上个断面取过来 */
    public String HD;

    /** 0:正常（默认）；1:已删除 */
    public String RVBDEL;

    /* 输入$[//DCL[@CCHECK=check and @CA=@CA and @FT=0]/@CSP]，主流法流速仪型号对应 */
    public String VTNO;

    /* 断面数据循环填入，初始为$[@ZY:W_DEEP]，更改会修改该断面所有数据的总水深，有15 */
    public String W_DEEP;

    /* 绑定ID * 绑定上一个的计算，从基本信息点下一个带到下一个点上去，可修改 */
    public String SD;

    /* 右岸，（$[//DCL[@CCHECK=check and @CA=@CA and @FT=0]/@CSP] - 2）* 0.07 */
    public String DW1;

    /* 左岸，（$[//DCL[@CCHECK=check and @CA=@CA and @FT=0]/@CSP] + 2）* 0.07 */
    public String DW2;

    /* 岸边，（$[//DCL[@CCHECK=check and @CA=@CA and @FT=0]/@CSP] + 2）* 0.07 */
    public String EDGE_WATER;

    /* 如果有记录则是从最后一个进行增加 */
    public String DI;

    /** 0:自建（默认）；1:复制的 */
    public String ISONBORROW;
}
