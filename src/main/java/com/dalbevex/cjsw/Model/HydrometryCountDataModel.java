/*
 * Carries one row of count statistics: Integer tallies of devices and of checked, finished, survey
 * and total tasks, tied to an area code and name, plus station and type identifiers. Values are
 * only stored and returned; nothing here sums or compares them. HydrometryStationCountModel
 * extends this class, so fields added here are inherited there too.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/**
 * 统计数据
 */
public class HydrometryCountDataModel extends BaseModel implements Serializable {
    /**
     * The counters are boxed Integers that stay null when no value was set. Unboxing one for
     * arithmetic, such as hifinish / hitotal, throws NullPointerException, and int division by a
     * zero hitotal throws ArithmeticException.
     */
    private Integer hscount;//设备个数
    private String agcd;//区划代码
    private String agnm;//区划名称
    private Integer hicheck;//检定数量
    private Integer hifinish;//完成数量
    private Integer hisurvey;//勘测任务数量
    private Integer hitotal;//总任务数量

    private String stcd;//站码
    private String stype;//设备分类id，如TFID在templete表则表示站号
    private String obitmnm;//类型名称
    private String obitmcd;//类型id


    public Integer getHscount() {
        return hscount;
    }

    public void setHscount(Integer hscount) {
        this.hscount = hscount;
    }

    public String getAgcd() {
        return agcd;
    }

    public void setAgcd(String agcd) {
        this.agcd = agcd;
    }

    public String getAgnm() {
        return agnm;
    }

    public void setAgnm(String agnm) {
        this.agnm = agnm;
    }

    public Integer getHicheck() {
        return hicheck;
    }

    public void setHicheck(Integer hicheck) {
        this.hicheck = hicheck;
    }

    public Integer getHifinish() {
        return hifinish;
    }

    public void setHifinish(Integer hifinish) {
        this.hifinish = hifinish;
    }

    public Integer getHisurvey() {
        return hisurvey;
    }

    public void setHisurvey(Integer hisurvey) {
        this.hisurvey = hisurvey;
    }

    public Integer getHitotal() {
        return hitotal;
    }

    public void setHitotal(Integer hitotal) {
        this.hitotal = hitotal;
    }

    public String getStcd() {
        return stcd;
    }

    public void setStcd(String stcd) {
        this.stcd = stcd;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getObitmnm() {
        return obitmnm;
    }

    public void setObitmnm(String obitmnm) {
        this.obitmnm = obitmnm;
    }

    public String getObitmcd() {
        return obitmcd;
    }

    public void setObitmcd(String obitmcd) {
        this.obitmcd = obitmcd;
    }
}
