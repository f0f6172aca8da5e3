/*
 * Shows the result of a WeChat subscribe-message step and lets the user send it again. The intent
 * carries a success flag and a JSON "data" string. initViews picks the title and tip text from
 * that JSON's "type" field, so it depends on initData having run first. When the user comes back
 * after WechatLogin.subscribeSent was raised, or taps reload, the presenter's template parameters
 * are posted as request 0. A zero error code in the reply then shows the success layout.
 */
package com.obvedex.college.ui.activity.common;

import android.view.View;

import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.tool.activity.WechatLogin;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.MessagePresenter;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.util.TextViewUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;

import java.util.HashMap;

public class WeChatResultActivity extends BaseActivity {

    private MessagePresenter presenter;
    private String data;
    private boolean success = true;

    @Override
    protected void initData() {
        super.initData();
        // Defaults to true, so a launch without the extra shows the success view.
        success = getIntent().getBooleanExtra("result", true);
        data = getIntent().getStringExtra("data");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before sending, so one raise leads to only one request even if
        // onResume runs again.
        if (WechatLogin.subscribeSent) {
            WechatLogin.subscribeSent = false;
            requestData(presenter.buildTemplateParams());
        }
    }

    @Override
    public void onReLoadListener(View view) {
        super.onReLoadListener(view);
        requestData(presenter.buildTemplateParams());
    }

    private void requestData(HashMap<String, String> paramsMap) {
        sendRequest(ApiUrls.wechatSubscribeMsgUrl, paramsMap, null, 0, true, 2, this);
    }

    @Override
    public void onResponse(String response, RequestTask requestTask) {
        super.onResponse(response, requestTask);
        // A non-zero error code leaves the screen as it is.
        if (JsonUtils.getErrorCode(response) != 0) return;
        if (requestTask.getRequestId() == 0) {
            success = true;
            showResult();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_wechat_result);
        presenter = new MessagePresenter(WeChatResultActivity.this);
        String type = JsonUtils.getStringField(data, "type");
        // Any type other than these two keeps the layout's own title and tip text.
        if (type.equals("meetAssistant")) {
            titleBar.setTitle("认识课程助教");
            TextViewUtil.setActivityText(this, R.id.tv_tip_content, "添加助教老师的微信");
        } else if (type.equals("joinGroup")) {
            titleBar.setTitle("加入学习小组");
            TextViewUtil.setActivityText(this, R.id.tv_tip_content, "进入课程学习微信群");
        }
        showResult();
    }

    private void showResult() {
        // Only the success case changes visibility. Otherwise the layout's default visibility
        // stays.
        if (success) {
            findViewById(R.id.view_content_success).setVisibility(View.VISIBLE);
            findViewById(R.id.view_content_fault).setVisibility(View.GONE);
            // Sets the block to a 375:395 width-to-height ratio. For example, a 750-pixel-wide
            // screen gives a height of 790.
            ViewSizeUtils.setHeight(findViewById(R.id.ls1), App.screenWidth * 395 / 375);
        }
    }

    public void onSendListener(View view) {
        // Hands the JSON string from the intent back to the presenter.
        presenter.dispatch(data);
    }
}
