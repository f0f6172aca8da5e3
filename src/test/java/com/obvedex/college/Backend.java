package com.obvedex.college;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.obvedex.college.core.AppConstants;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.qiniu.QiniuUploader;
import com.obvedex.college.tool.util.ToastUtil;
import com.obvedex.college.ui.activity.login.LoginActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localbackend.LocalBackend;

import org.robolectric.Robolectric;

/**
 * Shared by the start and the job tests: the backend stand-in on loopback, started once per JVM,
 * with the app's own settings pointed at it; a login as a user does it; a wait for answers.
 */
public final class Backend {

  private static LocalBackend server;

  /** Starts the stand-in (once) and points the app at it: its base addresses and upload host. */
  public static synchronized LocalBackend start() throws IOException {
    // Later calls reuse the same server. The app's addresses are still written on every call.
    if (server == null) {
      server = new LocalBackend().start();
    }
    // Only the entry of the current environment is replaced. refreshUrls runs after all three
    // writes.
    int env = AppConstants.ServerEnvironment.index;
    AppConstants.ServerUrls.apiUrls[env] = server.apiUrl();
    AppConstants.ServerUrls.frontendUrls[env] = server.frontendUrl();
    AppConstants.ServerUrls.wxAuthUrls[env] = server.wxAuthUrl();
    ApiUrls.refreshUrls();
    QiniuUploader.upHost = server.uploadHost();
    return server;
  }

  /** Logs in on LoginActivity with the SMS code the stand-in sent to this number; returns the finished screen. */
  public static LoginActivity login(String mobile) throws Exception {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
    // Requests are counted before the click. The wait ends only once the code request has reached
    // the server, which then has a code for this number.
    int seen = start().received().size();
    login.findViewById(R.id.tv_send_code).performClick();
    idleUntil(() -> server.received().size() > seen);
    ((EditText) login.findViewById(R.id.et_code)).setText(server.smsCode(mobile));
    login.findViewById(R.id.tv_login).performClick();
    // The screen finishes only on a login reply with error code 0, so the jwt is stored by then.
    idleUntil(login::isFinishing);
    return login;
  }

  /**
   * Runs the main looper, where the app's answers arrive, until the condition holds (at most 30 s);
   * its clock moves on as real time does, so the app's delayed steps run too.
   */
  public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
    // 600 rounds of 50 ms is the 30 s limit. The looper clock and real time each move 50 ms per
    // round.
    for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
      Thread.sleep(50);
    }
    assertTrue("the app did not get there in 30 s", condition.getAsBoolean());
  }

  /** ToastUtil shows nothing within 2 s of its last toast (a static time shared by all tests): cleared here. */
  public static void clearToastPause() throws Exception {
    Field last = ToastUtil.class.getDeclaredField("lastToastTime");
    last.setAccessible(true);
    // The field is private and static, so reflection is needed. 0 lets the next toast show at
    // once.
    last.setLong(null, 0);
  }
}
