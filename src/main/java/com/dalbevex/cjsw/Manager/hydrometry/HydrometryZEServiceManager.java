/*
 * Wraps calls to the remote hydrometryZEService interfaces. Each public method builds one
 * YCRequest named after its interface, sends it through a fresh ConnHy, and reports back through
 * the caller's ViewCallBack. The three query methods parse the response JSON with fastjson and
 * store the result in public fields: zeobrc, resultList, or pointModelList together with code.
 * They do this before signalling success, so callers should read a field only after the matching
 * onSuccess. The three command methods only report success or pass on the server's error message,
 * taken from this request's entry in the error list.
 */
package com.dalbevex.cjsw.Manager.hydrometry;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.Hydrometry.ZPointModel;
import com.dalbevex.cjsw.Model.Hydrometry.ZResultModel;
import com.dalbevex.cjsw.Model.Hydrometry.ZeobrcModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

public class HydrometryZEServiceManager extends BaseManager {

    /**
     * Set by getZEobrc on every OK response, so it becomes null when the parsed form data is null,
     * and failure is then reported.
     */
    public ZeobrcModel zeobrc;
    /**
     * Filled by getPoints from the POINTS array; each later getPoints response replaces it.
     */
    public List<ZPointModel> pointModelList;
    /**
     * Filled by getResults from the RESULTS array; each later getResults response replaces it.
     */
    public List<ZResultModel> resultList;
    /**
     * CODE value read from the same data object as the points in getPoints.
     */
    public String code;

    /**
     * Sends MEANO and reads the response data as a JSON object whose FORMDATA entry is taken as a
     * string and parsed a second time into a ZeobrcModel; success fires only when that second
     * parse yields an object.
     */
    public void getZEobrc(String MEANO, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryZEService.getZEobrc");
        request.addProperty("MEANO", MEANO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                String formdata = JSONObject.parseObject(response.getData()).getString("FORMDATA");
                zeobrc = JSONObject.parseObject(formdata, ZeobrcModel.class);
                // A null model is reported through onFailure with a fixed message instead of
                // onSuccess.
                if (zeobrc != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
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
     * Sends MEANO and parses the RESULTS array into ZResultModel items; only a null list counts as
     * failure, so an empty array still reaches onSuccess.
     */
    public void getResults(String MEANO, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryZEService.getResults");
        request.addProperty("MEANO", MEANO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                String formdata = JSONObject.parseObject(response.getData()).getString("RESULTS");
                resultList = new ArrayList<>();
                // This assignment replaces the list created just above, so resultList ends up as
                // whatever parseArray returns, which may be null.
                resultList = JSONObject.parseArray(formdata, ZResultModel.class);
                if (resultList != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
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
     * Sends DIRECTION, MEANO and ORDER, with ORDER added as an int, then reads two entries from
     * one data object: POINTS into pointModelList and CODE into code.
     */
    public void getPoints(String MEANO, String DIRECTION, int ORDER, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryZEService.getPoints");
        request.addProperty("DIRECTION", DIRECTION);
        request.addProperty("MEANO", MEANO);
        request.addProperty("ORDER", ORDER);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(response.getData());
                String formdata = getData.getString("POINTS");
                // code is stored before the null check, so it is updated even when the points list
                // turns out null and failure is reported.
                code = getData.getString("CODE");
                pointModelList = new ArrayList<>();
                pointModelList = JSONObject.parseArray(formdata, ZPointModel.class);
                if (pointModelList != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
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
     * Command keyed by STID: the OK response body is never read, and any OK response triggers
     * onSuccess without touching the manager's fields.
     */
    public void endPositiveSeq(String STID, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryZEService.endPositiveSeq");
        request.addProperty("STID", STID);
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

    /**
     * Command with MEANO and DIRECTION; like endPositiveSeq, it reports only success or the server
     * message.
     */
    public void transferToLastPoint(String MEANO, String DIRECTION,  final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryZEService.transferToLastPoint");
        request.addProperty("MEANO", MEANO);
        request.addProperty("DIRECTION", DIRECTION);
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

    /**
     * Same command pattern as endPositiveSeq, sent to the delZePtData interface with STID.
     */
    public void  delZePtData(String STID, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryZEService.delZePtData");
        request.addProperty("STID", STID);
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
