/*
 * Requests the latest reservoir readings for a fixed set of station codes at a given time and
 * merges the returned values into the caller's dataMap. The server answers with an object keyed by
 * STCD. The response handler updates existing dataMap entries in place, so dataMap must already
 * hold an IndexFragmentItemModel for every code the server can return before the request is
 * started. On success the view is told through onSuccess; on failure it receives a fixed message.
 */
package com.dalbevex.cjsw.Manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.List;
import java.util.Map;

public class StoreDischargeManager extends BaseManager {
    StationManager stationManager;
    /**
     * Every code in this array is sent as the STCD_7 criterion of each query.
     */
    String[] stcdArray=new String[]{"60101398","60101498","60101698","60101750","60101850","603KW000","603KD005","60103165","60103385",
            "606KA001","606KT012","60706825","607KH001","607KH002","60719085","60802450","60801650","60802350","60802620","60106980","61002791",
            "61003101","61004710","61800850","61800950","61810550","61801250","61801550","61902351","61902580","61802700","62011000","61803410","61401900",
            "61402350","61312550","61302350","61201300","62301230","62401300","62512600","61705000","62905700","62915400","62915800"};






    public void requestReservorDataWithTime(String time, ViewCallBack viewCallBack) {
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("sTRSVRRApi.query4Map");
        // Replaces the last five characters of time with "00:00", so "14:37:25" becomes
        // "14:00:00". The input must be at least five characters long, or substring throws.
        String s = time.substring(0, time.length() - 5) + "00:00";
        // Builds conditions as {criterias:{STCD_7:[...], TM:s}, orders:["STCD"], keys:["STCD"]};
        // the handler reads the result as an object keyed by STCD.
        JSONObject joConditions = new JSONObject();//形成查询条件
        JSONObject joCriterias = new JSONObject();
        JSONArray STCD_7 = new JSONArray();
        for (String stcd : stcdArray) {
            STCD_7.add(stcd);
        }
        YCDebug.println("请求站点个数："+STCD_7.size());
        joCriterias.put("STCD_7", STCD_7);
        joCriterias.put("TM", s);
        joConditions.put("criterias", joCriterias);
        JSONArray jaOrders = new JSONArray();
        jaOrders.add("STCD");
        joConditions.put("orders", jaOrders);
        JSONArray jaKeys = new JSONArray();
        jaKeys.add("STCD");
        joConditions.put("keys", jaKeys);

        request.addProperty("conditions", joConditions);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null && response.getData() != null) {
                    // Each value in the response data is parsed into a temporary model, and only
                    // water level, inflow, outflow, time, volume and RWPTN are copied onto the
                    // existing entry; its other fields are kept.
                    JSONObject jaData=JSON.parseObject(response.getData());
                    YCDebug.println("得到结果的站点个数："+jaData.size());
                    for (String stcd:jaData.keySet()) {
                        IndexFragmentItemModel requestData= JSONObject.parseObject(jaData.get(stcd).toString(),IndexFragmentItemModel.class);
                        IndexFragmentItemModel stationModel = dataMap.get(stcd);//获取当前对象
                        stationModel.setRZ(requestData.getRZ());//水位
                        stationModel.setINQ(requestData.getINQ());//入库
                        stationModel.setOTQ(requestData.getOTQ());//出库
                        stationModel.setTM(requestData.getTM());//日期
                        stationModel.setW(requestData.getW());//水量
                        stationModel.setRWPTN(requestData.getRWPTN());
                        // Stores back the same object that was fetched, so the mapping itself
                        // stays unchanged.
                        dataMap.put(stcd, stationModel);//重新放入
                    }
                    viewCallBack.onSuccess();
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // Shows a fixed message and does not pass on the server's error text.
                viewCallBack.onFailure("获取站点数据出错，请稍后再试");
            }
        });
    }

    public Map<String,IndexFragmentItemModel> dataMap;

}
