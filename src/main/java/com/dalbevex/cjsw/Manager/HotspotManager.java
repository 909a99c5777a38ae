/*
 * Loads hotspot monitoring-station data from remote interfaces through Conn and YCRequest, and
 * stores the parsed results in public fields that views read once their ViewCallBack gets
 * onSuccess. getHotspotStation sends two requests in one Conn and merges each response's live
 * readings into station models already held by StationManager. queryHotspotWithFC fetches one
 * list, orders it, and splits it by station type into four lists. The four getqueryHotspotBy
 * methods build the same conditions object of station codes, a time range, an order and a key, and
 * differ only in interface name, result model and target map. Callers should read a field only
 * after onSuccess, because each handler replaces its field with a new collection before or while
 * filling it.
 */
package com.dalbevex.cjsw.Manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Base.BaseSort;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailReservoirZQModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailRiverZQModel;
import com.dalbevex.cjsw.Model.StationDetailModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the results of its request methods in public fields; every handler writes to these fields,
 * so overlapping calls of the same method overwrite each other's results.
 */
public class HotspotManager extends BaseManager {

    /**
     * River stations with current readings, sorted by BaseSort; null until a river response first
     * arrives.
     */
    public List<IndexFragmentItemModel> listHotspotRiverStations;
    public List<IndexFragmentItemModel> listHotspotReservoirStations;

    /**
     * Same as the two-argument form with a null hgid, which is passed unchanged into both
     * requests.
     */
    public void getHotspotStation(final ViewCallBack viewCallBack) {
        getHotspotStation(null, viewCallBack);
    }

    /**
     * Requests river and reservoir hotspot readings together and builds listHotspotRiverStations
     * and listHotspotReservoirStations from them; viewCallBack hears once for the pair, not once
     * per request.
     */
    public void getHotspotStation(final Integer hgid, final ViewCallBack viewCallBack) {

        final StationManager stationManager = new StationManager();
        Conn conn = new Conn();

        // Both requests share one Conn, so handleResponse gets both results in one list and each
        // has to be picked out again by interface name.
        final YCRequest request1 = new YCRequest();
        request1.setInterface("hotspotApi.queryHotspotRiverR");
        request1.addProperty("hgid", hgid);
        conn.addRequest(request1);

        final YCRequest request2 = new YCRequest();
        request2.setInterface("hotspotApi.queryHotspotRsvrR");
        request2.addProperty("hgid", hgid);
        conn.addRequest(request2);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Either response may be null; its block is then skipped and that list keeps its
                // earlier value, which may still be null.
                YCResponse response1 = getResponse(request1.getInterfaceName(), respListOK);
                YCResponse response2 = getResponse(request2.getInterfaceName(), respListOK);

                if (response1 != null) {
                    // A fresh list is made, so a list a view obtained earlier is not modified.
                    listHotspotRiverStations = new ArrayList<>();

                    JSONObject joData = JSONObject.parseObject(response1.getData());
                    // Missing or unparsable data is treated as an empty object, which leaves an
                    // empty list and still reaches onSuccess.
                    if (joData == null) {
                        joData = new JSONObject();
                    }

                    for (String key : joData.keySet()) {

                        // Each response key is used as a station code against the StationManager
                        // model; keys with no known model are dropped, so keys A and B with only A
                        // known give a one-element list.
                        JSONObject joStationModel = stationManager.getStationModelJSONObject(key);
                        if (joStationModel != null) {
                            // Station details come from the known model and only Z, Q and TM are
                            // copied from the response; the two objects are parsed into
                            // IndexFragmentItemModel from their JSON text.
                            IndexFragmentItemModel stationModel = JSONObject.parseObject(joStationModel.toString(), IndexFragmentItemModel.class);
                            IndexFragmentItemModel requestData = JSONObject.parseObject(joData.get(key).toString(), IndexFragmentItemModel.class);
                            stationModel.setZ(requestData.getZ());
                            stationModel.setQ(requestData.getQ());
                            stationModel.setTM(requestData.getTM());

                            listHotspotRiverStations.add(stationModel);
                        }
                    }

                    // Sorted after the whole list is built, so the order does not depend on the
                    // order of the response's keys.
                    BaseSort.sortStatinsOnIndexOrHotSpot(listHotspotRiverStations);
                }

                if (response2 != null) {
                    listHotspotReservoirStations = new ArrayList<>();

                    JSONObject joData = JSONObject.parseObject(response2.getData());
                    if (joData == null) {
                        joData = new JSONObject();
                    }

                    for (String key : joData.keySet()) {

                        // Reservoir entries follow the same lookup and skip rule as river entries.
                        JSONObject joStationModel = stationManager.getStationModelJSONObject(key);
                        if (joStationModel != null) {

                            IndexFragmentItemModel stationModel = JSONObject.parseObject(joStationModel.toString(), IndexFragmentItemModel.class);
                            IndexFragmentItemModel requestData = JSONObject.parseObject(joData.get(key).toString(), IndexFragmentItemModel.class);
                            // Reservoir entries copy RZ, INQ, OTQ, TM and W instead of the river
                            // fields Z, Q and TM.
                            stationModel.setRZ(requestData.getRZ());
                            stationModel.setINQ(requestData.getINQ());
                            stationModel.setOTQ(requestData.getOTQ());
                            stationModel.setTM(requestData.getTM());
                            stationModel.setW(requestData.getW());

                            listHotspotReservoirStations.add(stationModel);
                        }
                    }

                    BaseSort.sortStatinsOnIndexOrHotSpot(listHotspotReservoirStations);
                }
                // Runs even when both responses were null, so success alone does not prove that
                // either list was refreshed.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // Any error fails the whole pair and leaves both lists as they were.
                viewCallBack.onFailure("热点水情站点信息获取失败");
            }
        });
    }


    /**
     * The four lists are filled by queryHotspotWithFC from one response, each in ascending order
     * number.
     */
    public ArrayList<StationDetailModel> stationDetailRiverList;
    public ArrayList<StationDetailModel> stationDetailReservoirList;
    public ArrayList<StationDetailModel> stationDetailTideList;
    public ArrayList<StationDetailModel> stationDetailGateDamList;

    /**
     * Sends hgid fixed at 1 and sorts the returned stations into four lists by their STTP value.
     */
    public void queryHotspotWithFC(final ViewCallBack viewCallBack) {
        final Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("hotspotApi.queryHotspotWithFC");
        request.addProperty("hgid", 1);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                // The lists are reset before the data is checked, so after the empty-data failure
                // below they are empty rather than stale.
                stationDetailRiverList = new ArrayList<>();
                stationDetailReservoirList = new ArrayList<>();
                stationDetailTideList = new ArrayList<>();
                stationDetailGateDamList = new ArrayList<>();

                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                // A null or empty array leads to the onFailure branch below.
                JSONArray jsData = JSONObject.parseArray(resp.getData());
                ArrayList<StationDetailModel> data = new ArrayList<>();

                if (jsData != null && jsData.size() > 0) {

                    for (int i = 0; i < jsData.size(); i++) {
                        JSONObject jo = jsData.getJSONObject(i);
                        // Each array element becomes a StationDetailModel by parsing its JSON
                        // text.
                        StationDetailModel stationDetailModel = JSONObject.parseObject(jo.toString(), StationDetailModel.class);
                        data.add(stationDetailModel);

                    }

                    // Sorting before the split keeps every type list in order-number order; order
                    // numbers 3, 1 and 2 come out as 1, 2 and 3 in whichever lists they fall into.
                    Collections.sort(data, new SortByOrderNumber());

                    for (StationDetailModel stationDetailModel : data) {

                        String sttp = stationDetailModel.getSTTP();

                        // Mapping: ZZ or ZQ goes to river, RR to reservoir, TT to tide and DD to
                        // gate dam; an empty STTP or any other value is dropped from all four
                        // lists.
                        if (!TextUtils.isEmpty(sttp)) {
                            if ("ZZ".equals(sttp) || "ZQ".equals(sttp)) {
                                stationDetailRiverList.add(stationDetailModel);

                            } else if ("RR".equals(sttp)) {
                                stationDetailReservoirList.add(stationDetailModel);

                            } else if ("TT".equals(sttp)) {
                                stationDetailTideList.add(stationDetailModel);

                            } else if ("DD".equals(sttp)) {
                                stationDetailGateDamList.add(stationDetailModel);
                            }
                        }
                    }

                    // Reported as success even if no station matched a known type and all four
                    // lists stay empty.
                    viewCallBack.onSuccess();
                } else {
                    // Sent with the same message as a transport error, so a caller cannot tell an
                    // empty result from a failed request.
                    viewCallBack.onFailure("站点未取得");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                viewCallBack.onFailure("站点未取得");
            }
        });

    }

    /**
     * Orders stations by ascending order number. Equal numbers compare as equal, and stations
     * with no order number come last.
     */
    private class SortByOrderNumber implements Comparator<StationDetailModel> {

        /**
         * Delegates to BaseSort.compareOrderNumber, which decides the tie and missing-number cases
         * described above.
         */
        @Override
        public int compare(StationDetailModel o1, StationDetailModel o2) {
            return BaseSort.compareOrderNumber(o1.getOrderNumber(), o2.getOrderNumber());
        }
    }

    /**
     * River readings keyed by the keys of the response object, filled by getqueryHotspotByRiver.
     */
    public HashMap<String, StationDetailRiverZQModel> riverMap;

    /**
     * Queries river readings for the given station codes between dateStart and dateEnd and stores
     * them in riverMap.
     */
    public void getqueryHotspotByRiver(List<String> ZZSTCDList, Date dateStart, Date dateEnd, final ViewCallBack viewCallBack) {
        // Both dates are turned into yyyyMMddHHmmss strings, the form placed in the time-range
        // criterion.
        String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        String endTime = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);

        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("sTRIVERRApi.query4Map");

        JSONObject joConditions = new JSONObject();

        JSONObject joCriterias = new JSONObject();
        // The code list is serialized and parsed back to get a JSONArray with the same strings in
        // the same order.
        JSONArray STCDArray = JSONArray.parseArray(JSON.toJSONString(ZZSTCDList));
        joCriterias.put("STCD_7", STCDArray);

        // The time criterion is a two-element array, start first and end second.
        JSONArray TM_12 = new JSONArray();
        TM_12.add(startTime);
        TM_12.add(endTime);
        joCriterias.put("TM_12", TM_12);

        joConditions.put("criterias", joCriterias);

        // Results are ordered by TM_1 and keyed by STCD; these names go to the server as they
        // stand.
        JSONArray jaOrders = new JSONArray();
        jaOrders.add("TM_1");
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
                // A missing response or missing data is reported as a failure and riverMap keeps
                // its old value.
                if (null != response && null != response.getData()) {
                    // Replaced only once a response with data exists; a key that appears twice
                    // keeps its last value.
                    riverMap = new HashMap<>();

                    JSONObject joData = JSONObject.parseObject(response.getData());
                    if (joData != null) {

                        for (String key : joData.keySet()) {
                            JSONObject jsonObject = joData.getJSONObject(key);

                            // Each value is parsed from its JSON text into the river model and
                            // stored under its response key.
                            StationDetailRiverZQModel stationDetailRiverZQModel = JSONObject.parseObject(jsonObject.toString(), StationDetailRiverZQModel.class);

                            riverMap.put(key, stationDetailRiverZQModel);

                        }
                        // Reached even when the data object has no keys, leaving riverMap empty.
                        viewCallBack.onSuccess();
                    } else {
                        // Data that is present but does not parse to an object still leaves
                        // riverMap as a new empty map.
                        viewCallBack.onFailure("数据请求失败，请稍后再试。");
                    }
                } else {
                    viewCallBack.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // The error list is searched the same way as the success list; if this request is
                // absent from it, the failure message is an empty string.
                YCResponse response = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(response == null ? "" : response.getMsg());
            }
        });

    }

    /**
     * Reservoir readings keyed by response key, filled by getqueryHotspotByReservoir.
     */
    public HashMap<String, StationDetailReservoirZQModel> reservoirMap;

    /**
     * Builds the same conditions as the river query but calls sTRSVRRApi.query4Map and parses
     * values into StationDetailReservoirZQModel.
     */
    public void getqueryHotspotByReservoir(List<String> RRTCDList, Date dateStart, Date dateEnd, final ViewCallBack viewCallBack) {

        String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        String endTime = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);

        Conn conn = new Conn();
        final YCRequest requestRR = new YCRequest();
        requestRR.setInterface("sTRSVRRApi.query4Map");

        JSONObject joConditionsRR = new JSONObject();

        JSONObject joCriteriasRR = new JSONObject();
        JSONArray STCDArrayRR = JSONArray.parseArray(JSON.toJSONString(RRTCDList));
        joCriteriasRR.put("STCD_7", STCDArrayRR);

        JSONArray TM_12RR = new JSONArray();
        TM_12RR.add(startTime);
        TM_12RR.add(endTime);
        joCriteriasRR.put("TM_12", TM_12RR);

        joConditionsRR.put("criterias", joCriteriasRR);

        JSONArray jaOrdersRR = new JSONArray();
        jaOrdersRR.add("TM_1");
        joConditionsRR.put("orders", jaOrdersRR);

        JSONArray jaKeysRR = new JSONArray();
        jaKeysRR.add("STCD");
        joConditionsRR.put("keys", jaKeysRR);

        requestRR.addProperty("conditions", joConditionsRR);

        conn.addRequest(requestRR);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                YCResponse responseRR = getResponse(requestRR.getInterfaceName(), respListOK);
                // Missing response or data fails without touching reservoirMap.
                if (null != responseRR && null != responseRR.getData()) {

                    // The new map replaces the old one before parsing, so a parse failure below
                    // leaves it empty.
                    reservoirMap = new HashMap<>();

                    JSONObject joData = JSONObject.parseObject(responseRR.getData());
                    if (joData != null) {

                        for (String key : joData.keySet()) {
                            JSONObject jsonObject = joData.getJSONObject(key);

                            StationDetailReservoirZQModel stationDetailReservoirZQModel = JSONObject.parseObject(jsonObject.toString(), StationDetailReservoirZQModel.class);

                            reservoirMap.put(key, stationDetailReservoirZQModel);
                        }

                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("数据请求失败，请稍后再试。");
                    }

                } else {
                    viewCallBack.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // Reports the server message for this request, or an empty string if it is absent.
                final YCResponse responseRR = getResponse(requestRR.getInterfaceName(), respListError);
                viewCallBack.onFailure(responseRR == null ? "" : responseRR.getMsg());
            }
        });

    }

    /**
     * Tide readings keyed by response key, filled by getqueryHotspotByTide.
     */
    public HashMap<String, StationDetailModel> tideMap;

    /**
     * Same conditions shape as the other range queries, sent to sTTIDERApi.query4Map; values are
     * parsed into the general StationDetailModel, not a dedicated reading model.
     */
    public void getqueryHotspotByTide(List<String> RRTCDList, Date dateStart, Date dateEnd, final ViewCallBack viewCallBack) {

        String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        String endTime = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);

        Conn conn = new Conn();
        final YCRequest requestRR = new YCRequest();
        requestRR.setInterface("sTTIDERApi.query4Map");

        JSONObject joConditionsRR = new JSONObject();

        JSONObject joCriteriasRR = new JSONObject();
        JSONArray STCDArrayRR = JSONArray.parseArray(JSON.toJSONString(RRTCDList));
        joCriteriasRR.put("STCD_7", STCDArrayRR);

        JSONArray TM_12RR = new JSONArray();
        TM_12RR.add(startTime);
        TM_12RR.add(endTime);
        joCriteriasRR.put("TM_12", TM_12RR);

        joConditionsRR.put("criterias", joCriteriasRR);

        JSONArray jaOrdersRR = new JSONArray();
        jaOrdersRR.add("TM_1");
        joConditionsRR.put("orders", jaOrdersRR);

        JSONArray jaKeysRR = new JSONArray();
        jaKeysRR.add("STCD");
        joConditionsRR.put("keys", jaKeysRR);

        requestRR.addProperty("conditions", joConditionsRR);

        conn.addRequest(requestRR);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                YCResponse responseRR = getResponse(requestRR.getInterfaceName(), respListOK);
                // Missing response or data fails without touching tideMap.
                if (null != responseRR && null != responseRR.getData()) {

                    // The new map replaces the old one before the data is parsed.
                    tideMap = new HashMap<>();

                    JSONObject joData = JSONObject.parseObject(responseRR.getData());
                    if (joData != null) {

                        for (String key : joData.keySet()) {
                            JSONObject jsonObject = joData.getJSONObject(key);

                            StationDetailModel stationDetailModel = JSONObject.parseObject(jsonObject.toString(), StationDetailModel.class);

                            tideMap.put(key, stationDetailModel);
                        }

                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("数据请求失败，请稍后再试。");
                    }

                } else {
                    viewCallBack.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // An absent entry gives an empty failure message.
                final YCResponse responseRR = getResponse(requestRR.getInterfaceName(), respListError);
                viewCallBack.onFailure(responseRR == null ? "" : responseRR.getMsg());
            }
        });

    }

    /**
     * Gate and dam readings keyed by response key, filled by getqueryHotspotByGateDam.
     */
    public HashMap<String, StationDetailModel> gateDamMap;

    /**
     * Same conditions shape, sent to sTWASRApi.query4Map, with values parsed into
     * StationDetailModel.
     */
    public void getqueryHotspotByGateDam(List<String> RRTCDList, Date dateStart, Date dateEnd, final ViewCallBack viewCallBack) {

        String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        String endTime = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);

        Conn conn = new Conn();
        final YCRequest requestRR = new YCRequest();
        requestRR.setInterface("sTWASRApi.query4Map");

        JSONObject joConditionsRR = new JSONObject();

        JSONObject joCriteriasRR = new JSONObject();
        JSONArray STCDArrayRR = JSONArray.parseArray(JSON.toJSONString(RRTCDList));
        joCriteriasRR.put("STCD_7", STCDArrayRR);

        JSONArray TM_12RR = new JSONArray();
        TM_12RR.add(startTime);
        TM_12RR.add(endTime);
        joCriteriasRR.put("TM_12", TM_12RR);

        joConditionsRR.put("criterias", joCriteriasRR);

        JSONArray jaOrdersRR = new JSONArray();
        jaOrdersRR.add("TM_1");
        joConditionsRR.put("orders", jaOrdersRR);

        JSONArray jaKeysRR = new JSONArray();
        jaKeysRR.add("STCD");
        joConditionsRR.put("keys", jaKeysRR);

        requestRR.addProperty("conditions", joConditionsRR);

        conn.addRequest(requestRR);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                YCResponse responseRR = getResponse(requestRR.getInterfaceName(), respListOK);
                // Missing response or data fails without touching gateDamMap.
                if (null != responseRR && null != responseRR.getData()) {

                    // The new map replaces the old one before the data is parsed.
                    gateDamMap = new HashMap<>();

                    JSONObject joData = JSONObject.parseObject(responseRR.getData());
                    if (joData != null) {

                        for (String key : joData.keySet()) {
                            JSONObject jsonObject = joData.getJSONObject(key);

                            StationDetailModel stationDetailModel = JSONObject.parseObject(jsonObject.toString(), StationDetailModel.class);

                            gateDamMap.put(key, stationDetailModel);
                        }

                        // Succeeds even when the data object is empty.
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("数据请求失败，请稍后再试。");
                    }

                } else {
                    viewCallBack.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // An absent entry gives an empty failure message.
                final YCResponse responseRR = getResponse(requestRR.getInterfaceName(), respListError);
                viewCallBack.onFailure(responseRR == null ? "" : responseRR.getMsg());
            }
        });

    }

}
