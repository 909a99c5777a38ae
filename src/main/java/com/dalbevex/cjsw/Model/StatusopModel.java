/*
 * Pairs an execution status's Integer ID with its name; both stay null until set.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/**
 * 执行状态model
 */
public class StatusopModel extends BaseModel implements Serializable
{
	// 执行状态ID
	private Integer				opid;

	// 执行状态名称
	private String				opnm;

	public Integer getOpid()
	{
		return opid;
	}

	public void setOpid( Integer opid )
	{
		this.opid = opid;
	}

	public String getOpnm()
	{
		return opnm;
	}

	public void setOpnm( String opnm )
	{
		this.opnm = opnm;
	}

}
