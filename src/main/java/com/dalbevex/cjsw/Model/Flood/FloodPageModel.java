/*
 * Holds a statistics snapshot as plain getter/setter properties: Integer counts, several string
 * and Double values, and lists of FloodStationModel and FloodPrecipitationLevelCountModel entries.
 * The time window arrives as the startTime and endTime strings. getDateStart and getDateEnd
 * convert those strings to Date values using the shared dateFormatStr pattern. If a string is null
 * or fails to parse, the converter prints the stack trace and returns a computed GMT+8 default
 * instead, so callers always get a non-null Date.
 */
package com.dalbevex.cjsw.Model.Flood;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FloodPageModel extends BaseModel implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 8103008376056164307L;

    /*部门GID*/
    private Integer gid;
    /*统计截止日期*/
    private String countTime;
    /*雨量统计开始时间（前日8:00）*/
    private String startTime;
    /*雨量统计结束时间*/
    private String endTime;
    private Integer yCount;
    /*降雨站点数*/
    private Integer yRainCount;
    //雨量级别统计
    private List<FloodPrecipitationLevelCountModel> rs;
    /*降雨最大的站码*/
    private String yRainMaxStcd;
    /*降雨最大的站名*/
    private String yRainMaxStnm;
    /*降雨最大的值*/
    private Double yRainMaxDrp;
    /*水位站总数*/
    private Integer sRiverCount;
    /*最高水位*/
    private Integer sRiverHighestCount;
    //最高水位测站列表
    private List<FloodStationModel> rh;
    /*水位*/
    private Integer sRiverWarningCount;
    //水位超警戒水位测站列表
    private List<FloodStationModel> rw;
    /*水位站存在超保证水位的测站数*/
    private Integer sRiverGuaranteeCount;
    //水位站存在超保证水位的测站列表
    private List<FloodStationModel> rg;
    /*总水库数*/
    private Integer sRsvrCount;
    /*超限制水位 的水库数量*/
    private Integer sRsvrControlCount;
    //超限制水位 的水库测站列表
    private List<FloodStationModel> rc;
    /*累计降雨大于时段降雨的站计数*/
    private Integer aCount;

    /**
     * Pattern shared by getDateStart and getDateEnd, so startTime and endTime must match it or the
     * fallback is used. Because this field is neither static nor transient, it is also written
     * when the object is serialized.
     */
    String dateFormatStr = "yyyy-MM-dd HH:mm:ss";

    public Integer getGid() {
        return gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public String getCountTime() {
        return countTime;
    }

    public void setCountTime(String countTime) {
        this.countTime = countTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getyCount() {
        return yCount;
    }

    public void setyCount(Integer yCount) {
        this.yCount = yCount;
    }

    public Integer getyRainCount() {
        return yRainCount;
    }

    public void setyRainCount(Integer yRainCount) {
        this.yRainCount = yRainCount;
    }

    public List<FloodPrecipitationLevelCountModel> getRs() {
        return rs;
    }

    public void setRs(List<FloodPrecipitationLevelCountModel> rs) {
        this.rs = rs;
    }

    public String getyRainMaxStcd() {
        return yRainMaxStcd;
    }

    public void setyRainMaxStcd(String yRainMaxStcd) {
        this.yRainMaxStcd = yRainMaxStcd;
    }

    public Double getyRainMaxDrp() {
        return yRainMaxDrp;
    }

    public void setyRainMaxDrp(Double yRainMaxDrp) {
        this.yRainMaxDrp = yRainMaxDrp;
    }

    public Integer getsRiverCount() {
        return sRiverCount;
    }

    public void setsRiverCount(Integer sRiverCount) {
        this.sRiverCount = sRiverCount;
    }

    public Integer getsRiverHighestCount() {
        return sRiverHighestCount;
    }

    public void setsRiverHighestCount(Integer sRiverHighestCount) {
        this.sRiverHighestCount = sRiverHighestCount;
    }

    public List<FloodStationModel> getRh() {
        return rh;
    }

    public void setRh(List<FloodStationModel> rh) {
        this.rh = rh;
    }

    public Integer getsRiverWarningCount() {
        return sRiverWarningCount;
    }

    public void setsRiverWarningCount(Integer sRiverWarningCount) {
        this.sRiverWarningCount = sRiverWarningCount;
    }

    public List<FloodStationModel> getRw() {
        return rw;
    }

    public void setRw(List<FloodStationModel> rw) {
        this.rw = rw;
    }

    public Integer getsRiverGuaranteeCount() {
        return sRiverGuaranteeCount;
    }

    public void setsRiverGuaranteeCount(Integer sRiverGuaranteeCount) {
        this.sRiverGuaranteeCount = sRiverGuaranteeCount;
    }

    public List<FloodStationModel> getRg() {
        return rg;
    }

    public void setRg(List<FloodStationModel> rg) {
        this.rg = rg;
    }

    public Integer getsRsvrCount() {
        return sRsvrCount;
    }

    public void setsRsvrCount(Integer sRsvrCount) {
        this.sRsvrCount = sRsvrCount;
    }

    public Integer getsRsvrControlCount() {
        return sRsvrControlCount;
    }

    public void setsRsvrControlCount(Integer sRsvrControlCount) {
        this.sRsvrControlCount = sRsvrControlCount;
    }

    public List<FloodStationModel> getRc() {
        return rc;
    }

    public void setRc(List<FloodStationModel> rc) {
        this.rc = rc;
    }

    public String getyRainMaxStnm() {
        return yRainMaxStnm;
    }

    public void setyRainMaxStnm(String yRainMaxStnm) {
        this.yRainMaxStnm = yRainMaxStnm;
    }

    public Integer getaCount() {
        return aCount;
    }

    public void setaCount(Integer aCount) {
        this.aCount = aCount;
    }

    /**统计开始时间*/
    public Date getDateStart(){
        // A new SimpleDateFormat is built on every call, so no formatter instance is shared
        // between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatStr);
        Date dateStart;
        try {
            // parse reads from the start of the string, so any text after a matching yyyy-MM-dd
            // HH:mm:ss prefix is ignored. A null startTime throws NullPointerException, which
            // lands in the same fallback as a malformed string.
            dateStart = simpleDateFormat.parse(startTime);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            // The fallback takes the current time, moves it back one day and sets the hour to 8
            // and the minutes and seconds to 0. For example, a call at 15:42:17 GMT+8 yields
            // 08:00:00 GMT+8 of the previous day.
            Calendar c = Calendar.getInstance();
            // The zone is set before any field changes, so HOUR_OF_DAY and DAY_OF_MONTH are
            // applied in GMT+8 whatever the device's default zone is.
            c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.add(Calendar.DAY_OF_MONTH, -1);
            c.set(Calendar.HOUR_OF_DAY, 8);
            dateStart = c.getTime();
        }

        return dateStart;
    }


    /**统计结束时间*/
    public Date getDateEnd(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatStr);
        Date dateEnd;
        try {
            // Same parsing rules as getDateStart, applied to endTime, including the catch for a
            // null value.
            dateEnd = simpleDateFormat.parse(endTime);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            // The end fallback is the current hour in GMT+8 with minutes and seconds zeroed. For
            // example, a call at 15:42:17 yields 15:00:00 of the same day.
            dateEnd = c.getTime();
            c.add(Calendar.DAY_OF_MONTH, -1);
            c.set(Calendar.HOUR_OF_DAY, 8);
        }

        return dateEnd;
    }


}
