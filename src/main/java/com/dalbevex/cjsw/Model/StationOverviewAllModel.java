/*
 * Pairs an agency code and name with a Page of HyStationModel entries, its page number and total
 * page count.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

public class StationOverviewAllModel extends BaseModel
{
	private String	AGCD;
	private String	AGNM;
	private Page	PAGE;

	public String getAGCD()
	{
		return AGCD;
	}

	public void setAGCD( String aGCD )
	{
		AGCD = aGCD;
	}

	public String getAGNM()
	{
		return AGNM;
	}

	public void setAGNM( String aGNM )
	{
		AGNM = aGNM;
	}

	public Page getPAGE()
	{
		return PAGE;
	}

	public void setPAGE( Page pAGE )
	{
		PAGE = pAGE;
	}

	/**
	 * Page is a non-static inner class, so creating one needs an enclosing StationOverviewAllModel
	 * instance, as in outer.new Page().
	 */
	public class Page
	{
		private Integer					PAGENO;
		private Integer					TPAGE;
		private ArrayList<HyStationModel>	ITEMS;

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

		public ArrayList<HyStationModel> getITEMS()
		{
			return ITEMS;
		}

		public void setITEMS( ArrayList<HyStationModel> iTEMS )
		{
			ITEMS = iTEMS;
		}
	}
}
