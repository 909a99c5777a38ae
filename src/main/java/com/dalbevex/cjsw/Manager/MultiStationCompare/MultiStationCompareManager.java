/*
 * Builds hourly chart series that compare up to four stations over one date range. Setting the
 * range creates empty slots, starting from the start date's getEightAM time and advancing with
 * getNextHour, and clears the record of fetched stations. Adding stations or calling queryData
 * then fetches rows only for selected stations not yet fetched. The response handler files each
 * row into the slot whose date string equals its TM, and getLineNodeList reads the slots back for
 * one station, choosing a value by displayMode. The range must be set before any query, because
 * fetched rows live in the container that a range change replaces.
 */
package com.dalbevex.cjsw.Manager.MultiStationCompare;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Manager.StationHistorical.LineNode;
import com.dalbevex.cjsw.Manager.StationManager;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class MultiStationCompareManager extends BaseManager {

	private Date startDate;
	private Date endDate;
	// 最大的支持的数据组数
	private final int MAX_STATION_SUPPORTED = 4;
	/**
	 * Station codes currently shown, in selection order; addSTCD caps the list at
	 * MAX_STATION_SUPPORTED.
	 */
	List<String> selectedSTCD;
	/**
	 * Stations whose rows are already in dateValueList. It is cleared whenever the container is
	 * rebuilt, so no entry outlives its data.
	 */
	HashSet<String> queriedSTCD;
	public List<DateValueNodeSTCD> dateValueList;
	public static final int DISPLAY_MODE_Z = 0;
	public static final int DISPLAY_MODE_INQ = 1;
	public static final int DISPLAY_MODE_OTQ = 2;
	/**
	 * Selects which MultiZQModel accessor getLineNodeList reads; any other value leaves every
	 * LineNode's value unset.
	 */
	public int displayMode = DISPLAY_MODE_Z;

	StationManager sm;

	public MultiStationCompareManager() {
		selectedSTCD = new ArrayList<String>();
		queriedSTCD = new HashSet<String>();
		sm = new StationManager();

	}

	public void setStartEndDate(Date startDate, Date endDate, ViewCallBack viewCallBack) {
		this.startDate = startDate;
		this.endDate = endDate;
		initDataConatiner();
		queryData(viewCallBack);
	}

	/**
	 * Rebuilds the empty container without fetching. Every selected station then counts as
	 * unfetched, so the next queryData requests all of them.
	 */
	public void setStartEndDate(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
		initDataConatiner();
	}

	public Boolean addSTCD(String STCD, ViewCallBack callBack) {
		// A repeated code is refused, and so is a fifth station once four are selected; both cases
		// return false without calling back.
		if (selectedSTCD.contains(STCD) || selectedSTCD.size() >= MAX_STATION_SUPPORTED) {
			return false;
		} else {
			selectedSTCD.add(STCD);
			// A station that was removed and added again keeps its rows, because removal leaves
			// queriedSTCD and the container untouched, so only a redraw is signalled.
			if (!queriedSTCD.contains(STCD))
				queryData(callBack);
			else
				callBack.onSuccess();
			return true;
		}
	}

	public Boolean removeSTCD(String STCD, ViewCallBack viewCallBack) {
		if (selectedSTCD.contains(STCD)) {
			selectedSTCD.remove(STCD);
			viewCallBack.onSuccess();
			return true;
		} else {
			return false;
		}
	}

	public void setSTCDList(ArrayList<String> listDataSTCD, ViewCallBack callBack) {
		// The passed list itself becomes the selection, so the caller's later edits to it change
		// what is queried and drawn.
		selectedSTCD = listDataSTCD;
		queryData(callBack);
	}

	private void initDataConatiner() {
		// 初始化dateValueList
		dateValueList = new ArrayList<DateValueNodeSTCD>();
		// The do-while always creates at least one slot, even when the end precedes the start.
		Date cursorDate = DateTimeUtil.getEightAM(startDate);
		DateValueNodeSTCD dvn;
		do {
			dvn = new DateValueNodeSTCD();
			dvn.setDate(DateTimeUtil.getDateString(cursorDate));
			dateValueList.add(dvn);
			cursorDate = DateTimeUtil.getNextHour(cursorDate);
		} while (cursorDate.getTime() <= endDate.getTime());
		queriedSTCD.clear();
	}

	public List<LineNode> getLineNodeList(String STCD) {
		List<LineNode> result = new ArrayList<LineNode>();
		for (DateValueNodeSTCD dvn : dateValueList) {
			LineNode ln = new LineNode();
			ln.setDate(dvn.getDate());
			MultiZQModel zqn = dvn.getZQNodeBySTCD(STCD);
			// A slot with no row for this station still yields a point with a null value, so every
			// series has exactly one point per slot.
			if (zqn == null)
				zqn = new MultiZQModel();
			if (displayMode == DISPLAY_MODE_Z) {
				ln.setValue(zqn.getAnyZ());
			} else if (displayMode == DISPLAY_MODE_INQ) {
				ln.setValue(zqn.getAnyQ());
			} else if (displayMode == DISPLAY_MODE_OTQ) {
				ln.setValue(zqn.getAnyOtQ());
			}
			result.add(ln);
		}
		return result;
	}


	/**
	 * 检查需要查询的STCD在list里查找，若不存在进行查询
	 */
	public void queryData(final ViewCallBack viewCallBack) {

		// Only selected stations missing from queriedSTCD are fetched; when none are missing, the
		// callback succeeds at once.
		List<String> STCDsToQuery = new ArrayList<String>();
		for (String STCD : selectedSTCD) {
			if (!queriedSTCD.contains(STCD))
				STCDsToQuery.add(STCD);
		}
		YCDebug.Print(this, STCDsToQuery.size() + " stations to Query");
		if (STCDsToQuery.size() > 0) {

			String DT = DateTimeUtil.getDateString(startDate);
			String DT2 = DateTimeUtil.getDateString(endDate);

			final Conn conn = new Conn();
			// 每站查河道表与水库表各一次，站型不符的一方回复为空而被跳过
			for (String STCD : STCDsToQuery) {
				JSONArray jaTM = new JSONArray();
				jaTM.add(DT);
				jaTM.add(DT2);
				JSONObject joCriterias = new JSONObject();
				joCriterias.put("STCD", STCD);
				joCriterias.put("TM_12", jaTM);
				JSONArray jaOrders = new JSONArray();
				jaOrders.add("TM");
				JSONObject joConditions = new JSONObject();
				joConditions.put("criterias", joCriterias);
				joConditions.put("orders", jaOrders);
				// Each station gets two requests that share one conditions object, since their
				// criteria are identical.
				for (String api : new String[]{"sTRIVERRApi.query", "sTRSVRRApi.query"}) {
					YCRequest request = new YCRequest();
					request.setInterface(api);
					request.addProperty("conditions", joConditions);
					conn.addRequest(request);
				}
			}
			if (conn.getRequestCount() > 0) {
				// 解析所有返回
				conn.startWithCallbacks(viewCallBack, new ModelCallback() {
					@Override
					public void handleResponse(List<YCResponse> respListOK) {
						// 获取模型对象, 此处对initDataContainer之后的多组包数据进行处理，添加数据到相应位置
						for (YCResponse response : respListOK) {
							if (response == null || response.getData() == null)
								continue;
							// The station code is read from the first row, so each response is
							// treated as belonging to a single station.
							List<MultiZQModel> list = JSONArray.parseArray(response.getData(), MultiZQModel.class);
							if (list != null && list.size() > 0) {
								String STCD = list.get(0).getSTCD();
								for (MultiZQModel mtzq : list) {
									String TM = mtzq.getTM();
									// Rows off the hour are dropped, and a row is filed only when
									// its TM equals a slot's date string exactly; a time outside
									// the range finds no slot and is ignored.
									if (TM != null && TM.endsWith("00:00")) {
										Integer location = getLocationInDateValueList(TM);
										if (location != null) {
											dateValueList.get(location).setMultiZQNode(STCD, mtzq);
										}
									}
								}
								// A station is marked fetched only when its response had rows, so
								// an empty reply leaves it to be requested again by the next
								// query.
								queriedSTCD.add(STCD);
							}
						}
						// onSuccess fires once, after every response has been filed.
						viewCallBack.onSuccess();
					}

					@Override
					public void handleErrorResponse(List<YCResponse> respListError) {
						viewCallBack.onFailure(respListError.get(0).getMsg());
					}
				});
			}
		} else {
			viewCallBack.onSuccess();
		}
	}

	/**
	 * Linear scan by exact string equality; returns null when no slot carries this time.
	 */
	private Integer getLocationInDateValueList(String tm) {
		for (int i = 0; i < dateValueList.size(); i++) {
			if (dateValueList.get(i).getDate().equals(tm)) {
				return i;
			}
		}
		return null;
	}

}
