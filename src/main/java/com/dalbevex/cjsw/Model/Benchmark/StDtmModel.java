/*
 * Pairs a nominal depth value with its name, both held as strings.
 */
package com.dalbevex.cjsw.Model.Benchmark;

import com.dalbevex.cjsw.Base.BaseModel;

public class StDtmModel extends BaseModel {
    public String DTMEL;// 标称水深
    public String DTMNM;// 标称名称
}
