/*
 * Records, for one data table ID, its row count and the largest LastUpdate value. That value is
 * kept as a string, not a parsed date.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class TableCountModel extends BaseModel implements Serializable
{
	// 数据表ID
	private Integer	dtid;
	// 表中数据总量
	private Integer	dataCount;
	// LastUpdate字段最大值
	private String	lastUpdate;

	public Integer getDataCount()
	{
		return dataCount;
	}

	public void setDataCount( Integer dataCount )
	{
		this.dataCount = dataCount;
	}

	public Integer getDtid()
	{
		return dtid;
	}

	public void setDtid( Integer dtid )
	{
		this.dtid = dtid;
	}

	public String getLastUpdate()
	{
		return lastUpdate;
	}

	public void setLastUpdate( String lastUpdate )
	{
		this.lastUpdate = lastUpdate;
	}

}
