/*
 * Centered dialog that shows a new version's number, size and change notes. Confirm reports action
 * 1 and cancel reports action 2 through dispatchAction, then the dialog closes if isDismissible()
 * allows.
 */
package com.obvedex.college.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseDialog;

/**
 * App更新提示框
 */
public class AppUpdateDialog extends BaseDialog {

    /**
     * Assigned in initView, so setUpdateInfo needs initView to have run first.
     */
    private TextView versionSizeView, contentView;

    public AppUpdateDialog(Context context) {

        super(context);
    }

    @Override
    protected void initView() {

        super.initView();

        setContentView(R.layout.dialog_app_update);

        // dependencies
        versionSizeView = (TextView) findViewById(R.id.tv_version_size);
        contentView = (TextView) findViewById(R.id.tv_content);

        // listener
        findViewById(R.id.tv_done).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.tv_done) {

            dispatchAction(1);

        } else if(v.getId() == R.id.tv_cancel) {

            dispatchAction(2);
        }

        // Any click reaches this check after the dispatch, so a non-dismissible dialog stays open
        // after either button.
        if(isDismissible()) {

            dismiss();
        }
    }

    public void setUpdateInfo(String version, String size, String content) {

        // 版本号、大小
        versionSizeView.setText("最新版本：" + version + "\n新版本大小：" + size);

        // 更新内容
        contentView.setText(content);
    }
}
