/*
 * Flat record of eighteen public String fields. Every value is held as text, so any parsing or
 * range checking is left to the code that reads it.
 */
package com.dalbevex.cjsw.Model.Hydrometry;

import com.dalbevex.cjsw.Base.BaseModel;

public class ClObrcModel extends BaseModel {
    public String STCD_R;
    public String MEANO;
    public String CCN;
    public String ID;
    public String DTYPE;
    public String DOT;
    public String FLOWTO;
    public String UID;
    public String XSNMLC;
    public String CSP;
    public String V;
    public String ISDEL;
    public String OBNO;
    public String WBNO;
    public String CTTM;
    public String OBTM;
    public String CL;
    public String AVV;
}
