/*
 * Robolectric tests of the finished-courses screen. The first test feeds two purchased plans
 * through the "data" extra and checks the header counts. It checks that the plan ending later is
 * listed first with its progress. It then taps the finished row and follows the started intent
 * into the course detail screen, waiting for that screen's timeline to load from the local
 * backend. The second test starts the screen with no extra and expects only the header row,
 * reporting zero ended courses.
 */
package com.obvedex.college.ui.activity.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.pojos.result.CoursesListResult.DataBean.PurchasedBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CourseHistoryListActivityTest {

  @Test
  public void finishedCoursesShowNewestFirstAndATapOpensTheCourse() throws Exception {
    Backend.start();
    Backend.login("13800138000");
    // Plan 11 has the larger end_at, so newest-first order puts it at child 1 and plan 14 at child
    // 2, under the header at child 0.
    ArrayList<PurchasedBean> finished = new Gson().fromJson("["
        + "{\"plan_id\":14,\"status\":3,\"progress\":1.0,\"end_at\":1711886400000,\"description\":\"48个音标逐个过\"},"
        + "{\"plan_id\":11,\"status\":2,\"progress\":0.4,\"end_at\":1717588800000,\"description\":\"每天15分钟，开口说英语\"}]",
        new TypeToken<ArrayList<PurchasedBean>>() {}.getType());
    Intent intent = new Intent().putExtra("data", finished);
    ActivityController<CourseHistoryListActivity> controller = Robolectric.buildActivity(CourseHistoryListActivity.class, intent).setup();
    CourseHistoryListActivity history = controller.get();
    // Drops anything started during setup, so the next started activity read after the click is
    // the one the tap opened.
    shadowOf(history).clearNextStartedActivities();
    RecyclerView list = history.findViewById(R.id.recyclerview);

    assertEquals("共有2门课程结束，其中1门还未学完", text(list.getChildAt(0), R.id.tv_title));
    View running = list.getChildAt(1);
    View done = list.getChildAt(2);
    assertEquals("每天15分钟，开口说英语", text(running, R.id.tv_title1));
    assertEquals("2024.06.05", text(running, R.id.tv_date));
    // A progress of 0.4 is shown as 40 percent; the finished row hides this view instead, as
    // checked below.
    assertEquals("已学习 40%", text(running, R.id.tv_status2));
    assertEquals("48个音标逐个过", text(done, R.id.tv_title1));
    assertEquals("已完成", text(done, R.id.tv_status1));
    assertEquals(View.GONE, done.findViewById(R.id.tv_status2).getVisibility());

    done.performClick();
    Intent opened = shadowOf(history).getNextStartedActivity();
    assertEquals(CourseDetailActivity.class.getName(), opened.getComponent().getClassName());
    ActivityController<CourseDetailActivity> detail = Robolectric.buildActivity(CourseDetailActivity.class, opened).setup();
    RecyclerView timeline = detail.get().findViewById(R.id.recyclerview);
    // The timeline arrives from the backend after setup, so the wait polls until the adapter holds
    // three items before row 1 is read.
    Backend.idleUntil(() -> timeline.getAdapter().getItemCount() == 3);
    assertEquals("第20课 总复习", text(timeline.getChildAt(1), R.id.tv_title));
    detail.destroy();
    controller.destroy();
  }

  @Test
  public void withoutTheExtraTheListIsEmpty() {
    // No extras and no login here; the list still builds, holding only the header.
    ActivityController<CourseHistoryListActivity> controller = Robolectric.buildActivity(CourseHistoryListActivity.class).setup();
    RecyclerView list = controller.get().findViewById(R.id.recyclerview);
    assertEquals(1, list.getChildCount());
    assertEquals("共有0门课程结束，都已学习完成", text(list.getChildAt(0), R.id.tv_title));
    controller.destroy();
  }

  /**
   * Throws if the id is missing under root or is not a TextView, which fails the test at that
   * point.
   */
  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }
}
