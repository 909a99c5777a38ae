/*
 * Plain record of five public String fields; even ORDER and SHOW are held as text.
 */
package com.dalbevex.cjsw.Model.Hydrometry;

import com.dalbevex.cjsw.Base.BaseModel;

public class AFieldModel extends BaseModel {
    public String VALUE;
    public String KEY;
    public String ORDER;
    public String LABEL;
    public String SHOW;
}
