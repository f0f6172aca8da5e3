/*
 * Checks that ActivityNavigator turns alternating key/value arguments into typed Intent extras,
 * and adds FLAG_ACTIVITY_NEW_TASK only when no activity is given to start from.
 */
package com.obvedex.college.tool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorTest {

  @Test
  public void extrasKeepTheirTypes() {
    Activity from = Robolectric.buildActivity(Activity.class).create().get();
    ActivityNavigator.startActivityWithExtras(from, Activity.class, "plan_id", 12, "isvip", true, "url", "http://h/p");

    // Robolectric records the launch instead of performing it; the int and boolean values must
    // come back under their own types.
    Intent started = shadowOf(from).getNextStartedActivity();
    assertEquals(12, started.getIntExtra("plan_id", -1));
    assertTrue(started.getBooleanExtra("isvip", false));
    assertEquals("http://h/p", started.getStringExtra("url"));
    assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
  }

  @Test
  public void withoutALiveActivityTheAppStartsANewTask() {
    // The pairs are passed as an explicit array. With a null activity the start is recorded on the
    // application, which needs a new task.
    ActivityNavigator.startActivityWithExtras(null, Activity.class, new Object[]{"plan_id", 7});

    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(7, started.getIntExtra("plan_id", -1));
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
  }
}
