// Working replacement for xUtils' HttpRequest: holds the HTTP method names that HttpUtils sends.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    /**
     * Only GET and POST exist here; xUtils' HttpMethod also lists PUT, DELETE, HEAD and other
     * methods.
     */
    public enum HttpMethod {
        GET, POST
    }
}
