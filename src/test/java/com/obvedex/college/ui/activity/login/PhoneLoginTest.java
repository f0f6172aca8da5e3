/*
 * Runs a full phone login against LocalBackend, started through Backend, from a logged-out state.
 * It requests a code, enters a wrong code, then enters the right one. At each step it checks the
 * toast shown and the lines the server recorded. After the right code it checks that the screen
 * finishes and opens MainActivity, that a login flag, a JWT and a bind status are stored, that the
 * JWT becomes OkGo's token cookie, that the push alias is set, and that a settings PUT follows.
 * Backend.idleUntil holds each check until its asynchronous answer has arrived, and logging out at
 * the end keeps the session from reaching later tests.
 */
package com.obvedex.college.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.tool.storage.CacheManager;
import com.obvedex.college.tool.storage.SharedPrefs;
import com.obvedex.college.ui.activity.common.MainActivity;


import localbackend.LocalBackend;

import okhttp3.Cookie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

  /**
   * The path prefix used to build the lines server.received() records; each line is the method,
   * the path and, for form posts, the body.
   */
  private static final String API = "/course/mobile-api/v1/";

  @Test
  public void aWrongCodeShowsTheServersMessageTheRightOneLogsInSetsThePushAliasAndOpensMain() throws Exception {
    LocalBackend server = Backend.start();
    App.getInstance().logout();
    CacheManager.getInstance().clear(); // a fresh install: no user cached by earlier tests
    ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
    LoginActivity login = controller.get();
    ((EditText) login.findViewById(R.id.et_phone)).setText("13900139000");
    click(login, R.id.tv_send_code);
    // The toast text is checked only once the server's answer has come back, so it carries the
    // server's own message.
    Backend.idleUntil(() -> "验证码已发送".equals(toast()));
    // The recorded line joins the method, the full path and the form body, so it also checks that
    // the number was sent as the mobile field.
    assertTrue(server.received().contains("POST " + API + "login/sms mobile=13900139000"));

    ((EditText) login.findViewById(R.id.et_code)).setText("x" + server.smsCode("13900139000"));
    click(login, R.id.tv_login);
    Backend.idleUntil(() -> "验证码错误".equals(toast()));
    assertFalse(login.isFinishing());
    // A rejected code must neither close the screen nor mark the user as logged in.
    assertFalse(SharedPrefs.getInstance().isLoggedIn());

    ((EditText) login.findViewById(R.id.et_code)).setText(server.smsCode("13900139000"));
    click(login, R.id.tv_login);
    Backend.idleUntil(login::isFinishing);
    // The intent comes from the shadow of the finished login activity, so it is the screen that
    // the login itself started.
    assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    assertTrue(SharedPrefs.getInstance().isLoggedIn());
    String jwt = CacheManager.getInstance().getString("JwtPhone", "");
    assertEquals(3, CacheManager.getInstance().getInt("bind_status", 0)); // this account is bound to WeChat
    // Only the first stored cookie is read, so this check expects the token cookie to be the first
    // one in the store.
    Cookie token = OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie().get(0);
    assertEquals("token=" + jwt, token.name() + "=" + token.value());
    // The push alias is this user's id; the service's answer makes the app report its settings.
    Application app = RuntimeEnvironment.getApplication();
    // The alias is read back from the "jpush" preferences file; the mode value 0 is MODE_PRIVATE.
    assertEquals("1002", app.getSharedPreferences("jpush", 0).getString("alias", null));
    Backend.idleUntil(() -> server.received().contains("PUT " + API + "user/setting/system"));
    // Drives the screen through its whole lifecycle before logging out, so no open activity or
    // session is carried into the next test.
    controller.pause().stop().destroy();
    App.getInstance().logout();
  }

  private static void click(LoginActivity login, int id) throws Exception {
    // Each click first clears the toast pause, so the toast a test waits for can only come from
    // this click.
    Backend.clearToastPause();
    login.findViewById(id).performClick();
  }

  /**
   * Returns null until a toast has been shown, so the equals checks passed to idleUntil simply
   * stay false until then.
   */
  private static String toast() {
    return ShadowToast.getLatestToast() == null ? null
        : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_title)).getText().toString();
  }
}
