/*
 * Shows custom toasts from one eagerly created shared instance. Each toast inflates a fresh
 * title-and-subtitle layout, and any request made within 2000 ms of the last one shown is dropped.
 */
package com.obvedex.college.tool.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.ui.views.toast.ToastView;

public class ToastUtil {
    private static ToastUtil instance = new ToastUtil();
    private ToastView toastView = null;
    private static long lastToastTime = 0;
    private TextView titleView, contentView;

    private ToastUtil() {
    }


    public static ToastUtil getInstance() {
        return instance;
    }

    public void showToast(String text, String subText) {
        if (StringUtil.isEmpty(text)) {
            return;
        }

        // lastToastTime is static and shared by every toast: requests at 0, 1500 and 2100 ms show
        // the first and the third. Dropped toasts are not queued.
        synchronized (text) {
            if (lastToastTime == 0) {
                lastToastTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastToastTime < 2000) {
                return;
            } else {
                lastToastTime = System.currentTimeMillis();
            }

            if (StringUtil.isEmpty(text)) {
                return;
            }

            // The layout is inflated with the application context, so no activity is needed.
            View view = LayoutInflater.from(App.getInstance()).inflate(R.layout.layout_toast_default, null);
            toastView = new ToastView(view);
            if (toastView == null) {
                return;
            }

            titleView = (TextView) view.findViewById(R.id.tv_title);
            contentView = (TextView) view.findViewById(R.id.tv_content);

            //如果没有子标题，取消显示
            if (StringUtil.isEmpty(subText)) {
                contentView.setVisibility(View.GONE);
            } else {
                //如果有则显示，并赋值
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(subText);
            }

            titleView.setText(text);
            toastView.show();
        }
    }

    /**
     * Passes an empty subtitle, so the subtitle line is hidden.
     */
    public void showSimpleToast(String text) {
        showToast(text, "");
    }

}
