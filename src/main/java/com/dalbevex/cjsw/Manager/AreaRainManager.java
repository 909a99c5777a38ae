/*
 * Fetches area-rainfall data from the server through Conn requests and keeps the parsed results in
 * fields for the screens that use this manager. getArea fills the app-wide
 * HydrologyApplication.areaRainList, which getSubArea and hasChild then scan by parent area ID
 * (SJFQ). The four summary requests (day, ten-day, month, hour) each replace rainList and rebuild
 * areaRainDataModelMap. The four detail requests each replace rainDetailList, which getDrpByStcd
 * reads. Results reach the caller through its ViewCallBack, so the lookups give meaningful answers
 * only after the matching request has called onSuccess.
 */
package com.dalbevex.cjsw.Manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Model.AreaRainDataModel;
import com.dalbevex.cjsw.Model.AreaRainDetailDataModel;
import com.dalbevex.cjsw.Model.AreaRainModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 面雨量数据请求类
 * @see BaseManager
 */
public class AreaRainManager extends BaseManager  {
    /**
     * Summary records of the last day, ten-day, month or hour request, keyed by QYID. A new map is
     * built on each successful parse, so earlier results are dropped, records with a blank QYID
     * are left out, and for a repeated QYID the later record wins.
     */
    public Map<String , AreaRainDataModel> areaRainDataModelMap;
    /**
     * Raw list parsed from the last summary request, including records without a QYID. All four
     * summary requests share it, so it holds whichever response was handled last.
     */
    List<AreaRainDataModel> rainList;
    /**
     * Station-level records from the last detail request for one area; each of the four detail
     * requests replaces it, and getDrpByStcd searches it.
     */
    List<AreaRainDetailDataModel>  rainDetailList;

    public static final int EARLY_MONTH = 1,MID_MONTH = 2,LATE_MONTH=3;

    /**
     * Returns the areas whose parent field SJFQ equals QYID, in the order of
     * HydrologyApplication.areaRainList, so getArea must have succeeded first. Areas with a blank
     * SJFQ are skipped and a null QYID never matches, giving an empty list rather than null.
     */
    public List<AreaRainModel> getSubArea(String QYID){
        List<AreaRainModel> result = new ArrayList<AreaRainModel>();
        for(int i=0;i<HydrologyApplication.areaRainList.size();i++){
            AreaRainModel ar = HydrologyApplication.areaRainList.get(i);
            String SJFQ = ar.getSJFQ();
            if(!YCTool.isStringNull(SJFQ)){
                if(SJFQ.equals(QYID)){
                    result.add(ar);
                }
            }
        }
        return result;
    }

    /**
     * Scans rainDetailList in order for the first record whose STCD equals stcd and returns its
     * DRP; null means no station matched or that record's DRP is itself null. Call it only after
     * one of the getRainDetail methods has succeeded, since it reads whatever detail list that
     * request left behind.
     */
    public Double getDrpByStcd(String stcd){
        for(AreaRainDetailDataModel ard :rainDetailList){
            if(ard.getSTCD().equals(stcd)){
                return ard.getDRP();
            }
        }
        return null;
    }

    /**
     * Loads the base list of rainfall areas with a single parameterless request and stores it
     * app-wide, where getSubArea and hasChild read it.
     */
    public void getArea(final ViewCallBack viewCallBack){
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("rainningApi.queryQyxx");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The response is picked out of the returned batch by the interface name set on
                // the request above.
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if(response != null){
                    // The parsed list replaces the static one before it is checked, so an empty
                    // reply wipes the areas loaded earlier and then reports failure.
                    HydrologyApplication.areaRainList = JSONArray.parseArray(response.getData(),AreaRainModel.class);
                    if(HydrologyApplication.areaRainList != null && HydrologyApplication.areaRainList.size() > 0){
                        viewCallBack.onSuccess();
                    }
                    else{
                        viewCallBack.onFailure("面雨量基础站点未取得");
                    }
                }
            }
            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                viewCallBack.onFailure("面雨量基础站点未取得");
            }
        });
    }

    /**
     * 按日请求面雨量
     * @param day
     * @param viewCallback
     */
    public void getRainByDay(String day, final ViewCallBack viewCallback){
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("rainningApi.queryDayRain");
        request.addProperty("day", day);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                if (resp != null) {
                    rainList = JSON.parseArray(resp.getData(),AreaRainDataModel.class);

                    // Unlike the ten-day, month and hour requests, an empty list counts as failure
                    // here; the map is then left as the previous request built it, although
                    // rainList already holds the empty list.
                    if (rainList!= null && rainList.size() > 0) {
                        areaRainDataModelMap = new HashMap<String, AreaRainDataModel>();
                        // Example: records with QYID "A", blank and "A" give a map with the single
                        // key "A" pointing to the third record; the blank one stays only in
                        // rainList.
                        for(AreaRainDataModel element : rainList){
                            String QYID = element.getQYID();
                            if(!YCTool.isStringNull(QYID)){
                                areaRainDataModelMap.put(element.getQYID(),element);
                            }
                        }
                        viewCallback.onSuccess();
                    } else {

                        viewCallback.onFailure("未取得日雨量数据");
                    }
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                viewCallback.onFailure("未取得日雨量数据");
            }
        });
    }

    /**
     * 按旬请求面雨量
     * @param month
     * @param type
     * @param viewCallback
     */

    public void getRainByTenDays(String month, int type,final ViewCallBack viewCallback){
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("rainningApi.queryTenRain");
        request.addProperty("month", month);
        request.addProperty("type", type);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                if (resp != null) {
                    rainList = JSON.parseArray(resp.getData(),AreaRainDataModel.class);
                    // Only a null parse fails here; an empty list still reports success with an
                    // empty map, so callers can get onSuccess with nothing to show.
                    if (rainList!= null) {
                        areaRainDataModelMap = new HashMap<String, AreaRainDataModel>();
                        for(AreaRainDataModel element : rainList){
                            String QYID = element.getQYID();
                            if(!YCTool.isStringNull(QYID)){
                                areaRainDataModelMap.put(element.getQYID(),element);
                            }
                        }
                        viewCallback.onSuccess();
                    } else {

                        viewCallback.onFailure("未取得旬雨量数据");
                    }
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                viewCallback.onFailure("未取得旬雨量数据");
            }
        });
    }

    /**
     * 按月请求面雨量
     * @param month
     * @param viewCallback
     */

    public void getRainByMonth(String month, final ViewCallBack viewCallback){
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("rainningApi.queryMonthRain");
        request.addProperty("month", month);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                if (resp != null) {
                    rainList = JSON.parseArray(resp.getData(),AreaRainDataModel.class);
                    // As in the ten-day request, an empty list yields success with an empty map.
                    if (rainList!= null) {
                        areaRainDataModelMap = new HashMap<String, AreaRainDataModel>();
                        for(AreaRainDataModel element : rainList){
                            String QYID = element.getQYID();
                            if(!YCTool.isStringNull(QYID)){
                                areaRainDataModelMap.put(element.getQYID(),element);
                            }
                        }
                        viewCallback.onSuccess();
                    } else {
                        viewCallback.onFailure("未取得月雨量数据");
                    }
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                viewCallback.onFailure("未取得月雨量数据");
            }
        });
    }
    /**
     * 按时间段请求面雨量
     * @param startTime
     * @param EndTime
     * @param viewCallback
     */

    public void getRainByHour(String startTime, String EndTime, final ViewCallBack viewCallback){
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("rainningApi.queryHourRain");
        request.addProperty("startTime", startTime);
        // The EndTime parameter goes out under the lower-case key "endTime", the same key the
        // hourly detail request uses.
        request.addProperty("endTime", EndTime);

        conn.addRequest(request);
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                if (resp != null) {
                    rainList = JSON.parseArray(resp.getData(),AreaRainDataModel.class);
                    if (rainList!= null) {
                        // Same rebuild as the other summary requests: blank QYIDs are skipped and
                        // a later duplicate overwrites an earlier one.
                        areaRainDataModelMap = new HashMap<String, AreaRainDataModel>();
                        for(AreaRainDataModel element : rainList){
                            String QYID = element.getQYID();
                            if(!YCTool.isStringNull(QYID)){
                                areaRainDataModelMap.put(element.getQYID(),element);
                            }
                        }
                        viewCallback.onSuccess();
                    } else {
                        viewCallback.onFailure("未取得时段雨量数据");
                    }
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                viewCallback.onFailure("未取得时段雨量数据");
            }
        });
    }
    /**
     * Answers whether any loaded area names QYID as its parent SJFQ, stopping at the first match.
     * Null entries and blank SJFQ values are skipped, and an empty areaRainList gives false. It
     * reads the list filled by getArea.
     */
    public Boolean hasChild(String QYID){
        for(AreaRainModel ar : HydrologyApplication.areaRainList){
            if(ar==null){
                continue;
            }
            String SJFQ = ar.getSJFQ();
            if(!YCTool.isStringNull(SJFQ)){
                if(SJFQ.equals(QYID)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 请求面雨区内站日雨量信息
     * @param QYID
     * @param day
     * @param viewCallBack
     */
    public void getRainDetailByDay(String QYID, String day, final ViewCallBack viewCallBack){
        // Requests the station records of one area for one day, sending qyid and day. On success
        // rainDetailList is replaced, ready for getDrpByStcd.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("rainningApi.queryDayRainDetail");
        request.addProperty("qyid", QYID);
        request.addProperty("day", day);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    rainDetailList = JSON.parseArray(response.getData(),AreaRainDetailDataModel.class);
                    // All four detail requests treat an empty station list as failure, but
                    // rainDetailList has already been overwritten by then, so getDrpByStcd returns
                    // null for every station afterwards.
                    if (rainDetailList != null && rainDetailList.size() > 0) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("未取得日雨量信息");
                    }
                }
            }
            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                viewCallBack.onFailure("未取得日雨量信息");
            }
        });
    }

    /**
     * 请求面雨区内站旬雨量信息
     * @param QYID
     * @param month
     * @param type
     * @param viewCallBack
     */
    public void getRainDetailByTenDay(String QYID,String month, int type, final ViewCallBack viewCallBack){
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("rainningApi.queryTenRainDetail");
        request.addProperty("qyid", QYID);
        request.addProperty("month", month);
        // type goes out as an int alongside the area and month, as in getRainByTenDays.
        request.addProperty("type", type);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    rainDetailList = JSON.parseArray(response.getData(),AreaRainDetailDataModel.class);
                    if (rainDetailList != null && rainDetailList.size() > 0) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("未取得旬雨量信息");
                    }
                }
            }
            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                viewCallBack.onFailure("未取得旬雨量信息");
            }
        });
    }

    /**
     * 请求面雨区内站月雨量信息
     * @param QYID
     * @param month
     * @param viewCallBack
     */
    public void getRainDetailByMonth(String QYID,String month,final ViewCallBack viewCallBack){
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("rainningApi.queryMonthRainDetail");
        request.addProperty("qyid", QYID);
        request.addProperty("month", month);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    rainDetailList = JSON.parseArray(response.getData(),AreaRainDetailDataModel.class);
                    if (rainDetailList != null && rainDetailList.size() > 0) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("未取得月雨量信息");
                    }
                }
            }
            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                viewCallBack.onFailure("未取得月雨量信息");
            }
        });
    }

    /**
     * 请求面雨区内站时段雨量信息
     * @param QYID
     * @param startTime
     * @param endTime
     * @param viewCallBack
     */
    public void getRainDetailByHour(String QYID,String startTime,String endTime,final ViewCallBack viewCallBack){
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("rainningApi.queryHourRainDetail");
        request.addProperty("qyid",QYID);
        request.addProperty("startTime",startTime);
        // Both bounds go out as the caller's strings, with no parsing or range check here.
        request.addProperty("endTime",endTime);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    rainDetailList = JSON.parseArray(response.getData(),AreaRainDetailDataModel.class);
                    if (rainDetailList != null && rainDetailList.size() > 0) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("未取得时段雨量信息");
                    }
                }
            }
            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                viewCallBack.onFailure("未取得时段雨量信息");
            }
        });
    }
}
