/*
 * Sends the rwService queryWRZ and queryWRQ requests together on one connection. It parses each
 * response's whole data string into an IndexHyWRModel, held in zeobrc1 and zeobrc2 respectively. A
 * single onSuccess follows once both responses have been checked. Each field keeps its previous
 * value when its response or data is missing.
 */
package com.dalbevex.cjsw.Manager.hydrometry;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.IndexHyWRModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.List;

public class IndexHyServiceManager extends BaseManager {
    /**
     * Result of queryWRZ; stays as before when that response or its data is absent or empty.
     */
    public IndexHyWRModel zeobrc1;
    /**
     * Result of queryWRQ; stays as before when that response or its data is null.
     */
    public IndexHyWRModel zeobrc2;

    public void queryWRZQ( final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("rwService.queryWRZ");
        final YCRequest request1 = new YCRequest();
        request1.setInterface("rwService.queryWRQ");
        // Both requests are added before starting, so they go out on the same ConnHy and come back
        // in one list that is split by interface name.
        conn.addRequest(request);
        conn.addRequest(request1);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                YCResponse response1 = getResponse(request1.getInterfaceName(), respListOK);

                // Each response is checked on its own, so one can be absent without blocking the
                // other, and onSuccess still fires even if neither was parsed.
                if (response != null){
                    String data = response.getData();
                    // This branch skips an empty string as well as null, while the queryWRQ branch
                    // below skips only null.
                    if (!TextUtils.isEmpty(data)) {
                        zeobrc1 = JSONObject.parseObject(response.getData(), IndexHyWRModel.class);
                    }
                }
                if (response1 != null){
                    String data = response1.getData();
                    if (data != null) {
                        zeobrc2 = JSONObject.parseObject(response1.getData(), IndexHyWRModel.class);
                    }

                }
                viewCallBack.onSuccess();

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // The queryWRZ error is looked up first, then the queryWRQ error. If neither has
                // an entry, no callback fires at all.
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                if (resp == null) {
                    resp = getResponse(request1.getInterfaceName(), respListError);
                }
                if (resp !=null){
                    viewCallBack.onFailure(resp.getMsg());
                }

            }
        });
    }
}
