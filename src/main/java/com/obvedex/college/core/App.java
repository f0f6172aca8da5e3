/*
 * Sets up process-wide services at application start and keeps app-level values in static fields.
 * onCreate stores the instance, turns off debug output for OkGo, Ping++, JPush and JAnalytics and
 * starts the last two, creates the storage folders, configures the shared OkGo client, reads
 * version and screen data, registers activity tracking and creates the WeChat API handle, in that
 * order. Each activity created or destroyed afterwards is reported to ActivityStack, which logout
 * then uses to open the login screen and close the others.
 */
package com.obvedex.college.core;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.utils.OkLogger;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.activity.ActivityStack;
import com.obvedex.college.tool.storage.CacheManager;
import com.obvedex.college.tool.storage.SharedPrefs;
import com.obvedex.college.tool.util.ActivityUtil;
import com.obvedex.college.tool.util.FileUtil;
import com.obvedex.college.tool.util.Logger;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.ui.activity.login.LoginActivity;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance returns this object during the rest of setup.
        instance = this;

        // ## OkGo 网络框架 ##
        OkGo.getInstance().init(this);
        // Turns off OkGo's own log output; request logging is the separate interceptor added in
        // initOkGo.
        OkLogger.debug(false);

        // Ping++
        Pingpp.DEBUG = false;

        JPushInterface.setDebugMode(false);
        JAnalyticsInterface.setDebugMode(false);

        JPushInterface.init(this);
        JAnalyticsInterface.init(this);
        JAnalyticsInterface.initCrashHandler(this);

        // ## 本地存储 ##
        initDirectories();

        // ## 网络框架 ##
        initOkGo();

        // ## 工具参数 ##
        initVersionInfo();

        // ## 监听  Activity 生命周期，添加打开和关闭的监听 ##
        registerActivityCallbacks();

        //初始化微信API
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Uses the same app id as createWXAPI; the handle lives in the static wxApi.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    // ## 全局实例 ##
    public static App getInstance() {
        // Null until onCreate has run.
        return App.instance;
    }

    // ## 本地存储 ##
    private void initDirectories() {
        FileUtil.createDir(AppConstants.StoragePaths.tempDir);
        FileUtil.createDir(AppConstants.StoragePaths.imgDir);
        FileUtil.createDir(AppConstants.StoragePaths.logDir);
    }

    // ## 网络框架 ##
    public void initOkGo() {
        //日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        // BODY level logs headers and full bodies of every request and response under the tag
        // OkGo.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);

        //创建OkHttpClient对象
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //设置超时时间
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        // Each timeout is 60 * 1000 ms = 60 000 ms, so a stalled connect, read or write fails
        // after one minute.
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);

        //持久化 cookie
        builder.cookieJar(new CookieJarImpl(new SPCookieStore(this)));

        //添加日志拦截器
        builder.addInterceptor(loggingInterceptor);

        // Re-inits the singleton, then swaps in the client built here, turns caching off for all
        // requests and adds the buildHeaders header to each one.
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)//全局统一缓存模式
                .addCommonHeaders(buildHeaders());    //全局公共头
    }

    // 构建自定义 header，并返回
    public HttpHeaders buildHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("pandaclass", StringUtil.toTrimmedString(buildPandaHeader()));
        return headers;
    }

    // 构建请求头
    public String buildPandaHeader() {
        String appTag = "pandaclass";
        String appVersion = ActivityUtil.getVersionName(this);
        String phoneName = "android"; //手机类型
        String systemVersion = StringUtil.defaultIfEmpty(Build.VERSION.RELEASE, "none"); //手机 Android 系统版本号
        StringBuilder headerBuffer = new StringBuilder();
        // E.g. version 2.3.0 on Android 9 gives pandaclass|2.3.0|android|9; an empty RELEASE gives
        // pandaclass|2.3.0|android|none.
        headerBuffer.append(appTag).append("|").append(appVersion).
                append("|").append(phoneName).append("|").append(systemVersion);
        Logger.errorWithTrace("HttpHeader:" + headerBuffer);
        return headerBuffer.toString();
    }

    // 退出并清除登录信息
    public void logout() {
        // When isLogin is already false nothing is done, so calling logout twice runs the cleanup
        // once.
        boolean isLogin = SharedPrefs.getInstance().getBoolean("isLogin", false);
        if (!isLogin) {
            return;
        }

        //极光推送解绑定
        JPushInterface.deleteAlias(this, 10003);

        SharedPrefs.getInstance().putBoolean("isLogin", false);

        // 清除缓存
        CacheManager.getInstance().clear();
        // Empties the SPCookieStore set up in initOkGo, so later requests carry no session
        // cookies.
        OkGo.getInstance().getCookieJar().getCookieStore().removeAllCookie();

        // The top activity is the launch context, so the login screen starts before
        // finishAllExcept closes the rest.
        ActivityNavigator.startActivityWithExtras(ActivityStack.getInstance().getTopActivity(), LoginActivity.class);
        ActivityStack.getInstance().finishAllExcept(LoginActivity.class);
    }

    //---- 应用级别的参数：版本号，屏幕宽度等

    public static String versionName; //当前版本名称
    /**
     * versionName, versionCode and screenWidth stay null or 0 until initVersionInfo runs in
     * onCreate.
     */
    public static int versionCode; //当前版本号
    public static int screenWidth;//屏幕宽度

    public static IWXAPI wxApi; //微信

    public void initVersionInfo() {
        versionName = ActivityUtil.getVersionName(getApplicationContext());
        versionCode = ActivityUtil.getVersionCode(getApplicationContext());
        screenWidth = ViewSizeUtils.getScreenWidth(getApplicationContext());

        Logger.errorWithTrace("VersionName:" + versionName + "----VersionCode:" + versionCode +
                "----Width:" + screenWidth + "----");
    }

    // 注册 Activity 生命周期监听
    private void registerActivityCallbacks() {
        // Registered in onCreate, before any activity exists; only the created and destroyed
        // callbacks act.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStack.getInstance().push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Paired with the push above so ActivityStack follows activities that end by any
                // path, not only logout.
                ActivityStack.getInstance().finishActivity(activity);
            }
        });
    }
}
