/*
 * Drives a logout end to end under Robolectric. It logs in through the test Backend, opens
 * MainActivity with the intent that login started, and selects tab index 2. It then clicks that
 * tab's logout row. The assertions check the login state the click must clear: the logged-in flag,
 * the cached JwtPhone and uid, OkGo's cookie store and the alias in the "jpush" preferences. They
 * also check that LoginActivity starts and the main screen finishes. A second logout call must
 * then start nothing.
 */
package com.obvedex.college.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.lzy.okgo.OkGo;
import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.tool.storage.CacheManager;
import com.obvedex.college.tool.storage.SharedPrefs;
import com.obvedex.college.ui.activity.common.MainActivity;
import com.obvedex.college.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

  @Test
  public void theLogOutRowClearsTheLoginAndPushAliasAndShowsLoginOnce() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent toMain = shadowOf(Backend.login("13800138000")).getNextStartedActivity();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
    MainActivity main = controller.get();
    ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
    // JPushInterface.setAlias writes the alias into these "jpush" preferences, so a non-null value
    // here shows that login registered an alias before logout.
    assertEquals("1001", app.getSharedPreferences("jpush", 0).getString("alias", null));
    // Empties the started-activity queue so the getNextStartedActivity checks below see only what
    // the logout click and the second logout start.
    shadowOf(app).clearNextStartedActivities();

    main.findViewById(R.id.view_login_out).performClick();
    assertFalse(SharedPrefs.getInstance().isLoggedIn());
    assertEquals("", CacheManager.getInstance().getString("JwtPhone", ""));
    assertEquals("", CacheManager.getInstance().getString("uid", ""));
    assertTrue(OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie().isEmpty());
    assertNull(app.getSharedPreferences("jpush", 0).getString("alias", null));
    assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertTrue(main.isFinishing());

    // A second logout (another 401, say) does nothing.
    App.getInstance().logout();
    // Null means the repeated logout queued no new LoginActivity start.
    assertNull(shadowOf(app).getNextStartedActivity());
    controller.pause().stop().destroy();
  }
}
