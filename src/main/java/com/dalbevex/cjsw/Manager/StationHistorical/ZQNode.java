/*
 * Holds one day's level and flow as boxed values, so either can be absent independently of the
 * other.
 */
package com.dalbevex.cjsw.Manager.StationHistorical;

/**
 * Level Z and flow Q of one day in one year; either may be missing (null).
 */
public class ZQNode {
    private Double Z;
    private Double Q;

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
}
