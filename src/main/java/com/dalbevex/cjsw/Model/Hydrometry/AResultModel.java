/*
 * Pairs a COLUMNS list of strings with a RECORDS list of ARecordModel entries.
 */
package com.dalbevex.cjsw.Model.Hydrometry;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

public class AResultModel extends BaseModel {
    public ArrayList<String> COLUMNS;
    public ArrayList<ARecordModel> RECORDS;
}
