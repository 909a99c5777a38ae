/*
 * Extends StationModel with the latest readings of one station, so the station's own fields and
 * type helpers come along. Every reading is a plain field with a getter and setter and no logic.
 */
package com.dalbevex.cjsw.Model;

/**
 * A station with its latest readings, as listed on the index, hotspot, warning and storage
 * screens. River readings are Z and Q, reservoir readings RZ, INQ, OTQ and RWPTN; both carry TM
 * and W.
 */
public class IndexFragmentItemModel extends StationModel {

    /**
     * The readings are boxed. One that was never set is null, which is not the same as a reading
     * of 0, so check before unboxing or formatting.
     */
    private Double Z;
    private Double Q;
    /**
     * TM is kept as text; nothing here parses it.
     */
    private String TM;
    private Double W;
    private Double RZ;
    private Double INQ;
    private Double OTQ;
    /**
     * RWPTN is the one reading held as a string. It is only stored and returned, never compared or
     * converted here.
     */
    private String RWPTN;

    public Double getZ() {
        return Z;
    }

    public void setZ(Double z) {
        Z = z;
    }

    public Double getQ() {
        return Q;
    }

    public void setQ(Double q) {
        Q = q;
    }

    public String getTM() {
        return TM;
    }

    public void setTM(String TM) {
        this.TM = TM;
    }

    public Double getW() {
        return W;
    }

    public void setW(Double w) {
        W = w;
    }

    public Double getRZ() {
        return RZ;
    }

    public void setRZ(Double RZ) {
        this.RZ = RZ;
    }

    public Double getINQ() {
        return INQ;
    }

    public void setINQ(Double INQ) {
        this.INQ = INQ;
    }

    public Double getOTQ() {
        return OTQ;
    }

    public void setOTQ(Double OTQ) {
        this.OTQ = OTQ;
    }

    public String getRWPTN() {
        return RWPTN;
    }

    public void setRWPTN(String RWPTN) {
        this.RWPTN = RWPTN;
    }
}
