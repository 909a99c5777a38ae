package com.dalbevex.cjsw.Model.Hydrometry;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A measurement record header. All fields are public Strings with no checks, so date codes such as
 * DTMEL and DTM, and values such as Z, arrive exactly as sent.
 */
public class XsObrcModel extends BaseModel {
    /** 主键 */
    public String ID;

    /* 编码 */
    public String OBNO;
    /* 终端ID */
    public String GGCD;
    /* 终端ID子项 */
    public String GGCDX;
    /* 测站名称 */
    public String GAUGENM;
    /* 每个测验方案中该日期的第几次测验、根据每个终端、测站 每天2次 */
    public String MEANO;

    /** Y4M3D1H2 */
    public String DTMEL;
    /** Y4M3D1H2_年月日时 */
    public String DTMNM;
    /** Y4M3D1 */
    public String DTM;
    /** 年；月；日 */
    public String DTNM;
    /** ${#DTYPE} */
    public String DTYPE;

    /** 输入$[//XSNMLC@ID] ，点下一下 */
    public String XSNMLC;
    /**  输入$[//XSNMLC/@DDEPT] */
    public String DI_WAY;
    /**  输入$[//XSNMLC/@DWAY] */
    public String DW_WAY;
    /**  输入$[//XSNMLC/@EDGEWTR] */
    public String EDGE_WATER;

    /** HHYYY */
    public String OBTM;
    /** ＋ */
    public String BGTM;
    /** ＋ */
    public String EDTM;
    /** 输入$[+/-@BGGTM] */
    public String BGGATRD;
    /** 输入$[+/-@EGGTM] */
    public String EGGATRD;

    /** 输入$[@Z] */
    public String Z;
    /** 输入$[@W] */
    public String WF;
    /** 输入$[@WEATHER] */
    public String WEATHER;
    /** 输入$[@WNDDIR] */
    public String WNDDIR;
    /** 输入$[@WNDPWR] */
    public String WNDPWR;
    public String APEL;


}
