/*
 * Bean for one configurable field, holding fdtp, fdut, fnmc and the current value, each set and
 * read through plain accessors.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A configurable field of an equipment or data table: name (fnmc), data type (fdtp), unit (fdut)
 * and current value.
 */
public class FieldConfigModel extends BaseModel {

    /**
     * A boxed Integer, so a field with no type reads as null rather than 0.
     */
    private Integer fdtp;
    private String fdut;
    private String fnmc;
    /**
     * The value is kept as a String whatever fdtp says, so any conversion to a number happens
     * outside this class.
     */
    private String value;

    public Integer getFdtp() {
        return fdtp;
    }

    public void setFdtp(Integer fdtp) {
        this.fdtp = fdtp;
    }

    public String getFdut() {
        return fdut;
    }

    public void setFdut(String fdut) {
        this.fdut = fdut;
    }

    public String getFnmc() {
        return fnmc;
    }

    public void setFnmc(String fnmc) {
        this.fnmc = fnmc;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
