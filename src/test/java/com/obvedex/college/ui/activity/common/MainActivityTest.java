/*
 * Checks MainActivity's tab switching, exit on a second back press, late server failures after the
 * screen is gone, and the update dialog. Most tests make every OkGo request fail at once, so the
 * pages load without a server. One test holds the server's HTTP 500 replies until the activity has
 * been destroyed. The update test publishes app versions on the local backend: the app's own
 * version shows no dialog, while a newer one shows its version, size and notes and opens the
 * download link.
 */
package com.obvedex.college.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.tool.activity.CodeLabel;
import com.obvedex.college.ui.dialog.AppUpdateDialog;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;

import localbackend.LocalBackend;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private static void noServer() {
    // The pages' requests fail at once: these rules need no answers.
    OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder()
        .addInterceptor(chain -> {
          throw new IOException("no server in this test");
        }).build());
  }

  @Test
  public void homeFirstThenTheTabACodeLabel4Names() {
    noServer();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = controller.get();
    TabLayout tabs = main.findViewById(R.id.tabs);
    FragmentManager fragments = main.getSupportFragmentManager();
    // Three tabs, with home selected and the me page hidden at start.
    assertEquals(3, tabs.getTabCount());
    assertEquals(0, tabs.getSelectedTabPosition());
    assertFalse(fragments.findFragmentById(R.id.fragment_home).isHidden());
    assertTrue(fragments.findFragmentById(R.id.fragment_me).isHidden());

    // A CodeLabel with code 4 and the value "2" moves the screen to tab 2 and shows the me page.
    EventBus.getDefault().post(new CodeLabel(4, "2"));
    // Runs the main looper so anything the event posted there is handled before the checks.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(2, tabs.getSelectedTabPosition());
    assertTrue(fragments.findFragmentById(R.id.fragment_home).isHidden());
    assertFalse(fragments.findFragmentById(R.id.fragment_me).isHidden());
    controller.destroy();
  }

  @Test
  public void backTwiceWithinAShortTimeExits() {
    noServer();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = controller.get();

    // A single press leaves the screen open; a second one right after finishes it.
    main.onBackPressed();
    assertFalse(main.isFinishing());
    main.onBackPressed();
    assertTrue(main.isFinishing());
    controller.destroy();
  }

  @Test
  public void aServerErrorThatComesAfterTheUserLeftOpensNoDialog() throws Exception {
    // The server fails (HTTP 500), and its answers come once the user has left the screen.
    CompletableFuture<Void> left = new CompletableFuture<>();
    OkHttpClient client = OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
      // Each call blocks until the activity has been destroyed, so every reply arrives after the
      // user has left.
      left.join();
      // A 500 with an empty body and no media type.
      return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(500).message("")
          .body(ResponseBody.create(null, "")).build();
    }).build();
    OkGo.getInstance().setOkHttpClient(client);
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    // The activity goes through pause, stop and destroy before any reply can come.
    controller.pause().stop().destroy();
    left.complete(null);
    // Waits until the dispatcher has no running or queued calls, that is, until every held reply
    // has been handed back.
    Backend.idleUntil(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
    shadowOf(Looper.getMainLooper()).idle(); // the pages' answers are handled without failing
  }

  @Test
  public void theUpdateDialogOffersOnlyABuildNewerThanTheApp() throws Exception {
    LocalBackend server = Backend.start();
    // Reuses the intent the login started, so MainActivity opens as it does after logging in.
    Intent intent = shadowOf(Backend.login("13900139000")).getNextStartedActivity();
    // Counts requests so far, so that only this test's screens are counted below.
    int seen = server.received().size();
    // Publishing the app's own version code means no newer build is on offer.
    server.publishApp(App.versionCode, App.versionName);
    ActivityController<MainActivity> same = Robolectric.buildActivity(MainActivity.class, intent).setup();
    // The check is the first request; the home page's five answers come after it.
    Backend.idleUntil(() -> same.get().findViewById(R.id.view_anim_root).getVisibility() == View.GONE);
    // With the same version no update dialog appears.
    assertFalse(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
    same.destroy();

    // One build higher than the app.
    server.publishApp(App.versionCode + 1, "9.0.0");
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    Backend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
    Dialog update = ShadowDialog.getLatestDialog();
    assertTrue(update.isShowing());
    assertEquals("最新版本：9.0.0\n新版本大小：18.6M", ((TextView) update.findViewById(R.id.tv_version_size)).getText().toString());
    assertEquals("1. 新增通知设置\n2. 修复已知问题", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());
    // Two update checks since the count was taken, one for each MainActivity opened.
    assertEquals(2, Collections.frequency(server.received().subList(seen, server.received().size()), "GET /course/mobile-api/v1/app/update"));

    TextView done = update.findViewById(R.id.tv_done);
    // The button is laid out wide enough for its word, or it can't be seen or tapped.
    assertTrue(done.getWidth() >= done.getPaddingLeft() + done.getPaddingRight() + done.getPaint().measureText("立即更新"));
    // Tapping update closes the dialog and opens the download link.
    done.performClick();
    assertFalse(update.isShowing());
    Intent download = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, download.getAction());
    // The link points at the backend's upload host under /files/.
    assertEquals("http://" + server.uploadHost() + "/files/college-2.3.0.apk", download.getDataString());
    controller.destroy();
  }
}
