/*
 * Fetches water level, flow, rainfall, forecast and reservoir data for one monitoring station from
 * backend services, and keeps each result in public fields that views read after a ViewCallBack
 * reports success. Each request method builds one or more YCRequest objects and sends them through
 * Conn, ConnHy or ConnGET. The Conn queries carry a criteria object holding the station code, a
 * two-element time range and an ordering field. In the callback the method looks up its response
 * by interface name, parses it into model lists, then calls onSuccess or onFailure. The shared
 * field intervalInMS is derived from a measured series, and getForeCastZQList uses it to pad
 * forecast points onto that series' time grid. So callers load measured data, then call
 * getForecast, then getForeCastZQList, before asking for a line offset.
 */
package com.dalbevex.cjsw.Manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Base.BaseSort;
import com.dalbevex.cjsw.Model.AreaRainDetailDataModel;
import com.dalbevex.cjsw.Model.HyRiverPModel;
import com.dalbevex.cjsw.Model.HyRiverQModel;
import com.dalbevex.cjsw.Model.HyRiverZModel;
import com.dalbevex.cjsw.Model.StationDetail.ApprovalModel;
import com.dalbevex.cjsw.Model.StationDetail.ReservoirWModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailReservoirZQModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailRiverBaselineModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailRiverZQModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.ConnGET;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.PlainTextCallBack;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Results are kept in instance fields that each successful callback overwrites. A later query
 * replaces what an earlier one stored, so readers see whichever request completed last, and the
 * methods that combine fields depend on the order in which the queries ran.
 */
public class StationDetailManager extends BaseManager{

    /**
     * Forecast points that getForeCastZQList parses from the key it selects in joForecast. The
     * line-offset methods compare the first element against measured times, and they return null
     * while this list is null or empty.
     */
    List<StationDetailRiverZQModel> forecastList;
    /**
     * Raw forecast map stored by getForecast, whose request asks for FYMDH as the map key.
     * getForecastSet and getForeCastZQList both read it, so it must be set before either of them
     * is called.
     */
    JSONObject joForecast;
    /**
     * Measured rainfall rows. Both getRealPrecipitation and getProductRealData reset this to an
     * empty list before the response lookup, so a missing response does not leave the previous
     * rows behind.
     */
    public List<AreaRainDetailDataModel> areaRainDetailDataList;
    /**河流站的点密度*/
    public static int HIGH_DENSITY = 1;
    /**水库站的点密度*/
    public static int STANDARD_DENSITY = 60;

    /**
     * Rainfall graph points built by getStationPrecipitation. Each entry is a map where key P
     * holds the numeric value and key TM holds the matching time string, paired by index from the
     * response arrays.
     */
    public List<Map<String, Object>> precipitationList;

    /**查询河流站水位流量列表的接口名称*/
    public static String RIVER_INTERFACE = "sTRIVERRApi.getDataFnm";
    /**查询水库站水位流量列表的接口名称*/
    public static String RESERVOIR_INTERFACE = "sTRSVRRApi.getDataFnm";

    public static String STWASRAPI_INTERFACE = "sTWASRApi.query";

    /**潮位站接口名称*/
    public static String STTIDERAPI_INTERFACE = "sTTIDERApi.query";

    /**基本信息*/
    public StationModel stationModel;

    /**河流站基本信息*/
    public StationDetailRiverBaselineModel riverBaselineModel;

    /**查询的河流站水位流量结果*/
    public List<StationDetailRiverZQModel> riverZQModels;

    /**查询的水库站水位流量结果*/
    public List<StationDetailReservoirZQModel> reservoirZQModels;

    /**查询的时间间隔(毫秒)*/
    private long intervalInMS = 0;

    /**调度批复*/
    public ApprovalModel approvalModel;

    /**水位库容表*/
    public List<ReservoirWModel> reservoirWModels;

    /**
     * The product queries keep the first ten characters of the formatted end time and append this
     * suffix. When those characters are the date part, the range then runs to the last second of
     * that day, whatever time the caller passed.
     */
    String addEndTime = " 23:59:59";


    /**支流站水位*/
    public List<HyRiverZModel> hyRiverZList;

    /**支流站流量*/
    public List<HyRiverQModel> hyRiverQList;

    /**支流站雨量*/
    public List<HyRiverPModel> hyRiverPList;


    /**
     * 获取河流站的水位流量表格
     */
    public void getRiverStationZQ(String stationCode, Date dateStart, Date dateEnd, final ViewCallBack viewCallback) {

        // Both bounds are formatted once and sent as the two-element TM_12 range, start first, and
        // rows come back ordered by TM.
        final String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        final String endTime = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);

        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("sTRIVERRApi.query");
        JSONObject joConditions = new JSONObject();
        JSONObject joCriterias = new JSONObject();
        joCriterias.put("STCD", stationCode);
        JSONArray TM_12 = new JSONArray();
        TM_12.add(startTime);
        TM_12.add(endTime);
        joCriterias.put("TM_12", TM_12);
        joConditions.put("criterias", joCriterias);
        JSONArray jaOrders = new JSONArray();
        jaOrders.add("TM");
        joConditions.put("orders",jaOrders);
        request.addProperty("conditions",joConditions);
        conn.addRequest(request);

        // viewCallback goes to the connection as well as being called here. The matching response
        // is found by interface name because a Conn's response list can hold several requests.
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    // Replaces riverZQModels wholesale. intervalInMS is not recomputed on this
                    // path, unlike the reservoir queries, so it keeps whatever value an earlier
                    // query left.
                    riverZQModels = JSONArray.parseArray(response.getData(), StationDetailRiverZQModel.class);
                    viewCallback.onSuccess();
                }
                else {
                    viewCallback.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                // The error path forwards the server's message for this particular request instead
                // of the fixed retry text.
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取降雨量信息区间内
     */
    public void getStationPrecipitation(String STCD, String StartTime, String EndTime, int DurationTime, final ViewCallBack viewCallBack){

        // Plain GET with query parameters. The body is JSON text rather than a YCResponse, so it
        // is parsed directly in the callback.
        final ConnGET connGet = new ConnGET();
        String url = "http://203.0.113.10:2345/Service1.svc/GetRainForeGraph?";
        connGet.setUrl(url);

        connGet.addParam("stcd",STCD);
        connGet.addParam("st",StartTime);
        connGet.addParam("et",EndTime);
        // The duration is sent as its decimal string, for example 6 becomes "6".
        connGet.addParam("dt",""+DurationTime);

        connGet.startWithCallBack(new PlainTextCallBack() {
            @Override
            public void onSuccess(String resultStr) {

                // A fresh list on every success, so repeated calls never append to an earlier
                // result.
                precipitationList = new ArrayList<>();
                YCDebug.Print(this,resultStr);
                JSONObject jo = JSONObject.parseObject(resultStr);

                // HQ holds the rainfall values and TM the times. The two arrays are paired by
                // index.
                JSONArray joHQ =  jo.getJSONArray("HQ");
                JSONArray joTM =  jo.getJSONArray("TM");

                // Pairs only up to the shorter array. For example, 24 values and 23 times give 23
                // entries and drop the trailing value.
                int loopFlag;
                if (joHQ.size()<joTM.size()){
                    loopFlag = joHQ.size();
                }else {
                    loopFlag = joTM.size();
                }

                for (int i=0;i<loopFlag;i++){
                   Map<String,Object> map = new HashMap<>();
                   map.put("P",joHQ.getDouble(i));
                   map.put("TM",joTM.getString(i));
                   precipitationList.add(map);
                }

                viewCallBack.onSuccess();
            }

            @Override
            public void onFailure() {
                // Any transport failure is shown as no rainfall in the chosen period, with no
                // server detail.
                viewCallBack.onFailure("所选择时段内没有降雨信息");
            }
        });

    }

    /**
     * 获取河流站的中线水位和平均流量数据
     */
    @Deprecated
    public void getRiverStationBaseline(final String stationCode, final ViewCallBack viewCallback){
        Conn conn = new Conn();
        YCRequest request = new YCRequest();

        // Fetches a single record: the data object carries only the station code, with no time
        // range or ordering.
        request.setInterface("sTRVFCCHBApi.fetch");
        JSONObject joData = new JSONObject();
        joData.put("STCD", stationCode);
        request.addProperty("data", joData);

        conn.addRequest(request);

        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    // Parses one object, not a list, into riverBaselineModel. That object holds
                    // the reference-line values for the river chart.
                    riverBaselineModel = JSONObject.parseObject(response.getData(), StationDetailRiverBaselineModel.class);
                    viewCallback.onSuccess();
                }
                else {
                    viewCallback.onFailure("参考线数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取预测值的集合数
     */
    public void getForecast(String stationCode, Date dateStart, Date dateEnd, final ViewCallBack viewCallback) {

        final String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        final String endTime = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);

        Conn conn = new Conn();
        final YCRequest request = new YCRequest();

        // Map-style query: results are grouped under keys instead of returned as one flat list.
        request.setInterface("sTFORECASTFApi.query4MapList");
        JSONObject joConditions = new JSONObject();
        JSONObject joCriterias = new JSONObject();
        joCriterias.put("STCD", stationCode);
        // Besides the station and time range, the criteria fix a unit name, so only forecasts
        // issued under that unit match.
        joCriterias.put("UNITNAME", "长江委");
        // FYMDH is filtered by the [start, end] range. Rows are ordered by YMDH and grouped under
        // FYMDH keys, set just below.
        JSONArray FYMDH_12 = new JSONArray();
        FYMDH_12.add(startTime);
        FYMDH_12.add(endTime);
        joCriterias.put("FYMDH_12", FYMDH_12);
        joConditions.put("criterias", joCriterias);
        JSONArray jaOrders = new JSONArray();
        jaOrders.add("YMDH");
        joConditions.put("orders",jaOrders);
        JSONArray jaKeys = new JSONArray();
        jaKeys.add("FYMDH");
        joConditions.put("keys",jaKeys);
        request.addProperty("conditions",joConditions);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    if (response.getData() != null) {
                        // The whole map is kept. getForeCastZQList later chooses one key from it.
                        joForecast = JSON.parseObject(response.getData());
                        if (joForecast != null) {
                            // 计算定时查询得到的水位流量结果的时间间隔
                            long durationInMS = dateEnd.getTime() - dateStart.getTime();
                            // The row count comes from riverZQModels, filled by an earlier
                            // getRiverStationZQ, getDataFnm or getProductRealData call. If that
                            // list is null or empty, the previous interval stays.
                            if (riverZQModels != null && riverZQModels.size()>0) {
                                intervalInMS = durationInMS / riverZQModels.size();
                            }

                            // Logged in whole minutes. Integer division truncates, so 90 seconds
                            // prints as 1 minute.
                            YCDebug.Print(this, "Duration = " + (durationInMS / 1000 / 60) + " minutes, Interval = " + (intervalInMS / 1000 / 60) + " minutes");
                            viewCallback.onSuccess();
                        }
                        else {
                            // A response that parses to null is reported as no forecast for the
                            // chosen time. A null data body gets the generic retry text instead.
                            viewCallback.onFailure("指定的时间没有预报数据");
                        }
                    }
                    else {
                        viewCallback.onFailure("数据请求失败，请稍后再试。");
                    }
                }
                else {
                    viewCallback.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取两个时间点之间的间隔数量
     */
    private long getIntervalCount(StationDetailRiverZQModel s1, StationDetailRiverZQModel s2) {
        // Counts whole intervals between two measured rows, truncating. For example, rows 150
        // minutes apart with a one-hour intervalInMS give 2. intervalInMS must already be positive
        // from an earlier query.
        long durationInMS = s2.getTMDate().getTime() - s1.getTMDate().getTime();
        return durationInMS / intervalInMS;
    }

    /**
     * 获取预报的Key的集合
     */
    public Set<String> getForecastSet() {
        // Returns null, not an empty set, until getForecast has stored a parsed response.
        if (joForecast == null) return null;
        return joForecast.keySet();
    }

    /**
     * 获取预测的水位流量集合
     */
    public List<StationDetailRiverZQModel> getForeCastZQList(Date endDate) {
        // Requires joForecast from getForecast. The keys are copied into a list so they can be
        // sorted.
        final List<String> list = new ArrayList<>();

        for (String item:joForecast.keySet()) {
            list.add(item);
        }

        List resultList;
        if (list.size() > 0) {
            // Ordering is left to BaseSort.sortString. The key used below is whichever one that
            // sort places first.
            BaseSort.sortString(list);

            // 取第一个 想要的预测的对象
            String key = list.iterator().next();
            JSONArray ja = joForecast.getJSONArray(key);

            // Also stored in forecastList, so the line-offset methods see the same series this
            // method returns.
            forecastList = JSONArray.parseArray(ja.toString(), StationDetailRiverZQModel.class);
            // Raw list mixing real forecast models and placeholder rows in time order.
            resultList = new ArrayList();

            for (int i=0;i<forecastList.size();i++) {
                StationDetailRiverZQModel model = forecastList.get(i);
                // Each real point is kept in order. The placeholders for the gap to the next point
                // are appended right after it.
                resultList.add(model);

                if (i+1 < forecastList.size()) {
                    long intervalTM = forecastList.get(i+1).getYMDHDate().getTime() - forecastList.get(i).getYMDHDate().getTime();
                    // Number of placeholder rows added after point i, so that forecast points sit
                    // on the same time grid as the measured series. For example, with intervalInMS
                    // at 3,600,000 (one hour) and two forecast points three hours apart, step is 3
                    // and two placeholders follow the first point. A gap of one interval or less
                    // adds nothing. While intervalInMS has not been set by an earlier query, step
                    // is 0 and nothing is added.
                    int step = intervalInMS > 0 ? (int) (intervalTM / intervalInMS) : 0;

                    // Adds step minus one rows, so a gap of step intervals occupies step slots in
                    // total, the real point included.
                    for (int j=0;j<step-1;j++) {
                        StationDetailRiverZQModel zqm = new StationDetailRiverZQModel();
                        // Each placeholder is flagged as not real and carries -99999.0 for both Z
                        // and Q, so it holds a slot without a reading.
                        zqm.setIsReal(false);
                        zqm.setZ(-99999.0);
                        zqm.setQ(-99999.0);
                        resultList.add(zqm);
                    }
                }
            }
        }
        else resultList = null;

        return resultList;
    }

    /**
     *
     *  获取水库站的水位流量表格
     *
     * */
    public void getReservoirtationZQ(String stationCode, Date dateStart, Date dateEnd, final ViewCallBack viewCallback) {

        final String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        final String endTime = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);

        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        // Same criteria shape as the river query, sent to the reservoir interface.
        request.setInterface("sTRSVRRApi.query");
        JSONObject joConditions = new JSONObject();
        JSONObject joCriterias = new JSONObject();
        joCriterias.put("STCD", stationCode);
        JSONArray TM_12 = new JSONArray();
        TM_12.add(startTime);
        TM_12.add(endTime);
        joCriterias.put("TM_12", TM_12);
        joConditions.put("criterias", joCriterias);
        JSONArray jaOrders = new JSONArray();
        jaOrders.add("TM");
        joConditions.put("orders",jaOrders);
        request.addProperty("conditions",joConditions);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    // Replaces reservoirZQModels wholesale. This also sets the interval that
                    // getForeCastZQList pads with.
                    reservoirZQModels = JSONArray.parseArray(response.getData(), StationDetailReservoirZQModel.class);

                    // 计算定时查询得到的水位流量结果的时间间隔
                    long durationInMS = dateEnd.getTime() - dateStart.getTime();
                    // Example: a 24-hour span with 24 rows gives one hour. A null or empty result
                    // leaves intervalInMS unchanged.
                    if (reservoirZQModels != null && reservoirZQModels.size()>0) {
                        intervalInMS = durationInMS / reservoirZQModels.size();
                    }
                    viewCallback.onSuccess();
                }
                else {
                    viewCallback.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }

    /**
     *
     * 查询水位流量列表的公共接口
     *
     * */
    public void getDataFnm(final String type, int N, String stationCode, Date dateStart, Date dateEnd, final ViewCallBack viewCallback) {

        final String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        final String endTime = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);

        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        // The interface name comes from the caller. Only RIVER_INTERFACE and RESERVOIR_INTERFACE
        // are parsed below; any other name still reports success without storing data.
        request.setInterface(type);
        JSONObject joConditions = new JSONObject();
        JSONObject joCriterias = new JSONObject();
        joCriterias.put("STCD", stationCode);
        JSONArray TM_12 = new JSONArray();
        TM_12.add(startTime);
        TM_12.add(endTime);
        joCriterias.put("TM_12", TM_12);
        joConditions.put("criterias", joCriterias);
        JSONArray jaOrders = new JSONArray();
        jaOrders.add("TM");
        joConditions.put("orders",jaOrders);
        request.addProperty("conditions",joConditions);
        // N is sent as a separate top-level property, outside the conditions object.
        request.addProperty("N", N);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    if (RIVER_INTERFACE.equals(type)) {
                        // The river branch stores rows but leaves intervalInMS as it was. Only the
                        // reservoir branch derives it.
                        riverZQModels = JSONArray.parseArray(response.getData(), StationDetailRiverZQModel.class);
                    }
                    else if (RESERVOIR_INTERFACE.equals(type)) {
                        reservoirZQModels = JSONArray.parseArray(response.getData(), StationDetailReservoirZQModel.class);

                        // 计算定时查询得到的水位流量结果的时间间隔
                        long durationInMS = dateEnd.getTime() - dateStart.getTime();
                        if (reservoirZQModels != null && reservoirZQModels.size()>0) {
                            intervalInMS = durationInMS / reservoirZQModels.size();
                        }
                    }

                    viewCallback.onSuccess();
                }
                else {
                    viewCallback.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取河流站水位趋势图的值参考的序号
     */
    public Integer getRiverStationLineOffset() {
        Integer lineOffset = null;
        StationDetailRiverZQModel cursor;
        // Returns null until getForeCastZQList has filled forecastList. riverZQModels must also be
        // loaded before this is called.
        if (forecastList == null || forecastList.size()<1) return lineOffset;

        StationDetailRiverZQModel firstObject = forecastList.get(0);

        // Scans from the newest measured row for the last one at or before the first forecast
        // time, and returns the count from that row to the end. For example, 10 rows with a match
        // at index 7 give 3.
        for (int i=riverZQModels.size()-1;i>-1;i--) {
            cursor = riverZQModels.get(i);
            if (cursor.getTMDate().getTime() <= firstObject.getYMDHDate().getTime()) {
                return  riverZQModels.size() - i;
            }
        }
        // Also null when every measured row is later than the first forecast time.
        return lineOffset;
    }

    /**
     * 获取水库站站点水位趋势图标值参考的序号
     */
    public Integer getReservoirStationLineOffset() {
        Integer lineOffset = null;
        StationDetailReservoirZQModel cursort;

        if (forecastList == null || forecastList.size()<1) return lineOffset;

        StationDetailRiverZQModel firstObject = forecastList.get(0);
        // Same scan as the river version over reservoirZQModels. The forecast time still comes
        // from forecastList, which holds river-model rows.
        for (int i=reservoirZQModels.size()-1;i>-1;i--) {
            cursort = reservoirZQModels.get(i);
            if (cursort.getTMDate().getTime() <= firstObject.getYMDHDate().getTime()) {
                return reservoirZQModels.size() - i;
            }
        }

        return lineOffset;
    }

    /**
     *
     *  请求 水库站 的调度批复的信息
     *
     * */
    public void getReservoirApproval(String stationCode, final ViewCallBack viewCallback) {
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        // No time range: the query returns every approval record for the station, ordered by
        // FILENAME.
        request.setInterface("sTSCHEMEFILEApi.query");
        JSONObject joConditions = new JSONObject();
        JSONObject joCriterias = new JSONObject();
        joCriterias.put("STCD", stationCode);
        joConditions.put("criterias", joCriterias);
        JSONArray jaOrders = new JSONArray();
        jaOrders.add("FILENAME");
        joConditions.put("orders",jaOrders);
        request.addProperty("conditions",joConditions);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    JSONArray ja = JSON.parseArray(response.getData());
                    if (ja != null && ja.size()>0) {
                        // Only the first row in FILENAME order becomes approvalModel. The others
                        // are ignored.
                        approvalModel = JSONObject.parseObject(ja.getString(0),ApprovalModel.class);
                        viewCallback.onSuccess();
                    }
                    else {
                        // A null or empty list is reported as no approval file, not as a request
                        // failure.
                        viewCallback.onFailure("无调度批复文件");
                    }
                }
                else {
                    viewCallback.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }

    /**
     *
     *  请求水库站的水位库容曲线图
     *
     * */
    public void getReservoirW(String stationCode, final ViewCallBack viewCallback) {

        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("sTZVARLBApi.query");
        JSONObject joConditions = new JSONObject();
        JSONObject joCriterias = new JSONObject();
        joCriterias.put("STCD", stationCode);
        joConditions.put("criterias", joCriterias);
        JSONArray jaOrders = new JSONArray();
        // Curve points come back ordered by PTNO.
        jaOrders.add("PTNO");
        joConditions.put("orders",jaOrders);
        request.addProperty("conditions",joConditions);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    // Reset to empty first, so an empty response leaves no stale curve behind when
                    // failure is reported.
                    reservoirWModels = new ArrayList<>();

                    // Parsed once untyped only to test for rows, then parsed again as typed
                    // models.
                    JSONArray ja = JSON.parseArray(response.getData());
                    if (ja != null && ja.size()>0) {
                        reservoirWModels = JSONArray.parseArray(response.getData(), ReservoirWModel.class);
                        viewCallback.onSuccess();
                    }
                    else {
                        viewCallback.onFailure("获取水库站库容曲线失败，请稍后再试");
                    }
                }
                else {
                    viewCallback.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }

    /**
     *
     * 请求 实测雨量表格数据
     *
     * */
    public void getRealPrecipitation(String stationCode, Date dateStart, Date dateEnd, final ViewCallBack viewCallback) {

        final String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        final String endTime = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);

        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        // Same criteria shape as the station queries, aimed at measured rainfall.
        request.setInterface("sTPPTNRApi.query");
        JSONObject joConditions = new JSONObject();
        JSONObject joCriterias = new JSONObject();
        joCriterias.put("STCD", stationCode);
        JSONArray TM_12 = new JSONArray();
        TM_12.add(startTime);
        TM_12.add(endTime);
        joCriterias.put("TM_12", TM_12);
        joConditions.put("criterias", joCriterias);
        JSONArray jaOrders = new JSONArray();
        jaOrders.add("TM");
        joConditions.put("orders",jaOrders);
        request.addProperty("conditions",joConditions);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                // Reset before the lookup, so a missing response leaves an empty list while
                // failure is reported.
                areaRainDetailDataList = new ArrayList<>();

                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    areaRainDetailDataList = JSONArray.parseArray(response.getData(), AreaRainDetailDataModel.class);
                    viewCallback.onSuccess();
                }
                else {
                    viewCallback.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }

    /**
     *
     *  支流的查询水位的接口
     *
     * */
    public void getZDataByTM(String IIDS, Date dateStart, Date dateEnd, final ViewCallBack viewCallBack) {

        final String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        final String endTime = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);

        // ConnHy requests carry flat IIDS, STTM and ENTM properties instead of a conditions
        // object.
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyDataService.getZDataByTM");
        request.addProperty("IIDS",IIDS);
        request.addProperty("STTM",startTime);
        request.addProperty("ENTM",endTime);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                // Reset before the lookup, so a missing response leaves an empty list rather than
                // the previous data.
                hyRiverZList = new ArrayList<>();

                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    hyRiverZList = JSONArray.parseArray(response.getData(), HyRiverZModel.class);
                    viewCallBack.onSuccess();
                }
                else {
                    viewCallBack.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     *
     *  支流的查询流量的接口
     *
     * */
    public void getQDataByTM(String IIDS, Date dateStart, Date dateEnd, final ViewCallBack viewCallBack) {

        final String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        final String endTime = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);

        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyDataService.getQDataByTM");
        request.addProperty("IIDS",IIDS);
        request.addProperty("STTM",startTime);
        request.addProperty("ENTM",endTime);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                // Reset before the lookup, matching the water-level query, so a missing response
                // leaves an empty list.
                hyRiverQList = new ArrayList<>();

                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    hyRiverQList = JSONArray.parseArray(response.getData(), HyRiverQModel.class);
                    viewCallBack.onSuccess();
                }
                else {
                    viewCallBack.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     *
     *  支流的查询雨量的接口
     *
     * */
    public void getPDataByTM(String IIDS, Date dateStart, Date dateEnd, final ViewCallBack viewCallBack) {

        final String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        final String endTime = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);

        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyDataService.getPDataByTM");
        request.addProperty("IIDS",IIDS);
        request.addProperty("STTM",startTime);
        request.addProperty("ENTM",endTime);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                // Reset before the lookup, matching the other ConnHy queries, so a missing
                // response leaves an empty list.
                hyRiverPList = new ArrayList<>();

                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    hyRiverPList = JSONArray.parseArray(response.getData(), HyRiverPModel.class);
                    viewCallBack.onSuccess();
                }
                else {
                    viewCallBack.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }


    /**
     *
     *  成品的查询河流站或者水库站的水位流量的接口
     *
     **/
    public void getProductRealData(String type, int N, String stationCode, Date dateStart, Date dateEnd, final ViewCallBack viewCallBack) {
        // The start is used as formatted. The end is cut to its first ten characters and extended
        // with addEndTime.
        String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        String date1 = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);
        String date=date1.substring(0,10);
        String endTime= date+addEndTime;

        // All three requests share one Conn and are handled together in a single callback.
        Conn conn = new Conn();
        final YCRequest request1 = new YCRequest();
        request1.setInterface(type);
        JSONObject joConditions1 = new JSONObject();
        JSONObject joCriterias1 = new JSONObject();
        joCriterias1.put("STCD", stationCode);
        JSONArray TM_12_1 = new JSONArray();
        TM_12_1.add(startTime);
        TM_12_1.add(endTime);
        joCriterias1.put("TM_12", TM_12_1);
        joConditions1.put("criterias", joCriterias1);
        JSONArray jaOrders1 = new JSONArray();
        jaOrders1.add("TM");
        joConditions1.put("orders",jaOrders1);
        request1.addProperty("conditions",joConditions1);
        // As in getDataFnm, N goes outside the conditions object.
        request1.addProperty("N", N);
        conn.addRequest(request1);

        final YCRequest request2 = new YCRequest();
        // Rainfall over the same station and range as request1.
        request2.setInterface("sTPPTNRApi.query");
        JSONObject joConditions2 = new JSONObject();
        JSONObject joCriterias2 = new JSONObject();
        joCriterias2.put("STCD", stationCode);
        JSONArray TM_12_2 = new JSONArray();
        TM_12_2.add(startTime);
        TM_12_2.add(endTime);
        joCriterias2.put("TM_12", TM_12_2);
        joConditions2.put("criterias", joCriterias2);
        JSONArray jaOrders2 = new JSONArray();
        jaOrders2.add("TM");
        joConditions2.put("orders",jaOrders2);
        request2.addProperty("conditions",joConditions2);
        conn.addRequest(request2);

        // 查询基本信息
        final YCRequest request3 = new YCRequest();
        request3.setInterface("stationApi.fetchStation");
        request3.addProperty("stcd", stationCode);
        conn.addRequest(request3);


        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Each response is looked up by interface name. A missing one is skipped, and the
                // others are still stored.
                YCResponse response1 = getResponse(request1.getInterfaceName(), respListOK);
                
                if (response1 != null) {
                    if (RIVER_INTERFACE.equals(type)) {
                        riverZQModels = JSONArray.parseArray(response1.getData(), StationDetailRiverZQModel.class);
                    }
                    else if (RESERVOIR_INTERFACE.equals(type)) {
                        reservoirZQModels = JSONArray.parseArray(response1.getData(), StationDetailReservoirZQModel.class);

                        // 计算定时查询得到的水位流量结果的时间间隔
                        long durationInMS = dateEnd.getTime() - dateStart.getTime();
                        if (reservoirZQModels != null && reservoirZQModels.size()>0) {
                            // Example: 48 rows over 48 hours give one hour. For reservoirs, the
                            // rows are then copied into riverZQModels with RZ as Z, INQ as Q and
                            // TM kept, so river-based readers use the same series.
                            intervalInMS = durationInMS / reservoirZQModels.size();

                            // This copy happens only for a non-empty reservoir result. An empty
                            // one leaves riverZQModels from before.
                            riverZQModels = new ArrayList<>();
                            for (StationDetailReservoirZQModel model:reservoirZQModels) {
                                StationDetailRiverZQModel riverZQModel = new StationDetailRiverZQModel();
                                riverZQModel.setZ(model.getRZ());
                                riverZQModel.setQ(model.getINQ());
                                riverZQModel.setTM(model.getTM());
                                riverZQModels.add(riverZQModel);
                            }
                        }
                    }
                }

                areaRainDetailDataList = new ArrayList<>();
                YCResponse response2 = getResponse(request2.getInterfaceName(), respListOK);
                if (response2 != null) {
                    areaRainDetailDataList = JSONArray.parseArray(response2.getData(), AreaRainDetailDataModel.class);
                }

                // Starts as an empty StationModel, so a failed fetch does not leave the previous
                // station's details in place.
                stationModel = new StationModel();
                YCResponse response3 = getResponse(request3.getInterfaceName(), respListOK);
                if (response3 != null) {
                    // The station record sits under the key "station" inside the response data.
                    JSONObject joStationModel = JSONObject.parseObject(response3.getData()).getJSONObject("station");
                    if (joStationModel != null) {
                        stationModel = JSONObject.parseObject(joStationModel.toJSONString(),StationModel.class);
                    }
                }

                // Reports success regardless of which individual responses arrived. Only the
                // error-list path reports failure.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // Any error yields one generic message, unlike the single-request methods, which
                // forward the server message.
                viewCallBack.onFailure("数据请求失败，请稍后再试。");
            }
        });
    }

    /**
     *
     *  成品的调用支流的数据接口
     *
     */
    public void getProductHyData(String IIDS, Date dateStart, Date dateEnd, final ViewCallBack viewCallBack) {
        // The end time gets the same end-of-day treatment as in getProductRealData.
        String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        String date1 = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);
        String date=date1.substring(0,10);
        String endTime= date+addEndTime;

        // Water level, flow and rainfall go as three requests on one ConnHy, each with the same
        // IIDS and range.
        final ConnHy conn = new ConnHy();

        final YCRequest request3 = new YCRequest();
        request3.setInterface("hyDataService.getZDataByTM");
        request3.addProperty("IIDS",IIDS);
        request3.addProperty("STTM",startTime);
        request3.addProperty("ENTM",endTime);
        conn.addRequest(request3);

        final YCRequest request4 = new YCRequest();
        request4.setInterface("hyDataService.getQDataByTM");
        request4.addProperty("IIDS",IIDS);
        request4.addProperty("STTM",startTime);
        request4.addProperty("ENTM",endTime);
        conn.addRequest(request4);

        final YCRequest request5 = new YCRequest();
        request5.setInterface("hyDataService.getPDataByTM");
        request5.addProperty("IIDS",IIDS);
        request5.addProperty("STTM",startTime);
        request5.addProperty("ENTM",endTime);
        conn.addRequest(request5);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                // Each list is reset just before its own lookup. A missing response leaves that
                // list empty while the other two still fill.
                hyRiverZList = new ArrayList<>();

                YCResponse response3 = getResponse(request3.getInterfaceName(), respListOK);
                if (response3 != null) {
                    hyRiverZList = JSONArray.parseArray(response3.getData(), HyRiverZModel.class);
                }

                hyRiverQList = new ArrayList<>();

                YCResponse response4 = getResponse(request4.getInterfaceName(), respListOK);
                if (response4 != null) {
                    hyRiverQList = JSONArray.parseArray(response4.getData(), HyRiverQModel.class);
                }

                hyRiverPList = new ArrayList<>();

                YCResponse response5 = getResponse(request5.getInterfaceName(), respListOK);
                if (response5 != null) {
                    hyRiverPList = JSONArray.parseArray(response5.getData(), HyRiverPModel.class);
                }
                
                // Success is reported even if all three responses were missing; the lists are then
                // simply empty.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // Any error yields the single generic message, whichever of the three requests
                // failed.
                viewCallBack.onFailure("数据请求失败，请稍后再试。");
            }
        });
    }

}
