/*
 * Sends batched JSON requests to the application server by HTTP POST through xUtils and hands the
 * replies to two callbacks. A caller builds a Conn, queues YCRequest entities with addRequest (or
 * form fields with addParam), then calls one start method. The queued entities are wrapped as
 * {"requests":[...]} and posted. Replies arrive asynchronously: ViewCallBack receives start,
 * progress, failure and finish events, and ModelCallback receives the entries that ConnUtil sorts
 * by code into success and error lists. The server address comes either from static fields shared
 * by all instances or from application metadata.
 */
package com.galbenia.Utils.connection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.HydrologyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.PlainTextCallBack;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class Conn extends ConnUtil {

    /**
     * Target of every POST. The constructors set it from the static address parts or from
     * metadata, and setUrl can replace it before a start method runs.
     */
    private String url;
    private JSONArray requestListInJson;// 用于存储需要发出的请求
    /**
     * Holds the form fields and body entity for the next POST; addParam and the start methods all
     * write into this one object.
     */
    private RequestParams params;
    /**
     * Overwritten in each onSuccess with the raw reply text, so it holds the latest response once
     * a callback has run.
     */
    public String responseString; // 用于存储请求返回的字符串形式内容
    /**
     * These address parts are static and shared by every Conn. The no-argument constructor
     * overwrites them when the development flag is on, which also changes what getDomainAndPort
     * returns afterwards.
     */
    public static String SERVER_DOMAIN = "http://service.example:8016/";
    public static String SERVER_PORT = "";
    public static String SERVER_PATH = "swjapp/call.nut";

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads the current static values, so the result depends on whether a Conn has already been
     * built with the development flag on.
     */
    public static String getDomainAndPort() {
        return SERVER_DOMAIN + SERVER_PORT;
    }

    public Conn() {
        // The development path starts with a slash because the development domain has no trailing
        // slash. The default domain ends with one and the default path does not, so either pair
        // joins into a single separator.
        if (HydrologyApplication.useDevelopeService) {
            SERVER_DOMAIN = "http://dev-service.example";
            SERVER_PORT = "";
            SERVER_PATH = "/hyapi/api";
        }
        url = SERVER_DOMAIN + SERVER_PORT + SERVER_PATH;
        params = new RequestParams();
        requestListInJson = new JSONArray();
    }

    /**
     * Takes the URL from the YC_CONN_URL metadata entry of this application's manifest instead of
     * from the static fields.
     */
    public Conn(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                url = (String) ai.metaData.get("YC_CONN_URL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Without a metadata URL, params and requestListInJson stay null, so addRequest, addParam
        // and the start methods must not be used on such an instance.
        if (url == null) {
            YCDebug.Print(this, "URL is not Ready");
        } else {
            YCDebug.Print(this, "URL is ready for " + url);
            params = new RequestParams();
            requestListInJson = new JSONArray();
        }

    }

    /**
     * 往链接上增加请求实体
     *
     * @param request YCRequest
     */
    public void addRequest(YCRequest request) {
        // Stores the entity's JSON form as it is at call time; each queued request becomes one
        // element of the requests array that is posted later.
        requestListInJson.add(request.getEntityInJson());
    }

    /**
     * 获取当前链接请求数
     *
     * @return 请求数
     */
    public int getRequestCount() {
        return requestListInJson.size();
    }

    public void addParam(String key, String value) {
        params.addBodyParameter(key, value);
    }

    public void startWithCallbacks(final ViewCallBack viewCallBack,
                                   final ModelCallback modelCallback) {
        // A new HttpUtils is created for each call, with a 60000 ms timeout; nothing from it is
        // kept between calls.
        HttpUtils httpUtils = new HttpUtils(60000);
        YCDebug.Print(this, "executing url = " + url);
        // 构建RequestRoot
        JSONObject requestRoot = new JSONObject();
        // The body always has the shape {"requests":[...]}; when nothing was queued the array is
        // empty.
        requestRoot.put("requests", requestListInJson);
        // 将所有请求实体添加至主提交内容中
        StringEntity se = null;
        try {
            se = new StringEntity(requestRoot.toString(), "UTF-8");
            // The compact JSON text becomes the raw POST body held in params.
            params.setBodyEntity(se);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Pretty-printed copy used only for the debug log; the body that is sent is the compact
        // form.
        String requestRootString = JSON.toJSONString(requestRoot, true);
        YCDebug.Print(this, "request:\n" + requestRootString);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        viewCallBack.onConnectionStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        responseString = responseInfo.result;
                        // A null or empty reply is reported to the view as a server failure, and
                        // no model callback runs.
                        if (YCTool.isStringNull(responseString)) {

                            viewCallBack.onFailure("服务器无响应，请稍后重试");
                        } else {
                            YCDebug.Print(this, "response:\n" + responseString);
                            // 动态处理Response对象，提取自接口中的所有Response
                            if (!printJsonResponse(this, responseString, viewCallBack)) {
                                return;
                            }
                            // 提取ResponseList
                            initResponseLists(responseString);
                            // 返回提取后的ResponList
                            if (respListOK.size() > 0) {
                                // Each list is passed on only when it is non-empty. A reply
                                // without a responses array gives two empty lists, so only
                                // onConnectionFinished is called.
                                modelCallback.handleResponse(respListOK);
                            }
                            if (respListError.size() > 0) {
                                modelCallback.handleErrorResponse(respListError);
                            }
                            viewCallBack.onConnectionFinished();

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        YCDebug.Print(this, "on Connection Error,reason " + s);
                        // Transport errors give the view a fixed network message; the reason
                        // string s goes only to the debug log.
                        viewCallBack.onFailure("网络错误,请检查网络");
                        viewCallBack.onConnectionFinished();
                    }

                    @Override
                    public void onLoading(long total, long current,
                            boolean isUploading) {
                        // The argument order changes from xUtils' (total, current) to the view's
                        // (current, total).
                        viewCallBack.onProgress(current, total);
                    }
                });
    }

    /**
     * Posts caller-supplied text unchanged, marked as application/json, and passes the raw reply
     * to plainTextCallBack without checking for JSON. Queued YCRequest entities are not sent by
     * this method.
     */
    public void startWithBodyStringParamsAndCallbacks(String stringParam,
            final ViewCallBack viewCallBack,
            final PlainTextCallBack plainTextCallBack) {
        HttpUtils httpUtils = new HttpUtils(60000);
        YCDebug.Print(this, "executing url = " + url);

        // 以字符串参数作为JSON请求体
        StringEntity se = null;
        try {
            se = new StringEntity(stringParam, "UTF-8");
            params.setBodyEntity(se);
            params.addHeader("Content-Type", "application/json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        viewCallBack.onConnectionStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        responseString = responseInfo.result;
                        YCDebug.Print(this, "response:\n" + responseString);
                        // The reply goes straight to the callback, even when it is empty, and then
                        // onConnectionFinished follows.
                        plainTextCallBack.onSuccess(responseString);
                        viewCallBack.onConnectionFinished();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        YCDebug.Print(this, "on Connection Error,reason " + s);
                        viewCallBack.onFailure("网络错误,请检查网络");
                        viewCallBack.onConnectionFinished();
                    }

                    @Override
                    public void onLoading(long total, long current,
                            boolean isUploading) {
                        viewCallBack.onProgress(current, total);
                    }
                });
    }

    /**
     * Uploads a file as multipart form data. The file goes in the upfile field, and the queued
     * requests go as compact JSON text in a requests form field instead of the raw body.
     */
    public void startUpdateFileWithCallbacks(final ViewCallBack viewCallBack,
            File file, final ModelCallback modelCallback) {
        HttpUtils httpUtils = new HttpUtils(60000);
        YCDebug.Print(this, "executing url = " + url);
        // 构建RequestRoot
        JSONObject requestRoot = new JSONObject();
        requestRoot.put("requests", requestListInJson);
        StringEntity se = null;
        try {
            se = new StringEntity(requestRoot.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.addBodyParameter("upfile", file);
        params.addBodyParameter("requests", requestRoot.toString());
        String requestRootString = JSON.toJSONString(requestRoot, true);
        YCDebug.Print(this, "request:\n" + requestRootString);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        viewCallBack.onConnectionStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        responseString = responseInfo.result;
                        YCDebug.Print(this, "response:\n" + responseString);
                        // 动态处理Response对象，提取自接口中的所有Response
                        if (!printJsonResponse(this, responseString, viewCallBack)) {
                            return;
                        }
                        // 提取ResponseList
                        initResponseLists(responseString);
                        // 返回提取后的ResponList
                        if (respListOK.size() > 0) {
                            modelCallback.handleResponse(respListOK);
                        }
                        if (respListError.size() > 0) {
                            modelCallback.handleErrorResponse(respListError);
                        }
                        viewCallBack.onConnectionFinished();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        YCDebug.Print(this, "on Connection Error,reason " + s);
                        viewCallBack.onFailure("网络错误,请检查网络");
                        viewCallBack.onConnectionFinished();
                    }

                    @Override
                    public void onLoading(long total, long current,
                            boolean isUploading) {
                        viewCallBack.onProgress(current, total);
                    }
                });
    }
}
