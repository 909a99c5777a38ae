/*
 * Holds one agency's code and name with two counts, hscount and ssbcount. The counts are Integer,
 * so they stay null until set and must be checked before unboxing in arithmetic.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class SurveyBureauCountModel extends BaseModel implements Serializable
{
	private String	agcd;
	private String	agnm;
	private Integer	hscount;
	private Integer	ssbcount;

	public String getAgcd()
	{
		return agcd;
	}

	public void setAgcd( String agcd )
	{
		this.agcd = agcd;
	}

	public String getAgnm()
	{
		return agnm;
	}

	public void setAgnm( String agnm )
	{
		this.agnm = agnm;
	}

	public Integer getHscount()
	{
		return hscount;
	}

	public void setHscount( Integer hscount )
	{
		this.hscount = hscount;
	}

	public Integer getSsbcount()
	{
		return ssbcount;
	}

	public void setSsbcount( Integer ssbcount )
	{
		this.ssbcount = ssbcount;
	}

}
