/*
 * Hosts web pages in a WebView and bridges them to native features: Pingpp payments, WeChat
 * subscribe messages, plan requests and saving images. Pages call the "messageHandlers" JavaScript
 * object. Its postMessage passes data to a MessagePresenter built with this activity, which
 * implements the presenter's PayCallback; onPay then sends requests whose replies reach onResponse
 * keyed by request id (0 subscribe, 1 plan charge, 2 default charge, 3 plan collect). The current
 * URL, updated by WebClient, decides whether the bridge and cookie sync act at all: they do only
 * when its scheme and authority match an ApiUrls base.
 */
package com.obvedex.college.ui.activity.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.activity.CodeLabel;
import com.obvedex.college.tool.activity.WechatLogin;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.MessagePresenter;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.util.Logger;
import com.obvedex.college.tool.util.MediaUtil;
import com.obvedex.college.tool.util.StringUtil;
import com.pingplusplus.android.Pingpp;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class WebviewActivity extends BaseActivity implements MessagePresenter.PayCallback,
        EasyPermissions.PermissionCallbacks {

    private WebView webView;
    private JsBridge jsBridge;
    /**
     * Volatile because the JavascriptInterface methods run on a WebView background thread, while
     * WebClient writes this field on the UI thread.
     */
    private volatile String url;
    private MessagePresenter presenter;
    /**
     * Records which charge started Pingpp. After a successful payment, 0 closes the screen, 1
     * reloads the page, and -1 means nothing is pending.
     */
    private int payType = -1;

    @Override
    protected void initData() {
        super.initData();
        url = getIntent().getStringExtra("url");
        // The layout is set here so that the WebView exists before initViews looks it up.
        setContentView(R.layout.activity_webview);
        // Cleared so that a flag raised before this screen opened does not trigger a send on the
        // first onResume.
        WechatLogin.subscribeSent = false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        webView = (WebView) findViewById(R.id.webview);
        webView.clearFormData();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearMatches();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks HTTP subresources on HTTPS pages. The setting exists only from Lollipop on.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //先同步次级请求，然后同步一级请求
        syncCookies(ApiUrls.frontendBaseUrl);
        syncCookies(url);
        String userAgent = webView.getSettings().getUserAgentString();
        // The suffix lets page scripts detect that they run inside this app.
        webView.getSettings().setUserAgentString(userAgent + " forchange_android");
        jsBridge = new JsBridge();
        presenter = new MessagePresenter(this, WebviewActivity.this);
        webView.addJavascriptInterface(jsBridge, "messageHandlers");
        webView.loadUrl(url);
        // These globals are set right after the page load starts. onPageFinished sets ISAPP again
        // after every load, but isiOS is set only here.
        webView.loadUrl("javascript:window.ISAPP=1");
        webView.loadUrl("javascript:window.isiOS=1");
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    titleBar.setTitle(title);
                }
            }
        });
        Logger.errorWithTrace("访问链接：" + url);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard stops a second registration when onStart runs again after onStop, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same pattern as the result screen: the flag is cleared first, so one raise sends one
        // subscribe request.
        if (WechatLogin.subscribeSent) {
            WechatLogin.subscribeSent = false;
            sendSubscribeMessage(presenter.buildTemplateParams());
        }
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pingpp returns its outcome in the extras under "pay_result". When resultCode is not
        // RESULT_OK, nothing is shown.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            Logger.errorWithTrace(data.getExtras().toString());
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if (result.equals("success")) {
                    showToast("支付成功");
                    // Passes the presenter's callback script to the page through loadMessage,
                    // which ignores it unless the current URL is an own page. This happens before
                    // the screen closes or reloads.
                    jsBridge.loadMessage(presenter.getCallbackScript());
                    if (payType == 0) finish();
                    else if (payType == 1) webView.reload();
                    // Reset so that a later payment starts with no pending action.
                    payType = -1;
                } else {
                    showToast("支付失败");
                    Logger.errorWithTrace(data.getExtras().getString("error_msg") + "==="
                            + data.getExtras().getString("extra_msg"));
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the image preview, then steps back through WebView history, and only
        // then leaves the screen.
        if (isPreviewShowing()) {
            onCloseListener(null);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onReLoadListener(View view) {
        // With no network the reload is skipped and the error view stays.
        if (JsonUtils.isNetworkAvailable(WebviewActivity.this)) {
            webView.reload();
        }
    }

    public void onCloseListener(View view) {
        ImageView ivPreviewPic = findViewById(R.id.iv_preview_pic);
        // The transparent placeholder replaces the previewed image before the view is hidden.
        ivPreviewPic.setImageResource(R.drawable.app_transparency_icon);
        ivPreviewPic.setVisibility(View.GONE);
    }

    public boolean isPreviewShowing() {
        ImageView ivPreviewPic = findViewById(R.id.iv_preview_pic);
        return ivPreviewPic.getVisibility() == View.VISIBLE;
    }

    private void sendSubscribeMessage(HashMap<String, String> paramsMap) {
        // Sent as request id 0. Its reply, success or error, opens WeChatResultActivity.
        sendRequest(ApiUrls.wechatSubscribeMsgUrl, paramsMap, null, 0, false, 2, this);
    }

    private void requestPlan(String planId) {
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("plan_id", planId);
        // Request id 3. A zero error code in its reply closes this screen.
        sendRequest(ApiUrls.courseCollectUrl, paramsMap, null, 3, false, 2, this);
    }

    private void requestWxPay(String planId) {
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("plan_id", planId);
        paramsMap.put("channel", "wx");
        // Request id 1. The "charge" object in its reply starts a Pingpp payment with payType 0.
        sendRequest(ApiUrls.courseChargeUrl, paramsMap, null, 1, false, 0, this);
    }

    private void requestWxPayDefault() {
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("channel", "wx");
        // Removes "v1/" from the charge URL and sends request id 2, with no plan_id. Its charge
        // leads to payType 1.
        sendRequest(ApiUrls.studiousChargeUrl.replace("v1/", ""), paramsMap, null, 2, false, 0, this);
    }

    @Override
    public void onResponse(String response, RequestTask requestTask) {
        super.onResponse(response, requestTask);
        // On an error reply, only the subscribe request (id 0) is handled: it opens the result
        // screen with result false and the "temp321654987json" parameter sent with the request.
        // Replies with any other id end here with no action.
        if (JsonUtils.getErrorCode(response) != 0) {
            if (requestTask.getRequestId() == 0) {
                ActivityNavigator.startActivityWithExtras(WebviewActivity.this, WeChatResultActivity.class,
                        "result", false, "data", requestTask.getParam("temp321654987json"));
                finish();
            }
            return;
        }
        if (requestTask.getRequestId() == 0) {
            ActivityNavigator.startActivityWithExtras(WebviewActivity.this, WeChatResultActivity.class,
                    "result", true, "data", requestTask.getParam("temp321654987json"));
            finish();
        } else if (requestTask.getRequestId() == 1) {
            // Without a "charge" object no payment starts and payType keeps its value.
            JSONObject dataObject = JsonUtils.getDataObject(response, "charge");
            if (dataObject == null) return;
            Pingpp.createPayment(WebviewActivity.this, dataObject.toString());
            payType = 0;
        } else if (requestTask.getRequestId() == 2) {
            JSONObject dataObject = JsonUtils.getDataObject(response, "charge");
            if (dataObject == null) return;
            Pingpp.createPayment(WebviewActivity.this, dataObject.toString());
            payType = 1;
        } else if (requestTask.getRequestId() == 3) {
            finish();
        }
    }

    @Override
    public void onPay(int type, Object object) {
        // Stored so that onPermissionsGranted can finish an image save after the user allows
        // storage access.
        payloadType = type;
        payload = object;
        String plan;
        switch (type) {
            case 0:
                plan = StringUtil.toTrimmedString(object);
                // Plan "299" goes to the default charge endpoint. Every other plan id goes to the
                // plan charge request.
                if (plan.equals("299")) {
                    requestWxPayDefault();
                } else {
                    requestWxPay(plan);
                }
                break;
            case 1:
                // Type 1 expects payload to be a File. It is saved at once if both storage
                // permissions are held; otherwise permission is asked with request code 100, and
                // the save happens in onPermissionsGranted.
                if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MediaUtil.saveImage(WebviewActivity.this, (File) payload);
                } else {
                    EasyPermissions.requestPermissions(this, "熊猫小课需要您的同意才能保存图片", 100,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case 2:
                plan = StringUtil.toTrimmedString(object);
                requestPlan(plan);
                break;
        }
    }

    /**
     * Written by onPay and read by onPermissionsGranted. Only type 1 leads to the deferred save.
     */
    int payloadType = -1;
    Object payload;
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.hasPermissions(this,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE) && payloadType == 1)
            MediaUtil.saveImage(WebviewActivity.this, (File) payload);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial only shows a toast. Any other denial asks again, so the prompt
        // returns until the user grants or permanently denies.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showToast("权限被禁止，请前往设置中打开");
        } else {
            EasyPermissions.requestPermissions(this, "熊猫小课需要您的同意才能保存图片", 100,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    class WebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Keeps url current for the bridge and cookie checks, and closes an open preview
            // whenever navigation starts.
            WebviewActivity.this.url = url;
            if (isPreviewShowing()) {
                onCloseListener(null);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // In this legacy overload, http and https URLs get their cookies synced and are loaded
            // explicitly before false is returned. Other schemes only update url.
            WebviewActivity.this.url = url;
            if (WebviewActivity.this.url.startsWith("http://") || WebviewActivity.this.url.startsWith("https://")) {
                syncCookies(WebviewActivity.this.url);
                view.loadUrl(WebviewActivity.this.url);
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Set again because each new document starts without the global.
            webView.loadUrl("javascript:window.ISAPP=1");
            // Brings back the page and hides the error view once a later load finishes while the
            // network is up.
            if (webView.getVisibility() == View.GONE && JsonUtils.isNetworkAvailable(WebviewActivity.this)) {
                webView.setVisibility(View.VISIBLE);
                findViewById(R.id.view_net_error_root).setVisibility(View.GONE);
            }
            String title = view.getTitle();
            if (!StringUtil.isEmpty(title)) {
                titleBar.setTitle(title);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures swap in the error view; failed subresources leave the page
            // shown.
            if (request.isForMainFrame()) {
                findViewById(R.id.view_net_error_root).setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From M on, the request overload above handles errors, and its super call can forward
            // main-frame errors here, so returning avoids handling them twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            findViewById(R.id.view_net_error_root).setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    private final class JsBridge {

        @JavascriptInterface
        public void postMessage(String data) {
            // Data from pages outside the own hosts is dropped.
            if (isOwnPage(url)) presenter.dispatch(data);
        }

        @JavascriptInterface
        public void loadMessage(final String data) {
            if (!isOwnPage(url)) return;
            // WebView methods must be called on the UI thread, while this bridge method runs on a
            // background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(data);
                }
            });
        }
    }

    public static void syncCookies(String url) {
        if (!isOwnPage(url)) return;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Every cookie in OkGo's store is copied as a bare name=value pair, without domain or
        // path, so the WebView attaches each one to the given URL's host.
        List<Cookie> cookies = OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String cookieStr = cookie.name() + "=" + cookie.value();
            cookieManager.setCookie(url, cookieStr);
        }
    }

    // The app's own pages: the scheme and host of its front-end or API base (ApiUrls).
    private static boolean isOwnPage(String url) {
        Uri page = Uri.parse(StringUtil.toTrimmedString(url));
        for (String base : new String[]{ApiUrls.frontendBaseUrl, ApiUrls.baseUrl}) {
            Uri own = Uri.parse(base);
            if (own.getScheme().equalsIgnoreCase(page.getScheme()) && own.getAuthority().equalsIgnoreCase(page.getAuthority())) return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void wxEventBus(CodeLabel codeLabel) {
        // Only code 3 is handled. With ASYNC delivery this runs on a background thread, and
        // loadMessage moves the WebView call onto the UI thread.
        if (codeLabel.getCode() == 3) {
            String data = codeLabel.getLabel();
            jsBridge.loadMessage(presenter.buildCallbackScript(data));
        }
    }
}
