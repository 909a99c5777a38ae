/*
 * Plain record of string attributes plus two lists: FIELDS holds AFieldModel entries and
 * TARGETPARAM holds ATargetparamModel entries.
 */
package com.dalbevex.cjsw.Model.Hydrometry;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

public class AICModel extends BaseModel {
    public String TARGETCODE;
    public String CLICKABLE;
    public String TARGETEDITABLE;
    public String DIVIDERLINE;
    public String TITLE;
    public String OP_LABEL_VIEW;
    public String OP_LABEL_INPUT;
    public String OP_LABEL_UNCLICKABLE;
    public ArrayList<AFieldModel> FIELDS;
    public ArrayList<ATargetparamModel> TARGETPARAM;

    /**
     * As a non-static inner class, each ATargetparamModel instance belongs to an enclosing
     * AICModel instance.
     */
    public class ATargetparamModel {
    }


}
