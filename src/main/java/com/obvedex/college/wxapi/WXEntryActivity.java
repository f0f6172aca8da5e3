package com.obvedex.college.wxapi;

import com.obvedex.college.core.App;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.tool.activity.CodeLabel;
import com.obvedex.college.tool.activity.WechatLogin;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.storage.CacheManager;
import com.obvedex.college.tool.util.StringUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 微信回调：登录授权（换取微信 JWT）、分享结果、一次性订阅消息
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void initViews() {
        super.initViews();
        // Hands the WeChat result in this activity's intent to onReq or onResp.
        App.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful auth keeps the page open, for the request. Every other response
        // finishes at once.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            // The auth code is traded for the WeChat JWT; the page closes when the answer arrives.
            HashMap<String, String> params = new HashMap<>();
            params.put("code", ((SendAuth.Resp) resp).code);
            // Request id 0 is the code exchange. onResponse finishes the page whatever the answer.
            sendRequest(ApiUrls.wxAuthUrl, params, "", 0, false, 0, this);
            return;
        }
        // A failed or cancelled share posts nothing.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendMessageToWX.Resp) {
            // The transaction is the page's JS callback id (WeChatShare).
            EventBus.getDefault().post(new CodeLabel(3, resp.transaction));
        }
        // This is read whatever the errCode. Any action but "confirm" sets it back to false.
        if (resp instanceof SubscribeMessage.Resp) {
            // Only the user's confirm counts; the page that asked posts it when it resumes.
            WechatLogin.subscribeSent = "confirm".equals(((SubscribeMessage.Resp) resp).action);
        }
        finish();
    }

    @Override
    public void onResponse(String result, RequestTask task) {
        super.onResponse(result, task);
        if (JsonUtils.getErrorCode(result) == 0) {
            CacheManager.getInstance().putString("JwtWx", JsonUtils.getDataString(result, "jwt"));
            // Sticky: MeFragment may register only after this page has closed.
            EventBus.getDefault().postSticky(new CodeLabel(0));
        } else {
            showToast(StringUtil.defaultIfEmpty(JsonUtils.getErrorMsg(result), "微信登录失败"));
        }
        finish();
    }
}
