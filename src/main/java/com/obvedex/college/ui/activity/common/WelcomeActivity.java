/*
 * Splash screen that waits 1.5 seconds, then opens the login or main screen based on the stored
 * "isLogin" flag and closes itself. onResume posts message 1 (logged in) or 0 (not logged in) to a
 * static Handler that holds the activity weakly. onPause and onDestroy drop pending messages, so
 * navigation fires only if the screen stays in the foreground, and each return restarts the full
 * wait.
 */
package com.obvedex.college.ui.activity.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.storage.SharedPrefs;
import com.obvedex.college.tool.util.ActivityUtil;
import com.obvedex.college.ui.activity.login.LoginActivity;

import java.lang.ref.WeakReference;

public class WelcomeActivity extends BaseActivity {

    private NavHandler navHandler;

    @Override
    protected void initViews() {
        super.initViews();
        showTitleBar = false;
        setContentView(R.layout.activity_welcome);
        navHandler = new NavHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SharedPrefs.getInstance().getBoolean("isLogin", false)) {
            navHandler.sendEmptyMessageDelayed(1, 1500);
        } else {
            navHandler.sendEmptyMessageDelayed(0, 1500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving before the delay ends cancels navigation; the next onResume schedules it again.
        navHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        navHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Static, with a weak reference, so that queued messages do not keep a closed activity in
     * memory.
     */
    private static class NavHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public NavHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WelcomeActivity activity = (WelcomeActivity) activityRef.get();
            if (!ActivityUtil.isAlive(activity)) return;
            if (activity == null) return;
            // 0 opens LoginActivity and 1 opens MainActivity. Any other code still closes the
            // screen without navigating.
            if (msg.what == 0) {
                ActivityNavigator.startActivityWithExtras(activity, LoginActivity.class);
            } else if (msg.what == 1) {
                ActivityNavigator.startActivityWithExtras(activity, MainActivity.class);
            }
            activity.finish();
        }
    }
}
