/*
 * Checks with Robolectric that the login screen refuses a click with an empty phone number or code
 * by showing a toast and sending nothing, and that a filled phone number lets the send-code button
 * send exactly one request. Before each test, OkGo's client is replaced by one whose interceptor
 * records the URL of every request in the shared list and then fails that request, so no server is
 * needed. lastToast reads the newest toast's title view and clears the toast pause, so the next
 * click can show its own toast.
 */
package com.obvedex.college.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.tool.network.ApiUrls;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

  /**
   * The interceptor adds to this list from OkHttp's threads while the test thread reads it, so the
   * list must be safe for that concurrent use.
   */
  private final List<String> sent = new CopyOnWriteArrayList<>();

  @Before
  public void recordRequests() throws Exception {
    // Clears the pause before the first click so that a toast left over from an earlier test
    // cannot hold back this test's first toast.
    Backend.clearToastPause();
    // Every request the app sends is noted here and goes no further.
    OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder()
        .addInterceptor(chain -> {
          sent.add(chain.request().url().toString());
          // The URL is recorded before this throw, so the call fails as if the network were down
          // but the request is still counted.
          throw new IOException("no server in this test");
        }).build());
  }

  @Test
  public void anEmptyFieldIsRefusedWithAToastBeforeAnyRequest() throws Exception {
    ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
    LoginActivity login = controller.get();

    login.findViewById(R.id.tv_login).performClick();
    assertEquals("请输入手机号", lastToast());
    login.findViewById(R.id.tv_send_code).performClick();
    assertEquals("请输入手机号", lastToast());
    ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
    login.findViewById(R.id.tv_login).performClick();
    assertEquals("请输入验证码", lastToast());
    // The refused login must keep the screen open.
    assertFalse(login.isFinishing());

    login.findViewById(R.id.tv_send_code).performClick();
    // Requests leave on OkHttp's own threads: wait for this one, then no other may have left.
    for (int i = 0; i < 100 && sent.isEmpty(); i++) Thread.sleep(20);
    assertEquals(1, sent.size());
    // The URL is compared by its prefix, so anything the recorded URL carries after the SMS login
    // URL does not affect the check.
    assertTrue(sent.get(0).startsWith(ApiUrls.loginSmsUrl));
    controller.destroy();
  }

  // The toast text; ToastUtil's 2 s pause between toasts is cleared so the next one shows.
  private static String lastToast() throws Exception {
    String text = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_title)).getText().toString();
    Backend.clearToastPause();
    return text;
  }

}
