/*
 * Checks that the welcome screen waits and then opens one of two screens depending on the stored
 * "isLogin" flag: login when it is false, main when it is true. After opening the next screen it
 * finishes itself. The helper builds a fresh welcome activity for each flag value and moves the
 * main looper's clock forward in two steps.
 */
package com.obvedex.college.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obvedex.college.tool.storage.SharedPrefs;
import com.obvedex.college.ui.activity.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

  @Test
  public void theStartWaitsThenOpensLoginOrMainByTheLoginState() {
    SharedPrefs.getInstance().putBoolean("isLogin", false);
    assertEquals(LoginActivity.class.getName(), nextAfterTheWait());
    SharedPrefs.getInstance().putBoolean("isLogin", true);
    assertEquals(MainActivity.class.getName(), nextAfterTheWait());
    // Puts the flag back to false, the value it had during the first check.
    SharedPrefs.getInstance().putBoolean("isLogin", false);
  }

  private static String nextAfterTheWait() {
    ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
    Activity welcome = controller.get();
    // At 1400 ms no screen has been started and the welcome screen is still open, so the wait is
    // longer than that.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
    assertNull(shadowOf(welcome).getNextStartedActivity());
    assertFalse(welcome.isFinishing());
    // 200 ms later (1600 ms in all) it has finished, so the wait lies between 1400 and 1600 ms.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertTrue(welcome.isFinishing());
    String next = shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    // Each call tears down its own activity, so the two calls never share one.
    controller.pause().stop().destroy();
    return next;
  }
}
