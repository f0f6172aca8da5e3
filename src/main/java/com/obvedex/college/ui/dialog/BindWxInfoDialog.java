/*
 * Shows a confirm-or-cancel dialog with a header image, a name and a content text. Done dispatches
 * action 1, cancel dispatches action 2, and either click closes it. The caller fills the header
 * and name through the two getters.
 */
package com.obvedex.college.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseDialog;

public class BindWxInfoDialog extends BaseDialog {
    private TextView doneView;
    private ImageView headerView;
    private TextView nameView;
    private TextView contentView;

    public BindWxInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.dialog_bind_wx_info);

        // These fields are assigned only here, so the getters return null until initView has run.
        this.doneView = (TextView) findViewById(R.id.tv_done);
        this.headerView = (ImageView) findViewById(R.id.iv_header);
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

        // Closes on any click, regardless of isDismissible.
        this.dismiss();
    }

    public ImageView getHeaderView() {
        return headerView;
    }

    public TextView getNameView() {
        return nameView;
    }
}
