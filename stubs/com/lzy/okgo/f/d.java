// Stand-in for OkGo's logger switch (com.lzy.okgo.f.d, OkLogger): a(false) turns OkGo's own logs
// (HttpLoggingInterceptor, failed calls) off.
package com.lzy.okgo.f;

public class d {

    public static boolean enabled = true;

    public static void a(boolean enable) {
        enabled = enable;
    }
}
