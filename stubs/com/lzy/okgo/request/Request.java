// Stand-in for OkGo's request builders (com.lzy.okgo.request.*): one request, run by OkGo's
// okhttp3 client with the common headers; the answer goes to the callback on the main thread.
// 404 and 5xx answers, and calls that fail before any answer, go to onError, others to onSuccess.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Request<T> {

    private final String method;
    private final String url;
    private Object tag;
    private String json;
    private HttpParams params = new HttpParams();

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public Request<T> params(HttpParams params) {
        this.params = params;
        return this;
    }

    public void execute(final AbsCallback<T> callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : OkGo.getInstance().getCommonHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (!method.equals("GET")) {
            RequestBody body;
            if (json != null) {
                body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                body = form.build();
            }
            builder.method(method, body);
        }
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<T>(-1, null, null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                int code = raw.code();
                try {
                    if (code == 404 || code >= 500) {
                        raw.close();
                        deliver(callback, new Response<T>(code, raw.headers(), null,
                                new IOException("HTTP " + code)), false);
                    } else {
                        deliver(callback, new Response<>(code, raw.headers(), callback.convertResponse(raw), null), true);
                    }
                } catch (Throwable e) {
                    deliver(callback, new Response<T>(code, raw.headers(), null, e), false);
                }
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response, final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
