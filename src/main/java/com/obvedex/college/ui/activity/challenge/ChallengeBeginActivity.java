/*
 * Shows the intro screen a user passes through before a challenge's detail page. It reads plan_id
 * and challenge_id from the intent and loads the challenge's description, steps and status. It
 * then lays the step texts over the header image at positions scaled to that image's height.
 * onSendListener opens the challenge page that matches the loaded type.
 */
package com.obvedex.college.ui.activity.challenge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.pojos.result.ChallBeginResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.TextViewUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 用户接到任务,点击进入详情前的转场界面
 */

public class ChallengeBeginActivity extends BaseActivity {
    private int planId;
    private int challengeId;
    private ChallBeginResult beginResult;

    @Override
    protected void initData() {
        super.initData();
        // A missing extra reads as -1, and either one missing closes the screen.
        planId = getIntent().getIntExtra("plan_id", -1);
        challengeId = getIntent().getIntExtra("challenge_id", -1);
        if (planId == -1 || challengeId == -1) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_challenge_begin);
        titleBar.setTitle("开始挑战");
        loadData();
    }

    @Override
    public void onReLoadListener(View reLoad) {
        super.onReLoadListener(reLoad);
        loadData();
    }

    /**
     * Does nothing until a load has succeeded, because the page type comes from the response.
     */
    public void onSendListener(View view) {
        if (beginResult == null) {
            return;
        }
        ActivityNavigator.openChallengePage(this, beginResult.getData().getType(), planId, challengeId);
    }

    private void loadData() {
        HashMap<String, String> parameter = new HashMap<>();
        String url = ApiUrls.challengeInitAltUrl.replace("{plan_id}", "" + planId) + challengeId;
        sendRequest(url, parameter, null, 0, true, 0, this);
    }

    @Override
    public void onResponse(String response, RequestTask task) {
        super.onResponse(response, task);
        int errorCode = JsonUtils.getErrorCode(response);
        if (errorCode != 0) {
            return;
        }
        if (task.getRequestId() == 0) {
            ChallBeginResult result = JsonUtils.fromJson(response, ChallBeginResult.class);
            if (result == null || result.getData() == null) {
                return;
            }
            beginResult = result;
            // Status 1 greys out the start button and makes it unclickable.
            if (beginResult.getData().getStatus() == 1) {
                findViewById(R.id.tv_done).setClickable(false);
                findViewById(R.id.tv_done).setBackgroundResource(R.drawable.round_cfcecc_50);
                TextViewUtil.setActivityText(this, R.id.tv_done, "挑战截至");
            }
            //插入描述
            TextViewUtil.setActivityText(this, R.id.tv_content, StringUtil.toTrimmedString(beginResult.getData().getDescription()));
            //根据图片大小进行排版
            findViewById(R.id.iv_header).post(new Runnable() {
                @Override
                public void run() {
                    //插入步骤
                    List<String> steps = beginResult.getData().getSteps();
                    TextViewUtil.setActivityText(ChallengeBeginActivity.this, R.id.tv_title, "此挑战分为" + steps.size() + "步");
                    ImageView imageView = (ImageView) findViewById(R.id.iv_header);
                    int height = imageView.getHeight();
                    setStepText(steps, 0, height, R.id.tv_content1);
                    setStepText(steps, 1, height, R.id.tv_content2);
                    // Exactly three steps fill the third text. Any other count switches to the
                    // two-step background and hides that text.
                    if (steps.size() == 3)
                        setStepText(steps, 2, height, R.id.tv_content3);
                    else {
                        imageView.setImageResource(R.drawable.chall_bg_two);
                        findViewById(R.id.tv_content3).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Sizes and places one step text from the header height h: height h*93/466, top margin
     * h*22/466 + h*index*168/466, in integer math. For h = 466 the height is 93, and steps 0 to 2
     * start at 22, 190 and 358.
     */
    private void setStepText(List<String> steps, int index, int layoutHeight, int resId) {
        TextView textView;
        textView = (TextView) findViewById(resId);
        ViewSizeUtils.setHeight(textView, layoutHeight * 93 / 466);
        TextViewUtil.setMargins(textView, 0, layoutHeight * 22 / 466 + layoutHeight * index * 168 / 466, 0, 0);
        textView.setText(StringUtil.toTrimmedString(steps.get(index)));
    }
}
