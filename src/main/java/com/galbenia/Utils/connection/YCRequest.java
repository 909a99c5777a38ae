/*
 * Holds one server call, an interface name plus named parameters, and packs it into the JSON
 * object that Conn and ConnHy place in their requests array. The packed object also carries the
 * current user's token, the app version code and an os value of 1.
 */
package com.galbenia.Utils.connection;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.HydrologyApplication;
import com.galbenia.Utils.YCTool;

/**
 * 请求的Java封装
 *
 */
public class YCRequest {
    String interfaceName; // 所要调用的接口名称
    JSONObject params; // 该接口使用的参数
    /**
     * After the constructor it is not null: a missing user, or a token that YCTool.isStringNull
     * rejects, is stored as an empty string.
     */
    public String token = "";

    /**
     * 新建请求实体，token取自当前登录用户
     */
    public YCRequest() {
        super();
        params = new JSONObject();

        if (HydrologyApplication.userModel == null) {
            this.token = "";
        } else {
            // The token is read once here, so a later login or logout does not change requests
            // that were already built.
            this.token = HydrologyApplication.userModel.getToken();
        }
        if (YCTool.isStringNull(this.token)) {
            this.token = "";
        }
    }

    /**
     * 设置所要调用的接口
     *
     * @param interfaceName 接口名称
     */
    public void setInterface(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    /**
     * 为该请求添加属性
     *
     * @param Key 参数名
     * @param Value 参数值
     */
    public void addProperty(String Key, Object Value) {
        params.put(Key, Value);
    }

    /**
     * 获取Json形式的请求实体
     *
     * @return 打包好的JsonObject
     */
    public JSONObject getEntityInJson() {
        // Produces {"interfaceName":..., "params":{...}, "token":..., "version_code":..., "os":1}.
        // interfaceName stays null when setInterface was never called.
        JSONObject jsonRoot = new JSONObject();
        jsonRoot.put("interfaceName", interfaceName);
        jsonRoot.put("params", params);
        jsonRoot.put("token", token);
        jsonRoot.put("version_code", HydrologyApplication.versionCode);
        jsonRoot.put("os", 1);
        return jsonRoot;
    }
}
