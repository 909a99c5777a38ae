/*
 * Builds a GET query string from collected name/value pairs, sends it through xUtils and returns
 * the reply text unparsed. Callers set a base URL, add parameters, then call one of two
 * startWithCallBack overloads, which differ only in whether the failure callback receives the
 * error reason. The parameters are appended directly to the url field, so the base URL must
 * already end in ? or &, and each instance should be started only once.
 */
package com.galbenia.Utils.connection;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.connection.callback.PlainTextCallBack;
import com.galbenia.Utils.connection.callback.PlainTextCallBack2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConnGET extends ConnUtil {

    private String url;
    /**
     * Kept in insertion order; duplicate names are allowed and are all sent.
     */
    private List<NameValuePair> params;

    public void setUrl(String url) {
        this.url = url;
    }

    public ConnGET() {
        params = new ArrayList<>();
    }

    public void addParam(String key, String value) {
        params.add(new BasicNameValuePair(key, value));
    }

    public void startWithCallBack(final PlainTextCallBack callback) {
        // Uses a 15000 ms timeout. A cache expiry of 0 keeps xUtils from answering a GET from its
        // cache, so each call reaches the server.
        HttpUtils httpUtils = new HttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        for (NameValuePair nvp : params) {
            String paramstr = nvp.getName() + "=" + encodeValue(nvp.getValue()) + "&";
            url += paramstr;
        }
        // Encoded values no longer contain spaces; this step replaces spaces left in the base URL
        // or in parameter names.
        url = url.replace(" ", "%20");
        YCDebug.Print(this, url);

        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        YCDebug.Print(this, responseInfo.result);
                        callback.onSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The failure reason is dropped here; the PlainTextCallBack2 overload
                        // passes it on.
                        callback.onFailure();
                    }
                });
    }

    /**
     * 可以获取错误信息的onFailure
     */
    public void startWithCallBack(final PlainTextCallBack2 callback) {
        HttpUtils httpUtils = new HttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        for (NameValuePair nvp : params) {
            String paramstr = nvp.getName() + "=" + encodeValue(nvp.getValue()) + "&";
            url += paramstr;
        }
        url = url.replace(" ", "%20");
        YCDebug.Print(this, url);

        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        YCDebug.Print(this, responseInfo.result);
                        callback.onSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Passes xUtils' error message string on to the caller.
                        callback.onFailure(s);
                    }
                });
    }

    /**
     * URLEncoder writes spaces as +, and these are turned into %20 so they are not read as plus
     * signs. A null value becomes the text "null" through String.valueOf. If UTF-8 encoding fails,
     * the raw value is returned unencoded.
     */
    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
