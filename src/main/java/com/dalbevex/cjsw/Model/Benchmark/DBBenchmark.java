/*
 * Holds one locally stored benchmark measurement, keyed by MEANO, with private fields behind plain
 * getter and setter pairs. Besides the flat string columns it keeps a whole BmobrcModel, so
 * callers can reach route, info and limit data through getBmobrcModel.
 */
package com.dalbevex.cjsw.Model.Benchmark;

import com.dalbevex.cjsw.Base.BaseModel;
import com.lidroid.xutils.db.annotation.Id;

public class DBBenchmark extends BaseModel {
    /**
     * The xUtils Id annotation makes MEANO the primary key, so two records with the same MEANO
     * share one key.
     */
    @Id
    private String MEANO;//测量序号
    private String OBTM;
    private String OBITMCD;
    private String OBITMNM;
    private String STCD;
    private String DATASTR;
    /**
     * Unlike the other fields, this one refers to a nested object rather than holding a string.
     */
    private BmobrcModel bmobrcModel;

    public String getMEANO() {
        return MEANO;
    }

    public void setMEANO(String MEANO) {
        this.MEANO = MEANO;
    }

    public String getOBTM() {
        return OBTM;
    }

    public void setOBTM(String OBTM) {
        this.OBTM = OBTM;
    }

    public String getOBITMCD() {
        return OBITMCD;
    }

    public void setOBITMCD(String OBITMCD) {
        this.OBITMCD = OBITMCD;
    }

    public String getOBITMNM() {
        return OBITMNM;
    }

    public void setOBITMNM(String OBITMNM) {
        this.OBITMNM = OBITMNM;
    }

    public String getSTCD() {
        return STCD;
    }

    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }

    public String getDATASTR() {
        return DATASTR;
    }

    public void setDATASTR(String DATASTR) {
        this.DATASTR = DATASTR;
    }

    public BmobrcModel getBmobrcModel() {
        return bmobrcModel;
    }

    public void setBmobrcModel(BmobrcModel bmobrcModel) {
        this.bmobrcModel = bmobrcModel;
    }
}
