/*
 * Describes one message: sender and receiver names, a send time, a body, flag fields and station
 * references, plus an Extra object carrying another set of message details. Most data sits behind
 * accessors, but action, msg_kind and extra are public fields that are read and written directly.
 * The class only stores values and keeps no link between the outer fields and those inside extra.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

public class HydrometryMessageModel extends BaseModel {

    /**
     * These are primitive int constants, while isrd, isdel and isst are Integer. Comparing a null
     * Integer to one of these with == unboxes it and throws NullPointerException.
     */
    public static final int IS_READ_NO = 0;
    public static final int IS_READ_YES = 1;

    public String action;
    public String msg_kind;
    private String msgid;
    private String sndrlgnm;
    private String sndrusrnm;
    private String rcvrlgnm;
    private String rcvrusrnm;
    private String sdtm;
    private String msgbd;
    private String meano;
    private Integer isrd;
    private Integer isdel;
    private Integer isst;
    private String stcd;
    private String obitmcd;
    private String stnm;

    public Extra extra;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getSndrlgnm() {
        return sndrlgnm;
    }

    public void setSndrlgnm(String sndrlgnm) {
        this.sndrlgnm = sndrlgnm;
    }

    public String getSndrusrnm() {
        return sndrusrnm;
    }

    public void setSndrusrnm(String sndrusrnm) {
        this.sndrusrnm = sndrusrnm;
    }

    public String getRcvrlgnm() {
        return rcvrlgnm;
    }

    public void setRcvrlgnm(String rcvrlgnm) {
        this.rcvrlgnm = rcvrlgnm;
    }

    public String getRcvrusrnm() {
        return rcvrusrnm;
    }

    public void setRcvrusrnm(String rcvrusrnm) {
        this.rcvrusrnm = rcvrusrnm;
    }

    public String getSdtm() {
        return sdtm;
    }

    public void setSdtm(String sdtm) {
        this.sdtm = sdtm;
    }

    public String getMsgbd() {
        return msgbd;
    }

    public void setMsgbd(String msgbd) {
        this.msgbd = msgbd;
    }

    public String getMeano() {
        return meano;
    }

    public void setMeano(String meano) {
        this.meano = meano;
    }

    public Integer getIsrd() {
        return isrd;
    }

    public void setIsrd(Integer isrd) {
        this.isrd = isrd;
    }

    public Integer getIsdel() {
        return isdel;
    }

    public void setIsdel(Integer isdel) {
        this.isdel = isdel;
    }

    public Integer getIsst() {
        return isst;
    }

    public void setIsst(Integer isst) {
        this.isst = isst;
    }

    public String getStcd() {
        return stcd;
    }

    public void setStcd(String stcd) {
        this.stcd = stcd;
    }

    public String getObitmcd() {
        return obitmcd;
    }

    public void setObitmcd(String obitmcd) {
        this.obitmcd = obitmcd;
    }

    public String getStnm() {
        return stnm;
    }

    public void setStnm(String stnm) {
        this.stnm = stnm;
    }


    /**
     * A non-static inner class, so a new Extra can only be created through an enclosing
     * HydrometryMessageModel (outer.new Extra()), and it keeps a reference to that instance. Its
     * meano, stcd, stnm and obitmcd are separate from the outer fields of the same names, so
     * setting one copy leaves the other unchanged.
     */
    public class Extra extends BaseModel{
        public String meano;/* 选中消息系统编码唯一区分消息 */
        public String stcd;
        public String stnm;/* 选中消息的站名 */
        public String obitmcd;/* 选中消息要素的代码，如果为水位要素则为W */
        public String appCode; /* 渠道标识 */
        public String detailUrlApp;   /* 点击查看详情要调转到的app url*/
    }
}
