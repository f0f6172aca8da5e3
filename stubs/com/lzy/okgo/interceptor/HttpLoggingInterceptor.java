// Stand-in for OkGo's HttpLoggingInterceptor (com.lzy.okgo.interceptor): logs each call through
// java.util.logging under the given tag, at the colour level, while OkGo's logs are on (OkLogger).
package com.lzy.okgo.interceptor;

import com.lzy.okgo.utils.OkLogger;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BODY
    }

    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (printLevel == Level.BODY && OkLogger.enabled) {
            logger.log(colorLevel, "--> " + request.method() + " " + request.url() + "\n<-- "
                    + response.code() + "\n" + response.peekBody(1024 * 1024).string());
        }
        return response;
    }
}
