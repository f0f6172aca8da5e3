/*
 * Robolectric tests of the customer-service request screens against the local backend. They cover
 * logistics and its history, term change and refund with their histories, and the empty states for
 * a user with none of these. Each test starts the backend, logs in through login(), opens a
 * screen, waits for its data and then checks the shown text. It also checks the exact request line
 * in the server log and the intent each tap starts. Web pages are compared by their "url" extra
 * against ApiUrls.resolveUrl of the expected path. Buttons with no id are found by their text
 * through a recursive search of the view tree.
 */
package com.obvedex.college.ui.activity.custome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.ui.activity.common.WebviewActivity;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The customer-service requests: logistics, term change, refund, and their histories. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsChangeDateRefundTest {

  /**
   * Prefix of logged GET lines; tests append the endpoint and compare whole entries, so the
   * requests must carry no query string.
   */
  private static final String API = "GET /course/mobile-api/v1/";

  @Test
  public void logisticsListsGoodsWithTheirShippingAndOpensDetailAndHistory() throws Exception {
    LocalBackend server = Backend.start();
    login("13800138000");
    ActivityController<LogisticsActivity> c = Robolectric.buildActivity(LogisticsActivity.class).setup();
    LogisticsActivity a = c.get();
    ListView list = a.findViewById(R.id.listview);
    // Two rows mean the goods list has arrived from the backend.
    Backend.idleUntil(() -> list.getChildCount() == 2);
    // Checks the exact logged request line for the list.
    assertTrue(server.received().contains(API + "logistics"));
    assertEquals("口语精讲配套教材", text(list.getChildAt(0), R.id.tv_title));
    assertEquals("顺丰速运:SF1029384756", text(list.getChildAt(0), R.id.tv_status));
    assertEquals("学霸年卡礼盒", text(list.getChildAt(1), R.id.tv_title));
    assertEquals("准备发货", text(list.getChildAt(1), R.id.tv_status));

    // The second row's button opens its detail page in a web view; the expected query carries an
    // empty openid.
    list.getChildAt(1).findViewById(R.id.tv_done).performClick();
    assertEquals(ApiUrls.resolveUrl("/logistics/detail/302?openid=&source=studious&from_app=1&app_system=android"),
        started(a, WebviewActivity.class).getStringExtra("url"));
    a.findViewById(R.id.ls1).performClick();
    // started() asserts the class; the intent itself is not needed here.
    started(a, LogisticsHistoryActivity.class);
    c.destroy();
  }

  @Test
  public void logisticsHistoryListsFeedbackWithTheReply() throws Exception {
    LocalBackend server = Backend.start();
    login("13800138000");
    ActivityController<LogisticsHistoryActivity> c = Robolectric.buildActivity(LogisticsHistoryActivity.class).setup();
    ListView list = c.get().findViewById(R.id.listview);
    Backend.idleUntil(() -> list.getChildCount() == 2);
    assertTrue(server.received().contains(API + "logistics/records"));
    assertEquals("口语精讲配套教材", text(list.getChildAt(0), R.id.tv_title));
    assertEquals("申请时间：2024-05-02 14:20", text(list.getChildAt(0), R.id.tv_content));
    // The feedback and the service reply share one view, joined by a newline.
    assertEquals("礼盒破损\n客服回复：已补发", text(list.getChildAt(1), R.id.tv_desc));
    c.destroy();
  }

  @Test
  public void termChangeShowsRulesOpensTheApplicationPagesAndHistory() throws Exception {
    LocalBackend server = Backend.start();
    login("13800138000");
    ActivityController<ChangeDateActivity> c = Robolectric.buildActivity(ChangeDateActivity.class).setup();
    ChangeDateActivity a = c.get();
    // The rules load asynchronously; non-empty tv_content means they are shown.
    Backend.idleUntil(() -> text(a.getWindow().getDecorView(), R.id.tv_content).length() > 0);
    assertEquals("每门课程开课后30天内可申请调期一次", text(a.getWindow().getDecorView(), R.id.tv_content));
    assertTrue(server.received().contains(API + "terms/adjust"));

    byText(a, "申请改期").performClick();
    // The query's type=1 and type=2 select the two application pages.
    assertEquals(ApiUrls.resolveUrl("/terms/adjust/apply?type=1&from_app=1&app_system=android"), started(a, WebviewActivity.class).getStringExtra("url"));
    byText(a, "其他问题").performClick();
    assertEquals(ApiUrls.resolveUrl("/terms/adjust/apply?type=2&from_app=1&app_system=android"), started(a, WebviewActivity.class).getStringExtra("url"));

    a.findViewById(R.id.ls1).performClick();
    // The history screen is built from the intent the click started, as a real launch would be.
    ActivityController<ChangeDateHistoryActivity> h = Robolectric.buildActivity(ChangeDateHistoryActivity.class,
        started(a, ChangeDateHistoryActivity.class)).setup();
    ListView list = h.get().findViewById(R.id.listview);
    Backend.idleUntil(() -> list.getChildCount() == 2);
    assertTrue(server.received().contains(API + "terms/adjust/records"));
    assertEquals("职场写作简讲营", text(list.getChildAt(0), R.id.tv_name));
    assertEquals("2024-06-03", text(list.getChildAt(0), R.id.tv_to_time));
    assertEquals("已调至6月期", text(list.getChildAt(0), R.id.tv_answer));
    assertEquals("考试周冲突", text(list.getChildAt(1), R.id.tv_reason));
    // stamp compares drawable resource ids, so the status icon is checked without rendering it.
    assertEquals(R.drawable.icon_agree, stamp(list.getChildAt(0)));
    // The second record gets the transparent icon, so it shows no stamp.
    assertEquals(R.drawable.app_transparency_icon, stamp(list.getChildAt(1)));
    h.destroy();
    c.destroy();
  }

  @Test
  public void refundShowsRulesOpensTheApplicationPagesAndHistory() throws Exception {
    LocalBackend server = Backend.start();
    login("13800138000");
    ActivityController<RefundActivity> c = Robolectric.buildActivity(RefundActivity.class).setup();
    RefundActivity a = c.get();
    Backend.idleUntil(() -> text(a.getWindow().getDecorView(), R.id.tv_content).length() > 0);
    assertEquals("开课7天内可申请全额退款", text(a.getWindow().getDecorView(), R.id.tv_content));
    // The annual-card refund in the history is still under review.
    assertEquals("年卡退款(审核中)", text(a.getWindow().getDecorView(), R.id.tv_studious));
    assertTrue(server.received().contains(API + "refund"));
    // Back on the screen, a reply with no data object (the stand-in's token reply has none) keeps the first one.
    ApiUrls.refundUrl = server.apiUrl() + "token/qiniu?refund";
    // Pausing and resuming triggers the screen's reload of the refund URL.
    c.pause().resume();
    Backend.idleUntil(() -> server.received().contains(API + "token/qiniu?refund"));
    Thread.sleep(300); // answered by now
    // Idling the main looper delivers the response callback before the test goes on.
    shadowOf(Looper.getMainLooper()).idle();
    Backend.start();

    // The application buttons still work after the empty reload.
    byText(a, "申请退款").performClick();
    assertEquals(ApiUrls.resolveUrl("/refund/apply?type=1&from_app=1&app_system=android"), started(a, WebviewActivity.class).getStringExtra("url"));
    byText(a, "其他问题").performClick();
    assertEquals(ApiUrls.resolveUrl("/refund/apply?type=2&from_app=1&app_system=android"), started(a, WebviewActivity.class).getStringExtra("url"));
    // The annual-card entry is shown only to a user with a card; it is GONE for the second user
    // below.
    a.findViewById(R.id.view_studious).performClick();
    assertEquals(ApiUrls.resolveUrl("/refund/studious?type=3&from_app=1&app_system=android"), started(a, WebviewActivity.class).getStringExtra("url"));

    a.findViewById(R.id.ls1).performClick();
    ActivityController<RefundHistoryActivity> h = Robolectric.buildActivity(RefundHistoryActivity.class,
        started(a, RefundHistoryActivity.class)).setup();
    ListView list = h.get().findViewById(R.id.listview);
    // Three records, one per row.
    Backend.idleUntil(() -> list.getChildCount() == 3);
    assertTrue(server.received().contains(API + "refund/records"));
    assertEquals("学霸年卡", text(list.getChildAt(0), R.id.tv_name));
    assertEquals("重复购买", text(list.getChildAt(1), R.id.tv_reason));
    assertEquals("已开课超过7天", text(list.getChildAt(1), R.id.tv_answer));
    // A refused record gets the refuse stamp and a granted one the agree stamp.
    assertEquals(R.drawable.icon_refuse, stamp(list.getChildAt(1)));
    assertEquals(R.drawable.icon_agree, stamp(list.getChildAt(2)));
    // A refund has no new term: that row stays hidden.
    assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.view_to_time).getVisibility());
    h.destroy();
    c.destroy();
  }

  @Test
  public void withoutShipmentsRecordsOrAnnualCardTheEmptyStateShowsAndHistoryLinksHide() throws Exception {
    Backend.start();
    // A second user with no shipments, no records and no annual card.
    login("13900139000");
    ActivityController<LogisticsActivity> l = Robolectric.buildActivity(LogisticsActivity.class).setup();
    View empty = l.get().findViewById(R.id.view_empty_root);
    Backend.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
    assertEquals("暂无你的物流信息～", text(empty, R.id.tv_empty_desc));
    // The history link is INVISIBLE rather than GONE, so it keeps its space in the title bar.
    assertEquals(View.INVISIBLE, l.get().findViewById(R.id.ls1).getVisibility());

    ActivityController<ChangeDateActivity> t = Robolectric.buildActivity(ChangeDateActivity.class).setup();
    Backend.idleUntil(() -> text(t.get().getWindow().getDecorView(), R.id.tv_content).length() > 0);
    assertEquals(View.INVISIBLE, t.get().findViewById(R.id.ls1).getVisibility());

    ActivityController<RefundActivity> r = Robolectric.buildActivity(RefundActivity.class).setup();
    Backend.idleUntil(() -> text(r.get().getWindow().getDecorView(), R.id.tv_content).length() > 0);
    assertEquals(View.INVISIBLE, r.get().findViewById(R.id.ls1).getVisibility());
    assertEquals(View.GONE, r.get().findViewById(R.id.view_studious).getVisibility());
    l.destroy();
    t.destroy();
    r.destroy();
  }

  // Logs in as a user does; what the login screen started is left behind.
  private static void login(String mobile) throws Exception {
    // Backend.login returns an activity whose pending starts are cleared here.
    shadowOf(Backend.login(mobile)).clearNextStartedActivities();
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  private static int stamp(View row) {
    // Reads the resource id the ImageView's drawable was created from, which requires a drawable
    // loaded from a resource.
    return shadowOf(((ImageView) row.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId();
  }

  private static Intent started(Activity a, Class<?> screen) {
    // Consumes the next started intent and fails if its class differs; returning it lets a test
    // build that screen.
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(screen.getName(), next.getComponent().getClassName());
    return next;
  }

  // The buttons that only carry an onClick in the layout are found by their word.
  private static View byText(Activity a, String word) {
    return byText(a.getWindow().getDecorView(), word);
  }

  private static View byText(View v, String word) {
    // contentEquals compares any CharSequence by content, so spanned text also matches.
    if (v instanceof TextView && word.contentEquals(((TextView) v).getText())) {
      return v;
    }
    // Depth-first: the first match in child order wins, and for a view that is not a group the
    // loop does not run.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      View found = byText(((ViewGroup) v).getChildAt(i), word);
      if (found != null) {
        return found;
      }
    }
    // null when nothing shows the word, so the caller's performClick throws a
    // NullPointerException.
    return null;
  }
}
