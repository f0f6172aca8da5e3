// Stand-in for OkGo's callback base (com.lzy.okgo.callback.AbsCallback): onSuccess or
// onError, both run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

public abstract class AbsCallback<T> {

    // Runs on the network thread: turns the raw answer into the body handed to onSuccess().
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        if (OkLogger.enabled && response.getException() != null) {
            response.getException().printStackTrace();
        }
    }
}
