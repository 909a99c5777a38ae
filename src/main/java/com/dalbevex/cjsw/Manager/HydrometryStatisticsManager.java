/*
 * Fetches AGCD-keyed statistics from the server over a ConnHy connection and keeps the parsed
 * result in public fields, which the caller reads once its ViewCallBack reports success. Each
 * request method first resets COLUMNs and the model list to empty lists. It then sends one
 * YCRequest and handles the reply in an anonymous ModelCallback. On success the handler picks its
 * response by interface name and needs a code of 1 and a non-null JSON object. It then fills
 * COLUMNs from "COLUMNs" and the model list from "COUNT". All three methods write to the same
 * fields, so whichever reply arrives last decides what the caller sees.
 */
package com.dalbevex.cjsw.Manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.HydrometryStatisticsModel2;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

public class HydrometryStatisticsManager extends BaseManager {
    /**
     * Column names taken from the reply's "COLUMNs" array; each request replaces it with an empty
     * list before sending, so a read before the reply arrives finds no columns.
     */
    public List<String> COLUMNs;
    /**
     * Set only by requestCountMeanoByAGCD from the reply; the other two requests leave it
     * unchanged, so it keeps the value of the last mean request.
     */
    public String EDTM;
    /**
     * Same rule as EDTM: written only from a successful mean reply, never from the method's STTM
     * argument.
     */
    public String STTM;
    /**
     * Rows parsed from the reply's "COUNT" array, one model per entry, in the order the server
     * sends them.
     */
    public List<HydrometryStatisticsModel2> hydrometryStatisticsModels2;
    /**
     * Requests countStByAgcd with AGCD as the only property; the result is read from COLUMNs and
     * the model list after onSuccess.
     */
    public void requestCountByAGCD(String AGCD,ViewCallBack viewCallBack){
        COLUMNs = new ArrayList<>();
        hydrometryStatisticsModels2 =  new ArrayList<>();
        ConnHy conn = new ConnHy();
        YCRequest request  = new YCRequest();
        request.setInterface("hyStatisticService.countStByAgcd");
        request.addProperty("AGCD",AGCD);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback(){
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // getResponse matches on this request's interface name; a null result means no
                // reply for it came back, and that is reported as a connection failure.
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                if (resp == null) {
                    viewCallBack.onFailure("未连接到服务器，请稍后重试");
                } else if (resp.getCode() != 1) {
                    viewCallBack.onFailure(resp.getMsg());
                }else {
                    JSONObject joData = JSON.parseObject(resp.getData());
                    // An empty or missing data payload gives a null object here, which becomes a
                    // "no data" failure instead of a parse of absent keys.
                    if (joData == null) {
                        viewCallBack.onFailure("没有数据");
                    }else{
                        COLUMNs = JSON.parseArray(joData.getString("COLUMNs"), String.class);
                        hydrometryStatisticsModels2 = JSON.parseArray(joData.getString("COUNT"),HydrometryStatisticsModel2.class);
                        // onSuccess is called only after both fields have been assigned, so the
                        // view can read them inside the callback.
                        viewCallBack.onSuccess();
                    }
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // The error path also looks up the response by name and falls back to the
                // connection message when none matches.
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp == null ? "未连接到服务器，请稍后重试" : resp.getMsg());
            }
        });
    }
    /**
     * Sends AGCD together with the STTM and EDTM arguments to countMEANOByAgcd; besides columns
     * and rows, the reply also supplies the STTM and EDTM stored on the fields.
     */
    public void requestCountMeanoByAGCD(String AGCD,String STTM,String EDTM ,ViewCallBack viewCallBack){
        COLUMNs = new ArrayList<>();
        hydrometryStatisticsModels2 =  new ArrayList<>();
        ConnHy conn = new ConnHy();
        YCRequest request  = new YCRequest();
        request.setInterface("hyStatisticService.countMEANOByAgcd");
        request.addProperty("AGCD",AGCD);
        request.addProperty("STTM",STTM);
        request.addProperty("EDTM",EDTM);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback(){
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                if (resp == null) {
                    viewCallBack.onFailure("未连接到服务器，请稍后重试");
                } else if (resp.getCode() != 1) {
                    viewCallBack.onFailure(resp.getMsg());
                }else {
                    JSONObject joData = JSON.parseObject(resp.getData());
                    if (joData == null) {
                        viewCallBack.onFailure("没有数据");
                    }else{
                        COLUMNs = JSON.parseArray(joData.getString("COLUMNs"), String.class);
                        hydrometryStatisticsModels2 = JSON.parseArray(joData.getString("COUNT"),HydrometryStatisticsModel2.class);
                        // The qualifier is needed because the STTM and EDTM parameters shadow the
                        // fields; unqualified, these names would refer to the captured method
                        // parameters, which an anonymous class cannot assign.
                        HydrometryStatisticsManager.this.STTM = joData.getString("STTM");
                        HydrometryStatisticsManager.this.EDTM = joData.getString("EDTM");
                        viewCallBack.onSuccess();
                    }
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp == null ? "未连接到服务器，请稍后重试" : resp.getMsg());
            }
        });
    }
    /**
     * Same flow as requestCountByAGCD but against countObitmByAgcd; the reply's STTM and EDTM are
     * not read.
     */
    public void requestCountObitmByAGCD(String AGCD,ViewCallBack viewCallBack){
        COLUMNs = new ArrayList<>();
        hydrometryStatisticsModels2 =  new ArrayList<>();
        ConnHy conn = new ConnHy();
        YCRequest request  = new YCRequest();
        request.setInterface("hyStatisticService.countObitmByAgcd");
        request.addProperty("AGCD",AGCD);

        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback(){
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                if (resp == null) {
                    viewCallBack.onFailure("未连接到服务器，请稍后重试");
                } else if (resp.getCode() != 1) {
                    viewCallBack.onFailure(resp.getMsg());
                }else {
                    JSONObject joData = JSON.parseObject(resp.getData());
                    if (joData == null) {
                        viewCallBack.onFailure("没有数据");
                    }else{
                        COLUMNs = JSON.parseArray(joData.getString("COLUMNs"), String.class);
                        hydrometryStatisticsModels2 = JSON.parseArray(joData.getString("COUNT"),HydrometryStatisticsModel2.class);
                        viewCallBack.onSuccess();
                    }
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp == null ? "未连接到服务器，请稍后重试" : resp.getMsg());
            }
        });
    }
}
