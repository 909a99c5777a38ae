/*
 * Serializable holder for file metadata with upper-case String fields. It adds two helpers that
 * turn the stored names into full links by appending them to a fixed server base path.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class ConsultFileModel extends BaseModel implements Serializable {
    /**
     * A fixed version id keeps Java serialization stable across compatible changes to the fields.
     */
    private static final long serialVersionUID = -4263336352541120712L;
    private String IDX;
    private String USERCODE;
    private String TM;
    private String FTM;
    private String FTYPE;
    private String SNAME;
    private String TNAME;
    private String HTMLNAME;
    private String NODENAME;

    /**
     * Builds the link by plain concatenation of HTMLNAME, with no encoding, so spaces or other
     * special characters pass through as is, and a null HTMLNAME puts the text null at the end.
     */
    public String getFileUrl() {
        return "http://203.0.113.10:9999/fhybdd/resources/consoltFileTemp/" + HTMLNAME ;
    }
    /**
     * Same base path as getFileUrl but with TNAME appended, so a change to the base path has to be
     * made in both helpers.
     */
    public String getTNameUrl() {
        return "http://203.0.113.10:9999/fhybdd/resources/consoltFileTemp/" + TNAME ;
    }

    public String getIDX() {
        return IDX;
    }

    public void setIDX(String IDX) {
        this.IDX = IDX;
    }

    public String getUSERCODE() {
        return USERCODE;
    }

    public void setUSERCODE(String USERCODE) {
        this.USERCODE = USERCODE;
    }

    public String getTM() {
        return TM;
    }

    public void setTM(String TM) {
        this.TM = TM;
    }

    public String getFTM() {
        return FTM;
    }

    public void setFTM(String FTM) {
        this.FTM = FTM;
    }

    public String getFTYPE() {
        return FTYPE;
    }

    public void setFTYPE(String FTYPE) {
        this.FTYPE = FTYPE;
    }

    public String getSNAME() {
        return SNAME;
    }

    public void setSNAME(String SNAME) {
        this.SNAME = SNAME;
    }

    public String getTNAME() {
        return TNAME;
    }

    public void setTNAME(String TNAME) {
        this.TNAME = TNAME;
    }

    public String getHTMLNAME() {
        return HTMLNAME;
    }

    public void setHTMLNAME(String HTMLNAME) {
        this.HTMLNAME = HTMLNAME;
    }

    public String getNODENAME() {
        return NODENAME;
    }

    public void setNODENAME(String NODENAME) {
        this.NODENAME = NODENAME;
    }
}
