/*
 * One hourly row returned by either query API for the multi-station chart, with accessors that
 * merge differently named level and inflow fields into one reading.
 */
package com.dalbevex.cjsw.Manager.MultiStationCompare;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class MultiZQModel extends BaseModel implements Serializable {
	private static final long serialVersionUID = -3011647782358207958L;

	private String STCD;
	private Double Z;
	private Double Q;
	private Double RZ;
	private Double INQ;
	private Double OTQ;
	private String TM;

	/**
	 * Falls back to RZ when Z is null, as getAnyQ falls back to INQ, so rows from both APIs plot
	 * through one accessor.
	 */
	public Double getAnyZ() {
		return Z != null ? Z : RZ;
	}

	public Double getAnyQ() {
		return Q != null ? Q : INQ;
	}

	/**
	 * Has no fallback, so it returns null whenever the row carries no OTQ.
	 */
	public Double getAnyOtQ() {
		return OTQ;
	}

	public String getTM() {
		return TM;
	}

	public void setRZ(Double RZ) {
		this.RZ = RZ;
	}

	public void setINQ(Double INQ) {
		this.INQ = INQ;
	}

	public void setOTQ(Double OTQ) {
		this.OTQ = OTQ;
	}

	public void setQ(Double q) {
		Q = q;
	}

	public void setZ(Double z) {
		this.Z = z;
	}

	public void setTM(String TM) {
		this.TM = TM;
	}

	public String getSTCD() {
		return STCD;
	}

	public void setSTCD(String sTCD) {
		STCD = sTCD;
	}

}
