/*
 * Uploads one file to Qiniu storage per instance, starting as soon as it is constructed. The
 * instance is its own completion handler, progress handler and cancellation signal. The SDK calls
 * complete and progress, which update state and forward to the optional UploadListener, and polls
 * isCancelled, which reflects setCancelled. Token and host are static and shared, so they must be
 * set before construction.
 */
package com.obvedex.college.tool.qiniu;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

public class QiniuUploader implements  UpCancellationSignal, UpCompletionHandler, UpProgressHandler {

    /**
     * Read once in each constructor call, so changing it later does not affect uploads already
     * started.
     */
    static String uploadToken = "";
    // Upload host ("host:port", plain http) of a Qiniu-form server; empty keeps the SDK's own zone.
    public static String upHost = "";
    private UploadListener listener;
    private UploadManager uploadManager;
    private UploadOptions uploadOptions;
    private boolean cancelled = false;
    private int progress = 0;
    private boolean uploading = true;

    public QiniuUploader(String filePath, String key, UploadListener listener) {
        this.listener = listener;
        this.uploadManager = upHost.isEmpty() ? new UploadManager() : new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{upHost})).useHttps(false).build());
        // Passes no extra params or MIME type, disables CRC checking, and hands this object in as
        // progress handler and cancellation signal.
        this.uploadOptions = new UploadOptions(null, null, false, this, this);
        this.uploading = true;
        this.uploadManager.put(filePath, key, uploadToken, this, this.uploadOptions);
    }

    @Override
    public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
        // Runs on every completion, whatever responseInfo reports, so progress reads 100 and
        // uploading false after a failed or cancelled upload too.
        this.progress = 100;
        this.uploading = false;
        if (this.listener != null) {
            this.listener.complete(key, responseInfo, jsonObject);
        }
    }

    @Override
    public void progress(String key, double percent) {
        // percent is a fraction, truncated to a whole percentage: 0.456 becomes 45.
        this.progress = (int)(percent * 100);
        if (this.listener != null) {
            this.listener.progress(key, percent);
        }
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public boolean isCancelled() {
        return this.getCancelled();
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public boolean getCancelled() {
        return this.cancelled;
    }

    public boolean getUploading() {
        return this.uploading;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public static void setUploadToken(String token) {
        uploadToken = token;
    }
}
