/*
 * Plain data holder for one server reply, with interface name, result code, message and data text.
 * The parsing code fills it through the setters, and callers read it through the getters.
 */
package com.galbenia.Utils.connection;

/**
 * 服务器对单个请求的回应，由ConnUtil从 responses 数组中解析
 */
public class YCResponse {
    private String interfaceName; // 对应请求的接口名称
    private int code; // 执行结果，1为成功
    private String msg; // 提示信息
    /**
     * Kept as raw text; callers parse it themselves.
     */
    private String data; // 数据内容，JSON文本

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
