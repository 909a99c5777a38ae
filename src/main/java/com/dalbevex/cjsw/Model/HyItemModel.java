/*
 * Flat record for one observed item at a station: its code and name, current value, sums with
 * their comparison values, time and month of the latest record, unit, station code, name and type,
 * and a gate flag. It only stores and returns values.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

public class HyItemModel extends BaseModel {

    private String OBITMCD;
    private String MSUM;//月统计(降水量范围)
    /**
     * Values and sums are strings, so any numeric formatting or arithmetic is left to callers.
     */
    private String VALUE;//时段值
    /**
     * LAST_TIME and LAST_MONTH are kept as text; no date parsing happens here.
     */
    private String LAST_TIME;//最新记录的时间
    private String LAST_MONTH;//最新记录的月份
    private String UNIT;//单位
    private String MSUMO;//上月同期
    private String YSUM;//年统计(降水量范围)
    private String YSUMO;//去年同期
    private String OBITMNM;//类型名称
    private String STCD;//水文测站编码
    private String STNM;//测站名称
    private String STYPE;//测站类型
    /**
     * OPEN is Integer, so a null value compared as OPEN == 1 unboxes and throws
     * NullPointerException; Integer.valueOf(1).equals(OPEN) treats null as not 1.
     */
    private Integer OPEN;//有无闸门,1有,其他无

    public String getSTCD() {
        return STCD;
    }

    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }

    public String getSTNM() {
        return STNM;
    }

    public void setSTNM(String STNM) {
        this.STNM = STNM;
    }

    public String getOBITMNM() {
        return OBITMNM;
    }

    public void setOBITMNM(String OBITMNM) {
        this.OBITMNM = OBITMNM;
    }

    public String getOBITMCD() {
        return OBITMCD;
    }

    public void setOBITMCD(String OBITMCD) {
        this.OBITMCD = OBITMCD;
    }

    public String getLAST_TIME() {
        return LAST_TIME;
    }

    public void setLAST_TIME(String LAST_TIME) {
        this.LAST_TIME = LAST_TIME;
    }

    public String getVALUE() {
        return VALUE;
    }

    public void setVALUE(String VALUE) {
        this.VALUE = VALUE;
    }

    public String getLAST_MONTH() {
        return LAST_MONTH;
    }

    public void setLAST_MONTH(String LAST_MONTH) {
        this.LAST_MONTH = LAST_MONTH;
    }

    public String getUNIT() {
        return UNIT;
    }

    public void setUNIT(String UNIT) {
        this.UNIT = UNIT;
    }

    public String getYSUM() {
        return YSUM;
    }

    public void setYSUM(String YSUM) {
        this.YSUM = YSUM;
    }

    public String getYSUMO() {
        return YSUMO;
    }

    public void setYSUMO(String YSUMO) {
        this.YSUMO = YSUMO;
    }

    public String getMSUM() {
        return MSUM;
    }

    public void setMSUM(String MSUM) {
        this.MSUM = MSUM;
    }

    public String getMSUMO() {
        return MSUMO;
    }

    public void setMSUMO(String MSUMO) {
        this.MSUMO = MSUMO;
    }

    public Integer getOPEN() {
        return OPEN;
    }

    public void setOPEN(Integer OPEN) {
        this.OPEN = OPEN;
    }

    public String getSTYPE() {
        return STYPE;
    }

    public void setSTYPE(String STYPE) {
        this.STYPE = STYPE;
    }
}
