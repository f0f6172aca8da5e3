package com.obvedex.college.tool.activity;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 当前存活的 Activity，按创建顺序排列。App 在 onActivityCreated 时 push，在 onActivityDestroyed 时移除。
 * Activities already finishing are neither the top nor counted, so a finished page is never
 * used to start the next one.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    /**
     * Copy-on-write, so finishAllExcept can remove entries while looping over a snapshot without a
     * ConcurrentModificationException.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void push(Activity activity) {
        // There is no duplicate check, so push each Activity only once.
        activities.add(activity);
    }

    // 移除并结束（若尚未结束）
    public void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    // 栈顶：最后创建且未结束的 Activity，没有时为 null
    public Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    // 结束除 cls 之外的所有 Activity
    public void finishAllExcept(Class<?> cls) {
        for (Activity activity : activities) {
            // This is an exact class match, so subclasses of cls are finished too.
            if (activity.getClass() != cls) {
                finishActivity(activity);
            }
        }
    }

    public int size() {
        int n = 0;
        // Counts only activities that are not finishing, so the result can be less than the list's
        // length.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) n++;
        }
        return n;
    }
}
