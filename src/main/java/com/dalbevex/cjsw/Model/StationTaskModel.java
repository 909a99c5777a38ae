/*
 * Holds one monitoring task for a station, all as strings with plain getters and setters. It
 * covers the station, the monitored item, the execution number, the current operator's name and
 * login, and the monitoring time. It also holds the status code and name, the responsible agency
 * and department, and the task ID.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class StationTaskModel extends BaseModel implements Serializable
{
	// 测站编码
	private String	stcd;
	// 测站名称
	private String	stnm;
	// 监测项目编码
	private String	obitmcd;
	// 监测项目名称
	private String	obitmnm;
	/**
	 * ctlgnm and ctnm carry no stated meaning in this class; they pass through unchanged like the
	 * other fields.
	 */
	private String	ctlgnm;
	private String	ctnm;
	// 执行编号
	private String	meano;
	// 当前作业员名称
	private String	curoprusrnm;
	// 当前作业员登录名
	private String	curoprlgnm;
	// 监测时间
	private String	sttm;
	// 执行任务状态
	private String	status;
	// 任务状态名称
	private String	statusnm;
	// 测站负责机构编码
	private String	ssbagcd;
	// 测站负责部门名称
	private String	ssbnm;
	private String	inttn;
	// 任务ID
	private String	tid;
	/**
	 * Times such as cttm and sttm are kept as strings exactly as received; nothing here parses or
	 * checks their format.
	 */
	private String	cttm;

	public String getCuroprlgnm()
	{
		return curoprlgnm;
	}

	public void setCuroprlgnm( String curoprlgnm )
	{
		this.curoprlgnm = curoprlgnm;
	}

	public String getCuroprusrnm()
	{
		return curoprusrnm;
	}

	public void setCuroprusrnm( String curoprusrnm )
	{
		this.curoprusrnm = curoprusrnm;
	}

	public String getCtlgnm()
	{
		return ctlgnm;
	}

	public void setCtlgnm( String ctlgnm )
	{
		this.ctlgnm = ctlgnm;
	}

	public String getCtnm()
	{
		return ctnm;
	}

	public void setCtnm( String ctnm )
	{
		this.ctnm = ctnm;
	}

	public String getCttm()
	{
		return cttm;
	}

	public void setCttm( String cttm )
	{
		this.cttm = cttm;
	}

	public String getInttn()
	{
		return inttn;
	}

	public void setInttn( String inttn )
	{
		this.inttn = inttn;
	}

	public String getMeano()
	{
		return meano;
	}

	public void setMeano( String meano )
	{
		this.meano = meano;
	}

	public String getObitmcd()
	{
		return obitmcd;
	}

	public void setObitmcd( String obitmcd )
	{
		this.obitmcd = obitmcd;
	}

	public String getObitmnm()
	{
		return obitmnm;
	}

	public void setObitmnm( String obitmnm )
	{
		this.obitmnm = obitmnm;
	}

	public String getSsbagcd()
	{
		return ssbagcd;
	}

	public void setSsbagcd( String ssbagcd )
	{
		this.ssbagcd = ssbagcd;
	}

	public String getSsbnm()
	{
		return ssbnm;
	}

	public void setSsbnm( String ssbnm )
	{
		this.ssbnm = ssbnm;
	}

	/**
	 * status and statusnm are stored independently, and setting one does not update the other. A
	 * caller changing the status code must also set the matching name.
	 */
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

	public String getStcd()
	{
		return stcd;
	}

	public void setStcd( String stcd )
	{
		this.stcd = stcd;
	}

	public String getStnm()
	{
		return stnm;
	}

	public void setStnm( String stnm )
	{
		this.stnm = stnm;
	}

	public String getSttm()
	{
		return sttm;
	}

	public void setSttm( String sttm )
	{
		this.sttm = sttm;
	}

	public String getTid()
	{
		return tid;
	}

	public void setTid( String tid )
	{
		this.tid = tid;
	}
}
