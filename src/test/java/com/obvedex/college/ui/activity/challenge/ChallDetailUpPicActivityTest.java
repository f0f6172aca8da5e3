/*
 * Covers the picture-and-text answer screen against a local backend and holds the static helpers
 * that the audio test reuses. open builds a screen from plan and challenge extras and waits for
 * its content, text and shows read the view tree, lastToast reads the newest toast, lastStore
 * finds the last answer POSTed to the backend, and fetch downloads a URL. The tests pick pictures
 * through the album dialog, watch each slot's progress view, then submit and check the posted
 * JSON, the stored file and the reloaded view. The failure cases check that an unfinished upload
 * or a failed submit leads to no further post.
 */
package com.obvedex.college.ui.activity.challenge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.tool.qiniu.QiniuUploader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import localbackend.LocalBackend;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChallDetailUpPicActivityTest {

  // The answer screen as openChallengePage starts it, once its detail has loaded.
  static <T extends ChallDetailBaseActivity> ActivityController<T> open(Class<T> type, int plan, int challenge) throws Exception {
    // setup runs create, start and resume; the challenge detail only arrives later, over the
    // network.
    ActivityController<T> screen = Robolectric.buildActivity(type,
        new Intent().putExtra("plan_id", plan).putExtra("challenge_id", challenge)).setup();
    // contentLayout gains children only after the detail reply has been rendered, so an empty
    // layout means the screen is still loading.
    Backend.idleUntil(() -> screen.get().contentLayout.getChildCount() > 0);
    return screen;
  }

  static String text(Object in, int id) {
    // Takes either an Activity, searched from its decor view, or any View, so that both a whole
    // screen and one row can be read.
    View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  static boolean shows(View root, String words) {
    ArrayList<View> found = new ArrayList<>();
    // Collects every view whose shown text contains words; an empty list means the text is nowhere
    // on screen.
    root.findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
    return !found.isEmpty();
  }

  static String lastToast() throws Exception {
    Backend.clearToastPause();
    // The toast carries a custom view, so its message is read from the tv_title inside it.
    return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_title)).getText().toString();
  }

  // The body of the last answer the stand-in was sent.
  static String lastStore(LocalBackend server) {
    String body = null;
    // Scans every request the backend received, in order, and keeps the last POST to a challenge
    // path. The body starts after the first space past index 5: in "POST /p/challenge/11 a=b" that
    // space ends the path, giving "a=b". The result is null if no such POST has arrived.
    for (String r : server.received()) if (r.startsWith("POST " + LocalBackend.API + "challenge/")) body = r.substring(r.indexOf(' ', 5) + 1);
    return body;
  }

  static byte[] fetch(String url) throws IOException {
    // Blocking call; the whole body is read into memory.
    return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
  }

  // A slot of the first picture group: [image, delete, progress].
  private static ViewGroup slot(ChallDetailUpPicActivity up, int i) {
    // view_img_content, then its first child (the first picture group), then slot i within it.
    return (ViewGroup) ((ViewGroup) ((ViewGroup) up.contentLayout.findViewById(R.id.view_img_content)).getChildAt(0)).getChildAt(i);
  }

  // The user taps the slot, chooses the album and picks this picture, as the gallery hands it back.
  private static void pick(ChallDetailUpPicActivity up, int i, byte[] photo) {
    // Granted up front so no permission request interrupts the album flow.
    shadowOf(up.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    slot(up, i).getChildAt(0).performClick();
    // Item 1 of the chooser list is the album, and item 0 is the camera.
    shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.seting_dialog_listview)).performItemClick(1);
    Intent album = shadowOf(up).getNextStartedActivityForResult().intent;
    // The picture's third byte goes into the URI, so each picture gets its own content URI.
    Uri picked = Uri.parse("content://com.example.gallery/photos/" + photo[2]);
    // The screen's content resolver now returns these bytes when it opens the picked URI.
    shadowOf(up.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
    shadowOf(up).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
  }

  @Test
  public void picturesUploadToQiniuAndTheAnswerIsStoredThenShown() throws Exception {
    LocalBackend server = Backend.start();
    Backend.login("13700137006");
    ActivityController<ChallDetailUpPicActivity> screen = open(ChallDetailUpPicActivity.class, 11, 101);
    ChallDetailUpPicActivity up = screen.get();
    assertTrue(shows(up.contentLayout, "你在机场迷路了") && shows(up.contentLayout, "至少两句"));
    assertEquals("第一句", ((EditText) up.contentLayout.findViewById(R.id.tv_text_tv)).getHint().toString());

    // The two pictures differ only in their third byte, which also tells their URIs apart in pick.
    byte[] first = {(byte) 0xff, (byte) 0xd8, 1}, second = {(byte) 0xff, (byte) 0xd8, 2};
    pick(up, 0, first);
    // The progress view shows as soon as the pick returns, before the upload ends.
    assertEquals(View.VISIBLE, slot(up, 0).getChildAt(2).getVisibility()); // uploading
    Backend.idleUntil(() -> slot(up, 0).getChildAt(2).getVisibility() == View.GONE);
    pick(up, 1, second);
    Backend.idleUntil(() -> slot(up, 1).getChildAt(2).getVisibility() == View.GONE);
    slot(up, 0).getChildAt(1).performClick(); // delete the first
    // With the first deleted, one of the three slots holds a picture.
    assertEquals("图片上传（1/3）", text(up, R.id.tv_img_count));
    ((EditText) up.contentLayout.findViewById(R.id.tv_text_tv)).setText("Where is Gate 12?");
    up.findViewById(R.id.tv_done).performClick();
    // tv_done hides once the answer has been stored and the screen has reloaded.
    Backend.idleUntil(() -> up.findViewById(R.id.tv_done).getVisibility() == View.GONE);

    // The regex keeps the first entry of the JSON images array, and JSON's escaped \/ is turned
    // back into /.
    String stored = lastStore(server), url = stored.replaceAll(".*\"images\":\\[\"([^\"]+)\"].*", "$1").replace("\\/", "/");
    // The text area posts two entries: the typed sentence and an empty second line.
    assertTrue(stored, stored.endsWith("{\"type\":\"textarea\",\"content\":[\"Where is Gate 12?\",\"\"]}]}"));
    // Only the second picture is left, and the file at its URL holds exactly its bytes.
    assertArrayEquals(second, fetch(url)); // the one picture left, as uploaded
    // reloaded: submitted, with the stored answer
    assertTrue(shows(up.contentLayout, "已提交，等待老师批改") && shows(up.contentLayout, "Where is Gate 12?"));
    // The reloaded picture view carries the stored URL under the tag1 key.
    assertEquals(url, ((ViewGroup) up.contentLayout.findViewById(R.id.img_view)).getChildAt(0).getTag(R.id.tag1));
    screen.destroy();
  }

  @Test
  public void aReviewedAnswerShowsItsResultReviewAndReference() throws Exception {
    Backend.login("13800138000");
    ActivityController<ChallDetailUpPicActivity> screen = open(ChallDetailUpPicActivity.class, 11, 102);
    View content = screen.get().contentLayout;
    assertEquals("表达清楚，礼貌得体", text(content, R.id.tv_result));
    assertEquals("+20  学分", text(content, R.id.tv_score));
    assertEquals("92", text(content, R.id.tv_score1));
    assertTrue(shows(content, "注意 gate 的发音") && shows(content, "Gate 12, boarding at 14:30.")
        && shows(content, "Could you tell me the way to Gate 12?"));
    // A reviewed answer can't be sent again, so the submit button is hidden.
    assertEquals(View.GONE, screen.get().findViewById(R.id.tv_done).getVisibility());
    screen.destroy();
  }

  @Test
  public void aPictureNotUploadedPostsNoAnswer() throws Exception {
    LocalBackend server = Backend.start();
    Backend.login("13800138000");
    ActivityController<ChallDetailUpPicActivity> screen = open(ChallDetailUpPicActivity.class, 11, 101);
    // Set before the pick, so this picture's upload fails and it never gets a URL.
    QiniuUploader.upHost = "127.0.0.1:1"; // the upload host can't be reached
    pick(screen.get(), 0, new byte[]{(byte) 0xff, (byte) 0xd8, 3});
    ((EditText) screen.get().contentLayout.findViewById(R.id.tv_text_tv)).setText("Gate 12");
    Backend.clearToastPause();
    String posted = lastStore(server);
    screen.get().findViewById(R.id.tv_done).performClick();

    assertEquals("图片未上传完,请稍后", lastToast());
    // lastStore is unchanged, so no answer was posted.
    assertEquals(posted, lastStore(server));
    QiniuUploader.upHost = server.uploadHost();
    screen.destroy();
  }

  @Test
  public void afterAFailedSubmitTheReloadedFormIsEmptyAndAsksForAnAnswer() throws Exception {
    LocalBackend server = Backend.start();
    Backend.login("13800138000");
    ActivityController<ChallDetailUpPicActivity> screen = open(ChallDetailUpPicActivity.class, 12, 302); // text only
    ChallDetailUpPicActivity up = screen.get();
    ((EditText) up.contentLayout.findViewById(R.id.tv_text_tv)).setText("draft");
    OkHttpClient client = OkGo.getInstance().getOkHttpClient();
    // Every request through OkGo now throws, so the submit fails on the network.
    OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
      throw new IOException("network down");
    }).build());
    up.findViewById(R.id.tv_done).performClick();
    // The failed submit ends with the reload control on screen.
    Backend.idleUntil(() -> up.findViewById(R.id.tv_reload).isShown());
    // The original client comes back before the reload, so the reload reaches the backend.
    OkGo.getInstance().setOkHttpClient(client);
    up.findViewById(R.id.tv_reload).performClick();
    Backend.idleUntil(() -> !up.findViewById(R.id.tv_reload).isShown());

    // the reloaded form is empty: the user is asked for an answer, and nothing goes
    String posted = lastStore(server);
    Backend.clearToastPause();
    up.findViewById(R.id.tv_done).performClick();
    // The draft typed before the failure is gone after the reload, so submitting stops at the
    // prompt for an answer.
    assertEquals("请填写答案", lastToast());
    assertEquals(posted, lastStore(server));
    // The button stays visible because nothing was submitted.
    assertEquals(View.VISIBLE, up.findViewById(R.id.tv_done).getVisibility());
    screen.destroy();
  }
}
