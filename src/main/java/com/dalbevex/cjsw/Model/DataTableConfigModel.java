/*
 * Serializable configuration for a data table page: an id, two titles, a request path, the id of a
 * related configuration, a list of FieldConfigModel entries and an attached TableCountModel. It
 * only stores and returns values.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class DataTableConfigModel extends BaseModel implements Serializable {
    private Integer dtid;
    private String dtnm;//数据展示页面的title
    private String dtnt;//数据详情页面的title
    private String dturl;//数据的请求路径
    private Integer mmdtid;//关联的配置项的id
    /**
     * The setter keeps the caller's list itself, so later changes to that list show up here.
     */
    private ArrayList<FieldConfigModel> field_config;
    /**
     * This field is not transient, so Java serialization of a non-null value needs TableCountModel
     * to be Serializable, and likewise each element of field_config.
     */
    TableCountModel tableCountModel;

    public TableCountModel getTableCountModel() {
        return tableCountModel;
    }

    public void setTableCountModel(TableCountModel tableCountModel) {
        this.tableCountModel = tableCountModel;
    }

    public String getDturl() {
        return dturl;
    }

    public void setDturl(String dturl) {
        this.dturl = dturl;
    }

    public Integer getDtid() {
        return dtid;
    }

    public void setDtid(Integer dtid) {
        this.dtid = dtid;
    }

    public String getDtnm() {
        return dtnm;
    }

    public void setDtnm(String dtnm) {
        this.dtnm = dtnm;
    }

    public String getDtnt() {
        return dtnt;
    }

    public void setDtnt(String dtnt) {
        this.dtnt = dtnt;
    }

    public ArrayList<FieldConfigModel> getField_config() {
        return field_config;
    }

    public void setField_config(ArrayList<FieldConfigModel> field_config) {
        this.field_config = field_config;
    }

    public Integer getMmdtid() {
        return mmdtid;
    }

    public void setMmdtid(Integer mmdtid) {
        this.mmdtid = mmdtid;
    }
}
