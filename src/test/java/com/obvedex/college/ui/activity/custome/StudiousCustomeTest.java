/*
 * Robolectric tests of the VIP question flow against the local backend. They cover asking a
 * question with a plan, a type, text and up to six pictures; reading a thread and replying;
 * per-thread drafts; the sent-questions history; and picture rows in long threads. Before each
 * test the backend is started and MOBILE logged in; server.tutorReply later answers that user's
 * newest thread. Questions and replies are checked by parsing the JSON body of the last matching
 * POST in the server log. Uploads and sends are steered into failure by changing the uploader's
 * host or the API URL table. Picking, row, settling and text helpers come from CustomeChatTest.
 */
package com.obvedex.college.ui.activity.custome;

import static com.obvedex.college.ui.activity.custome.CustomeChatTest.pickFromAlbum;
import static com.obvedex.college.ui.activity.custome.CustomeChatTest.row;
import static com.obvedex.college.ui.activity.custome.CustomeChatTest.settle;
import static com.obvedex.college.ui.activity.custome.CustomeChatTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.core.AppConstants;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.qiniu.QiniuUploader;
import com.obvedex.college.ui.activity.common.ShowImageActivity;
import com.obvedex.college.ui.views.wheel.WheelPicker;

import java.util.List;

import localbackend.LocalBackend;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudiousCustomeTest {

  /**
   * Used both to log in and to tell tutorReply whose thread to answer.
   */
  static final String MOBILE = "13800138015";
  private LocalBackend server;

  @Before
  public void logIn() throws Exception {
    server = Backend.start();
    Backend.login(MOBILE);
    Backend.clearToastPause();
  }

  @Test
  @Config(qualifiers = "w360dp-h800dp") // a phone tall enough to lay out both rows of pictures
  public void aQuestionWithSixPicturesIsPostedAndTheTutorsReplyShowsUnreadLater() throws Exception {
    // openQuestionsTab has already waited for the threads, so the count below is the full list
    // before asking.
    ActivityController<CustomeFragmentActivity> tabs = openQuestionsTab();
    ListView threads = tabs.get().findViewById(R.id.listview1);
    int count = threads.getAdapter().getCount();
    // The ask button's intent is used next to build the send screen.
    tabs.get().findViewById(R.id.view_studious_questions).performClick();
    ActivityController<StudiousCustomeSendActivity> ask =
        Robolectric.buildActivity(StudiousCustomeSendActivity.class, shadowOf(tabs.get()).getNextStartedActivity()).setup();
    StudiousCustomeSendActivity screen = ask.get();
    // A visible picture area marks the send screen's data as loaded.
    Backend.idleUntil(() -> screen.findViewById(R.id.view_pic).getVisibility() == View.VISIBLE);

    ((View) screen.findViewById(R.id.tv_name).getParent()).performClick();
    turnWheelOneDown(screen.findViewById(R.id.view_wheel)); // the second plan
    confirmWheel(screen);
    screen.findViewById(R.id.tv_type).performClick();
    confirmWheel(screen); // the first type
    assertEquals("职场写作简讲营", text(screen.getWindow().getDecorView(), R.id.tv_name));
    assertEquals("陈老师", text(screen.getWindow().getDecorView(), R.id.tv_teacher));
    assertEquals("课程内容", text(screen.getWindow().getDecorView(), R.id.tv_type));
    ((EditText) screen.findViewById(R.id.et_content)).setText("邮件结尾怎么写得礼貌？");
    RecyclerView pictures = screen.findViewById(R.id.recyclerview);
    for (int i = 0; i < 6; i++) { // the last slot adds a picture until there are six
      if (i == 5) QiniuUploader.upHost = "127.0.0.1:1"; // the sixth can't be uploaded yet
      // Always taps the last slot, which is the add slot while fewer than six pictures exist.
      pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.iv_icon1).performClick();
      pickFromAlbum(screen, "content://gallery/photos/q" + i);
      // After pick i the list shows i + 1 pictures plus the add slot: two slots after the first
      // pick, six after the fifth. After the sixth the add slot goes, and min keeps the count at
      // six.
      int shown = Math.min(i + 2, 6);
      Backend.idleUntil(() -> pictures.getChildCount() == shown);
    }
    // Only the first five can finish; the sixth keeps its progress bar.
    Backend.idleUntil(() -> uploaded(pictures, 5));
    int seen = server.received().size();
    screen.findViewById(R.id.tv_done).performClick();
    // Submitting while an upload is unfinished is refused with a toast.
    assertEquals("图片上传中", toast());
    settle();
    // Nothing was posted to the questions endpoint since seen.
    assertFalse(server.received().subList(seen, server.received().size()).toString().contains("POST " + LocalBackend.API + "chat/mail"));
    QiniuUploader.upHost = server.uploadHost(); // the user deletes the sixth and picks it again
    // Deleting the sixth picture brings the add slot back at index 5, which is tapped next.
    pictures.getChildAt(5).findViewById(R.id.iv_del).performClick();
    settle();
    pictures.getChildAt(5).findViewById(R.id.iv_icon1).performClick();
    pickFromAlbum(screen, "content://gallery/photos/q5");
    Backend.idleUntil(() -> uploaded(pictures, 6));
    screen.findViewById(R.id.tv_done).performClick();
    // A successful submit finishes the screen, which is what ends the wait.
    Backend.idleUntil(screen::isFinishing);
    assertEquals("提问成功", toast());
    JsonObject sent = lastJson(LocalBackend.API + "chat/mail");
    // plan 12 and type 1 are the choices made on the wheels above.
    assertEquals(12, sent.get("plan_id").getAsInt());
    assertEquals(1, sent.get("type_id").getAsInt());
    assertEquals("rich_text", sent.get("msg_type").getAsString());
    assertEquals("邮件结尾怎么写得礼貌？", sent.getAsJsonObject("message").get("content").getAsString());
    assertEquals(6, sent.getAsJsonObject("message").getAsJsonArray("images").size());
    ask.destroy();

    tabs.pause().resume(); // back on the list: the question is a thread of its own
    // The new question adds exactly one thread row.
    Backend.idleUntil(() -> threads.getAdapter().getCount() == count + 1);
    // Teacher and type are joined by a middle dot in the title.
    assertEquals("陈老师 · 课程内容", text(row(threads, count), R.id.tv_title));
    // The unread mark stays hidden until someone else writes in the thread.
    assertEquals(View.GONE, row(threads, count).findViewById(R.id.view_status).getVisibility());
    // The reply is HTML; the list shows it without tags, as the startsWith check below expects.
    server.tutorReply(MOBILE, "<p>用 Best regards 就很得体。</p>");
    tabs.pause().resume();
    Backend.idleUntil(() -> text(row(threads, count), R.id.tv_content).startsWith("用 Best regards"));
    // The tutor's reply brings up the unread mark.
    assertEquals(View.VISIBLE, row(threads, count).findViewById(R.id.view_status).getVisibility());
    tabs.destroy();
  }

  @Test
  public void anIncompleteQuestionIsRefused() throws Exception {
    ActivityController<StudiousCustomeSendActivity> ask = Robolectric.buildActivity(StudiousCustomeSendActivity.class).setup();
    StudiousCustomeSendActivity screen = ask.get();
    Backend.idleUntil(() -> screen.findViewById(R.id.view_pic).getVisibility() == View.VISIBLE);
    ((EditText) screen.findViewById(R.id.et_content)).setText("没有选课程的问题");
    // performClick calls the listener even on a disabled view, so the refusal toast is still
    // checked.
    assertFalse(screen.findViewById(R.id.tv_done).isEnabled());
    int seen = server.received().size();
    screen.findViewById(R.id.tv_done).performClick();
    assertEquals("请完整填写信息", toast());

    ((View) screen.findViewById(R.id.tv_name).getParent()).performClick();
    confirmWheel(screen);
    screen.findViewById(R.id.tv_type).performClick();
    confirmWheel(screen);
    ((EditText) screen.findViewById(R.id.et_content)).setText("   ");
    assertFalse(screen.findViewById(R.id.tv_done).isEnabled());
    screen.findViewById(R.id.tv_done).performClick();
    assertEquals("请完整填写信息", toast());
    settle();
    // Nothing was sent and the screen stays open.
    assertEquals(seen, server.received().size());
    assertFalse(screen.isFinishing());
    ask.destroy();
  }

  @Test
  public void anUnreadThreadShowsItsMessagesAndTakesAReply() throws Exception {
    ActivityController<CustomeFragmentActivity> tabs = openQuestionsTab();
    ListView threads = tabs.get().findViewById(R.id.listview1);
    View unread = row(threads, 2); // thread 602 (the header is row 0)
    assertEquals("陈老师 · 作业批改", text(unread, R.id.tv_title));
    assertEquals(View.VISIBLE, unread.findViewById(R.id.view_status).getVisibility());
    // Row 1 is already read, so its mark is hidden.
    assertEquals(View.GONE, row(threads, 1).findViewById(R.id.view_status).getVisibility());
    // Position 2 with id 0 imitates a tap on that row.
    threads.performItemClick(unread, 2, 0);
    ActivityController<StudiousCustomeDetailActivity> thread =
        Robolectric.buildActivity(StudiousCustomeDetailActivity.class, shadowOf(tabs.get()).getNextStartedActivity()).setup();
    StudiousCustomeDetailActivity screen = thread.get();
    ListView messages = screen.findViewById(R.id.listview1);
    // Two messages: the question and the tutor's answer.
    Backend.idleUntil(() -> messages.getAdapter().getCount() == 2);

    View question = row(messages, 0), answer = row(messages, 1);
    assertEquals("职场写作简讲营", text(question, R.id.tv_name));
    assertEquals("作业批改", text(question, R.id.tv_type));
    assertEquals("第3课的作业要写多少字？", text(question, R.id.tv_content));
    assertEquals("陈老师的回复", text(answer, R.id.tv_title));
    // The teacher's name and the time share one view, split by a newline.
    assertEquals("陈老师\n2024-05-16 09:12", text(answer, R.id.tv_name));
    assertEquals("不少于200字。", text(answer, R.id.tv_content).trim());
    assertEquals(View.VISIBLE, screen.findViewById(R.id.view_bottom).getVisibility()); // the tutor answered last

    ((ViewGroup) screen.findViewById(R.id.view_bottom)).getChildAt(0).performClick(); // 回复
    ((EditText) screen.findViewById(R.id.et_content)).setText("那我写250字左右");
    // Sent first while the server can't be reached: the panel and the text stay for another try.
    AppConstants.ServerUrls.apiUrls[AppConstants.ServerEnvironment.index] = "http://127.0.0.1:1" + LocalBackend.API;
    ApiUrls.refreshUrls();
    // Counting toasts catches the failure toast even if one with the same text was shown before.
    int toasts = ShadowToast.shownToastCount();
    screen.findViewById(R.id.tv_done).performClick();
    Backend.idleUntil(() -> ShadowToast.shownToastCount() > toasts); // 网络不给力...
    // Starting the backend again lets the retry below reach it.
    Backend.start();
    // After the failure the reply panel and the text stay for another try.
    assertEquals(View.VISIBLE, screen.findViewById(R.id.view_top).getVisibility());
    assertEquals("那我写250字左右", text(screen.getWindow().getDecorView(), R.id.et_content));
    screen.findViewById(R.id.tv_done).performClick();
    Backend.idleUntil(() -> messages.getAdapter().getCount() == 3);
    assertEquals("{\"msg_type\":\"text\",\"message\":{\"content\":\"那我写250字左右\"}}",
        lastJson(LocalBackend.API + "chat/mail/602").toString());
    assertEquals("那我写250字左右", text(row(messages, 2), R.id.tv_content));
    // Both panels close after a successful reply.
    assertEquals(View.GONE, screen.findViewById(R.id.view_top).getVisibility());
    assertEquals(View.GONE, screen.findViewById(R.id.view_bottom).getVisibility());
    thread.destroy();

    tabs.pause().resume(); // read now
    // Returning to the list clears the unread mark.
    Backend.idleUntil(() -> row(threads, 2).findViewById(R.id.view_status).getVisibility() == View.GONE);
    tabs.destroy();
  }

  @Test
  public void aDraftIsKeptForItsThreadUntilSentAndAPictureOpensFullScreen() throws Exception {
    // Thread 601's question carries pictures, one of which is opened below.
    ActivityController<StudiousCustomeDetailActivity> first = openThread("601");
    ListView messages = first.get().findViewById(R.id.listview1);
    View question = row(messages, 0);
    ((ViewGroup) question.findViewById(R.id.view_pic_lly1)).getChildAt(1).performClick();
    Intent show = shadowOf(first.get()).getNextStartedActivity();
    assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
    assertTrue(show.getStringExtra("data").endsWith("/img/mail-601-2.png"));
    ((EditText) first.get().findViewById(R.id.et_content)).setText("晚上几点复习最好？");
    // The draft is expected to be kept when the screen is left through pause, stop and destroy.
    first.pause().stop().destroy(); // left unsent

    ActivityController<StudiousCustomeDetailActivity> other = openThread("999"); // no such thread
    // Drafts are kept per thread id, so another thread opens with an empty input.
    assertEquals("", text(other.get().getWindow().getDecorView(), R.id.et_content));
    other.pause().stop().destroy();

    ActivityController<StudiousCustomeDetailActivity> again = openThread("601");
    StudiousCustomeDetailActivity screen = again.get();
    assertEquals("晚上几点复习最好？", text(screen.getWindow().getDecorView(), R.id.et_content));
    ((ViewGroup) screen.findViewById(R.id.view_bottom)).getChildAt(0).performClick(); // 回复
    // Sends the restored draft as it stands.
    screen.findViewById(R.id.tv_done).performClick();
    ListView shown = screen.findViewById(R.id.listview1);
    // The sent draft adds a third message.
    Backend.idleUntil(() -> shown.getAdapter().getCount() == 3);
    again.pause().stop().destroy();
    ActivityController<StudiousCustomeDetailActivity> after = openThread("601");
    assertEquals("", text(after.get().getWindow().getDecorView(), R.id.et_content)); // sent, so no draft
    after.destroy();
  }

  @Test
  public void sentQuestionsAreListedAndOpenAndNoneShowsTheEmptyState() throws Exception {
    ActivityController<CustomeFragmentActivity> tabs = openQuestionsTab();
    tabs.get().findViewById(R.id.view_studious_history).performClick();
    ActivityController<StudiousCustomeHistoryActivity> history =
        Robolectric.buildActivity(StudiousCustomeHistoryActivity.class, shadowOf(tabs.get()).getNextStartedActivity()).setup();
    ListView sent = history.get().findViewById(R.id.listview1);
    Backend.idleUntil(() -> sent.getAdapter().getCount() >= 2);
    View second = row(sent, 1);
    assertEquals("职场写作简讲营", text(second, R.id.tv_title));
    assertEquals("作业批改", text(second, R.id.tv_type));
    assertEquals("第3课的作业要写多少字？", text(second, R.id.tv_content));
    sent.performItemClick(second, 1, 0);
    ActivityController<StudiousCustomeSendDetailActivity> detail = Robolectric.buildActivity(
        StudiousCustomeSendDetailActivity.class, shadowOf(history.get()).getNextStartedActivity()).setup();
    View page = detail.get().getWindow().getDecorView();
    assertEquals("职场写作简讲营", text(page, R.id.tv_title));
    assertEquals("作业批改", text(page, R.id.tv_type));
    assertEquals("2024-05-15 20:40", text(page, R.id.tv_time));
    assertEquals("第3课的作业要写多少字？", text(page, R.id.tv_content));
    detail.destroy();
    history.destroy();
    tabs.destroy();

    Backend.login("13800138016"); // has asked nothing yet
    ActivityController<StudiousCustomeHistoryActivity> none = Robolectric.buildActivity(StudiousCustomeHistoryActivity.class).setup();
    View empty = none.get().findViewById(R.id.view_empty_root);
    Backend.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
    assertEquals("已发送提问为空", text(empty, R.id.tv_empty_desc));
    none.destroy();
  }

  @Test
  public void aTextlessReplyAndMorePicturesThanTheRowsHoldShowAndARecycledRowKeepsNoneOfThem() throws Exception {
    // Asked on the web with seven pictures; the tutor answers without text.
    StringBuilder pics = new StringBuilder();
    // Builds seven quoted image URLs on the server's host: the first starts with a quote and each
    // later one with a comma and a quote, so the result is a valid JSON list body.
    for (int i = 0; i < 7; i++) pics.append(i == 0 ? "\"" : ",\"").append(server.apiUrl().replace(LocalBackend.API, "/img/q7-")).append(i).append(".png\"");
    String asked = "{\"plan_id\":11,\"type_id\":1,\"message\":{\"content\":\"七张截图\",\"images\":[" + pics + "]}}";
    // Posts straight through the app's HTTP client to the questions endpoint, as a question asked
    // outside the app, without the send screen.
    OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(ApiUrls.chatMailUrl)
        .post(RequestBody.create(MediaType.parse("application/json"), asked)).build()).execute().close();
    // A null text gives a reply with no content.
    server.tutorReply(MOBILE, null);
    ActivityController<CustomeFragmentActivity> tabs = openQuestionsTab();
    ListView threads = tabs.get().findViewById(R.id.listview1);
    // The newest thread is the last row.
    int last = threads.getAdapter().getCount() - 1;
    assertEquals("", text(row(threads, last), R.id.tv_content));
    threads.performItemClick(row(threads, last), last, 0);
    ActivityController<StudiousCustomeDetailActivity> thread =
        Robolectric.buildActivity(StudiousCustomeDetailActivity.class, shadowOf(tabs.get()).getNextStartedActivity()).setup();
    StudiousCustomeDetailActivity screen = thread.get();
    ListView messages = screen.findViewById(R.id.listview1);
    Backend.idleUntil(() -> messages.getAdapter().getCount() == 2);
    // Only six of the seven images show, filling both picture rows; each entry is message 0 and
    // the image index 0 to 5 from the tags.
    assertEquals("[0/0, 0/1, 0/2, 0/3, 0/4, 0/5]", pictures(messages.getChildAt(0)));
    assertEquals("", text(messages.getChildAt(1), R.id.tv_content));

    ((ViewGroup) screen.findViewById(R.id.view_bottom)).getChildAt(0).performClick(); // 回复
    ((EditText) screen.findViewById(R.id.et_content)).setText("收到");
    screen.findViewById(R.id.tv_done).performClick();
    Backend.idleUntil(() -> messages.getAdapter().getCount() == 3);
    // Scrolling one pixel past the first row's height takes it off screen, so the list can recycle
    // that view for the reply row at position 2.
    messages.scrollListBy(messages.getChildAt(0).getHeight() + 1); // the question's row goes and comes back as the reply's
    // getChildAt counts from the first visible row, so the adapter position 2 is offset by it.
    View reply = messages.getChildAt(2 - messages.getFirstVisiblePosition());
    assertEquals("收到", text(reply, R.id.tv_content));
    // The recycled row must hide every picture it showed for the question.
    assertEquals("[]", pictures(reply));
    thread.destroy();
    tabs.destroy();
  }

  /** The pictures a question row shows, as message/image index of what each one opens. */
  private static String pictures(View question) {
    List<String> shown = new java.util.ArrayList<>();
    for (int id : new int[] {R.id.view_pic_lly1, R.id.view_pic_lly2}) {
      ViewGroup line = question.findViewById(id);
      for (int i = 0; i < line.getChildCount(); i++) {
        View pic = line.getChildAt(i);
        // isShown also checks the ancestors, so slots hidden by their line do not count.
        if (pic.isShown()) shown.add(pic.getTag(R.id.tag1) + "/" + pic.getTag(R.id.tag2));
      }
    }
    return shown.toString();
  }

  /** The questions tab as a web page's customerServiceVip opens it, once the threads have come. */
  private ActivityController<CustomeFragmentActivity> openQuestionsTab() throws Exception {
    ActivityController<CustomeFragmentActivity> tabs = Robolectric.buildActivity(CustomeFragmentActivity.class,
        new Intent().putExtra("isvip", true).putExtra("index", 0)).setup();
    ListView threads = tabs.get().findViewById(R.id.listview1);
    // At least three rows: the header at row 0 plus the threads.
    Backend.idleUntil(() -> threads.getAdapter().getCount() >= 3);
    return tabs;
  }

  /** A thread as the list opens it (its id as text), once its messages or an error have come. */
  private ActivityController<StudiousCustomeDetailActivity> openThread(String id) throws Exception {
    ActivityController<StudiousCustomeDetailActivity> thread = Robolectric.buildActivity(StudiousCustomeDetailActivity.class,
        new Intent().putExtra("id", id)).setup();
    ListView messages = thread.get().findViewById(R.id.listview1);
    // Either messages arrived or an error dialog is showing, as happens for an unknown id.
    Backend.idleUntil(() -> messages.getAdapter().getCount() > 0
        || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    return thread;
  }

  /** Taps 确定 above the wheel. */
  private static void confirmWheel(StudiousCustomeSendActivity screen) {
    ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.view_wheel_root)).getChildAt(1)).getChildAt(1).performClick();
  }

  /** A finger drags the wheel up by one item and lifts slowly. */
  private static void turnWheelOneDown(WheelPicker wheel) {
    // One item is taken as 16sp text times 2.5 in pixels; at a density of 1 that is 16 × 2.5 = 40
    // px.
    float item = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, wheel.getResources().getDisplayMetrics()) * 2.5f;
    long t = SystemClock.uptimeMillis();
    // Press at y 200, move up by one item 500 ms later, lift at 1500 ms; the long gaps keep the
    // speed low, so the wheel stops one item on instead of flinging.
    wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
    wheel.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 200 - (int) item, 0));
    wheel.onTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 200 - (int) item, 0));
  }

  // The first n picture slots show their pictures, each uploaded.
  private static boolean uploaded(RecyclerView pictures, int n) {
    // A slot counts as uploaded once its delete button is visible and its progress bar gone.
    for (int i = 0; i < n; i++) {
      View slot = pictures.getChildAt(i);
      if (slot.findViewById(R.id.iv_del).getVisibility() != View.VISIBLE
          || slot.findViewById(R.id.progressbar).getVisibility() != View.GONE) return false;
    }
    return true;
  }

  private static String toast() throws Exception {
    String shown = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_title)).getText().toString();
    // Cleared after reading, as before each test, ahead of the next expected toast.
    Backend.clearToastPause();
    return shown;
  }

  private JsonObject lastJson(String path) {
    List<String> received = server.received();
    for (int i = received.size() - 1; i >= 0; i--) {
      if (received.get(i).startsWith("POST " + path + " ")) {
        // Skips "POST ", the path and one space (path length plus 6) and parses the rest as JSON.
        return JsonParser.parseString(received.get(i).substring(path.length() + 6)).getAsJsonObject();
      }
    }
    // An empty object when nothing matched, so reading a field from it returns null.
    return new JsonObject();
  }
}
