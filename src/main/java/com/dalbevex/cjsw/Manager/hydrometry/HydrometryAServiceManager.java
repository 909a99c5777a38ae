/*
 * Wraps two remote calls for A-class report data. Each method builds a YCRequest that names a
 * server interface and its parameters, queues it on a new ConnHy, and starts it with the caller's
 * ViewCallBack and a ModelCallback that turns the reply into onSuccess or onFailure. The fetch
 * stores the parsed reply in the public aobrcModel field, so callers read that field after
 * onSuccess fires. The delete changes no state. In both methods the error reply is matched back to
 * its request by interface name, and its message goes to onFailure.
 */
package com.dalbevex.cjsw.Manager.hydrometry;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.Hydrometry.AobrcModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.List;

public class HydrometryAServiceManager extends BaseManager {
    /**
     * Set on every OK reply of getAobrc to whatever the parse yields, which may be null; read it
     * only after onSuccess.
     */
    public AobrcModel aobrcModel;      //A类报文数据

    /** 请求A类报文数据 */
    public void getAobrc(String MEANO, String STCD_R, final ViewCallBack viewCallBack) {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryAService.getAobrc");
        request.addProperty("MEANO", MEANO);
        request.addProperty("STCD_R", STCD_R);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // getResponse is given this request's interface name to pick its reply out of the
                // list.
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                aobrcModel = JSONObject.parseObject(response.getData(), AobrcModel.class);
                // A null model is reported as a failure with the empty-data message rather than as
                // success.
                if (aobrcModel != null) {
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

    /** 删除A类报文数据 */
    public void removeAobrcData(String MEANO,String DATAID,final ViewCallBack viewCallBack) {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryAService.removeAobrcData");
        request.addProperty("MEANO", MEANO);
        request.addProperty("DATAID", DATAID);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Any OK reply counts as success here: the body is not read and no field is
                // updated.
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
