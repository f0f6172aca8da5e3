/*
 * Wraps one private SharedPreferences file, named at construction, with typed getters and setters.
 */
package com.obvedex.college.core.base;

import android.content.Context;
import android.content.SharedPreferences;

//SharedPreferences 封装类
//区分 String，Boolean，int
public class SharedPreferencesHelper {

    //SP 操作
    private SharedPreferences prefs;

    public SharedPreferencesHelper(Context context, String fileName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) { //默认
        return prefs.getString(key, defaultValue);
    }

    public Boolean getBoolean(String key, boolean defaultValue) { //默认
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    //保存自定义属性
    public void putString(String key, String value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(key, value);
        // commit writes synchronously on the calling thread, as in every put here; its boolean
        // result is not checked.
        edit.commit();
    }

    /**
     * value is unboxed for Editor.putBoolean, so passing null throws NullPointerException.
     */
    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    //清空全部
    public void clear() {
        SharedPreferences.Editor edit = this.prefs.edit();
        // Removes every key in this file only; other preference files are untouched.
        edit.clear();
        edit.commit();
    }
}
