// Stand-in for OkGo's response (com.lzy.okgo.model.Response): the status code (-1 when the call
// failed before any answer), headers and body.
package com.lzy.okgo.model;

import okhttp3.Headers;

public class Response<T> {

    private final int code;
    private final Headers headers;
    private final T body;
    private final Throwable exception;

    public Response(int code, Headers headers, T body, Throwable exception) {
        this.code = code;
        this.headers = headers;
        this.body = body;
        this.exception = exception;
    }

    public int code() {
        return code;
    }

    public Headers headers() {
        return headers;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
