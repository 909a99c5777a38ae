/*
 * Pairs a DATAID string with a DATA list of strings; AResultModel groups these.
 */
package com.dalbevex.cjsw.Model.Hydrometry;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

public class ARecordModel extends BaseModel {
    public String DATAID;
    public ArrayList<String> DATA;
}
