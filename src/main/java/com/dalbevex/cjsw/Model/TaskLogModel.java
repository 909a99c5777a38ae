/*
 * Holds one log entry for a task. It stores task and log IDs, a field nt, the operation time, ID,
 * name and opdir, the execution number, the operator's name and login, and a status code with its
 * name. All are strings with plain accessors.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class TaskLogModel extends BaseModel implements Serializable
{
	private String	tid;
	private String	lid;
	private String	nt;

	private String	optm;
	/**
	 * opid is a String here but an Integer in StatusopModel, so matching a log entry to a status
	 * needs a conversion.
	 */
	private String	opid;
	private String	opnm;
	private String	opdir;
	private String	meano;
	private String	oprnm;
	private String	oprlgnm;

	/**
	 * status and statusnm are set separately; nothing keeps the name in step with the code.
	 */
	private String	status;
	private String	statusnm;

	public String getLid()
	{
		return lid;
	}

	public void setLid( String lid )
	{
		this.lid = lid;
	}

	public String getMeano()
	{
		return meano;
	}

	public void setMeano( String meano )
	{
		this.meano = meano;
	}

	public String getOpid()
	{
		return opid;
	}

	public void setOpid( String opid )
	{
		this.opid = opid;
	}

	public String getOprlgnm()
	{
		return oprlgnm;
	}

	public void setOprlgnm( String oprlgnm )
	{
		this.oprlgnm = oprlgnm;
	}

	public String getOptm()
	{
		return optm;
	}

	public void setOptm( String optm )
	{
		this.optm = optm;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus( String status )
	{
		this.status = status;
	}

	public String getStatusnm()
	{
		return statusnm;
	}

	public void setStatusnm( String statusnm )
	{
		this.statusnm = statusnm;
	}

	public String getTid()
	{
		return tid;
	}

	public void setTid( String tid )
	{
		this.tid = tid;
	}

	public String getOpnm()
	{
		return opnm;
	}

	public void setOpnm( String opnm )
	{
		this.opnm = opnm;
	}

	public String getOprnm()
	{
		return oprnm;
	}

	public void setOprnm( String oprnm )
	{
		this.oprnm = oprnm;
	}

	public String getNt()
	{
		return nt;
	}

	public void setNt( String nt )
	{
		this.nt = nt;
	}

	public String getOpdir()
	{
		return opdir;
	}

	public void setOpdir( String opdir )
	{
		this.opdir = opdir;
	}
}
