/*
 * Serializable holder of STCD, DRP and TM with plain accessors, plus getTimeStamp, which turns the
 * TM text into epoch milliseconds.
 */
package com.dalbevex.cjsw.Model;

import android.text.TextUtils;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 面雨量明细
 */

public class AreaRainDetailDataModel extends BaseModel implements Serializable{

    private static final long serialVersionUID = -4694992908499799572L;
    private String STCD;
    private Double DRP;
    private String TM;

    public String getSTCD() {
        return STCD;
    }

    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }

    public Double getDRP() {
        return DRP;
    }

    public void setDRP(Double DRP) {
        this.DRP = DRP;
    }

    public String getTM() {
        return TM;
    }

    public void setTM(String TM) {
        this.TM = TM;
    }

    //将 TM 解析为毫秒时间戳，为空或解析失败时返回 0
    public long getTimeStamp() {
        long timestamp = 0;
        if (!TextUtils.isEmpty(TM)) {
            // No time zone is set on the formatter, so it uses the device default, and the same TM
            // text can give different millisecond values on devices set to different zones; HH
            // reads hours 0 to 23.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // parse starts at the beginning of TM and does not require the whole string to be
                // used, so text with extra characters after the pattern can still give a value.
                Date date = format.parse(TM);
                timestamp = date.getTime();
            } catch (ParseException e) {
            }
        }
        return timestamp;
    }
}
