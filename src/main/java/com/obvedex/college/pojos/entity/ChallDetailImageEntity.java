/*
 * Links one picked image file to a row of three child views and uploads the file to Qiniu,
 * tracking progress and success. The constructor builds the upload key from the token and the file
 * extension, then hands itself to QiniuUploader as the listener. The progress and complete
 * callbacks drive the row's ProgressBar and the isUpSuccess flag. setNextData lets the same row
 * take over a different file's uploader and state, so the callbacks then update this row.
 */
package com.obvedex.college.pojos.entity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvedex.college.core.base.BaseMarker;
import com.obvedex.college.tool.qiniu.QiniuUploader;
import com.obvedex.college.tool.qiniu.UploadListener;
import com.obvedex.college.tool.util.FileUtil;
import com.obvedex.college.tool.util.Logger;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * 挑战上传的图片
 */
public class ChallDetailImageEntity extends BaseMarker implements UploadListener {

    /** 存放图片数据的类 */
    private ViewGroup rootView;

    /** 选中的图片或拍照的路径 */
    private String filePath;

    /** 完整的key */
    private String key;

    /** 七牛云上传工具 */
    private QiniuUploader upImgUtil;

    /** 显示对应Url的Bm */
    private ImageView imageView;

    /** 删除对应图片的按钮 */
    private View delView;

    /** 显示上传进度的进度条 */
    private ProgressBar progressBar;

    /** 是否上传成功 */
    private boolean isUpSuccess = false;

    /**
     * Expects rootView's children in fixed order: index 0 an ImageView, 1 the delete view, 2 a
     * ProgressBar; any other layout throws ClassCastException. Creating the uploader here starts
     * the upload.
     */
    public ChallDetailImageEntity(ViewGroup rootView
            , String filePath, String token) {
        this.rootView = rootView;
        this.filePath = filePath;
        // The key is the token, a dot, then whatever FileUtil.getFileExtension returns for the
        // path; the uploader receives this same key and passes it back in each callback.
        key = token + "." + FileUtil.getFileExtension(filePath);

        imageView = (ImageView) rootView.getChildAt(0);
        delView = rootView.getChildAt(1);
        progressBar = (ProgressBar) rootView.getChildAt(2);
        upImgUtil = new QiniuUploader(filePath, key, this);
        // The bar shows 0 until the first progress callback arrives.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }

    /**
     * Rebinds this row to another upload's data while rootView and its three child views stay the
     * same. The uploader is told to report to this entity, so its later callbacks move this row's
     * bar and flag. The bar is shown at the uploader's current progress, or hidden if that upload
     * already succeeded.
     */
    public void setNextData(String filePath, String key
            , QiniuUploader upImgUtil, boolean isUpSuccess) {
        this.filePath = filePath;
        this.key= key;
        this.upImgUtil = upImgUtil;
        this.isUpSuccess = isUpSuccess;
        this.upImgUtil.setListener(this);

        if(!isUpSuccess()) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(upImgUtil.getProgress());
        }else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public View getDelView() {
        return delView;
    }

    public void setDelView(View delView) {
        this.delView = delView;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getKey() {
        return key;
    }

    /**
     * Stays false until complete() sees an OK response, or until setNextData passes true.
     */
    public boolean isUpSuccess() {
        return isUpSuccess;
    }

    public QiniuUploader getUpImgUtil() {
        return upImgUtil;
    }

    /**
     *  我们封装了上传的功能到Utils里面，所以这里需要通知下UI。
     * @param key:上传图片所使用的唯一key
     * @param percent:当前上传图片的进度
     */
    @Override
    public void progress(String key, double percent) {
        Logger.errorWithTrace("key:" + key + "-----进度：" + percent);
        if(progressBar != null) {
            // percent is a fraction scaled to the bar's 0–100 range, and the cast truncates; 0.42
            // gives 42 and 0.999 gives 99.
            progressBar.setProgress((int) (percent * 100));
        }
    }

    /**
     *  我们封装了上传的功能到Utils里面，所以这里需要通知下UI。
     * @param key:上传图片所使用的唯一key
     * @param responseInfo:当前上传图片的信息
     * @param jsonData 表单上传额外得到的信息
     */
    @Override
    public void complete(String key, ResponseInfo responseInfo, JSONObject jsonData) {
        // On failure isUpSuccess stays false and the bar stays visible at its last progress;
        // nothing here retries.
        if(responseInfo.isOK()){
            Logger.errorWithTrace("Upload Success");
            isUpSuccess = true;

            // Unlike progress(), this has no null check; the bar is always assigned from child 2
            // in the constructor.
            progressBar.setVisibility(View.GONE);
        }else {
            Logger.errorWithTrace("Upload Fail");
        }
        Logger.errorWithTrace(key + ",\r\n " + responseInfo + ",\r\n " + jsonData);
    }
}
