/*
 * Sends NOTIFICATION_OPENED and other push broadcasts to the app's receiver, then checks which
 * activity each payload path starts. It also checks whether FLAG_ACTIVITY_NEW_TASK is set, which
 * depends on a live activity existing. Unreadable, empty or unmatched payloads, and the home path
 * without a pid or a login, fall back to WelcomeActivity; other actions start nothing.
 */
package com.obvedex.college.tool.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.tool.activity.ActivityStack;
import com.obvedex.college.tool.storage.SharedPrefs;
import com.obvedex.college.ui.activity.common.MainActivity;
import com.obvedex.college.ui.activity.common.WelcomeActivity;
import com.obvedex.college.ui.activity.course.CourseDetailActivity;
import com.obvedex.college.ui.activity.custome.ChangeDateHistoryActivity;
import com.obvedex.college.ui.activity.custome.CustomeActivity;
import com.obvedex.college.ui.activity.custome.LogisticsHistoryActivity;
import com.obvedex.college.ui.activity.custome.RefundHistoryActivity;
import com.obvedex.college.ui.activity.login.LoginActivity;

import java.time.Duration;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The push service is a stand-in: these tests send the broadcasts it sends to the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class JgReceiverTest {

  /**
   * Robolectric's application, where starts made through the application context are recorded.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void anOpenedNotificationOpensThePageItsPathNames() throws Exception {
    LocalBackend server = Backend.start();
    // The login yields the intent for the main screen, which is built so a live activity is on
    // top.
    Intent toMain = shadowOf(Backend.login("13800138000")).getNextStartedActivity();
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
    // Drops the launches from login and setup, so each assertOpens sees only its own start.
    shadowOf(app).clearNextStartedActivities();

    // In the running app each page opens over the top activity.
    assertOpens(CustomeActivity.class, "{\"path\":\"staff/index\"}", false);
    assertOpens(RefundHistoryActivity.class, "{\"path\":\"refund/records\"}", false);
    assertOpens(ChangeDateHistoryActivity.class, "{\"path\":\"terms/adjust/records\"}", false);
    assertOpens(LogisticsHistoryActivity.class, "{\"path\":\"logistics/records\"}", false);
    Intent detail = assertOpens(CourseDetailActivity.class, "{\"path\":\"/home/index\",\"params\":{\"pid\":12}}", false);
    // The pid in params reaches the course page as the int extra plan_id.
    assertEquals(12, detail.getIntExtra("plan_id", -1));
    // The course index, an empty or an unreadable extra: the app's own start.
    assertOpens(WelcomeActivity.class, "{\"path\":\"/course/index/\"}", true);
    assertOpens(WelcomeActivity.class, "", true);
    assertOpens(WelcomeActivity.class, "{path:", true);

    // With no live activity a page opens in a new task; the course shows what the stand-in holds.
    main.pause().stop().destroy();
    ActivityStack.getInstance().finishAllExcept(Activity.class); // pages other tests left
    assertNull(ActivityStack.getInstance().getTopActivity());
    // With no top activity, even a plain page path is started as a new task.
    assertOpens(LogisticsHistoryActivity.class, "{\"path\":\"logistics/records\"}", true);
    detail = assertOpens(CourseDetailActivity.class, "{\"path\":\"/home/index\",\"params\":{\"pid\":13}}", true);
    // Building the page loads pid 13 from the server, and the answer fills the title.
    ActivityController<CourseDetailActivity> page = Robolectric.buildActivity(CourseDetailActivity.class, detail).setup();
    TextView title = page.get().findViewById(R.id.tv_title);
    // The answer arrives on the main looper; the title is empty until then.
    Backend.idleUntil(() -> title.getText().length() > 0);
    assertEquals("周末直播答疑课", title.getText().toString());
    assertTrue(server.received().contains("GET /course/mobile-api/v1/p/13/study/index"));
    page.pause().stop().destroy();
    // Logs out so the session does not carry into other tests.
    App.getInstance().logout();
  }

  @Test
  public void theHomePathWithoutAPidOrALoginGoesToTheAppsStart() {
    // Logged in, but params has no pid, so there is no course to open.
    SharedPrefs.getInstance().putBoolean("isLogin", true);
    assertOpens(WelcomeActivity.class, "{\"path\":\"/home/index\",\"params\":{}}", true);

    // Not logged in: the start, which asks for the login first, not the course.
    SharedPrefs.getInstance().putBoolean("isLogin", false);
    Intent start = assertOpens(WelcomeActivity.class, "{\"path\":\"/home/index\",\"params\":{\"pid\":12}}", true);
    Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, start).setup().get();
    // 1600 ms runs the welcome screen past its delayed step, which starts the login screen because
    // isLogin is false.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void otherBroadcastsAndAnOpenedOneWithoutExtraOpenNothing() {
    // Each action carries a payload that would open a page if it came as NOTIFICATION_OPENED.
    String[] actions = {"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED", "ACTION_RICHPUSH_CALLBACK", "CONNECTION"};
    for (String action : actions) {
      broadcast(new Intent("cn.jpush.android.intent." + action).putExtra("cn.jpush.android.EXTRA", "{\"path\":\"staff/index\"}"));
    }
    broadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));
    // An opened broadcast with only a notification id and no EXTRA is ignored too.
    broadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  private Intent assertOpens(Class<? extends Activity> page, String extra, boolean newTask) {
    broadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", extra));
    Intent started = shadowOf(app).getNextStartedActivity();
    // The payload is the failure message, so a failing case names its input; a null start fails
    // here before its flags are read.
    assertEquals(extra, page.getName(), started == null ? null : started.getComponent().getClassName());
    assertEquals(extra, newTask, (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    // One start per broadcast; a second recorded launch fails the case.
    assertNull(shadowOf(app).getNextStartedActivity());
    return started;
  }

  // As the push service sends it: to the app's package, under the category the receiver's filter names.
  private void broadcast(Intent intent) {
    app.sendBroadcast(intent.addCategory(app.getPackageName()));
    // Broadcasts are delivered on the main looper, so idling runs the receiver before the caller
    // looks for a start.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
