/*
 * Public LIST of FieldModel entries with a KEY and NAME string, and no accessors or logic.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;
import com.dalbevex.cjsw.Model.flow.FieldModel;

import java.util.ArrayList;

public class FilterModel extends BaseModel {
    public ArrayList<FieldModel> LIST;
    public String KEY;
    public String NAME;
}
