/*
 * Shows the terms-adjustment screen. Each resume or reload sends one request with id 0, and a
 * successful reply is kept in changeDateResult. The reply's record count decides whether the
 * history title and its row are visible, and its rules text fills tv_content. The done and other
 * handlers build web page addresses from that stored reply, so they do nothing until a reply has
 * arrived; the history handler needs no data.
 */
package com.obvedex.college.ui.activity.custome;

import android.view.View;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.pojos.result.ChangeDateResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.TextViewUtil;
import com.obvedex.college.ui.activity.common.WebviewActivity;

import java.util.HashMap;

/**
 * 调期
 */
public class ChangeDateActivity extends BaseActivity {


    /**
     * Set only by a successful id-0 reply whose data is non-null, and null before that.
     * onDoneListener and onOtherListener check it before reading it.
     */
    ChangeDateResult changeDateResult;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_change_date);

        titleBar.setTitle("调期");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the count and the rules after the user returns from
        // the history or web screens.
        loadData();
    }

    @Override
    public void onReLoadListener(View v) {
        super.onReLoadListener(v);

        loadData();
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty parameter map. The fourth argument, 0, is the request id that onResponse
        // matches.
        sendRequest(ApiUrls.termsAdjustUrl, params, null, 0, true, 0, ChangeDateActivity.this);
    }


    @Override
    public void onResponse(String data, RequestTask task) {
        super.onResponse(data, task);

        // A nonzero error code ends here, so the stored reply and the views keep their previous
        // state.
        if (JsonUtils.getErrorCode(data) != 0) return;

        if (task.getRequestId() == 0) {

            ChangeDateResult result = JsonUtils.fromJson(data, ChangeDateResult.class);

            if (result == null || result.getData() == null) return;
            changeDateResult = result;

            // For example, a record quantity of 3 shows tv_title and ls1. A quantity of 0 hides
            // both with INVISIBLE, which keeps their space in the layout.
            if (changeDateResult.getData().getRecord_quantity() > 0) {
                findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
                findViewById(R.id.ls1).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_title).setVisibility(View.INVISIBLE);
                findViewById(R.id.ls1).setVisibility(View.INVISIBLE);
            }

            TextViewUtil.setActivityText(ChangeDateActivity.this, R.id.tv_content, StringUtil.toTrimmedString(changeDateResult.getData().getRules()));
        } else if (task.getRequestId() == 1) {

        }
    }


    public void onHistoryListener(View v) {
        ActivityNavigator.startActivityWithExtras(this, ChangeDateHistoryActivity.class);
    }

    public void onDoneListener(View v) {
        if (changeDateResult == null) return;
        // The query pairs are appended before ApiUrls.resolveUrl. Because they begin with an
        // ampersand, the stored url is expected to already carry a query string.
        ActivityNavigator.startActivityWithExtras(this, WebviewActivity.class, "url", ApiUrls.resolveUrl(changeDateResult.getData().getUrl() + "&from_app=1&app_system=android"));
    }

    public void onOtherListener(View v) {
        if (changeDateResult == null) return;
        // Same as onDoneListener, but it opens other_url.
        ActivityNavigator.startActivityWithExtras(this, WebviewActivity.class, "url", ApiUrls.resolveUrl(changeDateResult.getData().getOther_url() + "&from_app=1&app_system=android"));
    }
}
