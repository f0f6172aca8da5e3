package com.obvedex.college.tool.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obvedex.college.Backend;
import com.obvedex.college.core.App;
import com.obvedex.college.ui.activity.common.MainActivity;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The alias calls go to the push stand-in, whose answers reach JgJPushMessageReceiver as broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class JgJPushMessageReceiverTest {

  @Test
  public void theMainScreensQuerySetsALostAliasAgainAndReportsTheSettings() throws Exception {
    LocalBackend server = Backend.start();
    Application app = RuntimeEnvironment.getApplication();
    // Counted before login, since login itself sends one settings report.
    long before = settingsReports(server);
    Intent toMain = shadowOf(Backend.login("13800138000")).getNextStartedActivity();
    // Waits for login's report, so the next one can only come from the main screen.
    Backend.idleUntil(() -> settingsReports(server) == before + 1);

    // The push service lost the alias (reinstalled, say) and answers the query with none: the
    // main screen's query sets it again.
    app.getSharedPreferences("jpush", 0).edit().remove("alias").commit();
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
    Backend.idleUntil(() -> settingsReports(server) == before + 2);
    // Read from the same "jpush" preferences the alias was removed from, so it is there only if
    // the query set it again.
    assertEquals("1001", app.getSharedPreferences("jpush", 0).getString("alias", null));
    main.pause().stop().destroy();
    // Logs out so no login carries over into other tests.
    App.getInstance().logout();
  }

  /**
   * Counts every settings PUT the server holds; callers compare against a count taken first.
   */
  private static long settingsReports(LocalBackend server) {
    return server.received().stream().filter("PUT /course/mobile-api/v1/user/setting/system"::equals).count();
  }
}
