/*
 * Sends two fixed requests through a lazily made RequestExecutor, with itself as listener: a PUT
 * for system settings and a GET for the Qiniu upload token. onResponse stores the token in
 * QiniuUploader when errcode is 0.
 */
package com.obvedex.college.tool.network;

import com.obvedex.college.pojos.result.QiniuTokenResult;
import com.obvedex.college.tool.qiniu.QiniuUploader;
import com.obvedex.college.tool.storage.SharedPrefs;

import java.util.HashMap;

/**
 * 请求控制类
 * 用于获取系统设置和七牛上传token
 */
public class RequestController implements ResponseListener {
  private RequestExecutor httpClient = null;
  private HashMap<String, String> params;
  private RequestTask request;
  private ResponseListener listener;

  public RequestExecutor getHttpClient() {
    if (httpClient == null) {
      httpClient = new RequestExecutor();
    }
    // Each call replaces params with an empty map, and the send methods build their RequestTask
    // before calling this. On the first call params is still null, and RequestTask keeps its own
    // empty map.
    params = new HashMap<>();
    return httpClient;
  }

  /**
   * 获取系统设置（PUT请求）
   */
  public void loadSystemSettings() {
    request = new RequestTask(ApiUrls.systemSettingUrl, params, 0, false, 1);
    getHttpClient().send(request, this);
  }

  /**
   * 获取七牛的上传token
   */
  public void requestQiniuToken(ResponseListener listener) {
    this.listener = listener;
    // 1001 用于在回调中识别七牛token请求
    request = new RequestTask(ApiUrls.qiniuTokenUrl, params, 1001, false, 0);
    getHttpClient().send(request, this);
  }

  /**
   * 读取保存的错误信息并交给handleMessage处理
   */
  public void notifyError() {
    handleMessage(SharedPrefs.getInstance().getString("errorMsg", ""));
  }

  @Override
  public void onResponse(String response, RequestTask task) {
    if (JsonUtils.getErrorCode(response) == 0 && task.getRequestId() == 1001) {
      //解析获取七牛上传token
      QiniuTokenResult result = JsonUtils.fromJson(response, QiniuTokenResult.class);
      if (result != null) {
        QiniuUploader.setUploadToken(result.getToken());
      }
    }

    // A failed reply reaches the listener too, so the caller can tell the user.
    if (listener != null) {
      listener.onResponse(response, task);
    }
  }

  // 默认不做处理，子类可覆盖
  public void handleMessage(String errorMsg) {

  }
}
