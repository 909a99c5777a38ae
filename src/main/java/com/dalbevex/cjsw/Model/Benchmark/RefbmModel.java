package com.dalbevex.cjsw.Model.Benchmark;

import com.dalbevex.cjsw.Base.BaseModel;

public class RefbmModel extends BaseModel {
    public String DTMEL;//标称线长 （ 当为参比图时有）
    public String DTMNM;//测深仪名称
    /**
     * Usage flags start at 0, meaning unused, rather than null.
     */
    public Integer TTAGGED = 0;//去程是否使用 0 :未使用 1:使用
    public Integer RTAGGED = 0;//返程是否使用 0 :未使用 1:使用
}
