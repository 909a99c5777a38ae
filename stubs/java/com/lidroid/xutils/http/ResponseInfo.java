// Working replacement for xUtils' ResponseInfo: carries the result of a finished request.
package com.lidroid.xutils.http;

/**
 * Only the result is carried; xUtils' ResponseInfo also gives the status code and response
 * headers.
 */
public class ResponseInfo<T> {

    /** The body text for HttpUtils.send, the written file for HttpUtils.download. */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
