/*
 * Logs a user in against the local backend and opens the notification settings screen, which
 * builds one Switch per setting from the server's answer. It checks the three switches, flips the
 * third one, and checks the form POST the screen sends. It then opens a new screen, which shows
 * the changed state. switches waits until the rows exist and turns them into one "title:on/off"
 * string.
 */
package com.obvedex.college.ui.activity.me;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.Switch;

import com.obvedex.college.Backend;
import com.obvedex.college.R;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotifySettingActivityTest {

  @Test
  public void aSwitchSendsItsChangeAndReopeningShowsIt() throws Exception {
    LocalBackend server = Backend.start();
    Backend.login("13700137003");
    ActivityController<NotifySettingActivity> controller = Robolectric.buildActivity(NotifySettingActivity.class).setup();
    assertEquals("上课提醒:on 作业点评通知:on 活动通知:off", switches(controller));

    // The request count is taken before the click, so index seen is the first request the click
    // caused.
    int seen = server.received().size();
    ((Switch) ((ViewGroup) controller.get().findViewById(R.id.view_settings)).getChildAt(2)).performClick();
    Backend.idleUntil(() -> server.received().size() > seen);
    assertEquals("POST /course/mobile-api/v1/user/setting key=activity_notice&status=1", server.received().get(seen));
    controller.destroy();

    // A new activity loads its settings again from the server, so the on state here comes from the
    // saved change and not from the destroyed screen's views.
    ActivityController<NotifySettingActivity> reopened = Robolectric.buildActivity(NotifySettingActivity.class).setup();
    assertEquals("上课提醒:on 作业点评通知:on 活动通知:on", switches(reopened));
    reopened.destroy();
  }

  // Each switch as "title:on/off", once the list arrived.
  private static String switches(ActivityController<NotifySettingActivity> controller) throws Exception {
    ViewGroup list = controller.get().findViewById(R.id.view_settings);
    // The rows are added only when the server's answer arrives, so reading before there are three
    // would see an empty or partial list.
    Backend.idleUntil(() -> list.getChildCount() == 3);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < list.getChildCount(); i++) {
      Switch row = (Switch) list.getChildAt(i);
      out.append(i == 0 ? "" : " ").append(row.getText()).append(row.isChecked() ? ":on" : ":off");
    }
    return out.toString();
  }
}
