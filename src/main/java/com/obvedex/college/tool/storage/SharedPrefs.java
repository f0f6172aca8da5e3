/*
 * Process-wide SharedPreferencesHelper singleton over the preferences file named "tj", created
 * eagerly from App.getInstance(). isLoggedIn reads the boolean "isLogin" and returns false when it
 * has never been set.
 */
package com.obvedex.college.tool.storage;

import android.content.Context;

import com.obvedex.college.core.App;
import com.obvedex.college.core.base.SharedPreferencesHelper;

/**
 * SharedPrefs帮助类，存储应用级全局信息
 */

public class SharedPrefs extends SharedPreferencesHelper {

    private static SharedPrefs instance = new SharedPrefs(App.getInstance());

    private SharedPrefs(Context context) {
        super(context, "tj");
    }

    public static SharedPrefs getInstance() {
        return instance;
    }

    /**
     * 是否已经登录
     */
    public boolean isLoggedIn() {
        return getBoolean("isLogin", false);
    }
}
