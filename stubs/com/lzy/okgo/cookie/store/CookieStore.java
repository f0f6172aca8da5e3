// Stand-in for OkGo's cookie store (com.lzy.okgo.cookie.store.CookieStore), under its callers'
// names: a(url, cookie) = save, a() = all cookies, b() = remove all.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    void a(HttpUrl url, Cookie cookie);

    List<Cookie> loadCookie(HttpUrl url);

    List<Cookie> a();

    void b();
}
