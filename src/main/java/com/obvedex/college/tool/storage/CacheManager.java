/*
 * Process-wide SharedPreferencesHelper singleton over the preferences file named "user", created
 * eagerly from App.getInstance() when the class is first loaded.
 */
package com.obvedex.college.tool.storage;

import android.content.Context;

import com.obvedex.college.core.App;
import com.obvedex.college.core.base.SharedPreferencesHelper;

/**
 * SharedPrefs帮助类，存储用户相关信息
 */

public class CacheManager extends SharedPreferencesHelper {

    private static CacheManager instance = new CacheManager(App.getInstance());

    private CacheManager(Context context) {
        super(context, "user");
    }

    public static CacheManager getInstance() {
        return instance;
    }

}
