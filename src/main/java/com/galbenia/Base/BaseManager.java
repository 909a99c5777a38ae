/*
 * Returns the first response in a list whose interface name equals the given name.
 */
package com.galbenia.Base;

import com.galbenia.Utils.connection.YCResponse;

import java.util.Iterator;
import java.util.List;

/**
 * 基础管理类
 * 
 */
public class BaseManager {

    /**
     * 获取请求结果
     * 
     * @param interfaceName
     * @param respList
     * @return
     */
    public YCResponse getResponse(String interfaceName, List<YCResponse> respList) {
        YCResponse resp = null;
        // Scans from the start, so a later duplicate is never returned; an empty list or no match
        // gives null.
        for (Iterator<YCResponse> iter = respList.iterator(); iter.hasNext();) {
            resp = iter.next();
            // A null element, or an element with a null interface name, throws
            // NullPointerException; a null argument matches nothing.
            if (resp.getInterfaceName().equals(interfaceName)) {
                return resp;
            }
        }
        return null;
    }
}
