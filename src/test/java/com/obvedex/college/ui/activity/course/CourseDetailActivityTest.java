/*
 * Drives the course detail screen against the server that Backend.start returns. It opens the
 * screen from a row in the main screen's course list and waits for the study index and credit
 * requests. It then checks the header, the credit bar with its step labels, the lesson rows and
 * the graduation card. Each click is checked through the intent it starts, read one at a time from
 * the activity's queue. Other cases cover a plan the user has not joined, an intent with no plan
 * id, and opening at the first unfinished lesson.
 */
package com.obvedex.college.ui.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.tool.activity.ActivityStack;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.ui.activity.challenge.ChallengeListActivity;
import com.obvedex.college.ui.activity.common.MainActivity;
import com.obvedex.college.ui.activity.common.WebviewActivity;
import com.obvedex.college.ui.dialog.SystemErrorDialog;

import java.util.ArrayList;
import java.util.List;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CourseDetailActivityTest {

  @Test
  public void aCourseRowOfMyCoursesOpensItsTimelineAndEachButtonItsPage() throws Exception {
    LocalBackend server = Backend.start();
    Backend.login("13800138000");
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    // The row exists only once the course list has loaded, so this polls until a list row with
    // that text turns up.
    Backend.idleUntil(() -> row(main.get().getWindow().getDecorView(), "第12课 在机场问路") != null);
    row(main.get().getWindow().getDecorView(), "第12课 在机场问路").performClick();
    Intent opened = shadowOf(main.get()).getNextStartedActivity();
    shadowOf(main.get()).clearNextStartedActivities();
    // Counts the requests made so far, so that the check below looks only at those the detail
    // screen sends.
    int seen = server.received().size();

    ActivityController<CourseDetailActivity> controller = Robolectric.buildActivity(CourseDetailActivity.class, opened).setup();
    CourseDetailActivity detail = controller.get();
    RecyclerView list = detail.findViewById(R.id.recyclerview);
    // Waits for both answers: the list filled to four items, and the challenge score showing 40.
    Backend.idleUntil(() -> list.getAdapter().getItemCount() == 4 && "40".equals(text(detail, R.id.tv_challenge_score)));
    // containsAll ignores order, so the two requests may arrive in either order.
    assertTrue(server.received().subList(seen, server.received().size()).containsAll(List.of(
        "GET /course/mobile-api/v1/p/11/study/index", "GET /course/mobile-api/v1/p/11/course/credit")));
    assertEquals("英语口语精讲30天", text(detail, R.id.tv_title));
    assertEquals("小组排名：3", text(detail, R.id.tv_group_rank));
    assertEquals("最新挑战：机场问路", text(detail, R.id.tv_challenge_content));
    ProgressBar credits = detail.findViewById(R.id.progressbar);
    assertEquals(100, credits.getMax());
    assertEquals(40, credits.getProgress());
    assertEquals("合格", text(detail, R.id.tv_score1));
    assertEquals("优秀", text(detail, R.id.tv_score2));

    // Two lessons (one done with its first job, one not) and the graduation card.
    View done = item(list, 1);
    View todo = item(list, 2);
    View card = item(list, 3);
    assertEquals("第12课 在机场问路", text(done, R.id.tv_title));
    assertEquals("已完成", text(done, R.id.tv_status));
    assertEquals("+5学分", text(done, R.id.tv_status_score));
    assertEquals("情景对话作业", text(done, R.id.tv_job));
    assertEquals("未完成", text(todo, R.id.tv_status));
    assertEquals(View.GONE, todo.findViewById(R.id.view_content_jobs).getVisibility());
    assertEquals("毕业考试", text(card, R.id.tv_card_title));
    assertEquals("全部课程学完后参加", text(card, R.id.tv_card_content).trim());

    // The clicks each queue an intent, and next() takes them in the same order, checking the
    // target screen each time.
    detail.findViewById(R.id.view_card).performClick();
    assertEquals(11, next(detail, ChallengeListActivity.class).getIntExtra("plan_id", -1));
    todo.findViewById(R.id.tv_btn).performClick();
    // The path carries 13, the unfinished lesson, and plan 11.
    assertEquals(ApiUrls.resolveUrl("/classroom/13/11/?isclass=true"), next(detail, WebviewActivity.class).getStringExtra("url"));
    done.findViewById(R.id.view_content_jobs).performClick();
    // Job id 4012 appears as both id_1 and id, plan 11 as both plan_id and pid, and classroom 12
    // is the finished lesson.
    assertEquals(ApiUrls.resolveUrl("/write/text?id_1=4012&plan_id=11&pid=11&id=4012&classroom_id=12"),
        next(detail, WebviewActivity.class).getStringExtra("url"));
    card.findViewById(R.id.tv_card_btn).performClick();
    assertEquals(ApiUrls.resolveUrl("/graduation/11/index/1"), next(detail, WebviewActivity.class).getStringExtra("url"));

    // A score with steps but no maximum yet (no such course in the stand-in): the steps sit at the start.
    detail.onResponse("{\"errcode\":0,\"errmsg\":\"\",\"data\":{\"max_credits\":0,\"credits\":\"0\",\"steps\":[{\"desc\":\"合格\",\"credit\":6}]}}",
        new RequestTask(ApiUrls.courseCreditUrl, null, 1, false, 0));
    // The response is handed straight to the activity as if the credit request had answered it;
    // idling runs any UI work it posted.
    shadowOf(Looper.getMainLooper()).idle();
    // With max_credits 0 the bar's maximum is 0, and a single step leaves the second score label
    // hidden.
    assertEquals(0, credits.getMax());
    assertEquals(View.GONE, detail.findViewById(R.id.tv_score2).getVisibility());

    // MainActivity is still below: back just leaves.
    detail.onBackPressed();
    // Back only finishes here and starts nothing, unlike the next test, where no screen is left
    // below.
    assertTrue(detail.isFinishing());
    assertNull(shadowOf(detail).getNextStartedActivity());
    controller.destroy();
    main.destroy();
  }

  @Test
  public void aCourseNotJoinedOrNoIdShowsNothingAndBackAloneGoesHome() throws Exception {
    LocalBackend server = Backend.start();
    Backend.login("13900139000");
    // No activity is a Void, so every tracked activity is finished and the detail screen opens
    // with nothing below it.
    ActivityStack.getInstance().finishAllExcept(Void.class);
    Intent intent = new Intent().putExtra("plan_id", 12);
    ActivityController<CourseDetailActivity> controller = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
    CourseDetailActivity detail = controller.get();
    shadowOf(detail).clearNextStartedActivities();
    // 12 is not this user's course: the stand-in refuses, the app shows its error dialog, the list stays empty.
    Backend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SystemErrorDialog);
    // Even with no lessons loaded, the adapter still reports one item.
    assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    detail.onBackPressed();
    assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    assertTrue(detail.isFinishing());
    controller.destroy();

    // Built with no intent and so no plan_id: the screen is already finishing by the end of setup.
    ActivityController<CourseDetailActivity> noId = Robolectric.buildActivity(CourseDetailActivity.class).setup();
    assertTrue(noId.get().isFinishing());
    noId.destroy();
  }

  /**
   * The short 320×470 dp screen shows only a few rows, so the first visible position shows where
   * the list was scrolled.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void fromTodayTheListOpensAtTheFirstUnfinishedLesson() throws Exception {
    Backend.start();
    Backend.login("13800138000");
    // The "indexNotFinish" type is what makes the screen open at the first unfinished lesson.
    Intent intent = new Intent().putExtra("plan_id", 11).putExtra("type", "indexNotFinish");
    ActivityController<CourseDetailActivity> controller = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
    RecyclerView list = controller.get().findViewById(R.id.recyclerview);
    Backend.idleUntil(() -> list.getAdapter().getItemCount() == 4);
    // The second wait is for layout, because findFirstVisibleItemPosition only sees attached
    // children.
    Backend.idleUntil(() -> list.getChildCount() > 0);
    int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    assertEquals("第13课 酒店入住", text(list.findViewHolderForAdapterPosition(first).itemView, R.id.tv_title));
    controller.destroy();
  }

  private static Intent next(android.app.Activity from, Class<?> screen) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    return intent;
  }

  /**
   * findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
   * relies on the class's tall 1200 dp screen.
   */
  private static View item(RecyclerView list, int position) {
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /**
   * The root may be a view or an activity; any other type throws ClassCastException, and an id
   * that is not found throws NullPointerException.
   */
  private static String text(Object root, int id) {
    View view = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
    return ((TextView) view).getText().toString();
  }

  // The list row (a RecyclerView's child) that shows this text, or null.
  private static View row(View root, String text) {
    ArrayList<View> found = new ArrayList<>();
    // Collects every view whose text contains the string, ignoring case, so a longer title holding
    // it also matches.
    root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    for (View view : found) {
      // Climbs from each match to the ancestor whose parent is a RecyclerView, which is the row.
      // The first match inside a list wins, and matches outside any list are skipped.
      for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
        if (v.getParent() instanceof RecyclerView) {
          return v;
        }
      }
    }
    return null;
  }
}
