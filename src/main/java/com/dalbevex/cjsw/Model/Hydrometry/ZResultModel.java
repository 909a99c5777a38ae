package com.dalbevex.cjsw.Model.Hydrometry;

public class ZResultModel { //成果点/逐次点
    public String DATAID; // 成果点：${@GGCD}_${@DTMEL}_${@STNO}；逐次点：${@GGCD}_${@DTMEL}_${@STNO}_${@R_DTMEL}_000${#~.}
    public String GGCD;
    public String ZEID;
    public String TR_HD; // 测站高程
    /**
     * A boxed Integer that may be null. Compare it with equals or intValue, because == on Integer
     * tests identity.
     */
    public Integer ISENABLE; // 是否参与高程平均
    public String T_DTMEL; // Y4M3 涨水绑定ID
    public String H_DTMEL; // Y4M3；高水甲 绑定ID高 水甲
    public String B_DTMEL; // Y4M3；高水乙 绑定ID高 水乙
    public String R_DTMEL; // Y4M3；高水丙 绑定ID高 水丙
    public String A_DTMEL; // Y4M3H2；波浪绑定ID波 浪
    public String E_DTMEL; // Y4M3D1H2；回水绑定ID回水
    public String STSUM; // 计算$[sum(//RSULT[@ISENABLE=1]/H)]
    public String P_HD; // 计算HT${@GGCD}_${@DTMEL}_HT准确性检验1_${@R_DTMEL}；定义为 测站高程+考证改正值
    public String CTTM; // ${now}
}
