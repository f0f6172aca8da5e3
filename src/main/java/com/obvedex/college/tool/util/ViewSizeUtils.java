/*
 * The resize helpers share one lookup of the view's current params. They change only the requested
 * dimensions and hand the params back so the view lays itself out again.
 */
package com.obvedex.college.tool.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕宽度、dp 转 px、设置 View 的宽高。A view without layout params yet gets new ones, which
 * its parent converts when it is added.
 */
public class ViewSizeUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
        // which becomes 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = params(view);
        lp.height = height;
        // Setting the params again, even when it is the same object, is what makes the view
        // request a new layout.
        view.setLayoutParams(lp);
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams lp = params(view);
        lp.width = width;
        view.setLayoutParams(lp);
    }

    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = params(view);
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    private static ViewGroup.LayoutParams params(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp != null ? lp : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
