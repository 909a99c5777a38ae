/*
 * Serializable bean for one training entry: it carries ids, names, organizer details, start and
 * end times and counters. Each private field has a matching getter and setter whose name keeps the
 * field's uppercase spelling. QRURL is the one public field with no accessors. All numbers are
 * boxed Integer or Long, so any of them is null when never set.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class TrainListWithMModel extends BaseModel implements Serializable{

    private String ADDRESS;//培训地点
    /**
     * Boxed Integer: null when absent, and unboxing it in arithmetic throws NullPointerException.
     */
    private Integer BUDGET;
    private String CHANNEL;//培训渠道
    private Integer DAY;
    /**
     * Stored as a Long rather than a formatted time string, so any display formatting happens in
     * the caller.
     */
    private Long END_TIME;//结束时间
    private Integer EVID;
    private String FORMS;//培训方式
    /**
     * An Integer flag rather than a boolean, so callers must compare its value, and a null here is
     * neither yes nor no.
     */
    private Integer HAS_CER;//是否需要培训证书
    private Integer ID;//培训id
    private Integer LEARNING_TIME;
    /**
     * MDID sits beside the MDNAME string, just as SPONSORID sits beside SPONSOR and UID beside
     * UNAME; each id and its name are set separately and nothing here keeps them in step.
     */
    private Integer MDID;
    private String MDNAME;
    private String NAME;//培训名称
    private String NATURE;//培训性质
    /**
     * The OIRGANIZER spelling runs through three fields and six accessors, so renaming any of them
     * means changing every caller of the matching getter and setter.
     */
    private String OIRGANIZER;//培训组织单位名称
    private String OIRGANIZER_FORM;//举办形式
    private String OIRGANIZER_TYPE;//组织类型
    private Integer PLANID;
    private String PRINCIPAL;//培训负责人
    private Integer REVIEWORGID;
    /**
     * A boxed count, stored as given and not checked against anything else in this class.
     */
    private Integer SIGN_NUMS;//签到人数
    private String SPONSOR;//主办单位名称
    private Integer SPONSORID;
    /**
     * START_TIME and END_TIME are both Long, and nothing here checks that the start comes before
     * the end.
     */
    private Long START_TIME;//开始时间
    /**
     * STATUS is an Integer code, and so is TYPE below; this class does not define what their
     * values mean.
     */
    private Integer STATUS;//培训状态
    private String STUDYMODE;//培训班级
    private Integer TEACHORGID;
    private String TRAINING_CLASS;//授课类型
    private Integer TYPE;
    private Integer UID;
    private String UNAME;
    /**
     * Public and without accessors, unlike every other field here, so it is read and written
     * directly.
     */
    public String QRURL;

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public Integer getBUDGET() {
        return BUDGET;
    }

    public void setBUDGET(Integer BUDGET) {
        this.BUDGET = BUDGET;
    }

    public String getCHANNEL() {
        return CHANNEL;
    }

    public void setCHANNEL(String CHANNEL) {
        this.CHANNEL = CHANNEL;
    }

    public Integer getDAY() {
        return DAY;
    }

    public void setDAY(Integer DAY) {
        this.DAY = DAY;
    }

    /**
     * Returns the raw Long, which may be null; assigning it to a primitive long unboxes it and
     * throws NullPointerException on null.
     */
    public Long getEND_TIME() {
        return END_TIME;
    }

    public void setEND_TIME(Long END_TIME) {
        this.END_TIME = END_TIME;
    }

    public Integer getEVID() {
        return EVID;
    }

    public void setEVID(Integer EVID) {
        this.EVID = EVID;
    }

    public String getFORMS() {
        return FORMS;
    }

    public void setFORMS(String FORMS) {
        this.FORMS = FORMS;
    }

    public Integer getHAS_CER() {
        return HAS_CER;
    }

    public void setHAS_CER(Integer HAS_CER) {
        this.HAS_CER = HAS_CER;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getLEARNING_TIME() {
        return LEARNING_TIME;
    }

    public void setLEARNING_TIME(Integer LEARNING_TIME) {
        this.LEARNING_TIME = LEARNING_TIME;
    }

    public Integer getMDID() {
        return MDID;
    }

    public void setMDID(Integer MDID) {
        this.MDID = MDID;
    }

    public String getMDNAME() {
        return MDNAME;
    }

    public void setMDNAME(String MDNAME) {
        this.MDNAME = MDNAME;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getNATURE() {
        return NATURE;
    }

    public void setNATURE(String NATURE) {
        this.NATURE = NATURE;
    }

    public String getOIRGANIZER() {
        return OIRGANIZER;
    }

    public void setOIRGANIZER(String OIRGANIZER) {
        this.OIRGANIZER = OIRGANIZER;
    }

    public String getOIRGANIZER_FORM() {
        return OIRGANIZER_FORM;
    }

    public void setOIRGANIZER_FORM(String OIRGANIZER_FORM) {
        this.OIRGANIZER_FORM = OIRGANIZER_FORM;
    }

    public String getOIRGANIZER_TYPE() {
        return OIRGANIZER_TYPE;
    }

    public void setOIRGANIZER_TYPE(String OIRGANIZER_TYPE) {
        this.OIRGANIZER_TYPE = OIRGANIZER_TYPE;
    }

    public Integer getPLANID() {
        return PLANID;
    }

    public void setPLANID(Integer PLANID) {
        this.PLANID = PLANID;
    }

    public String getPRINCIPAL() {
        return PRINCIPAL;
    }

    public void setPRINCIPAL(String PRINCIPAL) {
        this.PRINCIPAL = PRINCIPAL;
    }

    public Integer getREVIEWORGID() {
        return REVIEWORGID;
    }

    public void setREVIEWORGID(Integer REVIEWORGID) {
        this.REVIEWORGID = REVIEWORGID;
    }

    public Integer getSIGN_NUMS() {
        return SIGN_NUMS;
    }

    public void setSIGN_NUMS(Integer SIGN_NUMS) {
        this.SIGN_NUMS = SIGN_NUMS;
    }

    public String getSPONSOR() {
        return SPONSOR;
    }

    public void setSPONSOR(String SPONSOR) {
        this.SPONSOR = SPONSOR;
    }

    public Integer getSPONSORID() {
        return SPONSORID;
    }

    public void setSPONSORID(Integer SPONSORID) {
        this.SPONSORID = SPONSORID;
    }

    public Long getSTART_TIME() {
        return START_TIME;
    }

    public void setSTART_TIME(Long START_TIME) {
        this.START_TIME = START_TIME;
    }

    public Integer getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(Integer STATUS) {
        this.STATUS = STATUS;
    }

    public String getSTUDYMODE() {
        return STUDYMODE;
    }

    public void setSTUDYMODE(String STUDYMODE) {
        this.STUDYMODE = STUDYMODE;
    }

    public Integer getTEACHORGID() {
        return TEACHORGID;
    }

    public void setTEACHORGID(Integer TEACHORGID) {
        this.TEACHORGID = TEACHORGID;
    }

    public String getTRAINING_CLASS() {
        return TRAINING_CLASS;
    }

    public void setTRAINING_CLASS(String TRAINING_CLASS) {
        this.TRAINING_CLASS = TRAINING_CLASS;
    }

    public Integer getTYPE() {
        return TYPE;
    }

    public void setTYPE(Integer TYPE) {
        this.TYPE = TYPE;
    }

    public Integer getUID() {
        return UID;
    }

    public void setUID(Integer UID) {
        this.UID = UID;
    }

    public String getUNAME() {
        return UNAME;
    }

    public void setUNAME(String UNAME) {
        this.UNAME = UNAME;
    }

}
