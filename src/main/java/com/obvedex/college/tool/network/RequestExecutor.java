/*
 * Sends a RequestTask through OkGo, serving as its own StringCallback, and turns each reply into a
 * listener call, or into a toast and logout for a 401. The tag passed to send is both the OkGo tag
 * and the ResponseListener, so it must implement that interface. listener and task live in fields,
 * so each send replaces where replies go.
 */
package com.obvedex.college.tool.network;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.obvedex.college.core.App;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.ToastUtil;

import java.net.HttpURLConnection;

/**
 * 请求执行器类
 */
public class RequestExecutor extends StringCallback {

  private ResponseListener listener = null;
  private RequestTask task;

  /**
   * httpGet：带请求参数的请求 get  put
   * httpPost: form表单模式直接参数
   * httpPost: json格式 带请求参数的请求
   */

  public void send(RequestTask task, Object tag) {
    listener = (ResponseListener) tag;
    this.task = task;
    // GET and PUT carry params in the query string via getFullUrl. POST uses the bare url, sending
    // the task's JSON when it is non-empty and form params otherwise. Other modes send nothing.
    if (task.getMode() == 0) {
      OkGo.<String>get(task.getFullUrl()).tag(tag).execute(this);
    } else if (task.getMode() == 1) {
      OkGo.<String>put(task.getFullUrl()).tag(tag).execute(this);
    } else if (task.getMode() == 2) {
      HttpParams params = new HttpParams();
      for (String key : task.getParams().keySet()) {
        if (key.contains("temp321654987")) {
          continue;
        }
        String value = task.getParams().get(key);
        params.put(key, value);
      }
      if (!StringUtil.isEmpty(task.getJson())) {
        OkGo.<String>post(task.getUrl())
          .upJson(task.getJson())
          .tag(tag)
          .execute(this);
        return;
      }
      OkGo.<String>post(task.getUrl())
        .params(params)
        .tag(tag)
        .execute(this);
    }
  }

  private void handleResponse(Response<String> response, RequestTask task) {
    if (listener == null) {
      return;
    }
    String body = response.body();
    int code = response.code();
    long now = 0L;
    // The server's Date header is preferred; if it is missing or unparsable, the device clock is
    // used.
    try {
      now = response.headers().getDate("Date").getTime();
    } catch (Exception e) {
      now = System.currentTimeMillis();
    }
    task.setTimestamp(now);
    // Order matters: a non-200 reply whose body mentions errcode is passed on as-is, even a 401.
    // Logout therefore happens only for a 401 without errcode in its body. Any other status
    // becomes, for example, {"errcode":500,"errmsg":""}.
    if (code == HttpURLConnection.HTTP_OK) {
      listener.onResponse(body, task);
    } else if (response.body() != null && response.body().toString().contains("errcode")){
      listener.onResponse(body, task);
    } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
      //用户凭证失效
      ToastUtil.getInstance().showSimpleToast("用户凭证失效，请重新登录");
      App.getInstance().logout();
    } else {
      String errorResult = JsonUtils.buildErrorJson(code, "");
      listener.onResponse(errorResult, task);
    }
  }

  @Override
  public void onSuccess(Response<String> response) {
    //此时okgo listener回调数据
    handleResponse(response, task);
  }

  @Override
  public void onError(Response<String> response) {
    super.onError(response);
    //此时okgo listener回调数据
    handleResponse(response, task);
  }
}
