/*
 * Share dialog anchored to the bottom of the screen. The first two targets report actions 101 and
 * 102 through dispatchAction. Cancel reports nothing, and any click closes the dialog if
 * isDismissible() allows.
 */
package com.obvedex.college.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseDialog;

public class ShareDialog extends BaseDialog {

    public ShareDialog(Context context) {

        super(context);
    }

    @Override
    protected void initView() {

        super.initView();

        setContentView(R.layout.dialog_share);

        findViewById(R.id.share_dialog_wx).setOnClickListener(this);
        findViewById(R.id.share_dialog_circle).setOnClickListener(this);
        findViewById(R.id.share_dialog_cancel).setOnClickListener(this);

        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.share_dialog_wx) {

            dispatchAction(101);

        } else if(v.getId() == R.id.share_dialog_circle) {

            dispatchAction(102);
        }

        // Cancel only reaches this check.
        if(isDismissible()) {

            dismiss();
        }

    }
}
