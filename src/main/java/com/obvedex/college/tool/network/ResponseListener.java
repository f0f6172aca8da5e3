/*
 * Receives each reply body, or a built error JSON, together with its RequestTask.
 */
package com.obvedex.college.tool.network;

/**
 * 请求响应的监听接口
 */
public interface ResponseListener {

  void onResponse(String data, RequestTask task);

}
