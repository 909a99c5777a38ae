/*
 * Carries per-station statistics for an item keyword. REC and SND each hold a P and a Z record,
 * and every record keeps two time strings, RSTM and TELTM.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class StationStatisticDetalModel extends BaseModel implements Serializable
{
	private String		itemKw;
	private Stations	REC;
	private Stations	SND;
	private String		stcd;

	/**
	 * Stations and its nested Model are inner classes, so each instance keeps a reference to its
	 * enclosing object and needs one to be created. Java serialization writes that enclosing
	 * object along with it.
	 */
	public class Stations extends BaseModel implements Serializable
	{
		private Model	P;
		private Model	Z;

		public Model getP()
		{
			return P;
		}

		public void setP( Model p )
		{
			P = p;
		}

		public Model getZ()
		{
			return Z;
		}

		public void setZ( Model z )
		{
			Z = z;
		}

		public class Model extends BaseModel implements Serializable
		{
			private String	RSTM;
			private String	TELTM;

			public String getRSTM()
			{
				return RSTM;
			}

			public void setRSTM( String rSTM )
			{
				RSTM = rSTM;
			}

			public String getTELTM()
			{
				return TELTM;
			}

			public void setTELTM( String tELTM )
			{
				TELTM = tELTM;
			}

		}
	}

	public Stations getREC()
	{
		return REC;
	}

	public void setREC( Stations rEC )
	{
		REC = rEC;
	}

	public Stations getSND()
	{
		return SND;
	}

	public void setSND( Stations sND )
	{
		SND = sND;
	}

	public String getItemKw()
	{
		return itemKw;
	}

	public void setItemKw( String itemKw )
	{
		this.itemKw = itemKw;
	}

	public String getStcd()
	{
		return stcd;
	}

	public void setStcd( String stcd )
	{
		this.stcd = stcd;
	}

}
