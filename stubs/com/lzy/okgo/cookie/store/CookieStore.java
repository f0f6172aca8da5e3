// Stand-in for OkGo's cookie store (com.lzy.okgo.cookie.store.CookieStore).
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    void saveCookie(HttpUrl url, Cookie cookie);

    List<Cookie> loadCookie(HttpUrl url);

    List<Cookie> getAllCookie();

    void removeAllCookie();
}
