package com.galbenia.Utils.connection;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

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
            if (response.getCode() == 1) {
                respListOK.add(response);
            } else {
                respListError.add(response);
            }
        }
        return true;
    }
}
