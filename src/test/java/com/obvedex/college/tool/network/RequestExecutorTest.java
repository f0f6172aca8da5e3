/*
 * Sends real requests through RequestExecutor to the LocalBackend server after a login. The login
 * cookie gets an authorised answer. A forged token gets a 401, which logs the app out and opens
 * the login screen.
 */
package com.obvedex.college.tool.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.obvedex.college.Backend;
import com.obvedex.college.tool.storage.SharedPrefs;
import com.obvedex.college.ui.activity.login.LoginActivity;

import java.util.List;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestExecutorTest {

  @Test
  public void requestsCarryTheLoginCookieAndA401LogsTheAppOut() throws Exception {
    LocalBackend server = Backend.start();
    LoginActivity login = Backend.login("13800138000");
    // Cleared, so the final check sees only the activity the logout starts.
    shadowOf(login).clearNextStartedActivities();
    // An array, because the listener lambda can only capture effectively final variables.
    String[] reply = new String[1];
    ResponseListener listener = (data, task) -> reply[0] = data;

    new RequestExecutor().send(new RequestTask(ApiUrls.userIndexUrl, null, 0, true, 0), listener);
    Backend.idleUntil(() -> reply[0] != null);
    // Only the login cookie gets this user's profile; without it the stand-in answers 401.
    assertEquals("林小舟", JsonUtils.getDataString(reply[0], "nickname"));
    List<String> received = server.received();
    assertEquals("GET /course/mobile-api/v1/user/index", received.get(received.size() - 1));

    // A token the stand-in never issued: 401 without errcode, so the app logs out.
    JsonUtils.setDefaultCookie("token", "forged.token.value");
    reply[0] = null;
    new RequestExecutor().send(new RequestTask(ApiUrls.userIndexUrl, null, 0, true, 0), listener);
    // The default of true means the wait ends only once false has actually been written.
    Backend.idleUntil(() -> !SharedPrefs.getInstance().getBoolean("isLogin", true));
    // The listener is not called for the 401.
    assertNull(reply[0]);
    assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
  }
}
