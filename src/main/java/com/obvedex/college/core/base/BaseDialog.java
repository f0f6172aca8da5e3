package com.obvedex.college.core.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.obvedex.college.R;
import com.obvedex.college.ui.dialog.DialogItem;
import com.obvedex.college.ui.dialog.SelectionCallback;

/**
 * dialog 基类：
 * ---- 点击 Back --- outside touch 时通知监听者
 */
public class BaseDialog extends Dialog implements DialogInterface.OnKeyListener, View.OnClickListener {

    //1.1---
    protected boolean dismissible = true;
    /**
     * Subclasses can change this before use; the base class does not inflate it.
     */
    public int layoutRes = R.layout.dialog_common;

    public Context context;

    public BaseDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        setOnKeyListener(this);

        // Called from the constructor, so subclass overrides run before their own fields are
        // initialised.
        initView();
    }

    //子类可选择使用
    protected void initView() {
    }

    @Override
    public void onClick(View v) {
    }

    //1.2---
    //居中显示
    @Override
    public void show() {
        Window dialogWindow = getWindow();
        if (null != dialogWindow) {
            //默认设置 dialog 中心位置弹出
            dialogWindow.setGravity(Gravity.CENTER);
        }
        // Outside touch and back close the dialog only when it is dismissible.
        setCanceledOnTouchOutside(dismissible);
        setCancelable(dismissible);

        super.show();
    }

    //监听用户触摸事件  点击区域
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //用户点击了对话框外部事件
        if (isOutsideTouch(getContext(), event)) {
            onOutsideTouch();
        }
        return super.onTouchEvent(event);
    }

    // 3：点击外部
    protected void onOutsideTouch() {
        dispatchAction(3);
    }

    //判断用户触摸区域是否超出了对话框的区域
    private boolean isOutsideTouch(Context context, MotionEvent event) {
        //触摸 x , y
        int x = (int) event.getX();
        int y = (int) event.getY();

        //配置对象，用于获取配置的信息
        ViewConfiguration config = ViewConfiguration.get(context);
        int touchSlop = config.getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        // Touch coordinates are relative to the window, so a point counts as outside only when it
        // lies beyond the decor view bounds plus the touch slop.
        return (x < -touchSlop) || (y < -touchSlop)
                || (x > (decorView.getWidth() + touchSlop))
                || (y > (decorView.getHeight() + touchSlop));
    }

    //1.3---

    //函数回调
    public SelectionCallback listener;

    // 4：按下返回键
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The listener hears each back press once, when the key is let go. The key is not
        // consumed, so a dismissible dialog then closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dispatchAction(4);
        }
        return false;
    }

    public void setOnDialogListener(SelectionCallback listener) {
        this.listener = listener;
    }

    /**
     * Action codes are 3 for an outside touch and 4 for back; nothing happens when no listener is
     * set.
     */
    public void dispatchAction(int action) {
        if (this.listener != null) {
            this.listener.onSelected(new DialogItem(action));
        }
    }

    //1.1---

    public boolean isDismissible() {
        return dismissible;
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }
}
