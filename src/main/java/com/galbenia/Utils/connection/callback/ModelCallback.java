package com.galbenia.Utils.connection.callback;

import com.galbenia.Utils.connection.YCResponse;

import java.util.List;

/**
 * 封装建立连接后的回调接口
 */
public interface ModelCallback {
	/**
	 * 使用 responseList 返回连接建立后获得的结果<br>
	 */
	public void handleResponse(List<YCResponse> responseList);

	/**
	 * 返回的http工程出现异常<br>
	 */
	public void handleErrorResponse(List<YCResponse> responseList);
}
