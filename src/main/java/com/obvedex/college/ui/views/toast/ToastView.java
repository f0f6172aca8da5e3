/*
 * Wraps one short-duration Toast built from a caller-supplied view; each show() displays that same
 * Toast.
 */
package com.obvedex.college.ui.views.toast;

import android.view.View;
import android.widget.Toast;

/**
 * 用自定义布局显示的短时 Toast。
 */
public class ToastView {
    private Toast toast;

    public ToastView(View view) {
        toast = new Toast(view.getContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
    }

    public void show() {
        toast.show();
    }
}
