/*
 * Handles messages posted by an H5 page. dispatch reads the top-level type field, keeps the raw
 * text in jsonData and runs the matching action. Actions close or unwind activities, show share
 * sheets, share to WeChat, open image preview or customer service, request subscribe messages, or
 * hand payment and saved images to the page through PayCallback. getCallbackScript and
 * buildTemplateParams read the message stored by the last dispatch, so they must follow the
 * dispatch they belong to. Image actions download the file first and act inside the download
 * callback.
 */
package com.obvedex.college.tool.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.pojos.js.BuyByStudiousMessage;
import com.obvedex.college.pojos.js.ShareMessage;
import com.obvedex.college.pojos.js.ShareMiniMessage;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.activity.ActivityStack;
import com.obvedex.college.tool.activity.CodeLabel;
import com.obvedex.college.tool.activity.WechatLogin;
import com.obvedex.college.tool.share.WeChatShare;
import com.obvedex.college.tool.util.Logger;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.ToastUtil;
import com.obvedex.college.ui.activity.common.MainActivity;
import com.obvedex.college.ui.activity.common.ShowImageActivity;
import com.obvedex.college.ui.activity.custome.CustomeFragmentActivity;
import com.obvedex.college.ui.dialog.DialogItem;
import com.obvedex.college.ui.dialog.SelectionCallback;
import com.obvedex.college.ui.dialog.ShareDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;

/**
 * 跟h5网页对接的部分
 */

public class MessagePresenter {
  private final String shareAction = "share";
  private final String goHomeAction = "goHome";
  private final String backToHomeAction = "backToHome";
  private final String goToStudyAction = "goToStudy";
  private final String localSharePicAction = "localSharePic";
  private final String previewImageAction = "previewImage";
  private final String shareMiniProgramAction = "shareMiniProgram";  // 分享微信小程序
  private final String buyByStudiousAction = "buyByStudious";
  private final String customerServiceAction = "customerService";  // 联系客服
  private final String customerServiceVipAction = "customerServiceVip";  // 联系客服（指定index）

  private BaseActivity activity;
  private String jsonData = "";
  private PayCallback payCallback;

  /**
   * What data holds depends on type: for 0, the plan_id string from the message's data; for 1, the
   * downloaded File; for 2, the plan_id from the parsed BuyByStudiousMessage.
   */
  public interface PayCallback {
    /**
     * 交给页面处理支付或保存图片
     *
     * @param type 0表示购买课程，1表示保存图片，2表示buyByStudious
     */
    void onPay(int type, Object data);
  }

  /**
   * Without a PayCallback, pay and buyByStudious messages do nothing, and saveImg downloads the
   * image but hands it to no one.
   */
  public MessagePresenter(BaseActivity activity) {
    this.activity = activity;
  }

  public MessagePresenter(BaseActivity activity, PayCallback payCallback) {
    this.activity = activity;
    this.payCallback = payCallback;
  }

  public void dispatch(String input) {
    Logger.errorWithTrace("js数据：" + input);
    jsonData = input;
    // getStringField never returns null, so an absent or unreadable type reads as "" and matches
    // no branch, and the message is dropped.
    String type = JsonUtils.getStringField(input, "type");
    if (type.equals(localSharePicAction)) {
      String image = JsonUtils.getDataString(input, "image");
      downloadImage(image, localSharePicAction);
    } else if (type.equals(shareAction)) {
      // 弹出分享面板
      ShareMessage message = JsonUtils.fromJson(input, ShareMessage.class);
      // Each level is checked because fromJson returns null when parsing fails and Gson leaves
      // absent members null; the dialog is shown only when a share object exists.
      if (message != null && message.getData() != null && message.getData().getShare() != null) {
        showShareDialog(message.getData().getShare(),
          StringUtil.toTrimmedString(message.getData().getCb()));
      }
    } else if (type.equals(goHomeAction)) {
      activity.finish();
    } else if (type.equals(backToHomeAction) || type.equals(goToStudyAction)) {
      // 返回到首页
      EventBus.getDefault().post(new CodeLabel(4, "0"));
      ActivityStack.getInstance().finishAllExcept(MainActivity.class);
    } else if (type.equals(previewImageAction)) {
      String image = JsonUtils.getDataString(input, "image");
      openImagePreview(image);
    } else if (type.equals("meetAssistant")) {
      // The numbers 100 and 101 match the scene values that buildTemplateParams writes for these
      // two types.
      WechatLogin.requestSubscribeMessage(100);
    } else if (type.equals("joinGroup")) {
      WechatLogin.requestSubscribeMessage(101);
    } else if (type.equals("toast")) {
      String text = JsonUtils.getDataString(input, "message");
      ToastUtil.getInstance().showSimpleToast(text);
    } else if (type.equals("pay")) {
      if (payCallback != null) {
        payCallback.onPay(0, JsonUtils.getDataString(jsonData, "plan_id"));
      }
    } else if (type.equals("saveImg")) {
      String imageUrl = JsonUtils.getDataString(input, "image");
      downloadImage(imageUrl, "saveImg");
    } else if (type.equals(shareMiniProgramAction)) {
      // 分享某个课的小程序卡片
      ShareMiniMessage message = JsonUtils.fromJson(input, ShareMiniMessage.class);
      if (message != null && message.getData() != null) {
        ShareMiniMessage.DataBean data = message.getData();
        WeChatShare.shareMiniProgram(data.getTitle(), data.getDescription(),
          data.getWebpageUrl(), data.getUserName(), data.getPath(), activity,
          data.getHdImageData());
      }
    } else if (type.equals(buyByStudiousAction)) {
      BuyByStudiousMessage message = JsonUtils.fromJson(input, BuyByStudiousMessage.class);
      if (message != null && message.getData() != null && payCallback != null) {
        payCallback.onPay(2, message.getData().getPlan_id());
      }
    } else if (type.equals(customerServiceAction)) {
      // 联系客服
      ActivityNavigator.startActivityWithExtras(activity, CustomeFragmentActivity.class, "isvip", true);
    } else if (type.equals(customerServiceVipAction)) {
      // 联系客服
      ActivityNavigator.startActivityWithExtras(activity, CustomeFragmentActivity.class, "isvip", true, "index", 0);
    }
  }

  /**
   * 生成回调脚本
   */
  public String buildCallbackScript(String cb) {
    // cb is written without quotes, so it must already be a JSON value: a cb of 7 gives
    // {"type":"cb","cb":7,"cbData":{}}.
    StringBuilder payload = new StringBuilder();
    payload.append("{");
    payload.append("\"type\":\"cb\"");
    payload.append(",");
    payload.append("\"cb\":" + cb);
    payload.append(",");
    payload.append("\"cbData\":{}");
    payload.append("}");

    StringBuilder sb = new StringBuilder();
    // The escaped payload sits inside a single-quoted JavaScript literal, so window.APP.emit
    // receives the original JSON text as one string argument.
    sb.append("javascript:");
    sb.append("window.APP.emit(");
    sb.append("'");
    sb.append(escapeJsString(payload.toString()));
    sb.append("'");
    sb.append(")");
    return sb.toString();
  }

  private static String escapeJsString(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
        || c < 0x20 || c == '\u2028' || c == '\u2029') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public String getCallbackScript() {
    // Uses data.cb from the last dispatched message; a message without it yields "" here.
    String cb = JsonUtils.getDataString(jsonData, "cb");
    return buildCallbackScript(cb);
  }

  private void downloadImage(String url, final String type) {
    // A millisecond timestamp names the file, so separate downloads do not overwrite each other
    // unless they start in the same millisecond.
    String fileName = System.currentTimeMillis() + ".jpg";
    String saveDir = activity.getExternalCacheDir().getAbsolutePath();
    // Only onSuccess is overridden, so a failed download ends with no dialog and no callback.
    OkGo.<File>get(url).tag(this).execute(new FileCallback(saveDir, fileName) {
      @Override
      public void onSuccess(final Response<File> response) {
        if (type.equals(localSharePicAction)) {
          //弹出分享面板分享下载的图片
          ShareDialog dialog = new ShareDialog(activity);
          dialog.show();
          dialog.setOnDialogListener(new SelectionCallback() {
            @Override
            public void onSelected(DialogItem item) {
              // Only the two share buttons share; back or a touch outside just closes the sheet.
              if (item.getType() == 101 || item.getType() == 102) {
                // The file is decoded only when a share button is chosen, not when the download
                // finishes.
                Bitmap bitmap = BitmapFactory.decodeFile(response.body().getAbsolutePath());
                WeChatShare.shareImage(bitmap, item.getType());
              }
            }
          });
        } else if (type.equals("saveImg")) {
          if (payCallback != null) {
            payCallback.onPay(1, response.body());
          }
        }
      }
    });
  }

  private void showShareDialog(final ShareMessage.DataBean.ShareBean share, final String cb) {
    ShareDialog dialog = new ShareDialog(activity);
    dialog.show();
    dialog.setOnDialogListener(new SelectionCallback() {
      @Override
      public void onSelected(DialogItem item) {
        // 101 and 102 are passed on unchanged as the share target; other item types share nothing.
        if (item.getType() == 101 ||
          item.getType() == 102) {
          WeChatShare.shareWebpage(share.getTitle(), share.getDesc(), share
            .getLink(), activity, item.getType(), share.getImgUrl(), cb);
        }
      }
    });
  }

  private void openImagePreview(String imgUrl) {
    ActivityNavigator.startActivityWithExtras(activity, ShowImageActivity.class,
      "data", imgUrl);
  }

  public HashMap<String, String> buildTemplateParams() {
    // Builds the subscribe-message request from the last dispatched message. type picks the scene
    // and falls back to the type string itself; data.url is copied in.
    String type = JsonUtils.getStringField(jsonData, "type");
    String url = JsonUtils.getDataString(jsonData, "url");

    String title = "";
    String content = "";
    String page = type;
    if (type.equals("meetAssistant")) {
      page = "100";
      title = "添加助教老师的微信";
      content = "进入详情添加微信帮助你解决学习困惑";
    } else if (type.equals("joinGroup")) {
      page = "101";
      title = "进入课程学习微信群";
      content = "点击进入详情与你的同学们相互认识";
    }

    StringBuilder sb = new StringBuilder();
    sb.append("{");
    sb.append("\"touser\"" + ":" + "\"openid\"" + ",");
    sb.append("\"template_id\"" + ":" + "\"YOUR_TEMPLATE_ID\"" + ",");
    sb.append("\"scene\"" + ":" + "\"" + page + "\"" + ",");
    // url, title and content are placed between quotes without escaping, so they must contain no
    // double quote or backslash for the result to stay valid JSON.
    sb.append("\"url\"" + ":" + "\"" + url + "\"" + ",");
    sb.append("\"title\"" + ":" + "\"" + title + "\"" + ",");
    sb.append("\"data\"" + ":");
    sb.append("{");
    sb.append("\"content\"" + ":");
    sb.append("{");
    sb.append("\"value\"" + ":" + "\"" + content + "\"" + ",");
    sb.append("\"color\"" + ":" + "\"#000000\"");
    sb.append("}");
    sb.append("}");
    sb.append("}");

    HashMap<String, String> params = new HashMap<>();
    params.put("app", "example_app");
    params.put("data", sb.toString());
    // Keys containing temp321654987 are skipped by RequestTask.appendParams and by the form branch
    // of RequestExecutor.send. The raw message therefore rides in the map but is not put on the
    // URL or into form fields.
    params.put("temp321654987json", jsonData);
    return params;
  }
}
