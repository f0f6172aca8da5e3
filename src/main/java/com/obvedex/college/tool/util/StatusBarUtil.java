/*
 * Switches the status bar to dark icons by setting vendor window flags through reflection, or else
 * the standard light-status-bar flag. applyDarkStatusBar tries setMiuiDarkIcon first, then
 * setMeizuDarkIcon, then the platform flag on API 23 and above. It stops at the first that
 * succeeds and reports which path took effect.
 */
package com.obvedex.college.tool.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * Returns 1 when setMiuiDarkIcon succeeds, 2 when setMeizuDarkIcon does, 3 for the platform
     * flag and 0 when none applied; a device on API 21 where neither reflective lookup works gives
     * 0.
     */
    public static int applyDarkStatusBar(Activity activity) {
        if (setMiuiDarkIcon(activity, true)) {
            return 1;
        }

        boolean isMeizu = setMeizuDarkIcon(activity.getWindow(), true);
        if (isMeizu) {
            return 2;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return 3;
        }

        return 0;
    }

    public static boolean setMeizuDarkIcon(Window window, boolean darkIcon) {
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, hence the null target. Its bit is set or cleared in
            // this window's meizuFlags value, and setAttributes must run for the window to take
            // the change. Any missing field or failed access returns false.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkIcon) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean setMiuiDarkIcon(Activity activity, boolean darkIcon) {
        final Window window = activity.getWindow();
        if (null == window) {
            return false;
        }
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkIcon) {
                // setExtraFlags takes a value and a mask: passing the flag as both sets it, while
                // 0 with the flag as mask clears only that bit.
                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                setExtraFlags.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
            return false;
        }
        // Once the reflective flag is set, the method reports success even if the platform flag
        // below throws.
        try {
            // android官方自定义icon
            if (Build.VERSION.SDK_INT >= 23) {
                if (darkIcon) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }
}
