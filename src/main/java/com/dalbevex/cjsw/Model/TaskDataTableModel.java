/*
 * Holds a table name TBNM with a time string cctm and a count dtcnt, which stays null until set.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class TaskDataTableModel extends BaseModel implements Serializable
{
	private String	TBNM;
	private String	cctm;
	private Integer	dtcnt;

	public String getTBNM()
	{
		return TBNM;
	}

	public void setTBNM( String tBNM )
	{
		TBNM = tBNM;
	}

	public String getCctm()
	{
		return cctm;
	}

	public void setCctm( String cctm )
	{
		this.cctm = cctm;
	}

	public Integer getDtcnt()
	{
		return dtcnt;
	}

	public void setDtcnt( Integer dtcnt )
	{
		this.dtcnt = dtcnt;
	}
	
	
}
