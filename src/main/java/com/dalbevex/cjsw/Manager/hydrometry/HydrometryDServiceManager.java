/*
 * Covers the D-class report workflow over the same request and callback pattern. Fetching or
 * submitting a report fills dobrcModel, while saving or fetching a detail row fills
 * waterLevelDataModel from the FORMDATA object nested in the reply. Both fields are public and
 * shared across calls on one manager, so a later reply replaces what an earlier one left, and
 * views read them after onSuccess. loadDobrcAuto and the error paths change neither field. Error
 * replies are matched to their request by interface name, and only their message reaches
 * onFailure.
 */
package com.dalbevex.cjsw.Manager.hydrometry;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.WaterLevelDataModel;
import com.dalbevex.cjsw.Model.flow.DobrcModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HydrometryDServiceManager extends BaseManager {
    /**
     * Written by both getDobrc and putDobrc, so whichever OK reply is handled last wins.
     */
    public DobrcModel dobrcModel;             //D类报文数据
    /**
     * putDobrcData keeps the previous value when its reply has no FORMDATA, whereas getDobrcData
     * clears it first.
     */
    public WaterLevelDataModel waterLevelDataModel;//D类报文明细表单数据

    /** 请求D类报文数据 */
    public void getDobrc(final int ODR,String MEANO, final ViewCallBack viewCallBack) {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryDService.getDobrc");
        request.addProperty("MEANO",MEANO);
        request.addProperty("ODR", ODR);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                dobrcModel = JSONObject.parseObject(resp.getData(), DobrcModel.class);
                // A null parse counts as no data and is reported with the no-data message rather
                // than as success.
                if (dobrcModel != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("暂无数据");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /** 提交D类报文并获取返回的数据 */
    public void putDobrc(String STCD,String OBTM,String MEANO, final ViewCallBack viewCallBack) {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        // The report is identified by station code, observation time and MEANO rather than by ODR.
        // The reply is parsed into the same DobrcModel class and replaces dobrcModel.
        request.setInterface("hydrometryDService.putDobrc");
        request.addProperty("STCD", STCD);
        request.addProperty("OBTM", OBTM);
        request.addProperty("MEANO", MEANO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                dobrcModel = JSONObject.parseObject(resp.getData(), DobrcModel.class);
                if (dobrcModel != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("暂无数据");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /** 保存D类报文明细数据 */
    public void putDobrcData( Integer DATAID,String MEANO,int DID,String STCD,String OBITMCD, HashMap<String, Object> map
            ,final ViewCallBack viewCallBack) {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        // DATAID is an Integer and is passed as given, with no null check before it is added.
        request.addProperty("DATAID",DATAID);
        request.addProperty("MEANO", MEANO);
        request.addProperty("DID", DID);
        request.addProperty("STCD", STCD);
        request.addProperty("OBITMCD", OBITMCD);
        request.setInterface("hydrometryDService.putDobrcData");
        // The map must be non-null because its key set is read directly. Every entry becomes a
        // request property under its own key after the five fixed ones. For example, a map {H=1.2}
        // sends H alongside DATAID, MEANO, DID, STCD and OBITMCD, and an empty map sends only
        // those five.
        Set<String> keys =map.keySet();
        for (String key : keys) {
            request.addProperty(key, map.get(key));
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                String data = resp.getData();
                // The reply body is optional here: a missing payload or a missing FORMDATA still
                // ends in onSuccess, and waterLevelDataModel is left as it was.
                JSONObject getData = JSONObject.parseObject(data);
                if (getData != null) {
                    JSONObject formdata = getData.getJSONObject("FORMDATA");
                    if (formdata != null) {
                        // FORMDATA is turned back into text and parsed again to bind it to the
                        // model class.
                        waterLevelDataModel = JSONObject.parseObject(formdata.toString(), WaterLevelDataModel.class);
                    }
                }
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /** 请求D类报文明细数据 */
    public void getDobrcData(Integer DATAID,final ViewCallBack viewCallBack) {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.addProperty("DATAID",DATAID);
        request.setInterface("hydrometryDService.getDobrcData");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                String data = resp.getData();
                JSONObject getData = JSONObject.parseObject(data);
                // Cleared before parsing, so a reply without FORMDATA leaves null rather than a
                // row from an earlier call.
                waterLevelDataModel = null;
                if (getData != null) {
                    JSONObject formdata = getData.getJSONObject("FORMDATA");
                    if (formdata != null) {
                        waterLevelDataModel = JSONObject.parseObject(formdata.toString(), WaterLevelDataModel.class);
                    }
                }
                // Success is reported even when waterLevelDataModel ended up null, so views must
                // handle a null detail themselves.
                viewCallBack.onSuccess();

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /** 自动加载D类报文数据 */
    public void loadDobrcAuto(int DID,final ViewCallBack viewCallBack) {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.addProperty("DID",DID);
        // Only DID is sent. Any OK reply counts as success and its body is ignored, so nothing
        // here stores what was loaded.
        request.setInterface("hydrometryDService.loadDobrcAuto");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }
}
