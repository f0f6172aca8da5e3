package com.obvedex.college.tool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvedex.college.core.App;
import com.obvedex.college.ui.activity.challenge.ChallDetailAudioActivity;
import com.obvedex.college.ui.activity.challenge.ChallDetailUpPicActivity;
import com.obvedex.college.ui.activity.common.WelcomeActivity;

import java.io.Serializable;

/**
 * 页面跳转
 */
public class ActivityNavigator {

    /** Challenge type answered by voice; every other type is answered with pictures and text. */
    public static final int CHALLENGE_TYPE_AUDIO = 2;

    /**
     * keyValues are key, value pairs; each value keeps its own type (int, boolean, String,
     * Serializable), so the reader's getIntExtra etc. finds it. With no context (no live activity)
     * or a non-activity context the page opens in a new task from the application.
     */
    public static void startActivityWithExtras(Context context, Class<?> cls, Object... keyValues) {
        // A null context falls back to the application, which is not an Activity, so the flag
        // below gets added.
        if (context == null) {
            context = App.getInstance();
        }
        Intent intent = new Intent(context, cls);
        // The test i + 1 < length drops a trailing key that has no value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = String.valueOf(keyValues[i]);
            Object value = keyValues[i + 1];
            // Integer, Boolean and String are Serializable too, so they are tested first to stay
            // readable with getIntExtra, getBooleanExtra and getStringExtra. Values of any other
            // type are skipped.
            if (value instanceof Integer) {
                intent.putExtra(key, ((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                intent.putExtra(key, ((Boolean) value).booleanValue());
            } else if (value == null || value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            }
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // 打开应用（从通知等非 Activity 环境）：与桌面图标相同的 intent，应用已在运行时只是回到前台
    public static void launchApp(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 按挑战类型打开答题页：语音，或图片+文字
    public static void openChallengePage(Activity activity, int type, int planId, int challengeId) {
        Class<?> cls = type == CHALLENGE_TYPE_AUDIO ? ChallDetailAudioActivity.class : ChallDetailUpPicActivity.class;
        startActivityWithExtras(activity, cls, "plan_id", planId, "challenge_id", challengeId);
    }
}
