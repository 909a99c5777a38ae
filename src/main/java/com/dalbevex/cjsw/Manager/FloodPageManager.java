/*
 * Fetches flood overview and rainfall data through accountApi interfaces and keeps the last parsed
 * result in public fields for the view to read. Each method formats its dates with YCTool, builds
 * one YCRequest and runs it through a Conn with the caller's ViewCallBack. On success it parses
 * the response data into pageModel or rainStationListModels before calling onSuccess. Two methods
 * write each field, so the last response handled decides what the field holds.
 */
package com.dalbevex.cjsw.Manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.Flood.FloodPageModel;
import com.dalbevex.cjsw.Model.RainStationListModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.Date;
import java.util.List;

public class FloodPageManager extends BaseManager{

    /**
     * Filled by both realTimeQuery methods and replaced with a fresh object each time.
     */
    public FloodPageModel pageModel;
    /**
     * Shared by queryRainDetail and querySingleRainfallAll; whichever response was handled last
     * sets its content.
     */
    public List<RainStationListModel> rainStationListModels;

    /**
     * Both dates pass through YCTool.getTimeStringyyyyMMddHHmmss before they are sent as startTime
     * and endTime.
     */
    public void requestFloodGeneralByStartEnd(Date startDate, Date endDate, final ViewCallBack viewCallback){
        String startTime = YCTool.getTimeStringyyyyMMddHHmmss(startDate);
        String endTime = YCTool.getTimeStringyyyyMMddHHmmss(endDate);
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("accountApi.realTimeQuery");
        request.addProperty("startTime",startTime);
        request.addProperty("endTime",endTime);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(),respListOK);
                // Success depends only on whether a response for this interface exists; its code
                // is not checked here, unlike in FavoriteManager.
                if(response != null){
                    pageModel = JSONObject.parseObject(response.getData(),FloodPageModel.class);
                    viewCallback.onSuccess();
                } else {
                    viewCallback.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(),respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * Calls the same realTimeQuery interface without any startTime or endTime properties.
     */
    public void requestFloodGeneralForInit(final ViewCallBack viewCallback){
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("accountApi.realTimeQuery");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(),respListOK);
                if(response != null){
                    pageModel = JSONObject.parseObject(response.getData(),FloodPageModel.class);
                    viewCallback.onSuccess();
                } else {
                    viewCallback.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(),respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * sid is sent unchanged alongside a range formatted the same way as in
     * requestFloodGeneralByStartEnd.
     */
    public void queryRainDetail(Date startDate, Date endDate, int sid, final ViewCallBack viewCallBack){
        String startTime = YCTool.getTimeStringyyyyMMddHHmmss(startDate);
        String endTime = YCTool.getTimeStringyyyyMMddHHmmss(endDate);
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("accountApi.queryRainDetail");
        request.addProperty("sid",sid);
        request.addProperty("startTime",startTime);
        request.addProperty("endTime",endTime);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(),respListOK);
                if(response != null){
                    // Data is parsed as an array; when no response matches, onFailure gets an
                    // empty message instead.
                    rainStationListModels = JSON.parseArray(response.getData(),RainStationListModel.class);
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse response = getResponse(request.getInterfaceName(),respListError);
                viewCallBack.onFailure(response.getMsg());
            }
        });
    }
    /**
     * pageSize and pageNumber are passed straight into the request. The returned page replaces
     * rainStationListModels rather than being appended to it.
     */
    public void querySingleRainfallAll(Date startDate, Date endDate, Integer pageSize,Integer pageNumber, final ViewCallBack viewCallBack){
        String startTime = YCTool.getTimeStringyyyyMMddHHmmss(startDate);
        String endTime = YCTool.getTimeStringyyyyMMddHHmmss(endDate);
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("accountApi.queryRainDetailAll");
        request.addProperty("startTime",startTime);
        request.addProperty("endTime",endTime);
        request.addProperty("pageSize",pageSize);
        request.addProperty("pageNumber",pageNumber);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(),respListOK);
                if(response != null){
                    rainStationListModels = JSON.parseArray(response.getData(),RainStationListModel.class);
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse response = getResponse(request.getInterfaceName(),respListError);
                viewCallBack.onFailure(response.getMsg());
            }
        });
    }

}
