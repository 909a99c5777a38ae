/*
 * Describes one precipitation band: its bounds in mm, an ordering level, a label and a display
 * colour, all as plain fields.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A precipitation band (mm) with its label, level, colour ("#rrggbb") and id sid.
 */
public class PrecipitationLevelModel extends BaseModel {

    private Integer sid;
    /**
     * sectionLevel orders the bands, and sid is the id that other models refer to.
     */
    private Integer sectionLevel;
    private String sectionDescribe;
    /**
     * The bounds are boxed, so an unset bound is null and must be checked before any numeric
     * comparison with a rainfall amount.
     */
    private Double sectionMin;
    private Double sectionMax;
    /**
     * Colour text in the "#rrggbb" form can be parsed with android.graphics.Color.parseColor,
     * which throws IllegalArgumentException on any other form, including null.
     */
    private String sectionColor;

    public Integer getSid() {
        return sid;
    }

    public void setSid(Integer sid) {
        this.sid = sid;
    }

    public Integer getSectionLevel() {
        return sectionLevel;
    }

    public void setSectionLevel(Integer sectionLevel) {
        this.sectionLevel = sectionLevel;
    }

    public String getSectionDescribe() {
        return sectionDescribe;
    }

    public void setSectionDescribe(String sectionDescribe) {
        this.sectionDescribe = sectionDescribe;
    }

    public Double getSectionMin() {
        return sectionMin;
    }

    public void setSectionMin(Double sectionMin) {
        this.sectionMin = sectionMin;
    }

    public Double getSectionMax() {
        return sectionMax;
    }

    public void setSectionMax(Double sectionMax) {
        this.sectionMax = sectionMax;
    }

    public String getSectionColor() {
        return sectionColor;
    }

    public void setSectionColor(String sectionColor) {
        this.sectionColor = sectionColor;
    }
}
