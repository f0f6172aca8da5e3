package com.obvedex.college.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.tool.activity.CodeLabel;
import com.obvedex.college.tool.activity.WechatLogin;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.ui.activity.custome.CustomeFragmentActivity;
import com.obvedex.college.ui.dialog.SystemErrorDialog;
import com.obvedex.college.wxapi.WXEntryActivity;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import localbackend.LocalBackend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web page and what a page asks of the app through its bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebviewActivityTest.PageView.class)
public class WebviewActivityTest {

  /** Robolectric's WebView, also keeping every address the app loads (pages and scripts). */
  @Implements(WebView.class)
  public static class PageView extends ShadowWebView {
    final List<String> loads = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
      loads.add(url);
      super.loadUrl(url);
    }
  }

  private LocalBackend server;
  private final List<BaseReq> toWechat = new ArrayList<>();
  private final List<ActivityController<?>> started = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    server = Backend.start();
    Backend.clearToastPause();
    // WeChat can't run here: what the app hands it is kept, as WeChat would receive it.
    App.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
        (proxy, method, args) -> {
          if (method.getName().equals("sendReq")) toWechat.add((BaseReq) args[0]);
          return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
  }

  @After
  public void tearDown() {
    Pingpp.payResult = "cancel";
    WechatLogin.subscribeSent = false;
    for (ActivityController<?> c : started) c.pause().stop().destroy();
  }

  @Test
  public void aPageFromTheMeTabLoadsWithTheLoginCookieShowsItsTitleAndGoesBackBeforeClosing() throws Exception {
    Backend.login("13800138000");
    MainActivity main = start(MainActivity.class, null);
    EventBus.getDefault().post(new CodeLabel(4, "2"));
    ViewGroup rows = main.findViewById(R.id.me_content_view);
    Backend.idleUntil(() -> rows.getChildCount() == 4);
    rows.getChildAt(0).performClick(); // 学霸年卡
    WebviewActivity web = start(WebviewActivity.class, shadowOf(main).getNextStartedActivity());
    String url = server.frontendUrl() + "/studious/index";
    PageView page = page(web);
    assertEquals(url, page.loads.get(0));
    assertEquals("javascript:window.ISAPP=1", page.loads.get(1));

    // The engine's part: it fetches the page with the cookies the app set for its host.
    HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
    http.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
    String html = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    String title = html.replaceAll("(?s).*<title>(.*)</title>.*", "$1");
    page.getWebChromeClient().onReceivedTitle((WebView) web.findViewById(R.id.webview), title);
    assertEquals("林小舟的学习中心", title(web));

    page.pushEntryToHistory(url);
    page.pushEntryToHistory(server.frontendUrl() + "/studious/rules");
    web.onBackPressed();
    assertEquals(1, page.getGoBackInvocations());
    assertFalse(web.isFinishing());
    web.onBackPressed();
    assertTrue(web.isFinishing());
  }

  @Test
  public void bridgeActionsGoHomeOpenPicturesAndCustomerService() throws Exception {
    Backend.login("13800138000");
    MainActivity main = start(MainActivity.class, null);
    EventBus.getDefault().post(new CodeLabel(4, "2"));
    shadowOf(Looper.getMainLooper()).idle();
    TabLayout tabs = main.findViewById(R.id.tabs);
    assertEquals(2, tabs.getSelectedTabPosition());
    WebviewActivity web = open("/note/all");
    post(web, "{\"type\":\"goHome\",\"data\":{}}");
    assertTrue(web.isFinishing());
    web = open("/note/all");
    String pics = server.apiUrl().replace("/course/mobile-api/v1/", "/img/");
    post(web, "{\"type\":\"previewImage\",\"data\":{\"image\":\"" + pics + "a.png,," + pics + "b.png,," + pics + "c.png\"}}");
    ShowImageActivity show = start(ShowImageActivity.class, shadowOf(web).getNextStartedActivity());
    ViewPager pager = show.findViewById(R.id.viewpager);
    pager.setCurrentItem(1);
    assertEquals("2/3", title(show));

    post(web, "{\"type\":\"customerServiceVip\",\"data\":{}}");
    Intent service = shadowOf(web).getNextStartedActivity();
    assertEquals(CustomeFragmentActivity.class.getName(), service.getComponent().getClassName());
    assertEquals(0, service.getIntExtra("index", -1));

    post(web, "{\"type\":\"backToHome\",\"data\":{}}");
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(web.isFinishing());
    assertEquals(0, tabs.getSelectedTabPosition());
    assertFalse(main.isFinishing());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // a file that is no picture decodes to nothing, as on a device
  public void savingAPictureAsksForStorageThenWritesItToThePicturesFolder() throws Exception {
    WebviewActivity web = open("/poster/11");
    String pic = server.apiUrl().replace("/course/mobile-api/v1/", "/img/poster-11.png");
    post(web, "{\"type\":\"saveImg\",\"data\":{\"image\":\"" + pic + "\"}}");
    Backend.idleUntil(() -> shadowOf(web).getLastRequestedPermission() != null);
    String[] perms = shadowOf(web).getLastRequestedPermission().requestedPermissions;
    File folder = new File(Environment.getExternalStorageDirectory(), "星辰学苑");

    // Refused: nothing is saved and the user is told where to allow it.
    web.onRequestPermissionsResult(100, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    waitToast("权限被禁止，请前往设置中打开");
    assertFalse(folder.exists() && folder.list().length > 0);

    shadowOf(App.getInstance()).grantPermissions(perms);
    web.onRequestPermissionsResult(100, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    waitToast("保存成功");
    assertEquals(1, folder.list().length);
    assertTrue(server.received().contains("GET /img/poster-11.png"));

    // A file that is no picture: the user is told nothing was saved.
    post(web, "{\"type\":\"saveImg\",\"data\":{\"image\":\"" + pic.replace("img/poster-11.png", "audio/a.wav") + "\"}}");
    waitToast("保存失败");
  }

  @Test
  public void meetAssistantAsksWechatToSubscribeThenPostsTheTemplateAndShowsTheResult() throws Exception {
    Backend.login("13800138000");
    ActivityController<WebviewActivity> page = launch("/assistant/11");
    WebviewActivity web = page.get();
    String target = server.frontendUrl() + "/assistant/11";
    post(web, "{\"type\":\"meetAssistant\",\"data\":{\"url\":\"" + target + "\"}}");
    assertEquals(100, ((SubscribeMessage.Req) toWechat.get(0)).scene);
    page.pause(); // WeChat's subscribe sheet is in front; the user confirms
    SubscribeMessage.Resp resp = new SubscribeMessage.Resp();
    resp.scene = 100;
    resp.action = "confirm";
    wechatAnswers(resp);
    page.resume();
    Backend.idleUntil(web::isFinishing);
    String sent = URLDecoder.decode(lastReceived(), "UTF-8");
    assertTrue(sent, sent.startsWith("POST /course/mobile-api/v1/wechat-subscribe-msg "));
    assertTrue(sent, sent.contains("\"scene\":\"100\"") && sent.contains("\"url\":\"" + target + "\""));
    WeChatResultActivity result = start(WeChatResultActivity.class, shadowOf(web).getNextStartedActivity());
    assertEquals("认识课程助教", title(result));
    assertEquals(View.VISIBLE, result.findViewById(R.id.view_content_success).getVisibility());

    // A page that gives no link. The user first cancels in WeChat: nothing is posted.
    ActivityController<WebviewActivity> page2 = launch("/group/11");
    post(page2.get(), "{\"type\":\"joinGroup\",\"data\":{}}");
    resp.scene = 101;
    resp.action = "cancel";
    page2.pause();
    wechatAnswers(resp);
    page2.resume();
    Thread.sleep(500); // a post would have been answered by now
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(page2.get().isFinishing());
    // Then confirms: the server refuses, the result page offers to try again.
    resp.action = "confirm";
    page2.pause();
    wechatAnswers(resp);
    page2.resume();
    Backend.idleUntil(page2.get()::isFinishing);
    result = start(WeChatResultActivity.class, shadowOf(page2.get()).getNextStartedActivity());
    assertEquals(View.GONE, result.findViewById(R.id.view_content_success).getVisibility());
    assertEquals(View.VISIBLE, result.findViewById(R.id.view_content_fault).getVisibility());
    result.onSendListener(null);
    assertEquals(101, ((SubscribeMessage.Req) toWechat.get(2)).scene);
  }

  @Test
  public void payingACourseAsksPingppAndOnlyAPaymentItReportsDoneCountsAsPaid() throws Exception {
    Backend.login("13800138000");
    WebviewActivity web = open("/course/intro/21");
    post(web, "{\"type\":\"pay\",\"data\":{\"plan_id\":\"21\",\"cb\":\"5\"}}");
    waitToast("支付失败");
    assertTrue(server.received().contains("GET /course/mobile-api/v1/course/charge?channel=wx&plan_id=21"));
    assertFalse(web.isFinishing());
    assertEquals(3, page(web).loads.size()); // the page is told nothing

    Pingpp.payResult = "success"; // the payment done, as only a test can say here
    post(web, "{\"type\":\"pay\",\"data\":{\"plan_id\":\"21\",\"cb\":\"5\"}}");
    waitToast("支付成功");
    assertTrue(web.isFinishing());
    assertTrue(page(web).loads.get(3).matches("javascript:window.APP.emit\\(.*cb\\\\u0022:5,.*"));

    // A course already held gets no charge: the server refuses and Ping++ is not asked.
    web = open("/course/intro/11");
    int toasts = ShadowToast.shownToastCount();
    post(web, "{\"type\":\"pay\",\"data\":{\"plan_id\":\"11\"}}");
    waitErrorDialog();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(toasts, ShadowToast.shownToastCount());
  }

  @Test
  public void theAnnualCardAddsACourseOnlyForItsHolders() throws Exception {
    Backend.login("13700001801");
    WebviewActivity web = open("/course/intro/21");
    post(web, "{\"type\":\"buyByStudious\",\"data\":{\"plan_id\":\"21\"}}");
    Backend.idleUntil(web::isFinishing);
    assertEquals("POST /course/mobile-api/v1/course/collect plan_id=21", lastReceived());

    Backend.login("13900139000"); // no annual card: refused; buying the card goes to Ping++
    web = open("/course/intro/21");
    post(web, "{\"type\":\"buyByStudious\",\"data\":{\"plan_id\":\"21\"}}");
    waitErrorDialog();
    assertFalse(web.isFinishing());
    post(web, "{\"type\":\"pay\",\"data\":{\"plan_id\":\"299\"}}");
    waitToast("支付失败");
    assertTrue(server.received().contains("GET /course/mobile-api/studious/charge?channel=wx"));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // a recycled picture can't be encoded, as on a device
  public void sharingBuildsTheWechatMessageAndWechatsReplyRunsThePageCallback() throws Exception {
    WebviewActivity web = open("/poster/11");
    String link = server.frontendUrl() + "/course/intro/21";
    post(web, "{\"type\":\"share\",\"data\":{\"cb\":\"12\",\"share\":{\"title\":\"雅思口语冲刺\",\"desc\":\"8周冲刺7分\",\"link\":\"" + link + "\",\"imgUrl\":\"\"}}}");
    Dialog sheet = ShadowDialog.getLatestDialog();
    sheet.findViewById(R.id.share_dialog_circle).performClick();
    SendMessageToWX.Req req = (SendMessageToWX.Req) toWechat.get(0);
    assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
    assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    assertTrue(req.message.thumbData.length > 0); // pandalogo
    SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
    resp.transaction = req.transaction;
    wechatAnswers(resp);
    Backend.idleUntil(() -> page(web).loads.size() == 4);
    assertTrue(page(web).loads.get(3).contains("cb\\u0022:12,"));

    // The user backs out in WeChat: the page's callback does not run.
    resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    wechatAnswers(resp);

    String pic = server.apiUrl().replace("/course/mobile-api/v1/", "/img/poster-11.png");
    post(web, "{\"type\":\"localSharePic\",\"data\":{\"image\":\"" + pic + "\"}}");
    Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != sheet);
    ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_wx).performClick();
    req = (SendMessageToWX.Req) toWechat.get(1);
    assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
    assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);

    post(web, "{\"type\":\"shareMiniProgram\",\"data\":{\"title\":\"雅思口语冲刺\",\"description\":\"8周\",\"webpageUrl\":\"" + link
        + "\",\"userName\":\"gh_course\",\"path\":\"pages/intro?id=21\",\"hdImageData\":\"\"}}");
    req = (SendMessageToWX.Req) toWechat.get(2);
    assertEquals("pages/intro?id=21", ((WXMiniProgramObject) req.message.mediaObject).path);
    assertTrue(req.message.thumbData.length > 0);
    assertEquals(4, page(web).loads.size());

    // A picture the server doesn't have: the page goes without a thumbnail.
    String gone = server.apiUrl().replace("/course/mobile-api/v1/", "/img/gone.jpg");
    post(web, "{\"type\":\"share\",\"data\":{\"cb\":\"13\",\"share\":{\"title\":\"雅思\",\"desc\":\"8周\",\"link\":\"" + link
        + "\",\"imgUrl\":\"" + gone + "\"}}}");
    ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_wx).performClick();
    req = (SendMessageToWX.Req) toWechat.get(3);
    assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    assertEquals(null, req.message.thumbData);
    assertTrue(server.received().contains("GET /img/gone.jpg"));
  }

  @Test
  public void aLinkToAnotherSiteGetsNeitherTheLoginCookieNorTheBridge() throws Exception {
    Backend.login("13800138000");
    WebviewActivity web = open("/note/all");
    WebView view = web.findViewById(R.id.webview);
    assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    String own = ApiUrls.resolveUrl("/note/all"), other = "https://other.example/page";
    assertTrue(CookieManager.getInstance().getCookie(own).contains("token="));
    page(web).getWebViewClient().shouldOverrideUrlLoading(view, other); // the user follows a link
    assertNull(CookieManager.getInstance().getCookie(other));
    post(web, "{\"type\":\"goHome\",\"data\":{}}");
    assertFalse(web.isFinishing());
    page(web).getWebViewClient().onPageStarted(view, own, null); // back to the app's page
    post(web, "{\"type\":\"goHome\",\"data\":{}}");
    assertTrue(web.isFinishing());
  }

  // helpers

  private WebviewActivity open(String path) {
    return launch(path).get();
  }
  private ActivityController<WebviewActivity> launch(String path) {
    return launch(WebviewActivity.class, new Intent(App.getInstance(), WebviewActivity.class).putExtra("url", ApiUrls.resolveUrl(path)));
  }

  private String lastReceived() {
    return server.received().get(server.received().size() - 1);
  }

  // What WeChat sends back: the activity it starts is handed the reply.
  private void wechatAnswers(BaseResp resp) {
    WXEntryActivity entry = start(WXEntryActivity.class, null);
    entry.onResp(resp);
    assertTrue(entry.isFinishing());
  }

  private static String title(Activity a) {
    return ((TextView) a.findViewById(R.id.tv_title_title)).getText().toString();
  }

  private <T extends Activity> T start(Class<T> cls, Intent intent) {
    return launch(cls, intent).get();
  }

  private <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
    ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
    started.add(c);
    return c;
  }

  private static PageView page(Activity web) {
    return Shadow.extract(web.findViewById(R.id.webview));
  }

  // The page's script posting a message through the bridge the activity registered.
  private static void post(WebviewActivity web, String json) throws Exception {
    Backend.clearToastPause();
    Object bridge = page(web).getJavascriptInterface("messageHandlers");
    Method m = bridge.getClass().getDeclaredMethod("postMessage", String.class);
    m.setAccessible(true);
    m.invoke(bridge, json);
  }

  private static void waitToast(String text) throws Exception {
    Backend.idleUntil(() -> ShadowToast.getLatestToast() != null
        && text.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_title)).getText().toString()));
    Backend.clearToastPause();
  }

  private static void waitErrorDialog() throws Exception {
    Backend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SystemErrorDialog && ShadowDialog.getLatestDialog().isShowing());
  }

}
