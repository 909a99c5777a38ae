/*
 * Holds a hydrological station's descriptive fields and its reservoir data, and derives values
 * from them. getRsvrNORMW reads NORMZ from rsvrFcchb and interpolates storage linearly between the
 * normzL and normzH points. It records in isNormWReliable whether both points were present, so
 * that flag is only meaningful after the call. The ReservoirFSRB lookups scan rsvrFsrbs in list
 * order, and the current-value getters feed today's date into that scan. Static helpers turn a
 * Chinese string into pinyin first letters by mapping each character's GBK zone-position code to a
 * letter range.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;
import com.dalbevex.cjsw.Model.StationDetail.NormZModel;
import com.dalbevex.cjsw.Model.StationDetail.ReservoirFCCHB;
import com.dalbevex.cjsw.Model.StationDetail.ReservoirFSRB;
import com.dalbevex.cjsw.Model.StationDetail.RiverFCCHB;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.YCTool;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

public class StationModel extends BaseModel implements Serializable
{
	private static final long	serialVersionUID	= -5426627250197099653L;
	// 测站编码
	private String				STCD;
	// 测站名称
	private String				STNM;
	// 测站类型（ZZ、PP、TT、DD、RR、ZQ）
	private String				STTP;
	// 河系名称
	private String				HNNM;
	// 河流名称
	private String				RVNM;
	private String				BSNM;
	// 站点位置
	private String				STLC;
	private String				OBITMNM;

	// 行政区划
	private String				ADDVCD;
	// 测站经度
	private Double				LGTD;
	// 测站纬度
	private Double				LTTD;
	// 设站年月
	private String				ESSTYM;
	private String				BGFRYM;

	private String				FRGRD;

	// 插值用的高值点
	private NormZModel			normzH;

	// 插值用的低值点
	private NormZModel			normzL;

	private RiverFCCHB			riverFcchb;

	/**
	 * Supplies the NORMZ level at which getRsvrNORMW interpolates.
	 */
	private ReservoirFCCHB	rsvrFcchb;

	// 水库特征水位表
	private List<ReservoirFSRB>	rsvrFsrbs;

	private String				stnmSpell;

	public String getSTCD()
	{
		return STCD;
	}

	public void setSTCD( String sTCD )
	{
		STCD = sTCD;
	}

	public String getSTNM()
	{
		return STNM;
	}

	public void setSTNM( String sTNM )
	{
		STNM = sTNM;
	}

	public String getSTTP()
	{
		return STTP;
	}

	public void setSTTP( String sTTP )
	{
		STTP = sTTP;
	}

	public String getFRGRD()
	{
		return FRGRD;
	}

	public void setFRGRD( String FRGRD )
	{
		this.FRGRD = FRGRD;
	}

	public String getHNNM()
	{
		return HNNM;
	}

	public void setHNNM( String HNNM )
	{
		this.HNNM = HNNM;
	}

	public String getRVNM()
	{
		return RVNM;
	}

	public void setRVNM( String RVNM )
	{
		this.RVNM = RVNM;
	}

	public String getBSNM()
	{
		return BSNM;
	}

	public void setBSNM( String bSNM )
	{
		BSNM = bSNM;
	}

	public String getSTLC()
	{
		return STLC;
	}

	public void setSTLC( String sTLC )
	{
		STLC = sTLC;
	}

	public String getADDVCD()
	{
		return ADDVCD;
	}

	public void setADDVCD( String ADDVCD )
	{
		this.ADDVCD = ADDVCD;
	}

	public Double getLGTD()
	{
		return LGTD;
	}

	public void setLGTD( Double lGTD )
	{
		LGTD = lGTD;
	}

	public Double getLTTD()
	{
		return LTTD;
	}

	public void setLTTD( Double lTTD )
	{
		LTTD = lTTD;
	}

	public String getESSTYM()
	{
		return ESSTYM;
	}

	public void setESSTYM( String eSSTYM )
	{
		ESSTYM = eSSTYM;
	}

	public String getBGFRYM()
	{
		return BGFRYM;
	}

	public void setBGFRYM( String bGFRYM )
	{
		BGFRYM = bGFRYM;
	}

	public NormZModel getNormzH()
	{
		return normzH;
	}

	public void setNormzH( NormZModel normzH )
	{
		this.normzH = normzH;
	}

	public NormZModel getNormZL()
	{
		return normzL;
	}

	public void setNormZL( NormZModel normZL )
	{
		this.normzL = normZL;
	}

	/**
	 * Set as a side effect of getRsvrNORMW; it is true only when both interpolation points exist.
	 */
	private Boolean	isNormWReliable	= false;

	public Boolean getIsNormWReliable()
	{
		return isNormWReliable;
	}

	// 依据Norm_Z曲线计算Norm_W
	public Double getRsvrNORMW()
	{
		// rsvrFcchb must be set before this call, because NORMZ is read up front even on branches
		// that do not use it. It is unboxed in the interpolation branch, so it must also be
		// non-null there.
		Double normz = getRsvrFcchb().getNORMZ();

		Double result = null;

		// With only one point, that point's W is returned as is and the flag is cleared. With
		// neither point, the result stays null and the flag keeps its earlier value.
		if( normzH == null && normzL != null )
		{
			isNormWReliable = false;
			result = normzL.getW();
		}
		else if( normzH != null && normzL == null )
		{
			isNormWReliable = false;
			result = normzH.getW();
		}
		else if( normzH != null && normzL != null )
		{
			isNormWReliable = true;
			// Example: L at Rz 100, W 10 and H at Rz 110, W 30 give a slope of (30-10)/(110-100) =
			// 2. A NORMZ of 105 then yields (105-100)*2+10 = 20.
			Double Slope = ( normzH.getW() - normzL.getW() ) / ( normzH.getRz() - normzL.getRz() );
			// NaN comes from 0/0, when the two points share both Rz and W; the average of the two
			// W values is used instead.
			if( Slope.isNaN() )
				result = ( normzH.getW() + normzL.getW() ) / 2;
			else
			{
				result = ( normz - normzL.getRz() ) * Slope + normzL.getW();
			}
		}
		return result;
	}

	public RiverFCCHB getRiverFcchb()
	{
		return riverFcchb;
	}

	public void setRiverFcchb( RiverFCCHB riverFcchb )
	{
		this.riverFcchb = riverFcchb;
	}

	public ReservoirFCCHB getRsvrFcchb()
	{
		return rsvrFcchb;
	}

	public void setRsvrFcchb( ReservoirFCCHB rsvrFcchb )
	{
		this.rsvrFcchb = rsvrFcchb;
	}

	public List<ReservoirFSRB> getRsvrFsrbs()
	{
		return rsvrFsrbs;
	}

	public void setRsvrFsrbs( List<ReservoirFSRB> rsvrFsrbs )
	{
		this.rsvrFsrbs = rsvrFsrbs;
	}

	public String getOBITMNM()
	{
		return OBITMNM;
	}

	public void setOBITMNM( String oBITMNM )
	{
		OBITMNM = oBITMNM;
	}

	/**
	 * Codes returned by getStationType; ZQ, null and any unlisted STTP all map to
	 * STATION_TYPE_RIVER.
	 */
	public static int	STATION_TYPE_RIVER		= 1;
	public static int	STATION_TYPE_RESERVOIR	= 2;
	public static int	STATION_TYPE_ZZ			= 3;

	public int getStationType()
	{
		return STTP == null ? STATION_TYPE_RIVER : ( STTP.equals( "ZQ" ) ? STATION_TYPE_RIVER : ( STTP.equals( "RR" ) ? STATION_TYPE_RESERVOIR
				: ( STTP.equals( "ZZ" ) ? STATION_TYPE_ZZ : STATION_TYPE_RIVER ) ) );
	}

	public static String	TYPE_NAME_ZQ		= "水文站";
	public static String	TYPE_NAME_ZZ		= "水位站";
	public static String	TYPE_NAME_RR		= "水库站";
	public static String	TYPE_NAME_TT		= "潮位站";
	public static String	TYPE_NAME_DD		= "闸坝站";
	public static String	TYPE_NAME_PP		= "雨量站";
	public static String	TYPE_NAME_UNKNOW	= "未知类型";

	/**
	 * Only the six listed codes get a name, and the match is case-sensitive; null or any other
	 * STTP gives TYPE_NAME_UNKNOW.
	 */
	public String getStationTypeString()
	{
		return STTP == null ? TYPE_NAME_UNKNOW : ( STTP.equals( "ZQ" ) ? TYPE_NAME_ZQ : ( STTP.equals( "RR" ) ? TYPE_NAME_RR
				: ( STTP.equals( "ZZ" ) ? TYPE_NAME_ZZ : ( STTP.equals( "TT" ) ? TYPE_NAME_TT : ( STTP.equals( "DD" ) ? TYPE_NAME_DD
						: ( STTP.equals( "PP" ) ? TYPE_NAME_PP : TYPE_NAME_UNKNOW ) ) ) ) ) );
	}

	/**
	 * Returns the first matching entry in list order. An entry lacking a begin date or an end date
	 * matches any date, so its position decides whether later dated entries are ever reached.
	 * Returns null when the list is null, is empty, or has no match. date must be non-null once a
	 * fully dated entry is tested.
	 */
	public ReservoirFSRB getReservoirFSRB( Date date )
	{
		if( rsvrFsrbs != null )
		{
			for( ReservoirFSRB rsrb : rsvrFsrbs )
			{
				Date begindt = rsrb.getBeginDate();
				if( begindt == null )
					return rsrb;
				else
				{
					Date endDate = rsrb.getEndDate();
					if( endDate == null )
					{
						return rsrb;
					}
					else
					{
						// date 位于 beginDate 与 endDate 之间（不含端点）
						if( date.after( begindt ) && date.before( endDate ) )
						{
							return rsrb;
						}
					}
				}
			}
		}
		return null;
	}

	public ReservoirFSRB getCurrentReservoirFSRB()
	{
		return getReservoirFSRB( DateTimeUtil.getNowDate() );
	}

	/**
	 * Both current-value getters return null when no period matches today, rather than a default
	 * level.
	 */
	public Double getCurrentFSLTDZvalue()
	{
		ReservoirFSRB osrb = getCurrentReservoirFSRB();
		if( osrb != null )
		{
			return osrb.getFSLTDZ();
		}
		else
			return null;
	}

	public Double getCurrentFSLTDWvalue()
	{
		ReservoirFSRB osrb = getCurrentReservoirFSRB();
		if( osrb != null )
		{
			return osrb.getFSLTDW();
		}
		else
			return null;
	}

	/**
	 * Unlike getReservoirFSRB, this needs a non-null list, and every entry it examines must carry
	 * both dates, since Date.before throws on null. It picks the first entry whose begin or end
	 * lies after now, else falls back to the first entry. For an empty list it returns a new empty
	 * ReservoirFSRB.
	 */
	public ReservoirFSRB getNearestFSRB()
	{
		Date now = DateTimeUtil.getNowDate();
		ReservoirFSRB resultFRSB = new ReservoirFSRB();
		if( rsvrFsrbs.size() >= 1 )
			resultFRSB = rsvrFsrbs.get( 0 );
		for( ReservoirFSRB frsb : rsvrFsrbs )
		{
			if( now.before( frsb.getBeginDate() ) || now.before( frsb.getEndDate() ) )
			{
				resultFRSB = frsb;
				break;
			}
		}
		return resultFRSB;
	}

	// ----------汉字转拼音-------------
	static final int	GB_SP_DIFF			= 160;

	// 存放国标一级汉字不同读音的起始区位码
	static final int[]	secPosValueList	= { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635,
			3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5600							};

	/**
	 * Indexed in step with secPosValueList; the letters i, u and v have no entry.
	 */
	static final char[]	firstLetter		= { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
			'r', 's', 't', 'w', 'x', 'y', 'z'										};

	/**
	 * 获取一个汉字串的拼音首字母。 GB码两个字节分别减去160，转换成10进制码组合就可以得到区位码 例如汉字“你”的GB码是0xC4/0xE3，分别减去0xA0（160）就是0x24/0x43
	 * 0x24转成10进制就是36，0x43是67，那么它的区位码就是3667，在对照表中读音为‘n’
	 */
	public static String getSpells( String characters )
	{
		// characters must be non-null. Characters below 128 are dropped. Every other character
		// adds whatever getFirstLetter returns: '-' for a double-byte code outside the level-one
		// range, and nothing when the result is null.
		StringBuffer buffer = new StringBuffer();
		for( int i = 0; i < characters.length(); i++ )
		{
			char ch = characters.charAt( i );
			// 非汉字
			if( ( ch >> 7 ) == 0 )
			{
			}
			else
			{
				Character spell = getFirstLetter( ch );
				if( spell != null )
					buffer.append( String.valueOf( spell ) );
			}
		}
		return buffer.toString();
	}

	/**
	 * 取出每个汉字的首字母。
	 */
	public static Character getFirstLetter( char ch )
	{
		byte[] uniCode = null;
		Character result = null;
		try
		{
			// A character GBK cannot encode comes back as the charset's replacement byte, a
			// positive value, so null is returned for it.
			uniCode = String.valueOf( ch ).getBytes( "GBK" );
		}
		catch( UnsupportedEncodingException e )
		{
			e.printStackTrace();
			return result;
		}
		// Java bytes are signed, so a lead byte of 0x80 or above is negative and passes the <= 0
		// test. A single positive ASCII byte skips conversion and leaves null.
		if( uniCode[0] >= 128 || uniCode[0] <= 0 )
		{// 双字节汉字
			result = convert( uniCode );
		}
		return result;
	}

	/**
	 * 由区位码查出拼音首字母
	 */
	static char convert( byte[] bytes )
	{
		// '-' is returned for any code outside every range, so callers receive it as a real
		// character, not null.
		char result = '-';
		int secPosValue = 0;
		int i;
		for( i = 0; i < bytes.length; i++ )
			bytes[i] -= GB_SP_DIFF;
		secPosValue = bytes[0] * 100 + bytes[1];
		// Twenty-four start codes bound 23 half-open ranges, one per letter of firstLetter. For
		// example, a code of 3730 falls in [3730, 3858) at index 14 and yields 'p'.
		for( i = 0; i < 23; i++ )
		{
			if( secPosValue >= secPosValueList[i] && secPosValue < secPosValueList[i + 1] )
			{
				result = firstLetter[i];
				break;
			}
		}
		return result;
	}

	/**
	 * Returns "" whenever YCTool.isStringNull reports the stored value. Nothing in this class
	 * fills stnmSpell from STNM; it holds only what was set.
	 */
	public String getStnmSpell()
	{
		if( YCTool.isStringNull( stnmSpell ) )
			return "";
		return stnmSpell;
	}

	public void setStnmSpell( String stnmSpell )
	{
		this.stnmSpell = stnmSpell;
	}
}
