// Stand-in for OkGo's logger switch (com.lzy.okgo.utils.OkLogger): debug(false) turns OkGo's own logs
// (HttpLoggingInterceptor, failed calls) off.
package com.lzy.okgo.utils;

public class OkLogger {

    public static boolean enabled = true;

    public static void debug(boolean enable) {
        enabled = enable;
    }
}
