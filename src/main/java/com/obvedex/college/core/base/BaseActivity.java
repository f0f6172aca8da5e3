/*
 * Base for the app's plain activities: it wraps the layout given to setContentView in a shared
 * root with title bar and load-state views, and routes network calls and their error display
 * through one place. onCreate sets the status bar, creates the request throttle and reads the
 * screen width before calling the subclass hooks initData and initViews. sendRequest drops
 * throttled URLs and hands a RequestTask to a new RequestExecutor; onResponse turns the error code
 * into content, error state, toast or error dialog, and resume and pause report page views to
 * JAnalytics.
 */
package com.obvedex.college.core.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.obvedex.college.R;
import com.obvedex.college.tool.network.RequestExecutor;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.network.RequestThrottle;
import com.obvedex.college.tool.network.ResponseListener;
import com.obvedex.college.tool.util.Logger;
import com.obvedex.college.tool.util.StatusBarUtil;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.ToastUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.tool.util.ActivityUtil;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.ui.b.TitleBar;
import com.obvedex.college.ui.b.ViewStateManager;
import com.obvedex.college.ui.dialog.SystemErrorDialog;

import java.net.HttpURLConnection;
import java.util.HashMap;

// 1. UI 相关
// 2. 数据相关
public class BaseActivity extends Activity implements ResponseListener {
    /**
     * Read only in setContentView, so a subclass sets it before calling that; false hides the
     * title root.
     */
    public boolean showTitleBar = true;

    public TitleBar titleBar = null;
    /**
     * Null until setContentView runs; onResponse changes nothing while it is null or disabled.
     */
    public ViewStateManager loadingLayout; //加载时的状态

    /**
     * 750 is used until onCreate stores the measured width.
     */
    protected int screenWidth = 750; //屏幕宽度，默认 750

    //封装请求包及其参数
    protected RequestExecutor requestExecutor;
    /**
     * Created in onCreate; if null, sendRequest skips the throttle check.
     */
    private RequestThrottle requestThrottle;

    //请求结束错误时的dialog
    SystemErrorDialog errorDialog;

    //---1. UI 相关---
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.print(this.getClass().getName() + "###########进入onCreate");
        super.onCreate(savedInstanceState);

        //------------适配全面屏 status bar 黑色
        StatusBarUtil.applyDarkStatusBar(this);

        requestThrottle = new RequestThrottle();

        //获取屏幕宽度
        screenWidth = ViewSizeUtils.getScreenWidth(this);

        // Called after the throttle and width are set, so subclass hooks that send requests or
        // size views see them.
        initData();
        initViews();
    }

    @Override
    public void setContentView(int layoutResId) {
        // The id passed in is not set itself: the shared root is, and the id is inflated into its
        // content frame.
        super.setContentView(R.layout.activity_quick_root);

        LinearLayout rootView = (LinearLayout) findViewById(R.id.view_quick_root); //已经自带了 titleBar
        FrameLayout contentRootView = (FrameLayout) findViewById(R.id.view_quick_content_root);
        View titleBarRoot = findViewById(R.id.title_root); //titleRoot

        LayoutInflater.from(this).inflate(layoutResId, contentRootView, true);

        loadingLayout = new ViewStateManager(rootView);

        if (showTitleBar) {
            ensureTitleBar();
        } else {
            titleBarRoot.setVisibility(View.GONE);
        }
    }

    private void ensureTitleBar() {
        // A new TitleBar is made only when none exists or its getTitleText() is null; otherwise it
        // is kept.
        if (titleBar == null || titleBar.getTitleText() == null) {
            titleBar = new TitleBar(this);
        }
    }

    @Override
    protected void onStart() {
        Logger.print(this.getClass().getName() + "###########进入onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Logger.print(this.getClass().getName() + "###########进入onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Logger.print(this.getClass().getName() + "###########进入onResume");
        super.onResume();

        // Start and end use the same canonical class name, so each page visit pairs up.
        JAnalyticsInterface.onPageStart(this, this.getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        Logger.print(this.getClass().getName() + "###########进入onPause");
        super.onPause();

        JAnalyticsInterface.onPageEnd(this, this.getClass().getCanonicalName());
    }

    @Override
    protected void onStop() {
        Logger.print(this.getClass().getName() + "###########进入onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.print(this.getClass().getName() + "###########进入onDestroy");
        super.onDestroy();
    }

    // 初始化数据
    protected void initData() {
    }

    // 初始化界面
    protected void initViews() {
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.hideSoftKeyboard(this);
        // Hides the soft keyboard, then finishes without calling super.onBackPressed.
        this.finish();
    }



    public void onBackListener(View view) {
        onBackPressed();
    }

    public void onEmptyListener(View view) {
    }

    public void onReLoadListener(View view) {

    }

    //封装请求方法
    protected void sendRequest(String url, HashMap<String, String> paramsMap, String json, int requestId, boolean needLogin, int mode,
                               Object listener) {
        //限流
        if (requestThrottle != null && requestThrottle.isThrottled(url))
            return;

        //封装的请求包及参数
        RequestTask request;
        // A non-empty json becomes the body and paramsMap is ignored; otherwise paramsMap is sent.
        if (!StringUtil.isEmpty(json)) {
            request = new RequestTask(url, requestId, needLogin, json, mode);
        } else {
            request = new RequestTask(url, paramsMap, requestId, needLogin, mode);
        }

        //确定请求方法
        requestExecutor = new RequestExecutor();

        // A new executor per call replaces the field; a throttled URL returned earlier, so its
        // listener gets no callback.
        requestExecutor.send(request, listener);
    }


    //---2. 数据相关---
    //这个回调只负责判断错误，是否要显示加载态
    @Override
    public void onResponse(String json, RequestTask request) {
        int errorCode = JsonUtils.getErrorCode(json);

        if (loadingLayout == null || !loadingLayout.enabled)
            return;

        // A finishing or destroyed activity gets no state change or dialog.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (errorCode == 0) {
            loadingLayout.showContent();
        } else {
            // -1 or 408 (HTTP_CLIENT_TIMEOUT) gives error state and toast; e.g. 500, or any other
            // nonzero code, opens the dialog.
            if (errorCode == -1 || errorCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                //网络失败或超时

                loadingLayout.showError();
                showToast("网络不给力...");
            } else {
                //服务器错误

                if (errorDialog == null) {
                    // One dialog per activity, made on the first server error and shown only if
                    // not already showing, so failures do not stack dialogs.
                    errorDialog = new SystemErrorDialog(this);
                }
                if (!errorDialog.isShowing()) {
                    errorDialog.show();
                }
            }
        }
    }

    //本地通知
    public void showToast(String text) {
        ToastUtil.getInstance().showSimpleToast(text);
    }

}
