/*
 * Serializable record of one flow measurement with string times, boxed numeric readings and codes,
 * all behind getters and setters. getTimeStamp is the only method that computes anything: it turns
 * the obtm string into epoch milliseconds and gives 0 when obtm is missing or does not parse.
 */
package com.dalbevex.cjsw.Model;

import android.text.TextUtils;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WaterFlowModel extends BaseModel implements Serializable {
    /**
     * ounm and stcd have no access modifier, so unlike the private fields they are visible to
     * other classes in this package.
     */
    String ounm;
    /**
     * 巡检的流速
     */
    private Double bsggz;

    public String getOunm() {
        return ounm;
    }

    public void setOunm(String ounm) {
        this.ounm = ounm;
    }

    /**
     * 数据库主键
     */
    private Integer id;
    /**
     * 人工采样编号
     */
    private String meano;
    /**
     * 取样开始时间
     */
    private String msqbgtm;
    /**
     * 取样结束时间
     */
    private String msqedtm;
    /**
     * 取样时间
     */
    private String msqmt;
    /**
     * 观测时间
     */
    private String obtm;
    /**
     * 流量
     */
    private Double q;
    /**
     * 观测要素号
     */
    private Integer qobno;
    /**
     * 断面编号
     */
    String stcd;
    /**
     * 观测时水位
     */
    private Double tpwd;
    /**
     * 测速历时
     */
    private Double xsavv;
    /**
     * 最大点流速
     */
    private Double xsmxdp;
    /**
     * 最大垂线平均流速
     */
    private Double xsmxv;
    /**
     * 施测渠道
     */
    private String xsqlc;
    /**
     * 测流垂线数
     */
    private Double xstta;

    /**
     * Returns the boxed Double, which is null when never set; unboxing it in arithmetic throws
     * NullPointerException, and the same holds for the other Double readings.
     */
    public Double getBsggz() {
        return bsggz;
    }

    public void setBsggz(Double bsggz) {
        this.bsggz = bsggz;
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

    public String getMsqbgtm() {
        return msqbgtm;
    }

    public void setMsqbgtm(String msqbgtm) {
        this.msqbgtm = msqbgtm;
    }

    public String getMsqedtm() {
        return msqedtm;
    }

    public void setMsqedtm(String msqedtm) {
        this.msqedtm = msqedtm;
    }

    public String getObtm() {
        return obtm;
    }

    public void setObtm(String obtm) {
        this.obtm = obtm;
    }

    public Double getQ() {
        return q;
    }

    public void setQ(Double q) {
        this.q = q;
    }

    public Double getTpwd() {
        return tpwd;
    }

    public void setTpwd(Double tpwd) {
        this.tpwd = tpwd;
    }

    public Double getXsmxdp() {
        return xsmxdp;
    }

    public void setXsmxdp(Double xsmxdp) {
        this.xsmxdp = xsmxdp;
    }

    public Double getXsmxv() {
        return xsmxv;
    }

    public void setXsmxv(Double xsmxv) {
        this.xsmxv = xsmxv;
    }

    public Double getXsavv() {
        return xsavv;
    }

    public void setXsavv(Double xsavv) {
        this.xsavv = xsavv;
    }

    public String getXsqlc() {
        return xsqlc;
    }

    public void setXsqlc(String xsqlc) {
        this.xsqlc = xsqlc;
    }

    public Double getXstta() {
        return xstta;
    }

    public void setXstta(Double xstta) {
        this.xstta = xstta;
    }

    public String getMsqmt() {
        return msqmt;
    }

    public void setMsqmt(String msqmt) {
        this.msqmt = msqmt;
    }

    public Integer getQobno() {
        return qobno;
    }

    public void setQobno(Integer qobno) {
        this.qobno = qobno;
    }

    public String getStcd() {
        return stcd;
    }

    public void setStcd(String stcd) {
        this.stcd = stcd;
    }

    /**
     * Parses obtm with the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone and
     * returns milliseconds since the epoch.
     */
    public long getTimeStamp() {
        // 0 is the fallback for null, empty or unparseable text, so it cannot be told apart from a
        // real reading at the epoch instant.
        long time = 0;
        if (!TextUtils.isEmpty(obtm)) {
            // A new formatter on each call, because SimpleDateFormat keeps mutable state and is
            // not thread-safe to share.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // The default formatter is lenient, so an out-of-range month such as 13 rolls into
                // the next year instead of failing; text without the seconds, ending at HH:mm,
                // throws ParseException and leaves time at 0.
                Date date = sdf.parse(obtm);
                time = date.getTime();
            } catch (ParseException e) {

            }
        }
        return time;
    }


}
