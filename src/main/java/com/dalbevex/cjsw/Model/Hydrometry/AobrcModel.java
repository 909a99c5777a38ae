/*
 * Nests two strings, a list of AICModel entries and one AResultModel into a single record.
 */
package com.dalbevex.cjsw.Model.Hydrometry;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

public class AobrcModel extends BaseModel {
    public String STAGE;
    public String TITLE;
    public ArrayList<AICModel> ICLIST;
    public AResultModel RESULT;
}
