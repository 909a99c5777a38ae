/*
 * Splits a server's JSON reply into success and failure lists using each entry's code. It also
 * pretty-prints a reply, or tells a view callback it failed when the reply isn't JSON.
 * initResponseLists rebuilds both public lists on every call, so callers read them only after it
 * returns.
 */
package com.galbenia.Utils.connection;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection支持类，提供服务器回应码的提取
 *
 */
public class ConnUtil {
    public List<YCResponse> respListOK;// 存放执行结果标志为成功的响应列表
    public List<YCResponse> respListError;// 存放执行结果标志为失败的响应列表

    /**
     * 根据Json文本内容截取返回的ResponList，判别其code字段状态，并提取至RespListOK与RespListError两个列表中
     *
     * @param result Response字符串
     * @return 始终返回true
     */
    public boolean initResponseLists(final String result) {
        // The lists are replaced rather than cleared, so each call drops earlier results; if
        // "responses" parses to null, both stay empty.
        respListOK = new ArrayList<>();
        respListError = new ArrayList<>();
        // 提取ResponseList
        JSONObject root = JSON.parseObject(result);
        String responseString = root.getString("responses");
        List<YCResponse> respList = JSON.parseArray(responseString,
                YCResponse.class);
        if (respList == null) {
            return true;
        }
        for (YCResponse response : respList) {
            // Only code 1 counts as success; for example, codes [1, 0, 2] give one OK entry and
            // two error entries.
            if (response.getCode() == 1) {
                respListOK.add(response);
            } else {
                respListError.add(response);
            }
        }
        return true;
    }

    /**
     * 以Json格式打印Response；Response不是Json时向viewCallBack报告失败并结束连接
     *
     * @param tag 输出位置，通常为调用者本身
     * @return Response不是Json时返回false
     */
    boolean printJsonResponse(Object tag, String result, ViewCallBack viewCallBack) {
        JSONObject root;
        try {
            root = JSON.parseObject(result);
        } catch (JSONException e) {
            root = null;
        }
        // An empty answer parses to null and is no more JSON than an error page.
        if (root == null) {
            viewCallBack.onFailure("服务器无响应，请稍后重试");
            // Finishing follows the failure report, so the view gets both calls before false is
            // returned.
            viewCallBack.onConnectionFinished();
            return false;
        }
        // The true flag makes fastjson indent the output.
        YCDebug.Print(tag, "response:\n" + JSON.toJSONString(root, true));
        return true;
    }
}
