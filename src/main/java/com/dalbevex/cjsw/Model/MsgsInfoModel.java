/*
 * Holds a station code, a station name and an observation item code as public uppercase fields
 * with no accessors.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

public class MsgsInfoModel extends BaseModel {
    public String STCD;

    public String STNM;
    public String OBITMCD;
}
