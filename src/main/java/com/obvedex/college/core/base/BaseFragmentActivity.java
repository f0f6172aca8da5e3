/*
 * Base for fragment-hosting activities with a lighter setup than BaseActivity: it sets the status
 * bar through StatusBarUtil, runs the initData and initViews hooks and logs lifecycle steps.
 * setContentView keeps the caller's layout as is and then makes sure a TitleBar exists.
 * sendRequest builds and sends a RequestTask with no throttling, and onResponse is empty, so each
 * subclass handles results and errors itself.
 */
package com.obvedex.college.core.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obvedex.college.tool.network.RequestExecutor;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.network.ResponseListener;
import com.obvedex.college.tool.util.ActivityUtil;
import com.obvedex.college.tool.util.Logger;
import com.obvedex.college.tool.util.StatusBarUtil;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.ui.b.TitleBar;

import java.util.HashMap;

public class BaseFragmentActivity extends FragmentActivity implements ResponseListener {

    public TitleBar titleBar = null;

    //封装请求包及其参数
    protected RequestExecutor requestExecutor;
    /**
     * Holds only the most recent request built by sendRequest.
     */
    RequestTask request;

    protected long lastBackPressTime = 0;

    //---1. UI 相关---
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //------------适配全面屏 status bar 黑色
        StatusBarUtil.applyDarkStatusBar(this);

        Logger.errorWithTrace("进入onCreate");

        //数据初始化
        //控件初始化
        initData();
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is set; a TitleBar is created only when none exists or
        // getTitleText() returns null.
        ensureTitleBar();
    }

    private void ensureTitleBar() {
        if (titleBar == null || titleBar.getTitleText() == null) {
            titleBar = new TitleBar(this);
        }
    }

    // 初始化数据
    protected void initData() {
    }

    // 初始化界面
    protected void initViews() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.print("FragmentActivity--onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.print("FragmentActivity--onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.print("FragmentActivity--onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.print("FragmentActivity--onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.print("FragmentActivity--onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.print("FragmentActivity--onDestroy");
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.hideSoftKeyboard(this);
        // Hides the soft keyboard, then finishes without the default back handling.
        finish();
    }



    public void onBackListener(View view) {
        onBackPressed();
    }

    public void onReLoadListener(View view) {
    }

    //---2. 数据相关---

    //封装请求方法
    protected void sendRequest(String url, HashMap<String, String> paramsMap, String json, int requestId,
                               boolean needLogin, int mode, Object listener) {
        // A non-empty json becomes the body and paramsMap is then ignored; an empty json sends
        // paramsMap.
        if (!StringUtil.isEmpty(json)) {
            request = new RequestTask(url, requestId, needLogin, json, mode);
        } else {
            request = new RequestTask(url, paramsMap, requestId, needLogin, mode);
        }

        //确定请求方法
        requestExecutor = new RequestExecutor();

        // Each call makes a new executor; unlike the other bases there is no throttle, so repeated
        // calls to one URL are all sent.
        requestExecutor.send(request, listener);
    }

    @Override
    public void onResponse(String result, RequestTask request) {
    }

}
