package com.obvedex.college;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.obvedex.college.ui.activity.common.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in its host (README "Start": mvn -q test -Dtest=AppStart). Not a test of
 * the plain test command (its name matches none of surefire's default patterns). It launches
 * WelcomeActivity as Android does, follows each screen it opens, and writes a PNG of every screen
 * to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

  @Test
  public void start() throws Exception {
    // ---- backend stand-in: start it here and point the app at it ----------------------------
    Backend.start();
    // ------------------------------------------------------------------------------------------

    File dir = new File("target/screens");
    dir.mkdirs();
    // setup() takes the activity through create, start and resume, as a launch would.
    Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    // At most five screens are followed. The loop ends early when a screen starts nothing.
    for (int n = 1; screen != null && n <= 5; n++) {
      // past WelcomeActivity's 1.5 s delay, and time for the screen's requests to be answered
      for (int i = 0; i < 20; i++) {
        // Each round moves the app clock 100 ms and sleeps 50 ms of real time for answers from
        // other threads. 20 rounds give 2 s of app time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
      }
      // Example name: "2-LoginActivity.png".
      shot(screen, new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png"));
      // Only one started Intent is followed from each screen.
      Intent next = shadowOf(screen).getNextStartedActivity();
      // The next screen gets the Intent itself, so its extras reach it as they would on a device.
      screen = next == null ? null
          : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
              .setup().get();
    }
  }

  private static void shot(Activity activity, File file) throws Exception {
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    View root = activity.getWindow().getDecorView();
    // The decor view is measured and laid out by hand at the display size, so the PNG covers the
    // whole screen.
    root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
    Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality value has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen: " + file);
  }
}
