/*
 * Checks the challenge list screen and its intro page against a local backend. The first test
 * reaches the list from a course card, reads the header and the group ranking, then taps pager
 * cards: an open one starts the intro, a submitted one asks the backend for its type and opens
 * that answer screen, and a locked one has nothing to tap. The second test covers a plan without
 * groups, where the header shows the user's own result and member avatars, and a list started with
 * no plan id. The third checks the intro's steps and that a reply without a data object leaves its
 * start button inert.
 */
package com.obvedex.college.ui.activity.challenge;

import static com.obvedex.college.ui.activity.challenge.ChallDetailUpPicActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.ui.activity.course.CourseDetailActivity;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChallengeListActivityTest {

  @Test
  public void courseCardOpensTheListWhoseCardsOpenByStatusAndType() throws Exception {
    shadowOf(Backend.login("13800138000")).clearNextStartedActivities();
    ActivityController<CourseDetailActivity> course = Robolectric.buildActivity(CourseDetailActivity.class,
        new Intent().putExtra("plan_id", 11)).setup();
    // view_card is added only after the course detail has loaded.
    Backend.idleUntil(() -> course.get().findViewById(R.id.view_card) != null);
    course.get().findViewById(R.id.view_card).performClick();
    // The list is built from the exact intent the card started, so it sees whatever extras the
    // course screen put in.
    ActivityController<ChallengeListActivity> screen = Robolectric.buildActivity(ChallengeListActivity.class,
        shadowOf(course.get()).getNextStartedActivity()).setup();
    ChallengeListActivity list = screen.get();
    ViewPager pager = list.findViewById(R.id.viewpager);
    // The pager gets its adapter only once the list data has arrived.
    Backend.idleUntil(() -> pager.getAdapter() != null);

    assertEquals("英语口语精讲30天", text(list, R.id.tv_course_name));
    assertEquals("2", text(list, R.id.tv_finish_challenge_num)); // 102 reviewed, 202 submitted
    assertEquals("小组排名", text(list, R.id.tv_title));
    ViewGroup rank = list.findViewById(R.id.view_rank);
    assertEquals("晨读小组", text(rank.getChildAt(0), R.id.tv_name));
    assertEquals("905", text(rank.findViewWithTag(1000), R.id.tv_score)); // my group

    // The pager opens on the first challenge that is open, here the one at index 0.
    assertEquals(0, pager.getCurrentItem()); // the first open challenge
    // Cards are tagged with their pager position, which is how each is found.
    assertEquals("已提交", text(pager.findViewWithTag(3), R.id.tv_status));
    pager.findViewWithTag(0).performClick(); // open: the intro page
    Intent begin = shadowOf(list).getNextStartedActivity();
    assertEquals(ChallengeBeginActivity.class.getName(), begin.getComponent().getClassName());
    assertEquals(101, begin.getIntExtra("challenge_id", -1));
    pager.findViewWithTag(3).performClick(); // submitted: asks its type, 202 is answered by voice
    // A submitted card asks for the challenge's init data first, so the answer screen starts only
    // after that reply.
    Backend.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
    Intent answer = shadowOf(list).getNextStartedActivity();
    assertEquals(ChallDetailAudioActivity.class.getName(), answer.getComponent().getClassName());
    assertEquals(202, answer.getIntExtra("challenge_id", -1));
    // The card's request was the init call for plan 11, challenge 202.
    assertTrue(Backend.start().received().contains("GET /course/mobile-api/v1/challenge/11/init/202"));

    pager.setCurrentItem(4); // locked: its text, and no tap
    View locked = list.findViewById(R.id.lock_tv);
    while (locked.getParent() != pager) locked = (View) locked.getParent();
    assertEquals("5月20日解锁", text(locked, R.id.lock_tv));
    // Unlike the cards tapped above, the locked card carries no tag.
    assertNull(locked.getTag());
    screen.destroy();
    course.destroy();
  }

  @Test
  public void withoutGroupsTheListShowsMyScoreAndTheMembers() throws Exception {
    Backend.login("13700137006");
    ActivityController<ChallengeListActivity> screen = Robolectric.buildActivity(ChallengeListActivity.class,
        new Intent().putExtra("plan_id", 12)).setup();
    ChallengeListActivity list = screen.get();
    Backend.idleUntil(() -> ((ViewPager) list.findViewById(R.id.viewpager)).getAdapter() != null);

    assertEquals("挑战成绩", text(list, R.id.tv_title));
    assertEquals("已参加挑战", text(list, R.id.ls1));
    // Two labels read together, e.g. "1" and "/2" give "1/2".
    assertEquals("1/2", text(list, R.id.tv_finish_challenge_num) + text(list, R.id.tv_total_challenge_num));
    assertEquals("10", text(list, R.id.tv_challenge_score));
    assertEquals(View.VISIBLE, list.findViewById(R.id.iv_chall_rank).getVisibility()); // rank 2: a medal
    ViewGroup members = list.findViewById(R.id.view_member_root);
    assertEquals(View.VISIBLE, members.getChildAt(1).getVisibility()); // both avatars
    // Child 1 is shown and child 2 is hidden, which leaves exactly two avatars.
    assertEquals(View.GONE, members.getChildAt(2).getVisibility());
    assertEquals("共14名同学参与本期挑战", text(list, R.id.tv_join_num));
    screen.destroy();
    // Started with no extras, the list finishes at once.
    assertTrue(Robolectric.buildActivity(ChallengeListActivity.class).setup().get().isFinishing()); // no plan id
  }

  @Test
  public void introShowsTheStepsAndOpensTheAnswerScreenOfItsType() throws Exception {
    Backend.login("13800138000");
    ActivityController<ChallengeBeginActivity> screen = Robolectric.buildActivity(ChallengeBeginActivity.class,
        new Intent().putExtra("plan_id", 11).putExtra("challenge_id", 201)).setup();
    ChallengeBeginActivity begin = screen.get();
    // The title is filled in only after the init reply.
    Backend.idleUntil(() -> text(begin, R.id.tv_title).length() > 0);

    assertEquals("此挑战分为2步", text(begin, R.id.tv_title));
    assertEquals("听对话|录音回答", text(begin, R.id.tv_content1) + "|" + text(begin, R.id.tv_content2));
    // There are two steps, so the third step line is hidden.
    assertEquals(View.GONE, begin.findViewById(R.id.tv_content3).getVisibility());
    assertEquals("听对话，录下你的回答", text(begin, R.id.tv_content));
    // Earlier starts are cleared so that the next started activity is the one the button opens.
    shadowOf(begin).clearNextStartedActivities();
    begin.findViewById(R.id.tv_done).performClick();
    Intent answer = shadowOf(begin).getNextStartedActivity();
    assertEquals(ChallDetailAudioActivity.class.getName(), answer.getComponent().getClassName());
    assertEquals(201, answer.getIntExtra("challenge_id", -1));
    screen.destroy();

    // A reply with no data object (the stand-in's token reply has none): 开始挑战 stays inert.
    LocalBackend server = Backend.start();
    // The intro's alternate init request goes to an endpoint whose reply has no data object; the
    // challenge id is appended as the query value.
    ApiUrls.challengeInitAltUrl = server.apiUrl() + "token/qiniu?challenge=";
    ActivityController<ChallengeBeginActivity> bare = Robolectric.buildActivity(ChallengeBeginActivity.class,
        new Intent().putExtra("plan_id", 11).putExtra("challenge_id", 201)).setup();
    Backend.idleUntil(() -> server.received().contains("GET /course/mobile-api/v1/token/qiniu?challenge=201"));
    // Gives the reply time to arrive before the main looper runs.
    Thread.sleep(300); // answered by now
    // Runs whatever the reply posted to the main thread.
    shadowOf(Looper.getMainLooper()).idle();
    bare.get().findViewById(R.id.tv_done).performClick();
    // Tapping start opens nothing.
    assertNull(shadowOf(bare.get()).getNextStartedActivity());
    Backend.start();
    bare.destroy();
  }
}
