/*
 * Serializable record of one water-level observation: string codes and times, boxed numeric
 * readings, a list of InspModel entries and a few public fields without accessors. As in
 * WaterFlowModel, getTimeStamp parses obtm into epoch milliseconds and falls back to 0. Every
 * other method only reads or assigns a single field.
 */
package com.dalbevex.cjsw.Model;

import android.text.TextUtils;

import com.dalbevex.cjsw.Base.BaseModel;
import com.dalbevex.cjsw.Model.Hydrometry.InspModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WaterLevelDataModel extends BaseModel implements Serializable {

    /**
     * 数据库主键
     */
    private Integer id;

    /**
     * Private here, while WaterFlowModel leaves its ounm package-visible; both expose it through
     * the same getter and setter names.
     */
    private String ounm;

    public String getOunm() {
        return ounm;
    }

    public void setOunm(String ounm) {
        this.ounm = ounm;
    }

    /**
     * 人工采样编号
     */
    private String meano;
    /**
     * 观测时间
     */
    private String obtm;
    /**
     * 冰盖厚度水尺(地点)编码1
     */
    private String ggcd1;
    /**
     * 冰盖厚度（米）
     */
    private Double ggatrd1;
    /**
     * 冰盖厚度水尺(地点)编码2
     */
    private String ggcd2;
    /**
     * 冰盖厚度（米）2
     */
    private Double ggatrd2;
    /**
     * 风力（级）
     */
    private Integer wndpwr;
    /**
     * 风向
     */
    private String wnddir;
    /**
     * 干湿球读数
     */
    private Integer dgud;
    /**
     * 水位（米）
     */
    private Double z;

    /**
     * 标尺零点
     */
    private Double rczrd;

    /**
     * 水尺零点高程
     */
    private Double rczst;

    /**
     * 蓄量（立方米）
     */
    private Double vol;
    /**
     * 冰情2
     */
    private Double apel1;/*1流冰、2岸边流冰、3固定冰、4覆冰、0无冰*/
    /**
     * 自然状态水温2
     */
    private Double apel2;/*1结冰期、2封冻期、3融冰期*/

    /**
     * 渠道ID
     */
    private Integer DATAID;

    /**
     * 水位渠道基值
     */
    private Double rcwtmprd;

    /**
     * 水位渠道进水值
     */
    private Double rcwtmpvt;

    /**
     * 水位渠道供水值
     */
    private Double rcwtmpst;


    /**
     * 水位渠道正值
     */
    private Double wtmprd;

    /**
     * 水位渠道负值
     */
    private Double wtmprv;
    /**
     * 游标
     */
    private Double otairp;

    /**
     * 游标
     */
    private Double clairp;

    /**
     * A String code, so compare it with equals on text such as "1", not with numbers.
     */
    private String nt; //冰情1  1冰、2冰坎、3岸边流冰、0无冰
    
    /**
     * 巡检数据列表
     */
    public List<InspModel> INSP;

    /**
     * These public fields, like INSP above, have no accessors and are read and written directly.
     * Java serialization of this object also writes INSP, so it succeeds only if the list and
     * every InspModel in it are serializable.
     */
    public Double DP;//断面面积（平方米）
    public String FLOWTO;//流向和流势
    public Double BKAIRTMP;//气温
    /**
     * DRYUP is a String, so a test must use "1".equals(DRYUP); comparing it with a number will not
     * compile.
     */
    public String DRYUP;//河床是否干枯： 0：否；1：是
    public String DIF;

    public Double getOtairp() {
        return otairp;
    }

    public void setOtairp(Double otairp) {
        this.otairp = otairp;
    }

    public Double getClairp() {
        return clairp;
    }

    public void setClairp(Double clairp) {
        this.clairp = clairp;
    }

    public Double getRczst() {
        return rczst;
    }

    public void setRczst(Double rczst) {
        this.rczst = rczst;
    }

    public String getNt() {
        return nt;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public String getGgcd1() {
        return ggcd1;
    }

    public void setGgcd1(String ggcd1) {
        this.ggcd1 = ggcd1;
    }

    public Double getGgatrd1() {
        return ggatrd1;
    }

    public void setGgatrd1(Double ggatrd1) {
        this.ggatrd1 = ggatrd1;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMeano() {
        return meano;
    }

    public void setMeano(String meano) {
        this.meano = meano;
    }

    public String getObtm() {
        return obtm;
    }

    public void setObtm(String obtm) {
        this.obtm = obtm;
    }


    public String getGgcd2() {
        return ggcd2;
    }

    public void setGgcd2(String ggcd2) {
        this.ggcd2 = ggcd2;
    }

    public Double getGgatrd2() {
        return ggatrd2;
    }

    public void setGgatrd2(Double ggatrd2) {
        this.ggatrd2 = ggatrd2;
    }

    public Integer getWndpwr() {
        return wndpwr;
    }

    public void setWndpwr(Integer wndpwr) {
        this.wndpwr = wndpwr;
    }

    public String getWnddir() {
        return wnddir;
    }

    public void setWnddir(String wnddir) {
        this.wnddir = wnddir;
    }

    public Integer getDgud() {
        return dgud;
    }

    public void setDgud(Integer dgud) {
        this.dgud = dgud;
    }

    public Double getZ() {
        return z;
    }

    public void setZ(Double z) {
        this.z = z;
    }

    public Double getRczrd() {
        return rczrd;
    }

    public void setRczrd(Double rczrd) {
        this.rczrd = rczrd;
    }

    public Double getVol() {
        return vol;
    }

    public void setVol(Double vol) {
        this.vol = vol;
    }

    /**
     * Returns a boxed Double, where equals(1) is false even for 1.0 because 1 boxes to Integer;
     * compare with 1.0 or intValue() after a null check, and the same applies to apel2.
     */
    public Double getApel1() {
        return apel1;
    }

    public void setApel1(Double apel1) {
        this.apel1 = apel1;
    }

    public Double getApel2() {
        return apel2;
    }

    public void setApel2(Double apel2) {
        this.apel2 = apel2;
    }

    public Integer getDATAID() {
        return DATAID;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment reaches the field
     * without this.
     */
    public void setDATAID(Integer dATAID) {
        DATAID = dATAID;
    }

    public Double getWtmprd() {
        return wtmprd;
    }

    public void setWtmprd(Double wtmprd) {
        this.wtmprd = wtmprd;
    }

    public Double getWtmprv() {
        return wtmprv;
    }

    public void setWtmprv(Double wtmprv) {
        this.wtmprv = wtmprv;
    }

    public Double getRcwtmprd() {
        return rcwtmprd;
    }

    public void setRcwtmprd(Double rcwtmprd) {
        this.rcwtmprd = rcwtmprd;
    }

    public Double getRcwtmpst() {
        return rcwtmpst;
    }

    public void setRcwtmpst(Double rcwtmpst) {
        this.rcwtmpst = rcwtmpst;
    }

    public Double getRcwtmpvt() {
        return rcwtmpvt;
    }

    public void setRcwtmpvt(Double rcwtmpvt) {
        this.rcwtmpvt = rcwtmpvt;
    }

    /**
     * Same parsing as WaterFlowModel.getTimeStamp: the pattern yyyy-MM-dd HH:mm:ss in the default
     * time zone, giving epoch milliseconds on success.
     */
    public long getTimeStamp() {
        // Stays 0 when obtm is null or empty or parsing fails, so such records sort before any
        // real time when ordered ascending.
        long time = 0;
        if (!TextUtils.isEmpty(obtm)) {
            // Created per call because SimpleDateFormat is not thread-safe, and creating it inside
            // the branch skips the cost when obtm is empty.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // parse(String) reads from the start and ignores trailing text, so a value with a
                // fractional part after the seconds still parses, while a value with no seconds
                // throws and leaves time at 0.
                Date date = sdf.parse(obtm);
                time = date.getTime();
            } catch (ParseException e) {

            }
        }
        return time;
    }
}
