/*
 * Queries river records for one station over a month-day window of a chosen year. Query conditions
 * use the station code given to the constructor and the window bounds, which setMonthDay can
 * change. requestBaseData fetches the year's records from sTRIVERRApi, and request30YearsData uses
 * the same conditions against hISTORYTHIRTYApi. Each stores its parsed list in its own public
 * field before calling the view back.
 */
package com.dalbevex.cjsw.Manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.StationDetail.IntervalCompareZQModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.List;

@Deprecated
public class IntervalCompareManager extends BaseManager {
    /**
     * Sent as the STCD criterion in both queries; set once in the constructor.
     */
    String stationCode;
    /**
     * Month-day suffix appended after "year-" to form the window start; defaults to "01-01".
     */
    String monthDayStart = "01-01";
    String monthDayEnd = "01-01";
    public List<IntervalCompareZQModel> list30YearsData;
    public List<IntervalCompareZQModel> listBaseData;

    /**
     * With the defaults, both bounds are year + "-01-01", so the window is a single day unless
     * setMonthDay is called before a request.
     */
    public IntervalCompareManager(String stationCode) {
        this.stationCode = stationCode;
        monthDayEnd="01-01";
        monthDayStart="01-01";
    }

    /**
     * The values are used exactly as given, so they must already be in the month-day form the
     * server expects after "year-".
     */
    public void setMonthDay(String monthDayStart, String monthDayEnd) {
        this.monthDayStart = monthDayStart;
        this.monthDayEnd = monthDayEnd;
    }

    public void requestOneYearZData(int year, ViewCallBack viewCallBack) {
    }

    public void requestOneYearQData(int year, ViewCallBack viewCallBack) {

    }

    /**
     * Sends criterias {STCD, TM_12: [start, end]} with orders ["TM"], wrapped under "conditions";
     * the list in listBaseData follows the server's TM ordering.
     */
    public void requestBaseData(int year, ViewCallBack viewCallBack) {
        final Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("sTRIVERRApi.query");
        JSONObject joConditions = new JSONObject();
        JSONObject joCriterias = new JSONObject();
        joCriterias.put("STCD", "" + stationCode);
        JSONArray TM_12 = new JSONArray();
        // Each bound is the requested year joined to a stored month-day, so both bounds always
        // fall in that same year.
        TM_12.add(year + "-" + monthDayStart);
        TM_12.add(year + "-" + monthDayEnd);
        joCriterias.put("TM_12", TM_12);
        JSONArray jaOrders = new JSONArray();
        jaOrders.add("TM");

        joConditions.put("criterias", joCriterias);
        joConditions.put("orders", jaOrders);
        request.addProperty("conditions", joConditions);

        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // A null parse result, such as one from empty data, is reported as a failure, and
                // listBaseData is left null.
                listBaseData = JSONArray.parseArray(resp.getData(), IntervalCompareZQModel.class);
                if (listBaseData != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("获取基准信息失败，请稍后重试。");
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
     * Builds the same conditions as requestBaseData and differs only in the interface name and in
     * the field it fills.
     */
    public void request30YearsData(int year, ViewCallBack viewCallBack) {
        final Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hISTORYTHIRTYApi.query");
        JSONObject joConditions = new JSONObject();
        JSONObject joCriterias = new JSONObject();
        joCriterias.put("STCD", "" + stationCode);
        JSONArray TM_12 = new JSONArray();
        TM_12.add(year + "-" + monthDayStart);
        TM_12.add(year + "-" + monthDayEnd);
        joCriterias.put("TM_12", TM_12);
        JSONArray jaOrders = new JSONArray();
        jaOrders.add("TM");
        joConditions.put("criterias", joCriterias);
        joConditions.put("orders", jaOrders);
        request.addProperty("conditions", joConditions);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // The result goes to list30YearsData; the failure text is the same as the one used
                // for the base data.
                list30YearsData = JSONArray.parseArray(resp.getData(), IntervalCompareZQModel.class);
                if (list30YearsData != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("获取基准信息失败，请稍后重试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }
}
