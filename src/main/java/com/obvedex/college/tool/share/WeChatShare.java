/*
 * Builds WeChat share requests for a web page, a mini program or a bitmap image, and hands each
 * one to the app-wide App.wxApi through sendReq. Each public method wraps its payload in a
 * WXMediaMessage, attaches PNG thumbnail bytes from BitmapUtil, tags the request with a
 * transaction string and picks a scene. A thumbnail given as a URL is downloaded on the calling
 * thread before the request is sent, so a share with an image waits on the network.
 */
package com.obvedex.college.tool.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.tool.util.MediaUtil;
import com.obvedex.college.tool.util.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WeChatShare {
    /**
     * @param scene 101 分享到会话
     *              102 分享到朋友圈
     */
    public static void shareWebpage(String title, String content, String url, Context ctx, int scene, String image,
            String transaction) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;

        // A null or empty image falls back to the bundled logo, which is decoded fresh and
        // recycled once it is encoded. Otherwise the thumbnail bytes are null when the download
        // fails.
        if (StringUtil.isEmpty(image)) {
            Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.pandalogo);
            msg.thumbData = BitmapUtil.toPngBytes(bmp, true);
        } else {
            msg.thumbData = BitmapUtil.downloadThumbnail(image);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The caller's transaction (the page's callback id) comes back in WeChat's reply.
        if (StringUtil.isEmpty(transaction)) {
            req.transaction = createTransaction("webpage");
        } else {
            req.transaction = transaction;
        }

        req.message = msg;
        // Only 101 and 102 map to a scene; any other value leaves req.scene as the SDK request set
        // it.
        if (scene == 101) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (scene == 102) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        App.wxApi.sendReq(req);
    }

    public static void shareMiniProgram(String title, String content, String url, String id, String path, Context ctx,
            String image) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = url; // 兼容低版本的网页链接
        miniProgram.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgram.userName = id;     // 小程序原始id
        miniProgram.path = path;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = content;

        if (StringUtil.isEmpty(image)) {
            Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.pandalogo);
            msg.thumbData = BitmapUtil.toPngBytes(bmp, true);
        } else {
            msg.thumbData = BitmapUtil.downloadThumbnail(image);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Mini-program shares reuse the "webpage" prefix and always go to a chat session, with no
        // caller transaction and no choice of scene.
        req.transaction = createTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        App.wxApi.sendReq(req);
    }


    public static void shareImage(Bitmap bitmap, int scene) {
        // A null bitmap sends nothing and recycles nothing.
        if (null == bitmap) {
            return;
        }

        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage(imgObj);
        msg.mediaObject = imgObj;

        Bitmap thumbImg = MediaUtil.scaleThumbnail(bitmap);
        msg.thumbData = BitmapUtil.toPngBytes(thumbImg, true);
        // The source bitmap is recycled once the thumbnail (which may be the same bitmap) is
        // encoded, so callers must not use it after this call.
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("img");
        req.message = msg;
        if (scene == 101) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (scene == 102) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        App.wxApi.sendReq(req);
    }

    /**
     * The id is the type followed by the current millisecond count, such as "img" plus the clock
     * value, so two requests built in the same millisecond get equal ids. A null type yields the
     * bare number.
     */
    private static String createTransaction(String type) {
        if (null == type) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }
}
