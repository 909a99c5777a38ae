/*
 * Holds one page of HyStationItemModel rows with its page number and total page count; COUNT and
 * LIST are public fields without accessors.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

public class StationObitmModel extends BaseModel
{
	public String			COUNT;
	private Integer			PAGENO;
	private Integer			TPAGE;
	private ArrayList<HyStationItemModel>	ITEMS;
	/**
	 * LIST and ITEMS are separate lists; no accessor here reads or fills LIST.
	 */
	public ArrayList<HyStationItemModel>	LIST;

	public Integer getPAGENO()
	{
		return PAGENO;
	}

	public void setPAGENO( Integer pAGENO )
	{
		PAGENO = pAGENO;
	}

	public Integer getTPAGE()
	{
		return TPAGE;
	}

	public void setTPAGE( Integer tPAGE )
	{
		TPAGE = tPAGE;
	}

	public ArrayList<HyStationItemModel> getITEMS()
	{
		return ITEMS;
	}

	public void setITEMS( ArrayList<HyStationItemModel> iTEMS )
	{
		ITEMS = iTEMS;
	}

}
