/*
 * Robolectric tests of the customer-service chat screens against the local backend. They cover the
 * tabbed chat, started from the me tab or directly with "isvip" and "index" extras, and the older
 * single chat screen opened from a notification. They also cover text and picture sending,
 * quick-menu counters and the remembered tab. Before each test the backend is started and a user
 * logged in. Sent messages are checked by reading the body of the latest POST to the records path
 * from the server's request log. Pictures enter through pickFromAlbum, which answers the album
 * request with bytes registered on the content resolver. The static helpers are reused by
 * StudiousCustomeTest.
 */
package com.obvedex.college.ui.activity.custome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.ui.activity.common.MainActivity;
import com.obvedex.college.ui.activity.common.ShowImageActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import localbackend.LocalBackend;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomeChatTest {

  /**
   * Full path of the chat records endpoint; lastPost finds the chat's POSTs by it in log entries
   * of the form "POST path body".
   */
  static final String STAFF = LocalBackend.API + "staff/records";
  private LocalBackend server;

  @Before
  public void logIn() throws Exception {
    // The returned server records each request; its received() list backs both lastPost and the
    // nothing-was-sent checks.
    server = Backend.start();
    Backend.login("13800138015");
    Backend.clearToastPause();
  }

  @Test
  public void meTabOpensTheChatWhichShowsMenusAndRecordsAndSendsText() throws Exception {
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    ((TabLayout) main.get().findViewById(R.id.tabs)).getTabAt(2).select();
    LinearLayout menu = main.get().findViewById(R.id.me_content_view);
    // Menu items load asynchronously; more than one child means they have arrived.
    Backend.idleUntil(() -> menu.getChildCount() > 1);
    // Finds the entry by its title rather than its position, so the test does not depend on menu
    // order.
    for (int i = 0; i < menu.getChildCount(); i++) {
      if (text(menu.getChildAt(i), R.id.tv_title).equals("我的客服")) menu.getChildAt(i).performClick();
    }
    ActivityController<CustomeFragmentActivity> chat =
        Robolectric.buildActivity(CustomeFragmentActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
    CustomeFragmentActivity screen = chat.get();
    ListView list = screen.findViewById(R.id.listview);
    LinearLayout quick = screen.findViewById(R.id.view_quick_content);
    // Waits for both the records list and the three quick items, which arrive separately.
    Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE && quick.getChildCount() == 3);

    assertEquals("客服", screen.titleBar.getTitleText().getText().toString());
    assertEquals("客服在线时间：9:00-21:00", text(screen.getWindow().getDecorView(), R.id.tv_chat_top));
    assertEquals("物流查询", text(quick.getChildAt(0), R.id.tv_title));
    assertEquals(View.GONE, quick.getChildAt(0).findViewById(R.id.tv_count).getVisibility());
    // Counts above nine collapse to "9+", while the first item, with no count, hides its badge
    // entirely.
    assertEquals("9+", text(quick.getChildAt(1), R.id.tv_count)); // 12 unread
    assertEquals("3", text(quick.getChildAt(2), R.id.tv_count));
    // staff on the left under its name, the user's own messages on the right; text or a picture
    View staff = row(list, 0), picture = row(list, 1);
    assertEquals("班主任小美", text(staff, R.id.tv_name));
    assertEquals("你好，我是班主任小美，有问题随时留言哦～", text(staff, R.id.tv_chat));
    assertEquals(View.GONE, picture.findViewById(R.id.tv_name).getVisibility());
    assertEquals(View.VISIBLE, picture.findViewById(R.id.iv_chat).getVisibility());
    // The picture's URL is kept in the view's tag1, which is what the tests read instead of the
    // loaded bitmap.
    assertTrue(picture.findViewById(R.id.iv_chat).getTag(R.id.tag1).toString().endsWith("/img/record-1015.png"));

    // Row count before sending, so the wait below can spot exactly one appended row.
    int rows = list.getAdapter().getCount();
    ((EditText) screen.findViewById(R.id.et_content)).setText("Has my book been sent?");
    screen.findViewById(R.id.tv_send).performClick();
    Backend.idleUntil(() -> list.getAdapter().getCount() == rows + 1);
    // lastPost returns the URL-decoded form body, where type=0 marks a text message and type=1,
    // later, a picture.
    assertTrue(lastPost().contains("type=0") && lastPost().contains("content=Has my book been sent?"));
    assertEquals("Has my book been sent?", text(row(list, rows), R.id.tv_chat));
    assertEquals(View.GONE, row(list, rows).findViewById(R.id.tv_name).getVisibility());
    // The input is emptied only after the send has added its row.
    assertEquals("", text(screen.getWindow().getDecorView(), R.id.et_content));

    // a quick item with unread records opens their history, one without opens a new request
    quick.getChildAt(1).performClick();
    // Each getNextStartedActivity call consumes one intent, so the two checks read the two clicks'
    // intents in order.
    assertEquals(ChangeDateHistoryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    quick.getChildAt(0).performClick();
    assertEquals(LogisticsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    chat.destroy();
    main.destroy();
  }

  @Test
  public void aPictureIsUploadedPostedShownAndOpensFullScreen() throws Exception {
    ActivityController<CustomeFragmentActivity> chat = Robolectric.buildActivity(CustomeFragmentActivity.class,
        new Intent().putExtra("isvip", true).putExtra("index", 1)).setup(); // as the me tab starts it
    CustomeFragmentActivity screen = chat.get();
    ListView list = screen.findViewById(R.id.listview);
    Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
    int rows = list.getAdapter().getCount();

    // ls1 opens the photo-source dialog that pickFromAlbum answers.
    screen.findViewById(R.id.ls1).performClick();
    // The picked picture is uploaded and its URL posted to the records endpoint, which appends one
    // row.
    byte[] photo = pickFromAlbum(screen, "content://gallery/photos/15");
    Backend.idleUntil(() -> list.getAdapter().getCount() == rows + 1);
    View mine = row(list, rows);
    String url = mine.findViewById(R.id.iv_chat).getTag(R.id.tag1).toString();
    // The URL shown in the new row is the same one posted as pic_url.
    assertTrue(lastPost().contains("type=1") && lastPost().contains("pic_url=" + url));
    try (InputStream stored = new URL(url).openStream()) { // the stand-in holds what the user picked
      // Equal bytes prove the upload carried exactly what the content resolver supplied for the
      // chosen uri.
      assertArrayEquals(photo, stored.readAllBytes());
    }
    mine.findViewById(R.id.iv_chat).performClick();
    Intent show = shadowOf(screen).getNextStartedActivity();
    assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
    // The full-screen viewer gets the picture URL in its "data" extra.
    assertEquals(url, show.getStringExtra("data"));
    chat.destroy();
  }

  @Test
  public void aNotificationOpensTheOlderScreenWhichSendsTextAndPictures() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Clears earlier starts so the intent read after the broadcast is the one the notification
    // caused.
    shadowOf(app).clearNextStartedActivities();
    // The notification-opened broadcast is limited to the app's own package and carries a JSON
    // extra whose path leads to the older chat screen.
    app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
        .putExtra("cn.jpush.android.EXTRA", "{\"path\":\"staff/index\"}"));
    // Gives the broadcast's handling time to start its activity before the intent is read.
    settle();
    ActivityController<CustomeActivity> chat =
        Robolectric.buildActivity(CustomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    CustomeActivity screen = chat.get();
    ListView list = screen.findViewById(R.id.listview);
    LinearLayout quick = screen.findViewById(R.id.view_quick_content);
    // The older screen waits on the same list and three quick items as the tabbed one.
    Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE && quick.getChildCount() == 3);
    assertEquals("客服", screen.titleBar.getTitleText().getText().toString());
    assertEquals("班主任小美", text(row(list, 0), R.id.tv_name));
    int rows = list.getAdapter().getCount();

    ((EditText) screen.findViewById(R.id.et_content)).setText("Thanks a lot");
    screen.findViewById(R.id.tv_send).performClick();
    Backend.idleUntil(() -> list.getAdapter().getCount() == rows + 1);
    assertEquals("Thanks a lot", text(row(list, rows), R.id.tv_chat));
    // The older screen uses the same ls1 button and album dialog, so pickFromAlbum works on both
    // screens.
    screen.findViewById(R.id.ls1).performClick();
    pickFromAlbum(screen, "content://gallery/photos/16");
    Backend.idleUntil(() -> list.getAdapter().getCount() == rows + 2);
    View picture = row(list, rows + 1).findViewById(R.id.iv_chat);
    // The posted pic_url matches the tag of the row just added.
    assertTrue(lastPost().contains("pic_url=" + picture.getTag(R.id.tag1)));
    picture.performClick();
    assertEquals(picture.getTag(R.id.tag1), shadowOf(screen).getNextStartedActivity().getStringExtra("data"));
    chat.destroy();
  }

  @Test
  public void anEmptyMessageOrACancelledPickSendsNothingAndAFailedUploadTokenIsShown() throws Exception {
    ActivityController<CustomeFragmentActivity> chat = Robolectric.buildActivity(CustomeFragmentActivity.class,
        new Intent().putExtra("isvip", true).putExtra("index", 1)).setup();
    CustomeFragmentActivity screen = chat.get();
    Backend.idleUntil(() -> screen.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
    settle(); // the records load that follows the menus has reached the server
    // Baseline request count; any later growth would mean something was uploaded or sent.
    int seen = server.received().size();

    ((EditText) screen.findViewById(R.id.et_content)).setText("   ");
    // Whitespace-only text is refused with a toast and makes no request.
    screen.findViewById(R.id.tv_send).performClick();
    // The app's toasts use a custom view, so the message is read from its tv_title.
    assertEquals("请输入内容", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_title)).getText());
    // Granted before the dialog item is chosen, so the album can be opened without a permission
    // prompt.
    grantAlbum(screen);
    screen.findViewById(R.id.ls1).performClick();
    // Item 1 of the dialog list opens the album, as in pickFromAlbum.
    shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.seting_dialog_listview)).performItemClick(1);
    // A cancelled pick returns no data, so nothing should be uploaded or posted.
    shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    settle();
    assertEquals(seen, server.received().size());

    // The upload token can't be had: the user is told, and nothing is uploaded or sent.
    OkHttpClient client = OkGo.getInstance().getOkHttpClient();
    // Wraps the current client with an interceptor that fails only the upload-token request with
    // an IOException and lets every other call through.
    OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
      if (chain.request().url().encodedPath().endsWith("token/qiniu")) throw new IOException("connection dropped");
      return chain.proceed(chain.request());
    }).build());
    // Cleared before the expected toast, as before each test.
    Backend.clearToastPause();
    screen.findViewById(R.id.ls1).performClick();
    pickFromAlbum(screen, "content://gallery/photos/17");
    Backend.idleUntil(() -> ShadowToast.getLatestToast() != null
        && "网络不给力...".equals(text(ShadowToast.getLatestToast().getView(), R.id.tv_title)));
    // Restores the original client so the remaining requests, and later tests, go through.
    OkGo.getInstance().setOkHttpClient(client);
    settle();
    // The count is unchanged because the interceptor throws before proceed, so the token request
    // never reaches the server either.
    assertEquals(seen, server.received().size());
    chat.destroy();
  }

  @Test
  public void theLastTabIsRememberedAndANonVipUserGetsOnlyCustomerService() throws Exception {
    // No "index" extra, so the tab shown comes from what the screen remembered.
    Intent fromWebPage = new Intent(RuntimeEnvironment.getApplication(), CustomeFragmentActivity.class).putExtra("isvip", true);
    ActivityController<CustomeFragmentActivity> first = Robolectric.buildActivity(CustomeFragmentActivity.class, fromWebPage).setup();
    ((TabLayout) first.get().findViewById(R.id.tabs)).getTabAt(0).select();
    // Lets outstanding requests finish before the screen is destroyed.
    settle();
    first.destroy();

    ActivityController<CustomeFragmentActivity> again = Robolectric.buildActivity(CustomeFragmentActivity.class, fromWebPage).setup();
    // Same intent again, so tab 0 can only come from the remembered choice.
    assertEquals(0, ((TabLayout) again.get().findViewById(R.id.tabs)).getSelectedTabPosition());
    assertEquals("专属课程提问通道", again.get().titleBar.getTitleText().getText().toString());
    // The questions fragment is the one shown on tab 0.
    assertFalse(again.get().getSupportFragmentManager().findFragmentById(R.id.fragment_studious).isHidden());
    settle();
    again.destroy();

    // VIP lapsed: the tab bar goes, the chat shows, and the title is the chat's, whatever was remembered
    ActivityController<CustomeFragmentActivity> plain = Robolectric.buildActivity(CustomeFragmentActivity.class,
        new Intent().putExtra("isvip", false).putExtra("index", 1)).setup();
    assertEquals(View.GONE, plain.get().findViewById(R.id.tabs).getVisibility());
    // The questions fragment still exists in the manager, only hidden.
    assertTrue(plain.get().getSupportFragmentManager().findFragmentById(R.id.fragment_studious).isHidden());
    assertEquals("客服", plain.get().titleBar.getTitleText().getText().toString());
    settle();
    plain.destroy();
  }

  /** Lets answers in flight arrive (about 0.6 s). */
  static void settle() throws InterruptedException {
    // A one-element array lets the lambda count its calls; it first returns true on the seventh
    // poll, when the counter reads 6.
    int[] rounds = {0};
    Backend.idleUntil(() -> rounds[0]++ >= 6);
  }

  /** Chooses the album in the open photo dialog and hands back a picture as the gallery would. */
  static byte[] pickFromAlbum(Activity screen, String uri) {
    // The third byte comes from the uri's hash, so pictures picked from different uris differ in
    // content.
    byte[] photo = {(byte) 0xff, (byte) 0xd8, (byte) uri.hashCode(), 1, 2};
    // Granted before the dialog item is clicked so the album can be opened.
    grantAlbum(screen);
    shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.seting_dialog_listview)).performItemClick(1);
    // Read before receiveResult, which must be given the exact intent the activity started for a
    // result.
    Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
    // Registers the bytes under the uri so the app's content resolver returns them when it opens
    // that uri.
    shadowOf(screen.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(photo));
    // Delivers the chosen uri as the album's OK result, which starts the upload.
    shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    return photo;
  }

  static void grantAlbum(Activity screen) {
    shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  static View row(ListView list, int i) {
    // A null convertView makes the adapter inflate a new row, so positions off screen can be read
    // too.
    return list.getAdapter().getView(i, null, list);
  }

  static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  private String lastPost() throws Exception {
    List<String> received = server.received();
    // Scans from the end so the newest matching POST wins.
    for (int i = received.size() - 1; i >= 0; i--) {
      if (received.get(i).startsWith("POST " + STAFF + " ")) {
        // Adding 6 to the path length skips the 5 characters of "POST " and the space after the
        // path, leaving the form-encoded body.
        return URLDecoder.decode(received.get(i).substring(STAFF.length() + 6), "UTF-8");
      }
    }
    // An empty string when no POST was logged, so the contains checks fail.
    return "";
  }
}
