package com.obvedex.college.tool.activity;

import com.obvedex.college.core.App;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信登录与一次性订阅消息的请求，经 App.wxApi 发给微信。结果由微信回调给 WXEntryActivity。
 */
public class WechatLogin {

    /**
     * Set when WeChat answers a subscribe request with "confirm" (WXEntryActivity); the page that
     * sent it clears it in onResume and posts the template to the server.
     */
    public static boolean subscribeSent = false;

    public static void loginWechat() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user's profile, not only the id.
        req.scope = "snsapi_userinfo";
        // The state comes back with the auth reply, so WXEntryActivity can tell a login reply from
        // others.
        req.state = "login";
        App.wxApi.sendReq(req);
    }

    // scene: 100 认识助教，101 加入学习群
    public static void requestSubscribeMessage(int scene) {
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = scene;
        req.templateID = "YOUR_TEMPLATE_ID";
        App.wxApi.sendReq(req);
    }
}
