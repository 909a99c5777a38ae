// Working replacement for xUtils' HttpException: an I/O error or an HTTP status of 400 and above.
package com.lidroid.xutils.exception;

/**
 * The HTTP status code travels only inside the message text, such as "404 Not Found"; xUtils'
 * HttpException also exposes it through getExceptionCode().
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
