/*
 * Uploads one picture file with its title and date over a ConnHy connection and reports the
 * outcome through the caller's ViewCallBack.
 */
package com.dalbevex.cjsw.Manager;

import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.io.File;
import java.util.List;

/**
 * 随手拍图片上传
 */
public class ApiImageServiceManager extends BaseManager {

    /**
     * Uploads one picture with the record's title and date (yyyy-MM-dd). Progress reaches the
     * caller through ViewCallBack.onProgress.
     */
    public void uploadFile(String title, String dateTime, File file, final ViewCallBack viewCallBack) {
        // Checked before any connection is made, so a missing file fails at once and no request is
        // sent.
        if (file == null || !file.exists()) {
            viewCallBack.onFailure("该文件不存在");
            return;
        }
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("imageService.uploadFile");
        // The title and date travel as the request properties TITLE and TM. The file itself is
        // passed separately to startUpdateFileWithCallbacks.
        request.addProperty("TITLE", title);
        request.addProperty("TM", dateTime);
        conn.addRequest(request);
        conn.startUpdateFileWithCallbacks(viewCallBack, file, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // The server's message is shown when the error list holds an answer for this
                // interface; otherwise a fixed upload-failed text is shown.
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp == null ? "图片上传失败" : resp.getMsg());
            }
        });
    }
}
