/*
 * Exercises MainActivity's home page against the local backend: the cards of today's plan and the
 * screens their taps open, the my-courses list and the page titles, the smaller page a new learner
 * gets, recovery from a failed load, pulls made while the page is still loading, and a courses
 * answer that lacks its list. open logs in, installs an interceptor that can fail one path once
 * and holds banner requests on the latch, then waits until the page or its error view shows. page,
 * row, texts and tap turn RecyclerView rows into bracketed text or into the intent a tap started.
 * pull drags the SwipeRefreshLayout and then calls its refresh listener itself.
 */
package com.obvedex.college.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.tool.activity.CodeLabel;
import com.obvedex.college.ui.activity.common.MainActivity;
import com.obvedex.college.ui.activity.common.WebviewActivity;
import com.obvedex.college.ui.activity.course.CourseDetailActivity;
import com.obvedex.college.ui.adapter.CoursesListAdapter;
import com.obvedex.college.ui.adapter.TodayCoursesAdapter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import localbackend.LocalBackend;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

  /**
   * Set by open and destroyed after each test; it stays null if a test fails before open creates
   * it.
   */
  private ActivityController<MainActivity> controller;
  private LocalBackend server;
  /**
   * Starts with a count of zero, so banner requests pass at once; a test swaps in a latch of count
   * 1 to hold the next course/ad request until countDown. The interceptor reads this field at the
   * time of each request, so a latch swapped in later still takes effect.
   */
  private CountDownLatch banner = new CountDownLatch(0);

  @After
  public void close() {
    if (controller != null) controller.destroy();
  }

  @Test
  public void todaysPlanShowsEachKindOfCardAndItsTapOpensWhatItNames() throws Exception {
    MainActivity main = open("13800138000");
    assertEquals("356", text(main.findViewById(R.id.tv_score)));
    assertEquals(View.VISIBLE, main.findViewById(R.id.iv_level).getVisibility());
    assertEquals("[今日学习][我的课程]", texts(main.findViewById(R.id.magic_indicator)));
    RecyclerView today = page(main, TodayCoursesAdapter.class);
    // banner; a study card with check-in, work and challenge jobs and its activity banner; a brief
    // card with an activity and missed lessons (its survey has no row); a live card with exam and welfare.
    assertEquals(12, today.getAdapter().getItemCount());
    assertEquals("[英语口语精讲30天][每天15分钟，开口说英语][助教 小美]", row(today, 1));
    assertEquals("[1][每日报道][>][已连续报道6天]", row(today, 2));
    assertEquals("[本周挑战][完成挑战赢取学分][2]", row(today, 4));
    assertEquals("[职场写作简讲营][已学完][+  3学分][助教 阿杰][去学习]", row(today, 6));
    assertEquals("[之前还有2节课堂未学习][2]", row(today, 8));
    assertEquals("[直播小测][直播结束后开放][20:00截止]", row(today, 10));

    // An id other than 0 taps a view inside the row; id 0 taps the whole row.
    assertStarts(tap(today, 1, R.id.iv_icon), CourseDetailActivity.class, "plan_id", 11);
    assertStarts(tap(today, 6, R.id.tv_done), WebviewActivity.class, "url", server.frontendUrl() + "/classroom/9/12");
    assertStarts(tap(today, 4, 0), WebviewActivity.class, "url", server.frontendUrl() + "/challenge/11");
    Intent missed = tap(today, 8, 0);
    assertStarts(missed, CourseDetailActivity.class, "plan_id", 12);
    assertEquals("indexNotFinish", missed.getStringExtra("type"));
    assertStarts(tap(today, 0, 0), WebviewActivity.class, "url", server.frontendUrl() + "/activity/summer");
    main.findViewById(R.id.view_score).performClick();
    assertStarts(shadowOf(main).getNextStartedActivity(), WebviewActivity.class, "url", server.frontendUrl() + "/credit/index");

    // Pulling the list down reloads the whole page.
    int seen = server.received().size();
    pull(today);
    // Waits for at least five new requests and for the spinner to stop, so every answer of the
    // reload has been handled before the list is checked.
    Backend.idleUntil(() -> server.received().size() >= seen + 5 && !((SwipeRefreshLayout) today.getParent()).isRefreshing());
    List<String> again = server.received().subList(seen, server.received().size());
    assertTrue(again.toString(), again.contains("GET /course/mobile-api/v1/courses/init"));
    assertTrue(again.toString(), again.contains("GET /course/mobile-api/v1/courses/today"));
    // The count is still 12 after the reload, so the reload replaced the rows instead of adding to
    // them.
    assertEquals(12, today.getAdapter().getItemCount());
  }

  @Test
  public void myCoursesListsCoursesOnSaleThenMineAndTheTitlesFollowThePage() throws Exception {
    MainActivity main = open("13800138000");
    RecyclerView mine = page(main, CoursesListAdapter.class);
    // The list opens at the hook row, 90dp below the top.
    View hook = mine.findViewHolderForAdapterPosition(5).itemView;
    assertEquals("[以下是你已加入的课程]", texts(hook));
    // 90dp converted with the screen density; at a density of 2.0 the top must be 180 px.
    assertEquals(Math.round(90 * main.getResources().getDisplayMetrics().density), hook.getTop());

    ViewGroup titles = main.findViewById(R.id.magic_indicator);
    TextView todayTitle = find(titles, "今日学习");
    find(titles, "我的课程").performClick();
    // The click on the second title moves the pager to page 1, and the two title colours swap.
    assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    assertEquals(ContextCompat.getColor(main, R.color.color_b1aeab), todayTitle.getCurrentTextColor());
    assertEquals(ContextCompat.getColor(main, R.color.color_190f05), find(titles, "我的课程").getCurrentTextColor());

    assertEquals(14, mine.getAdapter().getItemCount());
    assertEquals("[6月3日开课]", row(mine, 1));
    assertEquals("[热门][8周冲刺7分]", row(mine, 2));
    assertEquals("[2024年5月开课]", row(mine, 6));
    assertEquals("[已学习  40%][第12课 在机场问路][>][助教 小美][今日任务还未完成]", row(mine, 7));
    assertEquals("[  等待开学][每周六晚直播，现场答疑][>]", row(mine, 8));
    assertEquals("[已学习  75%][第9课 邮件开头][>][助教 阿杰]", row(mine, 10));
    assertEquals("[3月31日结课]", row(mine, 12));
    assertEquals("[已结课][  已完成][48个音标逐个过][>]", row(mine, 13));
    assertStarts(tap(mine, 10, 0), CourseDetailActivity.class, "plan_id", 12);
    assertStarts(tap(mine, 4, 0), WebviewActivity.class, "url", server.frontendUrl() + "/course/intro/22");

    todayTitle.performClick();
    assertEquals(ContextCompat.getColor(main, R.color.color_190f05), todayTitle.getCurrentTextColor());
    EventBus.getDefault().post(new CodeLabel(6));
    assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
  }

  @Test
  public void aNewLearnerGetsOnlyMyCoursesWithTheTipAndTheCoursesOnSaleLatestFirst() throws Exception {
    MainActivity main = open("13700137000");
    assertEquals("0", text(main.findViewById(R.id.tv_score)));
    assertEquals(View.GONE, main.findViewById(R.id.iv_level).getVisibility());
    assertEquals("[我的课程]", texts(main.findViewById(R.id.magic_indicator)));
    RecyclerView mine = page(main, CoursesListAdapter.class);
    // A new learner's list has 5 rows: the tip at row 0, then the courses on sale.
    assertEquals(5, mine.getAdapter().getItemCount());
    assertEquals("[欢迎加入！先从一门课开始吧]", row(mine, 0));
    assertEquals("[7月1日开课]", row(mine, 1));
    assertEquals("[6月3日开课]", row(mine, 3));
  }

  @Test
  public void aFailedLoadShowsTheNetworkErrorAndReloadFillsThePage() throws Exception {
    // The first courses/init request fails, so the page must show its error view instead of the
    // pager.
    MainActivity main = open("13800138000", "courses/init");
    View error = main.findViewById(R.id.view_net_error_root);
    assertEquals(View.VISIBLE, error.getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.viewpager).getVisibility());

    error.findViewById(R.id.tv_reload).performClick();
    // The loading view is gone once the reload has finished, whether it succeeded or failed.
    Backend.idleUntil(() -> main.findViewById(R.id.view_anim_root).getVisibility() == View.GONE);
    assertEquals(View.GONE, error.getVisibility());
    assertEquals("356", text(main.findViewById(R.id.tv_score)));
    assertEquals(12, page(main, TodayCoursesAdapter.class).getAdapter().getItemCount());
  }

  @Test
  public void aPullWhileThePageIsStillLoadingIsIgnoredAndItsSpinnerStopsWhenThePageShows() throws Exception {
    MainActivity main = open("13800138000");
    RecyclerView today = page(main, TodayCoursesAdapter.class);
    SwipeRefreshLayout layout = (SwipeRefreshLayout) today.getParent();
    // Holds the banner answer of the next load, so the page stays in its loading state.
    banner = new CountDownLatch(1); // the next banner answer waits
    pull(today);
    Backend.idleUntil(() -> !layout.isRefreshing()); // the reload's first answer is in
    int seen = server.received().size();
    // This second pull comes while the banner answer is still held, so the page is still loading.
    pull(today);
    banner.countDown();
    Backend.idleUntil(() -> !layout.isRefreshing());
    // The pull made during loading must not start another courses/init request.
    assertFalse(server.received().subList(seen, server.received().size()).contains("GET /course/mobile-api/v1/courses/init"));
  }

  @Test
  public void aCoursesReplyWithoutItsListLeavesThePageAsItWas() throws Exception {
    MainActivity main = open("13800138000");
    OkHttpClient client = OkGo.getInstance().getOkHttpClient();
    int[] listless = {0};
    // Wraps the current client: courses/listnew answers keep their status and type, but the body
    // is replaced with an empty data object, and the flag records that this happened.
    OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
      Response answer = chain.proceed(chain.request());
      if (!chain.request().url().encodedPath().endsWith("courses/listnew")) return answer;
      listless[0] = 1;
      return answer.newBuilder().body(ResponseBody.create(answer.body().contentType(), "{\"errcode\":0,\"errmsg\":\"\",\"data\":{}}")).build();
    }).build());
    banner = new CountDownLatch(1); // the banner answers last
    // Pausing and resuming the screen makes it load again; the waits below count on the requests
    // of that load.
    controller.pause().resume();
    // The post-increment makes the wait poll the condition more times after the flag is set: old
    // values 1 to 6 give false and 7 gives true, so there are 7 polls after the list's answer,
    // which lets its handling finish.
    Backend.idleUntil(() -> listless[0] > 0 && listless[0]++ > 6); // the list's answer is in
    banner.countDown();
    // The counter continues from 8 and rises only while course/ad is the last request, so this
    // condition is true on the 8th such poll (old value 15).
    Backend.idleUntil(() -> server.received().get(server.received().size() - 1).endsWith("course/ad") && listless[0]++ > 14);
    // Still 14 rows, so the answer without a list left the rows from the first load in place.
    assertEquals(14, page(main, CoursesListAdapter.class).getAdapter().getItemCount());
    // Restores the client so the rewriting interceptor does not touch later requests.
    OkGo.getInstance().setOkHttpClient(client);
  }

  // Logs in and opens the screen that the login opens; waits until the home page shows. A request
  // whose path ends with failOnce fails the first time, as a dropped connection does.
  private MainActivity open(String mobile, String... failOnce) throws Exception {
    server = Backend.start();
    // Backend.login gives back the login activity; its next started intent is the one that would
    // open MainActivity, so the test opens it as the login would.
    Intent intent = shadowOf(Backend.login(mobile)).getNextStartedActivity();
    // The flag starts true when nothing should fail, so the check in the interceptor stops at it
    // and never reads failOnce[0], which would not exist.
    boolean[] failed = {failOnce.length == 0};
    OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
      if (!failed[0] && chain.request().url().encodedPath().endsWith(failOnce[0])) {
        failed[0] = true;
        throw new IOException("connection dropped");
      }
      try {
        // Every course/ad request waits here until the current latch reaches zero.
        if (chain.request().url().encodedPath().endsWith("course/ad")) banner.await();
      } catch (InterruptedException e) {
        // An interceptor may throw only IOException, so the interrupt is wrapped and the call
        // fails as a network error.
        throw new IOException(e);
      }
      return chain.proceed(chain.request());
    }).build());
    controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    MainActivity main = controller.get();
    // Also waits for failed[0], so when a path must fail, that failure has happened before the
    // page counts as settled.
    Backend.idleUntil(() -> failed[0] && (main.findViewById(R.id.view_anim_root).getVisibility() == View.GONE
        || main.findViewById(R.id.view_net_error_root).getVisibility() == View.VISIBLE));
    return main;
  }

  // The list of the page whose rows this adapter binds.
  private static RecyclerView page(MainActivity main, Class<?> adapter) {
    ViewGroup pager = main.findViewById(R.id.viewpager);
    for (int i = 0; i < pager.getChildCount(); i++) {
      // Each pager child is taken to hold its RecyclerView as its first child; the casts fail if
      // it does not.
      RecyclerView list = (RecyclerView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
      if (adapter.isInstance(list.getAdapter())) return list;
    }
    throw new AssertionError("no page of " + adapter.getSimpleName());
  }

  private static View rowView(RecyclerView list, int position) {
    // The position is scrolled to and the main looper idled, so its holder is laid out;
    // findViewHolderForAdapterPosition returns null for a row that is not laid out.
    list.scrollToPosition(position);
    shadowOf(Looper.getMainLooper()).idle();
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static String row(RecyclerView list, int position) {
    return texts(rowView(list, position));
  }

  // The texts a user sees in a view, in order.
  private static String texts(View v) {
    // Views that are not visible add nothing, so hidden labels drop out of the expected strings.
    if (v.getVisibility() != View.VISIBLE) return "";
    if (v instanceof TextView) return "[" + text(v) + "]";
    StringBuilder out = new StringBuilder();
    // A view that is neither a TextView nor a ViewGroup ends the loop at once and adds nothing.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      out.append(texts(((ViewGroup) v).getChildAt(i)));
    }
    return out.toString();
  }

  private static String text(View v) {
    return ((TextView) v).getText().toString();
  }

  private static TextView find(ViewGroup in, String text) {
    ArrayList<View> found = new ArrayList<>();
    in.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    // Takes the first view whose text matches; with no match get(0) throws.
    return (TextView) found.get(0);
  }

  // Taps the row (id 0) or a view in it; returns the screen that the tap started.
  private static Intent tap(RecyclerView list, int position, int id) {
    View row = rowView(list, position);
    (id == 0 ? row : row.findViewById(id)).performClick();
    // The list's context is taken to be the activity, whose shadow gives the intent the tap
    // started.
    return shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
  }

  private static void assertStarts(Intent intent, Class<?> screen, String key, Object value) {
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    // The extra is compared as an object, so a plan_id of Integer 11 does not equal a Long 11.
    assertEquals(value, intent.getExtras().get(key));
  }

  // A finger drags the list down by a third of the screen and lets go: the spinner starts. The
  // spinner tells its listener when its view animation ends, which Robolectric never reports
  // (its animation runner clears the animation without View.onAnimationEnd), so that call is
  // handed on here.
  private static void pull(RecyclerView list) throws Exception {
    SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
    long t = SystemClock.uptimeMillis();
    // The drag goes down from y 10 in 20 px steps to y 400 and is released there, 390 px in all.
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
    for (int y = 20; y <= 400; y += 20) {
      layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
    }
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    assertTrue(layout.isRefreshing());
    // mListener is a private field of SwipeRefreshLayout, so it is read by reflection and
    // onRefresh is called on it directly.
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
  }
}
