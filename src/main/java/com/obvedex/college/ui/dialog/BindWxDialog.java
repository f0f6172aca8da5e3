/*
 * Shows a confirm-or-cancel prompt; done dispatches action 1 and cancel dispatches action 2
 * through BaseDialog.
 */
package com.obvedex.college.ui.dialog;

import android.content.Context;
import android.view.View;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseDialog;

public class BindWxDialog extends BaseDialog {
    public BindWxDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.dialog_bind_wx);

        findViewById(R.id.tv_done).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done) {
            dispatchAction(1);
        }
        else if (v.getId() == R.id.tv_cancel) {
            dispatchAction(2);
        }

        // Closes only when isDismissible allows it, so a non-dismissible instance stays open after
        // either button.
        if (isDismissible())
            this.dismiss();
    }
}
