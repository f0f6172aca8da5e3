package com.obvedex.college.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;

import com.lzy.okgo.OkGo;
import com.obvedex.college.R;
import com.obvedex.college.tool.activity.CodeLabel;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Before
  public void noServer() {
    // The pages' requests fail at once: these rules need no answers.
    OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder()
        .addInterceptor(chain -> {
          throw new IOException("no server in this test");
        }).build());
  }

  @Test
  public void homeFirstThenTheTabACodeLabel4Names() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = controller.get();
    TabLayout tabs = main.findViewById(R.id.tabs);
    FragmentManager fragments = main.getSupportFragmentManager();
    assertEquals(3, tabs.getTabCount());
    assertEquals(0, tabs.getSelectedTabPosition());
    assertFalse(fragments.findFragmentById(R.id.fragment_home).isHidden());
    assertTrue(fragments.findFragmentById(R.id.fragment_me).isHidden());

    EventBus.getDefault().post(new CodeLabel(4, "2"));
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(2, tabs.getSelectedTabPosition());
    assertTrue(fragments.findFragmentById(R.id.fragment_home).isHidden());
    assertFalse(fragments.findFragmentById(R.id.fragment_me).isHidden());
    controller.destroy();
  }

  @Test
  public void backTwiceWithinAShortTimeExits() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = controller.get();

    main.onBackPressed();
    assertFalse(main.isFinishing());
    main.onBackPressed();
    assertTrue(main.isFinishing());
    controller.destroy();
  }
}
