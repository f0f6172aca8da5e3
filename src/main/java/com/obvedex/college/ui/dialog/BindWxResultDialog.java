/*
 * Shows a result dialog whose layout comes from the inherited layoutRes. Done dispatches action 1,
 * cancel dispatches action 2, and any click closes it. The done and content views are exposed for
 * the caller to change.
 */
package com.obvedex.college.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseDialog;

public class BindWxResultDialog extends BaseDialog {
    private TextView doneView;
    private TextView nameView;
    private TextView contentView;

    public BindWxResultDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        // This layout must contain tv_done and tv_cancel, since listeners are set on them without
        // null checks.
        setContentView(this.layoutRes);

        this.doneView = (TextView) findViewById(R.id.tv_done);
        this.nameView = (TextView) findViewById(R.id.tv_name);
        this.contentView = (TextView) findViewById(R.id.tv_content);
        this.doneView.setOnClickListener(this);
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

        this.dismiss();
    }

    public TextView getDoneView() {
        return doneView;
    }

    public TextView getContentView() {
        return contentView;
    }
}
