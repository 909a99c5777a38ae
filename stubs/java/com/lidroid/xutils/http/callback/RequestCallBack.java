// Working replacement for xUtils' RequestCallBack: the callbacks HttpUtils calls on the main looper.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * There is no onCancelled here, since these requests cannot be cancelled; xUtils' RequestCallBack
 * has that hook as well.
 */
public abstract class RequestCallBack<T> {

    /** Called before the request is sent. */
    public void onStart() {
    }

    /** total is 0 when the length is not known. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
