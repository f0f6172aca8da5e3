/*
 * Robolectric tests of the notes tab (tab 1) of MainActivity against LocalBackend. The first test
 * waits for today's two note cards and the knowledge count. It checks one card's text and bold
 * span, then the WebviewActivity URL each click opens. It ends with a reload whose reply has no
 * data, which must leave the pages as they were. The second test slows the collection-count reply
 * so the empty notes reply lands first. It checks that the empty state stays and that its button
 * switches to the course tab on its last page. Interceptors added to OkGo's client shape the
 * replies and are removed again where later steps need the plain client.
 */
package com.obvedex.college.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.ui.activity.common.MainActivity;
import com.obvedex.college.ui.activity.common.WebviewActivity;

import localbackend.LocalBackend;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NoteFragmentTest {

  @Test
  public void theNotesTabShowsTodaysNotesAndOpensTheirPages() throws Exception {
    LocalBackend server = Backend.start();
    // Only the login's side effects are used; this MainActivity is built without the intent the
    // login started.
    Backend.login("13800138000");
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = controller.get();
    ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
    View notes = main.findViewById(R.id.fragment_note);
    ViewPager pager = notes.findViewById(R.id.viewpager);
    // Waits for both the note pages and the collection count, which come from two separate
    // requests.
    Backend.idleUntil(() -> pager.getChildCount() == 2 && "6".equals(text(notes, R.id.tv_knowledge)));
    assertTrue(server.received().containsAll(java.util.List.of(
        "GET /course/mobile-api/v1/note/today", "GET /course/mobile-api/v1/collection/count")));

    View first = pager.getChildAt(0);
    View second = pager.getChildAt(1);
    assertEquals("英语口语精讲30天-第12课", text(first, R.id.tv_class_name));
    assertEquals("5月13日", text(first, R.id.tv_date));
    assertEquals("问路三句话", text(first, R.id.tv_title));
    CharSequence content = ((TextView) first.findViewById(R.id.tv_content)).getText();
    assertEquals("Excuse me，开口先礼貌。", content.toString().trim());
    // A single StyleSpan shows the content is rendered as styled text, not plain.
    assertEquals(1, ((Spanned) content).getSpans(0, content.length(), StyleSpan.class).length);
    assertEquals("职场写作简讲营-第9课", text(second, R.id.tv_class_name));

    // Each webUrl() call takes the next started intent, so the queue is emptied first and each
    // click below is matched with its own intent.
    shadowOf(main).clearNextStartedActivities();
    second.performClick();
    // The detail URL is built on the server's frontend URL plus the clicked card's note id.
    assertEquals(server.frontendUrl() + "/note/detail/8802", webUrl(main));
    notes.findViewById(R.id.view_all_notes).performClick();
    assertEquals(ApiUrls.resolveUrl("/note/all"), webUrl(main));
    notes.findViewById(R.id.view_collection).performClick();
    assertEquals(ApiUrls.resolveUrl("/knowledge/default"), webUrl(main));

    // A reload whose answer lacks its data leaves the cards as they were.
    OkHttpClient client = OkGo.getInstance().getOkHttpClient();
    int[] dataless = {0};
    // The real note/today reply is fetched, then its body is swapped for one with errcode 0 and no
    // data field, keeping the original content type.
    OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
      Response answer = chain.proceed(chain.request());
      if (!chain.request().url().encodedPath().endsWith("note/today")) return answer;
      dataless[0] = 1;
      return answer.newBuilder().body(ResponseBody.create(answer.body().contentType(), "{\"errcode\":0,\"errmsg\":\"\"}")).build();
    }).build());
    // Pausing and resuming makes the fragment ask for today's notes again; the wait below proves
    // it, because the counter moves off 0 only when a note/today request passes the interceptor.
    controller.pause().resume();
    // Same counting wait as a one-element array: after the request it is true on the check that
    // sees 7, giving the reply several idle rounds to be handled.
    Backend.idleUntil(() -> dataless[0] > 0 && dataless[0]++ > 6);
    OkGo.getInstance().setOkHttpClient(client);
    // Paging to item 1 and still finding two pages shows the dataless reply did not clear the
    // cards.
    pager.setCurrentItem(1);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, pager.getChildCount());
    assertEquals(1, pager.getCurrentItem());
    controller.destroy();
  }

  @Test
  public void withoutNotesTodayTheEmptyStateLeadsToMyCourses() throws Exception {
    LocalBackend server = Backend.start();
    Backend.login("13700137005");
    // The count's answer comes after the notes', as a slow network may have it: the empty state stays.
    OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
      if (chain.request().url().encodedPath().endsWith("collection/count")) {
        java.util.concurrent.locks.LockSupport.parkNanos(1_000_000_000L);
      }
      return chain.proceed(chain.request());
    }).build());
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = controller.get();
    TabLayout tabs = main.findViewById(R.id.tabs);
    ViewPager home = main.findViewById(R.id.fragment_home).findViewById(R.id.viewpager);
    View notes = main.findViewById(R.id.fragment_note);
    // The "2" appears only once the delayed count has arrived, so the empty state is checked after
    // both replies.
    Backend.idleUntil(() -> home.getAdapter() != null && "2".equals(text(notes, R.id.tv_knowledge)));
    tabs.getTabAt(1).select();

    assertEquals(View.VISIBLE, notes.findViewById(R.id.view_empty_root).getVisibility());
    assertEquals(View.GONE, notes.findViewById(R.id.viewpager_container).getVisibility());
    assertEquals("今天还没有笔记", text(notes, R.id.tv_empty_desc));
    assertEquals("学完今天的课就会生成笔记", text(notes, R.id.tv_empty_remark));
    assertEquals("今日笔记", text(notes, R.id.note_tag));
    // The empty state's image is loaded from the server too.
    Backend.idleUntil(() -> server.received().contains("GET /img/note-empty.png"));

    // "course/more": the course tab, on its last page (my courses).
    assertEquals(0, home.getCurrentItem());
    notes.findViewById(R.id.tv_empty_btn).performClick();
    // The tab switch may be posted, so the test waits for it rather than asserting right away.
    Backend.idleUntil(() -> tabs.getSelectedTabPosition() == 0);
    assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_note).isHidden());
    assertEquals(2, home.getAdapter().getCount());
    assertEquals(1, home.getCurrentItem());
    controller.destroy();
  }

  /**
   * Consumes the next started intent, asserts it opens WebviewActivity, and returns its "url"
   * extra.
   */
  private static String webUrl(MainActivity main) {
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
    return intent.getStringExtra("url");
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }
}
