/*
 * Shows the dialog_system_error layout without setting up listeners. onClick is empty, so no
 * action is ever dispatched.
 */
package com.obvedex.college.ui.dialog;

import android.content.Context;
import android.view.View;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseDialog;

/**
 * 系统警告框
 */
public class SystemErrorDialog extends BaseDialog {

    public SystemErrorDialog(Context context) {

        super(context);
    }

    @Override
    protected void initView() {

        super.initView();

        setContentView(R.layout.dialog_system_error);
    }

    @Override
    public void onClick(View v) {


    }
}
