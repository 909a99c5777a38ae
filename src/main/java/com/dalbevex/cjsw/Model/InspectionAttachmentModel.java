/*
 * Holds one inspection attachment's ids, type, uploader, upload time and two image paths, and
 * turns relative paths into full addresses when they are read.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;
import com.galbenia.Utils.connection.Conn;

import java.io.Serializable;

/**
 * 河道检查-附件
 */
public class InspectionAttachmentModel extends BaseModel implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after edits that leave the
	 * field layout compatible.
	 */
	private static final long serialVersionUID = -1844902566284084346L;
	private String atid;  //ID
    private String inspid; //所属河道检查信息iid
    private Integer attp; //类型
    private String ullgnm; //用户登录名
    private String ultm; //上传时间
    private String urlr; //原图url
    private String urlt; //缩略图url
    
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
    public String getAtid() {
		return atid;
	}
	public void setAtid(String atid) {
		this.atid = atid;
	}
	public String getInspid() {
		return inspid;
	}
	public void setInspid(String inspid) {
		this.inspid = inspid;
	}
	public Integer getAttp() {
		return attp;
	}
	public void setAttp(Integer attp) {
		this.attp = attp;
	}
	public String getUllgnm() {
		return ullgnm;
	}
	public void setUllgnm(String ullgnm) {
		this.ullgnm = ullgnm;
	}
	public String getUltm() {
		return ultm;
	}
	public void setUltm(String ultm) {
		this.ultm = ultm;
	}
	public String getUrlr() {
		// Stored paths stay raw. Each read checks for a case-sensitive "http" prefix, which
		// "https" links also pass, and otherwise prepends Conn.getDomainAndPort(), so "/a.jpg"
		// becomes that value plus "/a.jpg". A null urlr throws NullPointerException here.
		boolean isUrl =urlr.startsWith("http");
		return !isUrl?Conn.getDomainAndPort()+urlr:urlr;
	}
	public void setUrlr(String urlr) {
		this.urlr = urlr;
	}
	public String getUrlt() {
		boolean isUrl =urlt.startsWith("http");
		return !isUrl?Conn.getDomainAndPort()+urlt:urlt;
	}
	public void setUrlt(String urlt) {
		this.urlt = urlt;
	}

	public String UUID,UPID,UPNM,KIND,CREATE_TIME,ID,FILE_PATH;
	
	
}
