/*
 * Fetches the CL-class report form for one MEANO through a single ConnHy request. It stores the
 * form in the public clObrcModel field before signalling the caller's ViewCallBack. The reply data
 * is parsed twice, first as a generic JSON object and then its FORMDATA string as the model,
 * because the form sits one level inside the payload.
 */
package com.dalbevex.cjsw.Manager.hydrometry;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.Hydrometry.ClObrcModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.List;

public class HydrometryCLServiceManager extends BaseManager {
public ClObrcModel clObrcModel;      //CL类报文表单数据

    /** 请求CL类报文数据 */
    public void getClObrc(String MEANO, final ViewCallBack viewCallBack) {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryCLService.getClObrc");
        request.addProperty("MEANO", MEANO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                // A null parse result here is carried through by the null check on the next line,
                // so formdata and then the model also end up null.
                JSONObject data = JSONObject.parseObject(response.getData());
                String formdata = data != null ? data.getString("FORMDATA") : null;
                clObrcModel = JSONObject.parseObject(formdata, ClObrcModel.class);
                // For example, a payload without FORMDATA leaves clObrcModel null and produces the
                // empty-data failure.
                if (clObrcModel != null) {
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

}
