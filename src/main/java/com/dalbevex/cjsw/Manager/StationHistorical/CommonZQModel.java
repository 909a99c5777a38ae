/*
 * One row from the real-time, 30-year-average or past-year daily queries, parsed by
 * StationHistoricalManager; the getAny accessors let all three shapes be read the same way.
 */
package com.dalbevex.cjsw.Manager.StationHistorical;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class CommonZQModel extends BaseModel implements Serializable {

	private static final long serialVersionUID = 2989924626206978525L;

	private String STCD;
	private String TM;
	private String WPTN;
	private Double Z;
	private Double Q;
	/** 30年数据的AVZ、AVQ对应的日期字段为DT **/
	private String DT;
	private Double AVZ;
	private Double AVQ;

	/**
	 * Each getAny accessor returns the plain field and falls back to its AV or DT counterpart only
	 * when the plain field is null, so a row that carries both reports Z, Q and TM.
	 */
	public Double getAnyZ() {
		return Z != null ? Z : AVZ;
	}

	public Double getAnyQ() {
		return Q != null ? Q : AVQ;
	}

	public String getAnyTM() {
		return TM != null ? TM : DT;
	}
	
	
	public String getSTCD() {
		return STCD;
	}

	public void setSTCD(String sTCD) {
		STCD = sTCD;
	}

	public String getTM() {
		return TM;
	}

	public void setTM(String tM) {
		TM = tM;
	}

	public String getDT() {
		return DT;
	}

	public void setDT(String dT) {
		DT = dT;
	}

	public String getWPTN() {
		return WPTN;
	}

	public void setWPTN(String wPTN) {
		WPTN = wPTN;
	}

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

	public Double getAVZ() {
		return AVZ;
	}

	public void setAVZ(Double aVZ) {
		AVZ = aVZ;
	}

	public Double getAVQ() {
		return AVQ;
	}

	public void setAVQ(Double aVQ) {
		AVQ = aVQ;
	}
	
}
