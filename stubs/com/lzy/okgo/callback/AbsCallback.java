// Stand-in for OkGo's callback base (com.lzy.okgo.callback.AbsCallback), under its callers' names:
// c(response) = onSuccess, b(response) = onError. Both run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.f.d;
import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    // Runs on the network thread: turns the raw answer into the body handed to c().
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void c(Response<T> response);

    public void b(Response<T> response) {
        if (d.enabled && response.getException() != null) {
            response.getException().printStackTrace();
        }
    }
}
