/*
 * Holds one request's url, mode, id, params or JSON body, and the server time of its reply, which
 * RequestExecutor sets after the response arrives.
 */
package com.obvedex.college.tool.network;

import android.net.Uri;

import java.util.HashMap;

/**
 * 请求任务类:封装url、请求方法、参数和模式
 */
public class RequestTask {
  private String url;
  public boolean secure;
  private int mode; // 请求方式：0 GET，1 PUT，2 POST
  private int requestId;
  private String json = ""; // POST请求时作为json内容提交
  private HashMap<String, String> params = new HashMap<>();
  private long timestamp; // 响应头中的时间
  private String fullUrl;

  /**
   * This constructor leaves params empty, so getFullUrl returns url itself.
   */
  public RequestTask(String url, int requestId, boolean secure, String json, int mode) {
    this.url = url;
    this.secure = secure;
    this.requestId = requestId;
    this.json = json;
    this.mode = mode;
  }

  public RequestTask(String url, HashMap<String, String> param, int requestId, boolean secure,
                     int mode) {
    this.url = url;
    if (param != null) {
      // The caller's map is kept, not copied; a null map leaves the default empty one in place.
      this.params = param;
    }
    this.requestId = requestId;
    this.secure = secure;
    this.mode = mode;
  }

  /**
   * 请求标识--usage：ResponseListener onResponse方法中区分请求
   */
  public int getRequestId() {
    return requestId;
  }

  public String getUrl() {
    return url;
  }

  /**
   * 得到完整的指定了参数的url地址
   */
  public String getFullUrl() {
    // Built once and cached, so params added after the first call do not reach the URL.
    if (fullUrl == null) {
      fullUrl = appendParams(url, params);
    }
    return fullUrl;
  }

  public String getJson() {
    return json;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public HashMap<String, String> getParams() {
    return params;
  }

  public String getParam(String key) {
    return params.get(key);
  }

  /**
   * 拼接参数
   */
  public String appendParams(String url, HashMap<String, String> params) {
    // 整个拼接过程是将params集合中的字符串类型参数拼接成
    // 标准格式的字符串，如："?key1=value1&key2=value2"（值经URL编码）
    if (params != null && !params.isEmpty()) {
      StringBuffer queryString = null;
      // Order follows HashMap iteration, not insertion; values are encoded with Uri.encode but
      // keys are not. For example, {a: "x y"} on .../list gives .../list?a=x%20y. If every key is
      // skipped, the url comes back unchanged.
      for (String key : params.keySet()) {
        if (key.contains("temp321654987")) {
          continue;
        }
        String value = params.get(key);
        if (queryString == null) {
          queryString = new StringBuffer();
          queryString.append("?");
        } else {
          queryString.append("&");
        }
        queryString.append(key).append("=").append(Uri.encode(value));
      }
      if (queryString != null) {
        url += queryString.toString();
      }
    }
    return url;
  }

  public int getMode() {
    return mode;
  }
}
