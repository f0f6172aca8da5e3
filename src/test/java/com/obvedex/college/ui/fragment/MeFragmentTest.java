/*
 * Robolectric tests of the "me" tab of MainActivity, run against LocalBackend through OkGo. The
 * first test checks the profile fields and the four rows, and the screen each row opens. It then
 * rebuilds the activity with every request failing, to show the last reply is redrawn from cache.
 * The second test walks the WeChat bind flow: the prompt, a refused bind, a reopen that must not
 * replay the handled login, a dropped profile fetch, and a successful bind. It checks the "token"
 * cookie and bind_status after each step. The static helpers find dialogs, the fragment view,
 * texts, the cookie and the latest toast.
 */
package com.obvedex.college.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.tool.activity.CodeLabel;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.storage.CacheManager;
import com.obvedex.college.ui.activity.common.MainActivity;
import com.obvedex.college.ui.activity.common.WebviewActivity;
import com.obvedex.college.ui.activity.custome.CustomeFragmentActivity;
import com.obvedex.college.ui.activity.me.NotifySettingActivity;
import com.obvedex.college.ui.dialog.BindWxDialog;
import com.obvedex.college.ui.dialog.BindWxInfoDialog;
import com.obvedex.college.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.util.Base64;
import java.util.Collections;

import localbackend.LocalBackend;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

  @Test
  public void theMeTabShowsTheProfileItsRowsOpenTheirScreensAndTheCacheShowsOffline() throws Exception {
    Backend.start();
    Intent mainIntent = shadowOf(Backend.login("13700137003")).getNextStartedActivity();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
    MainActivity main = controller.get();
    ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
    View me = meView(main);
    ViewGroup rows = me.findViewById(R.id.me_content_view);
    // The rows come in asynchronously after the profile reply, so the test waits for all four
    // before reading them.
    Backend.idleUntil(() -> rows.getChildCount() == 4);
    // profile() joins five TextViews with single spaces: name, number, score, course and students
    // score, in that order.
    assertEquals("程小满 学号：CX20240019 218 2 66", profile(me));
    assertEquals("学霸年卡", text(rows.getChildAt(0), R.id.tv_title));
    assertEquals("已加入", text(rows.getChildAt(0), R.id.tv_state));
    // The unread tutor message puts the dot on the customer-service row.
    assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.view_point8).getVisibility());

    // Each pair is the activity class row i must start and its "url" extra; null expects no "url"
    // extra at all, since getStringExtra gives null for a missing key.
    String[][] opens = {
        {WebviewActivity.class.getName(), ApiUrls.resolveUrl("/studious/index")},
        {CustomeFragmentActivity.class.getName(), null},
        {NotifySettingActivity.class.getName(), null},
        {WebviewActivity.class.getName(), ApiUrls.frontendBaseUrl + "/help"}};
    Intent customer = null;
    // Clicks the rows in order, checking each started intent right after its click so the shadow's
    // queue holds only that one.
    for (int i = 0; i < opens.length; i++) {
      rows.getChildAt(i).performClick();
      Intent next = shadowOf(main).getNextStartedActivity();
      assertEquals(opens[i][0], next.getComponent().getClassName());
      assertEquals(opens[i][1], next.getStringExtra("url"));
      // Keeps only row 1's intent, whose extra flags are checked after the loop.
      customer = i == 1 ? next : customer;
    }
    assertTrue(customer.getBooleanExtra("isvip", false));
    assertEquals(1, customer.getIntExtra("index", 0));
    controller.destroy();

    // Next opening with no server: the last reply is drawn from the cache.
    OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder()
        .addInterceptor(chain -> {
          throw new IOException("offline");
        }).build());
    ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
    assertEquals("程小满 学号：CX20240019 218 2 66", profile(meView(again.get())));
    assertEquals(4, ((ViewGroup) meView(again.get()).findViewById(R.id.me_content_view)).getChildCount());
    again.destroy();
  }

  @Test
  public void bindingWeChatSwapsTheCookieForTheBoundAccountAndARefusalKeepsThePhoneOne() throws Exception {
    LocalBackend server = Backend.start();
    // EventBus.getDefault() is a static singleton, so a sticky CodeLabel posted earlier in the
    // same JVM would otherwise still be there; removing it starts this test without one.
    EventBus.getDefault().removeStickyEvent(CodeLabel.class);
    Intent mainIntent = shadowOf(Backend.login("13700137004")).getNextStartedActivity();
    // The phone login's JWT, read from cache right after login, is the baseline every cookie()
    // check below compares against.
    String phoneJwt = CacheManager.getInstance().getString("JwtPhone", "");
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
    View me = meView(controller.get());
    Backend.idleUntil(() -> me.findViewById(R.id.tv_bind_wx).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, me.findViewById(R.id.tv_name).getVisibility());
    // Back closes the bind prompt, which is not dismissible (its listener closes it); the button
    // asks again.
    Dialog prompt = shown(BindWxDialog.class);
    // Both down and up are sent because Dialog tracks the BACK key on down and acts on it only on
    // the matching up.
    prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertFalse(prompt.isShowing());
    // Reopens the BindWxDialog that loginWeChatFromThePrompt looks up through shown().
    me.findViewById(R.id.tv_bind_wx).performClick();

    // A WeChat account that already belongs to another phone account: the server refuses.
    Dialog info = loginWeChatFromThePrompt(server, "wx-open-1002");
    assertEquals("周一帆", text(info.getWindow().getDecorView(), R.id.tv_name));
    // Before "done" is tapped on the info dialog, the WeChat login has not replaced the phone
    // cookie.
    assertEquals(phoneJwt, cookie());
    info.findViewById(R.id.tv_done).performClick();
    Backend.idleUntil(() -> "该微信已绑定其他账号".equals(toast()));
    assertEquals(phoneJwt, cookie());
    // After the refusal bind_status reads 1, against 3 after the successful bind further down.
    assertEquals(1, CacheManager.getInstance().getInt("bind_status", -1));

    // Reopened, the app prompts again but does not replay the WeChat login it already handled.
    controller.destroy();
    // Request count before the reopen, so the sublist below holds only requests the reopened
    // screen made.
    int reopened = server.received().size();
    controller = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
    View again = meView(controller.get());
    Backend.idleUntil(() -> again.findViewById(R.id.tv_bind_wx).getVisibility() == View.VISIBLE);
    // Gives any late background reply real time to arrive, then runs what it posted to the main
    // looper; only then is the absence of the info dialog meaningful.
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shown(BindWxInfoDialog.class));
    // Collections.frequency counts equal strings, so exactly one user/index fetch happened after
    // the reopen, not a second one from a replayed WeChat login.
    assertEquals(1, Collections.frequency(server.received().subList(reopened, server.received().size()), "GET /course/mobile-api/v1/user/index"));

    // The WeChat account's profile doesn't come: the phone account's cookie is back all the same.
    OkHttpClient client = OkGo.getInstance().getOkHttpClient();
    // A one-element array lets the interceptor lambda change the flag, since captured locals must
    // be effectively final.
    int[] dropped = {0};
    OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
      // Only paths ending in "user/index" are failed; every other request passes through
      // unchanged.
      if (!chain.request().url().encodedPath().endsWith("user/index")) return chain.proceed(chain.request());
      dropped[0] = 1;
      throw new IOException("connection dropped");
    }).build());
    shown(BindWxDialog.class).findViewById(R.id.tv_done).performClick();
    ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();
    SendAuth.Resp resp = new SendAuth.Resp();
    resp.code = server.wechatCode("wx-open-2004");
    entry.get().onResp(resp);
    // Once the drop sets the counter to 1, each check also increments it: 1, 2 … 6 fail, and the
    // check that sees 7 passes. That gives the app seven idle rounds to handle the failure.
    Backend.idleUntil(() -> dropped[0] > 0 && dropped[0]++ > 6);
    entry.destroy();
    // Restores the original client so the next WeChat login reaches the server normally.
    OkGo.getInstance().setOkHttpClient(client);
    assertEquals(phoneJwt, cookie());

    // This WeChat account is free.
    info = loginWeChatFromThePrompt(server, "wx-open-2004");
    assertEquals("小禾的微信", text(info.getWindow().getDecorView(), R.id.tv_name));
    // The WeChat login leaves that account's JWT in the cache under "JwtWx"; the bind request must
    // send exactly this as bind_to_token.
    String wxJwt = CacheManager.getInstance().getString("JwtWx", "");
    // The first request recorded after this index must be the bind POST, as get(seen) asserts.
    int seen = server.received().size();
    info.findViewById(R.id.tv_done).performClick();
    Backend.idleUntil(() -> "绑定成功".equals(toast()));
    assertEquals("POST /course/mobile-api/v1/account/bind/wechat bind_to_token=" + wxJwt, server.received().get(seen));
    assertEquals(3, CacheManager.getInstance().getInt("bind_status", -1));
    // Splits the cookie JWT at its dots and base64url-decodes the middle part, the payload, to
    // read its JSON claims; the message argument prints them if the check fails.
    String claims = new String(Base64.getUrlDecoder().decode(cookie().split("\\.")[1]), "UTF-8");
    assertTrue(claims, claims.contains("\"id\":1004") && claims.contains("\"openid\":\"wx-open-2004\""));
    // The home page reloads for the bound account.
    Backend.idleUntil(() -> server.received().subList(seen, server.received().size()).contains("GET /course/mobile-api/v1/courses/init"));
    controller.destroy();
  }

  // Taps "done" on the bind prompt (the app asks WeChat to log in), then does WeChat's part: hands
  // WXEntryActivity the auth reply with the code this WeChat user's consent gives. Returns the
  // dialog that shows the WeChat account, once it replaced the prompt.
  private static Dialog loginWeChatFromThePrompt(LocalBackend server, String openid) throws Exception {
    Dialog prompt = shown(BindWxDialog.class);
    prompt.findViewById(R.id.tv_done).performClick();
    // Tapping "done" only hands off to WeChat; the prompt stays up until the auth reply comes
    // back.
    assertTrue(prompt.isShowing());
    ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();
    SendAuth.Resp resp = new SendAuth.Resp();
    resp.code = server.wechatCode(openid);
    entry.get().onResp(resp);
    Backend.idleUntil(() -> shown(BindWxInfoDialog.class) != null);
    // WXEntryActivity finishes itself once it has passed the reply on.
    assertTrue(entry.get().isFinishing());
    entry.destroy();
    // By now the info dialog has replaced the prompt.
    assertFalse(prompt.isShowing());
    Backend.clearToastPause();
    return shown(BindWxInfoDialog.class);
  }

  /**
   * ShadowDialog keeps every dialog ever shown, dismissed ones included, so isShowing() filters to
   * the live one; gives the first match, or null when none is up.
   */
  private static Dialog shown(Class<?> type) {
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (type.isInstance(d) && d.isShowing()) return d;
    }
    return null;
  }

  /**
   * Looks the fragment up by its container id in the activity's support FragmentManager and
   * returns its root view.
   */
  private static View meView(MainActivity main) {
    return main.getSupportFragmentManager().findFragmentById(R.id.fragment_me).getView();
  }

  private static String profile(View me) {
    return text(me, R.id.tv_name) + " " + text(me, R.id.tv_number) + " " + text(me, R.id.tv_score) + " "
        + text(me, R.id.tv_course) + " " + text(me, R.id.tv_students_score);
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  private static String cookie() {
    // Loads the cookies stored for the API base URL and gives the value of the one named "token",
    // or null when there is none.
    for (Cookie c : OkGo.getInstance().getCookieJar().getCookieStore().loadCookie(HttpUrl.parse(ApiUrls.baseUrl))) {
      if (c.name().equals("token")) return c.value();
    }
    return null;
  }

  /**
   * Null before any toast; otherwise reads tv_title from the latest toast's custom view, so it
   * fits only toasts built with that layout.
   */
  private static String toast() {
    return ShadowToast.getLatestToast() == null ? null
        : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_title)).getText().toString();
  }

}
