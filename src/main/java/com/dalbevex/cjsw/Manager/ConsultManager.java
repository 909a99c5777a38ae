/*
 * Builds the consultation columns the current user may see and loads the consultation file index
 * from the server into a static JSONObject. The constructor checks one AuthorityManager permission
 * per column and fills two lists, one for documents and one for forecasts. queryConsultFiles must
 * succeed before getFileList can return anything but null. getFileList then pulls the array for
 * one FTYPE out of that shared index and maps it to ConsultFileModel objects.
 */
package com.dalbevex.cjsw.Manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.ConsultColumn;
import com.dalbevex.cjsw.Model.ConsultFileModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

public class ConsultManager extends BaseManager {


	public static final String urlPrefixPublic = "http://203.0.113.1:9999/fhybdd/resources/consoltFileTemp/";
	public static final String urlPrefixLocal = "http://203.0.113.2:9999/fhybdd/resources/consoltFileTemp/";


	public static String DisplayName_Of_Docs = "分析材料";
	public static String DisplayName_of_Forecast = "气象预报";
	
	
	/**
	 * Static, so every instance sees the result of the latest query; it maps each FTYPE value, as
	 * a string key, to an array of file records.
	 */
	public static JSONObject jaConsultFileList;

	public List<ConsultColumn> consultColumnList_Of_Docs;
	public List<ConsultColumn> consultColumnList_Of_Forecast;


	public ConsultManager() {
		// The order of the permission checks below fixes the display order, so the documents list
		// starts with type 5 ahead of types 2, 3, 4 and 6.
		consultColumnList_Of_Docs = new ArrayList<ConsultColumn>();
		consultColumnList_Of_Forecast = new ArrayList<>();
		// 分析材料
		if (AuthorityManager.hasPermission("CF05")) { // 水雨情综合分析
			ConsultColumn cc01 = new ConsultColumn(5, "水雨情综合分析");
			consultColumnList_Of_Docs.add(cc01);
		}
		if (AuthorityManager.hasPermission("CF02")) {// 水雨情综述
			ConsultColumn cc02 = new ConsultColumn(2, "水雨情综述");
			consultColumnList_Of_Docs.add(cc02);
		}
		if (AuthorityManager.hasPermission("CF03")) {// 水情公报
			ConsultColumn cc03 = new ConsultColumn(3, "水情公报");
			consultColumnList_Of_Docs.add(cc03);
		}
		if (AuthorityManager.hasPermission("CF04")) { // 汛情简报
			ConsultColumn cc04 = new ConsultColumn(4, "汛情简报");
			consultColumnList_Of_Docs.add(cc04);
		}
		if (AuthorityManager.hasPermission("CF06")) { // 水资源预测
			ConsultColumn cc06 = new ConsultColumn(6, "水资源预测");
			consultColumnList_Of_Docs.add(cc06);
		}

		if (AuthorityManager.hasPermission("CF08")) { // 短期预报
			ConsultColumn cc08 = new ConsultColumn(8, "短期降雨预报");
			consultColumnList_Of_Forecast.add(cc08);
		}
		if (AuthorityManager.hasPermission("CF09")) { // 中期预报
			ConsultColumn cc09 = new ConsultColumn(9, "中期降雨预报");
			consultColumnList_Of_Forecast.add(cc09);
		}
		if (AuthorityManager.hasPermission("CF10")) { // 延伸期预报
			ConsultColumn cc10 = new ConsultColumn(10, "延伸期降雨预报");
			consultColumnList_Of_Forecast.add(cc10);
		}
		if (AuthorityManager.hasPermission("CF11")) { // 长期预报
			ConsultColumn cc11 = new ConsultColumn(11, "长期降雨预报");
			consultColumnList_Of_Forecast.add(cc11);
		}

	}

	/**
	 * 查询数据资源文档信息
	 */

	public void queryConsultFiles(final ViewCallBack viewCallBack) {

		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("sYSCONSULTFILEApi.query4MapList");
		// The criterias object is sent empty; results are ordered by FTM_1 and then NODENAME_1,
		// and keyed by FTYPE, which is how getFileList reads them.
		JSONObject joCriterias = new JSONObject();
		JSONArray jaOrders = new JSONArray();
		jaOrders.add("FTM_1");
		jaOrders.add("NODENAME_1");

		JSONArray jaKeys = new JSONArray();
		jaKeys.add("FTYPE");

		JSONObject joConditions = new JSONObject();
		joConditions.put("criterias", joCriterias);
		joConditions.put("orders", jaOrders);
		joConditions.put("keys", jaKeys);

		request.addProperty("conditions", joConditions);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {

			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse response = getResponse(request.getInterfaceName(), respListOK);
				// A missing response or missing data returns without calling either callback.
				if (response == null || response.getData() == null) {
					return;
				}
				jaConsultFileList = JSONObject.parseObject(response.getData());
				// An empty object counts as a failure, so onSuccess always means at least one
				// FTYPE key is present.
				if (jaConsultFileList.size() > 0) {
					viewCallBack.onSuccess();
				} else {
					viewCallBack.onFailure("文献列表中没有发现有效文件");
				}
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				// The server's own error message is dropped in favour of a fixed text.
				viewCallBack.onFailure("文献列表中没有发现有效文件");

			}
		});
	}

	public List<ConsultFileModel> getFileList(Integer ftype) {
		if (jaConsultFileList != null) {
			List<ConsultFileModel> lcfm = new ArrayList<ConsultFileModel>();
			// Builds the lookup key from the number, so ftype 8 becomes "8" and a null ftype
			// becomes "null".
			String ftypeString = ""+ftype;
			JSONArray ja = jaConsultFileList.getJSONArray(ftypeString);
			if (ja != null)
			lcfm = JSONArray.parseArray(ja.toString(), ConsultFileModel.class);
			// Empty when there is no entry for this type; null when nothing is loaded.
			return lcfm;
		}
		return null;
	}

}
