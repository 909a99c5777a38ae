/*
 * Holds one banner notice as three strings with no logic.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A notice of the hydrometry home banner: image url (ICO), title and link (URL).
 */
public class HydrometryNoticeModel extends BaseModel {

    /**
     * The fields are named in upper case, so the accessors read getICO, getTITLE and getURL, and
     * any mapping by property name has to use those spellings.
     */
    private String ICO;
    private String TITLE;
    private String URL;

    public String getICO() {
        return ICO;
    }

    public void setICO(String ICO) {
        this.ICO = ICO;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
