/*
 * Sets activity_login as the screen after the base view setup and keeps the parsed model in a
 * field. The click handler has no cases yet.
 */
package com.obvedex.college.ui.activity;

import android.view.View;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.core.base.BaseModel;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;

/**
 * Skeleton activity: request id 0 responses are parsed into a BaseModel; other requests are ignored.
 */
public class SampleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to whatever JsonUtils.fromJson returns for an id-0 response, so it is null until such a
     * response arrives and after one that the code's null check rejects.
     */
    private BaseModel loadedModel;

    @Override
    protected void initData() {

        super.initData();

    }

    @Override
    protected void initViews() {

        super.initViews();

        setContentView(R.layout.activity_login);

    }

    @Override
    public void onResponse(String result, RequestTask task) {

        // The base handler runs first, for every request id, before this class looks at the id.
        super.onResponse(result, task);

        if(task.getRequestId() == 0) {

            loadedModel = JsonUtils.fromJson(result, BaseModel.class);
            if(loadedModel == null) {

                return;
            }

        } else {

            task.getRequestId();
        }
    }

    @Override
    public void onClick(View v) {

        // 点击事件处理

        switch (v.getId()) {

            // No view id has a case yet, so a click here has no effect.
            default:
                break;
        }
    }
}
