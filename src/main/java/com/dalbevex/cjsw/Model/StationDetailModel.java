/*
 * Holds one monitoring station's record (its identity, latest river, reservoir and tide readings,
 * and reservoir reference tables) and derives display values from it. Trend codes become labels,
 * and the STTP code becomes one of the mutable static type numbers. Month-day strings in the
 * flood-limit table become dates in the current year at GMT+8, and the lookups compare these
 * against the current time. The normal storage volume is interpolated between the two Normz points
 * at the level held in RsvrFcchb. That same call sets the reliability flag, so read the flag only
 * after calling getRsvrNORMW.
 */
package com.dalbevex.cjsw.Model;

import android.text.TextUtils;

import com.dalbevex.cjsw.Base.BaseModel;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.YCTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class StationDetailModel extends BaseModel implements Serializable {

    /**
     * These type numbers are non-final and have public static setters below, so changing one
     * changes what getStationType returns for every instance in the process.
     */
    public static int STATION_TYPE_RIVER = 1;
    public static int STATION_TYPE_RESERVOIR = 2;
    public static int STATION_TYPE_ZZ = 3;
    public static int STATION_TYPE_TT = 4;
    public static int STATION_TYPE_DD = 5;

    private String RVNM;//河流名称
    private String STCD;//编码
    private String STNM;//站名
    private String STTP;//站型：河流为ZQ，水库为RR

    private Integer fid;
    private Double orderNumber;//控制所有站点显示的高低顺序
    /**
     * Lowercase twin of STCD: getStcd fills it from STCD the first time it is read while empty, so
     * a record that carries only STCD still answers getStcd.
     */
    private String stcd;//编码
    private Normz normzH;//高位正常蓄水归解
    private Normz normzL;//低位正常蓄水归解
    private RiverFcchb riverFcchb;
    private RsvrFcchb rsvrFcchb;
    /**
     * Order matters: getReservoirFSRB returns the first entry whose window matches, and
     * getNearestFSRB returns the first entry not yet passed.
     */
    private ArrayList<RsvrFsrb> rsvrFsrbs;   //汛限水位表
    private String TM;//监测时间
    private Double Z;//水位（m）
    private Double Q;//流量（m³/s）
    private String WPTN;//河流水势（6：平，5：上，4：落）
    private Double RZ;//库内水位
    private Double INQ;//入库流量（m3/s）
    private Double OTQ;//出库流量（m3/s）
    private Double W;//蓄水量（万立方米）
    private String RWPTN;//蓄水量变化（6：平，5：升，4：降）
    private Double DWZ;//坝下游水位
    private String SDWWPTN;//坝下游水势（6：平，5：上，4：落）
    private String SUPWPTN;//坝上游水势（6：平，5：上，4：落）
    private Double TGTQ;//总泄水量（m³/s）
    private Double UPZ;//上游水位
    private Double AIRP;//气压（百帕）
    private Double TDZ;//潮位(m)
    private String TDPTN;//潮位趋势（6：平，5：上涨，4：下落）
    /**
     * Apart from its setter, only getRsvrNORMW writes this; it stays at its old value until that
     * method runs with at least one Normz point present.
     */
    private Boolean isNormWReliable = false;//正常蓄水可信度，如果低位正常蓄水或高位正常蓄水有一个为空，则为false

    public StationDetailModel() {
    }

    /**
     * Codes other than "6", "5" and "4", and any code YCTool.isStringNull flags, show as a dash;
     * for example "7" gives "-".
     */
    public String getWPTNString() {

        if (YCTool.isStringNull(this.WPTN)) {
            return "-";
        } else if (this.WPTN.equals("6")) {
            return "平";
        } else if (this.WPTN.equals("5")) {
            return "涨";
        } else if (this.WPTN.equals("4")) {
            return "落";
        } else {
            return "-";
        }
    }

    /**
     * Same mapping as getWPTNString, applied to the storage trend code; only the exact strings
     * match, so "5 " with a trailing space gives "-".
     */
    public String getRWPTNString() {
        if (YCTool.isStringNull(this.RWPTN)) {
            return "-";
        } else if (this.RWPTN.equals("6")) {
            return "平";
        } else if (this.RWPTN.equals("5")) {
            return "涨";
        } else if (this.RWPTN.equals("4")) {
            return "落";
        } else {
            return "-";
        }
    }

    public Double getDWZ() {
        return DWZ;
    }

    public void setDWZ(Double DWZ) {
        this.DWZ = DWZ;
    }

    public String getSDWWPTN() {
        return SDWWPTN;
    }

    public void setSDWWPTN(String SDWWPTN) {
        this.SDWWPTN = SDWWPTN;
    }

    public String getSUPWPTN() {
        return SUPWPTN;
    }

    public void setSUPWPTN(String SUPWPTN) {
        this.SUPWPTN = SUPWPTN;
    }

    public Double getTGTQ() {
        return TGTQ;
    }

    public void setTGTQ(Double TGTQ) {
        this.TGTQ = TGTQ;
    }

    public Double getUPZ() {
        return UPZ;
    }

    public void setUPZ(Double UPZ) {
        this.UPZ = UPZ;
    }

    public Double getAIRP() {
        return AIRP;
    }

    public void setAIRP(Double AIRP) {
        this.AIRP = AIRP;
    }

    public String getTDPTN() {
        return TDPTN;
    }

    public void setTDPTN(String TDPTN) {
        this.TDPTN = TDPTN;
    }

    public Double getTDZ() {
        return TDZ;
    }

    public void setTDZ(Double TDZ) {
        this.TDZ = TDZ;
    }

    public String getTM() {
        return TM;
    }

    public void setTM(String TM) {
        this.TM = TM;
    }

    public String getSTCD() {
        return STCD;
    }

    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }

    public Double getZ() {
        return Z;
    }

    public void setZ(Double z) {
        Z = z;
    }

    public Double getQ() {
        return Q;
    }

    public void setQ(Double q) {
        Q = q;
    }

    public String getWPTN() {
        return WPTN;
    }

    public void setWPTN(String WPTN) {
        this.WPTN = WPTN;
    }

    public Double getRZ() {
        return RZ;
    }

    public void setRZ(Double RZ) {
        this.RZ = RZ;
    }

    public Double getINQ() {
        return INQ;
    }

    public void setINQ(Double INQ) {
        this.INQ = INQ;
    }

    public Double getOTQ() {
        return OTQ;
    }

    public void setOTQ(Double OTQ) {
        this.OTQ = OTQ;
    }

    public Double getW() {
        return W;
    }

    public void setW(Double w) {
        W = w;
    }

    public String getRWPTN() {
        return RWPTN;
    }

    public void setRWPTN(String RWPTN) {
        this.RWPTN = RWPTN;
    }

    public static int getStationTypeRiver() {
        return STATION_TYPE_RIVER;
    }

    public static void setStationTypeRiver(int stationTypeRiver) {
        STATION_TYPE_RIVER = stationTypeRiver;
    }

    public static int getStationTypeReservoir() {
        return STATION_TYPE_RESERVOIR;
    }

    public static void setStationTypeReservoir(int stationTypeReservoir) {
        STATION_TYPE_RESERVOIR = stationTypeReservoir;
    }

    public static int getStationTypeZz() {
        return STATION_TYPE_ZZ;
    }

    public static void setStationTypeZz(int stationTypeZz) {
        STATION_TYPE_ZZ = stationTypeZz;
    }

    public static int getStationTypeTt() {
        return STATION_TYPE_TT;
    }

    public static void setStationTypeTt(int stationTypeTt) {
        STATION_TYPE_TT = stationTypeTt;
    }

    public static int getStationTypeDd() {
        return STATION_TYPE_DD;
    }

    public static void setStationTypeDd(int stationTypeDd) {
        STATION_TYPE_DD = stationTypeDd;
    }

    public Boolean getNormWReliable() {
        return isNormWReliable;
    }

    /**
     * A value set here is overwritten by the next getRsvrNORMW call whenever at least one Normz
     * point exists.
     */
    public void setNormWReliable(Boolean normWReliable) {
        isNormWReliable = normWReliable;
    }

    public ArrayList<RsvrFsrb> getRsvrFsrbs() {
        return rsvrFsrbs;
    }

    public void setRsvrFsrbs(ArrayList<RsvrFsrb> rsvrFsrbs) {
        this.rsvrFsrbs = rsvrFsrbs;
    }

    public String getRVNM() {
        return RVNM;
    }

    public void setRVNM(String RVNM) {
        this.RVNM = RVNM;
    }

    public String getSTNM() {
        return STNM;
    }

    public void setSTNM(String STNM) {
        this.STNM = STNM;
    }

    public String getSTTP() {
        return STTP;
    }

    public void setSTTP(String STTP) {
        this.STTP = STTP;
    }

    public Integer getFid() {
        return fid;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public Double getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Double orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Lazy fallback: when stcd is null or empty it is replaced by STCD and kept, so later changes
     * to STCD are not picked up unless stcd is emptied again.
     */
    public String getStcd() {
        if (TextUtils.isEmpty(this.stcd)) {
            this.stcd = STCD;
        }
        return stcd;
    }

    public void setStcd(String stcd) {
        this.stcd = stcd;
    }

    public Normz getNormzH() {
        return normzH;
    }

    public void setNormzH(Normz normzH) {
        this.normzH = normzH;
    }

    public Normz getNormzL() {
        return normzL;
    }

    public void setNormzL(Normz normzL) {
        this.normzL = normzL;
    }

    public RiverFcchb getRiverFcchb() {
        return riverFcchb;
    }

    public void setRiverFcchb(RiverFcchb riverFcchb) {
        this.riverFcchb = riverFcchb;
    }

    public RsvrFcchb getRsvrFcchb() {
        return rsvrFcchb;
    }

    public void setRsvrFcchb(RsvrFcchb rsvrFcchb) {
        this.rsvrFcchb = rsvrFcchb;
    }

    /**
     * A null STTP and any unrecognized code both map to the river type; matching is
     * case-sensitive, so "rr" or "PP" both return STATION_TYPE_RIVER.
     */
    public int getStationType() {
        if (this.STTP == null) {
            return StationDetailModel.STATION_TYPE_RIVER;
        }

        if (this.STTP.equals("ZQ")) {
            return StationDetailModel.STATION_TYPE_RIVER;
        } else if (this.STTP.equals("RR")) {
            return StationDetailModel.STATION_TYPE_RESERVOIR;
        } else if (this.STTP.equals("ZZ")) {
            return StationDetailModel.STATION_TYPE_ZZ;
        } else if (this.STTP.equals("TT")) {
            return StationDetailModel.STATION_TYPE_TT;
        } else if (this.STTP.equals("DD")) {
            return StationDetailModel.STATION_TYPE_DD;
        }

        return StationDetailModel.STATION_TYPE_RIVER;

    }

    /**
     * 获取特定时间的汛限水位
     */

    public RsvrFsrb getReservoirFSRB(Date date) {
        // A null table and a table with no matching entry both yield null.
        if (rsvrFsrbs != null) {
            // Entries are tried in list order and the first whose window contains the date wins;
            // an entry missing its begin or end matches any date, so it ends the search wherever
            // it sits.
            for (RsvrFsrb fsrb : rsvrFsrbs) {
                Date beginDate = fsrb.getBeginDate();
                if (beginDate == null) {
                    return fsrb;
                } else {
                    Date endDate = fsrb.getEndDate();
                    if (endDate == null) {
                        return fsrb;
                    }
                    // The begin bound counts from the start of its day and the end bound is
                    // exclusive; both carry the current year. A range only
                    // matches when begin precedes end within that year.
                    Calendar bc = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
                    // Example: BGMD "0601" and EDMD "0901" with a date of June 1 08:00; the date
                    // is not before June 1 00:00 and is before September 1, so this entry is
                    // returned, while an October date moves on to the next entry.
                    bc.setTime(beginDate);
                    bc.set(Calendar.HOUR_OF_DAY, 0);
                    bc.set(Calendar.MINUTE, 0);
                    bc.set(Calendar.SECOND, 0);
                    bc.set(Calendar.MILLISECOND, 0);
                    if (!date.before(bc.getTime()) && date.before(endDate)) {
                        return fsrb;
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * 获取当前时间的汛限水位
     */
    public RsvrFsrb getCurrentReservoirFSRB() {
        // The moment comes from DateTimeUtil.getNowDate; the result is null when no entry covers
        // it.
        Date date = DateTimeUtil.getNowDate();
        return this.getReservoirFSRB(date);
    }

    /**
     * 获取当前汛限水位(FSLTDZ)
     */
    public Double getCurrentFSLTDZvalue() {
        // Null both when no entry covers now and when the covering entry's FSLTDZ is itself null.
        RsvrFsrb frsb = this.getCurrentReservoirFSRB();
        if (frsb != null) {
            return frsb.getFSLTDZ();
        } else {
            return null;
        }
    }

    /**
     * 获取当前汛限水位(FSLTDW)
     */
    public Double getCurrentFSLTDWvalue() {
        // Same lookup as getCurrentFSLTDZvalue, reading FSLTDW from the covering entry instead.
        RsvrFsrb frsb = this.getCurrentReservoirFSRB();
        if (frsb != null) {
            return frsb.getFSLTDW();
        } else {
            return null;
        }
    }

    /**
     * 获取最近的汛限水位
     */

    public StationDetailModel.RsvrFsrb getNearestFSRB() {
        Date now = DateTimeUtil.getNowDate();
        // Returned as-is when the table is null or empty: a non-null entry whose fields are all
        // null, so callers get null values rather than a null entry.
        RsvrFsrb resultFRSB = new StationDetailModel.RsvrFsrb();
        if (this.rsvrFsrbs == null) {
            return resultFRSB;
        }
        if (this.rsvrFsrbs.size() >= 1) {
            // Fallback used when every window has already ended this year: the first entry.
            resultFRSB = this.rsvrFsrbs.get(0);
        }
        for (RsvrFsrb fsrb : this.rsvrFsrbs) {

            Date begin = fsrb.getBeginDate();
            Date end = fsrb.getEndDate();
            // An entry qualifies when its begin or its end is still ahead of now, so an ongoing
            // window qualifies too. Example: with entries 0415–0531 and 0601–0831 checked on July
            // 10, the first entry has both bounds behind, but the second's end (August 31) is
            // ahead, so the second is returned. On October 1 neither qualifies and the first entry
            // comes back.
            if ((begin != null && now.before(begin)) || (end != null && now.before(end))) {
                resultFRSB = fsrb;
                break;
            }
        }
        return resultFRSB;
    }

    /**
     * 获取正常蓄水量(结合正常蓄水归解)
     */

    public Double getRsvrNORMW() {
        Double result;
        // The flag is set to false when only one point exists and to true when both do.
        if (this.normzH == null && this.normzL != null) {
            isNormWReliable = false;
            result = this.normzL.getW();
        } else if (this.normzH != null && this.normzL == null) {
            isNormWReliable = false;
            result = this.normzH.getW();
        } else if (this.normzH != null && this.normzL != null) {
            isNormWReliable = true;
            // Straight line through the two points (rz, w). Example: a low point at rz 150, w 100
            // and a high point at rz 160, w 200 give a slope of 10 per unit of level; with NORMZ
            // 155 the result is (155 − 150) × 10 + 100 = 150.
            Double Slope = (this.normzH.getW() - this.normzL.getW()) / (this.normzH.getRz() - this.normzL.getRz());
            // NaN comes from 0/0, that is, both points share the same level and the same volume;
            // their average is then that same volume.
            if (Slope.isNaN()) {
                result = ((this.normzH.getW() + this.normzL.getW()) / 2);
            } else {
                // Only this interpolation reads rsvrFcchb's NORMZ.
                result = (this.getRsvrFcchb().getNORMZ() - this.normzL.getRz()) * Slope + this.normzL.getW();
            }
        } else {
            // With neither point present, the flag is left as it was.
            result = null;
        }
        return result;
    }

    /**
     * Non-static inner class: each instance holds a reference to its enclosing StationDetailModel,
     * which is serialized along with it.
     */
    public class Normz implements Serializable {
        private String stcd;
        private Integer range;
        /**
         * An Integer, so the interpolation points in getRsvrNORMW have whole-number levels while
         * NORMZ may carry decimals.
         */
        private Integer rz;//库区水位
        private Double w;//正常蓄水量

        public Integer getRange() {
            return range;
        }

        public void setRange(Integer range) {
            this.range = range;
        }

        public Integer getRz() {
            return rz;
        }

        public void setRz(Integer rz) {
            this.rz = rz;
        }

        public String getStcd() {
            return stcd;
        }

        public void setStcd(String stcd) {
            this.stcd = stcd;
        }

        public Double getW() {
            return w;
        }

        public void setW(Double w) {
            this.w = w;
        }
    }

    /**
     * Plain holder with no logic of its own; like Normz, it is an inner class tied to an enclosing
     * instance.
     */
    public class RiverFcchb implements Serializable {
        private String STCD;
        private Double WRQ;
        private Double GRQ;
        private Double WRZ;
        private Double GRZ;
        private Double HMNQ;
        private String HMNQTM;
        private Double HLZ;
        private String HLZTM;
        private Double OBMXQ;
        private String OBMXQTM;
        private Double OBHTZ;
        private String OBHTZTM;

        public Double getGRQ() {
            return GRQ;
        }

        public void setGRQ(Double GRQ) {
            this.GRQ = GRQ;
        }

        public Double getWRQ() {
            return WRQ;
        }

        public void setWRQ(Double WRQ) {
            this.WRQ = WRQ;
        }

        public Double getGRZ() {
            return GRZ;
        }

        public void setGRZ(Double GRZ) {
            this.GRZ = GRZ;
        }

        public Double getHLZ() {
            return HLZ;
        }

        public void setHLZ(Double HLZ) {
            this.HLZ = HLZ;
        }

        public String getHLZTM() {
            return HLZTM;
        }

        public void setHLZTM(String HLZTM) {
            this.HLZTM = HLZTM;
        }

        public Double getHMNQ() {
            return HMNQ;
        }

        public void setHMNQ(Double HMNQ) {
            this.HMNQ = HMNQ;
        }

        public String getHMNQTM() {
            return HMNQTM;
        }

        public void setHMNQTM(String HMNQTM) {
            this.HMNQTM = HMNQTM;
        }

        public Double getOBHTZ() {
            return OBHTZ;
        }

        public void setOBHTZ(Double OBHTZ) {
            this.OBHTZ = OBHTZ;
        }

        public String getOBHTZTM() {
            return OBHTZTM;
        }

        public void setOBHTZTM(String OBHTZTM) {
            this.OBHTZTM = OBHTZTM;
        }

        public Double getOBMXQ() {
            return OBMXQ;
        }

        public void setOBMXQ(Double OBMXQ) {
            this.OBMXQ = OBMXQ;
        }

        public String getOBMXQTM() {
            return OBMXQTM;
        }

        public void setOBMXQTM(String OBMXQTM) {
            this.OBMXQTM = OBMXQTM;
        }

        public String getSTCD() {
            return STCD;
        }

        public void setSTCD(String STCD) {
            this.STCD = STCD;
        }

        public Double getWRZ() {
            return WRZ;
        }

        public void setWRZ(Double WRZ) {
            this.WRZ = WRZ;
        }
    }

    public class RsvrFcchb implements Serializable {
        private String STCD;
        /**
         * getRsvrNORMW reads this only on the interpolation branch, that is, when both Normz
         * points are present and the slope is a number.
         */
        private Double NORMZ;
        private Double NORMW;
        private Double DDZ;
        private Double DDCP;
        private Double DAMEL;
        private Double DSFLZ;
        private Double CKFLZ;
        private Double HHRZ;

        public Double getCKFLZ() {
            return CKFLZ;
        }

        public void setCKFLZ(Double CKFLZ) {
            this.CKFLZ = CKFLZ;
        }

        public Double getDAMEL() {
            return DAMEL;
        }

        public void setDAMEL(Double DAMEL) {
            this.DAMEL = DAMEL;
        }

        public Double getDDCP() {
            return DDCP;
        }

        public void setDDCP(Double DDCP) {
            this.DDCP = DDCP;
        }

        public Double getDDZ() {
            return DDZ;
        }

        public void setDDZ(Double DDZ) {
            this.DDZ = DDZ;
        }

        public Double getDSFLZ() {
            return DSFLZ;
        }

        public void setDSFLZ(Double DSFLZ) {
            this.DSFLZ = DSFLZ;
        }

        public Double getNORMZ() {
            return NORMZ;
        }

        public void setNORMZ(Double NORMZ) {
            this.NORMZ = NORMZ;
        }

        public String getSTCD() {
            return STCD;
        }

        public void setSTCD(String STCD) {
            this.STCD = STCD;
        }

        public Double getHHRZ() {
            return HHRZ;
        }

        public void setHHRZ(Double HHRZ) {
            this.HHRZ = HHRZ;
        }

        public Double getNORMW() {
            return NORMW;
        }

        public void setNORMW(Double NORMW) {
            this.NORMW = NORMW;
        }
    }

    /**
     * One flood-limit window: getDate turns the month-day strings BGMD and EDMD into dates, and
     * FSLTDZ and FSLTDW are the values handed out for the window that covers a date.
     */
    public class RsvrFsrb implements Serializable {
        private String STCD;
        private String BGMD;
        private String EDMD;
        private Double FSLTDZ;
        private Double FSLTDW;
        /**
         * Package-visible copies refreshed as a side effect each time getBeginDate or getEndDate
         * runs; they stay null until then.
         */
        Date beginDate;
        Date endDate;

        public String getBGMD() {
            return BGMD;
        }

        public void setBGMD(String BGMD) {
            this.BGMD = BGMD;
        }

        public String getEDMD() {
            return EDMD;
        }

        public void setEDMD(String EDMD) {
            this.EDMD = EDMD;
        }

        public Double getFSLTDW() {
            return FSLTDW;
        }

        public void setFSLTDW(Double FSLTDW) {
            this.FSLTDW = FSLTDW;
        }

        public Double getFSLTDZ() {
            return FSLTDZ;
        }

        public void setFSLTDZ(Double FSLTDZ) {
            this.FSLTDZ = FSLTDZ;
        }

        public String getSTCD() {
            return STCD;
        }

        public void setSTCD(String STCD) {
            this.STCD = STCD;
        }

        /**
         * Parses BGMD afresh on every call, so the year and time of day follow the clock at the
         * moment of the call.
         */
        public Date getBeginDate() {
            beginDate = this.getDate(BGMD);
            return this.getDate(BGMD);
        }

        public Date getEndDate() {
            endDate = this.getDate(EDMD);
            return this.getDate(EDMD);
        }

        /**
         * The last two characters are the day and everything before them is the month, so "0701"
         * and "701" both give July 1. Fewer than three characters after trimming gives null, and
         * non-digits make Integer.parseInt throw NumberFormatException.
         */
        private Date getDate(String MD) {
            if (YCTool.isStringNull(MD)) {
                return null;
            }
            if (MD.trim().length() < 3) {
                return null;
            }
            String s = MD.trim();
            String monthStr = s.substring(0, s.length() - 2);
            String dayStr = s.substring(s.length() - 2);
            int month = Integer.parseInt(monthStr);
            int day = Integer.parseInt(dayStr);
            // Year and time of day stay those of the current moment; only month and day are
            // replaced. The calendar is lenient by default, so an out-of-range day rolls over; for
            // example "0631" becomes July 1.
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            c.set(Calendar.MONTH, month - 1);
            c.set(Calendar.DAY_OF_MONTH, day);
            return c.getTime();
        }
    }
    
    /**
     * Non-transient public field, so it is serialized with the record; it starts false on a new
     * instance.
     */
    public boolean isExpanded = false;
}
