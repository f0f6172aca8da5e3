// Stand-in for OkGo's response (com.lzy.okgo.model.Response), under its callers' names:
// a() = status code (-1 when the call failed before any answer), c() = headers, d() = body.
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

    public int a() {
        return code;
    }

    public Headers c() {
        return headers;
    }

    public T d() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
