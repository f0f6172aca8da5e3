/*
 * Receives QiniuUploader's forwarded progress fractions and its final completion with the server
 * response.
 */
package com.obvedex.college.tool.qiniu;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UploadListener {

    void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject);

    void progress(String key, double percent);

}
