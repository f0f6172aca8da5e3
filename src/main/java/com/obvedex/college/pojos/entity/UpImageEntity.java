/*
 * Models one picked image to be uploaded to Qiniu and shown in a list cell. The constructor only
 * records the path and builds the key. The upload starts on the first setView call, which creates
 * the uploader once; later setView calls only rebind the cell's views. The progress and complete
 * callbacks update whatever views were bound last, and success swaps the placeholder for the local
 * image.
 */
package com.obvedex.college.pojos.entity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseMarker;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.qiniu.QiniuUploader;
import com.obvedex.college.tool.qiniu.UploadListener;
import com.obvedex.college.tool.util.Logger;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public class UpImageEntity extends BaseMarker implements UploadListener{

    private Context context;
    //选中的图片或拍照的路径
    private String filePath;
    //完整的key
    private String key;
    //七牛云上传工具
    private QiniuUploader upImgUtil;

    //显示对应Url的Bm
    private ImageView imageView;
    //显示上传进度的进度条
    private ProgressBar progressBar;
    //是否上传成功
    private boolean isUpSuccess = false;

    /**
     * No views or uploader exist yet, so nothing uploads until setView is called.
     */
    public UpImageEntity(String filePath, String token, Context context) {
        this.filePath = filePath;

        this.context = context;
        // Key is token "." extension; for "a.b.png" getExtension gives "png", and with no dot it falls
        // back to "jpg".
        this.key = token + "." + getExtension(filePath);
    }

    // 取文件扩展名，没有扩展名时默认jpg
    private String getExtension(String path){
        // contains looks for a dot anywhere in the path, directory names included.
        if(path.contains(".")){
            String[] strings = path.split("\\.");
            return strings[strings.length -1];
        }else {
            return "jpg";
        }
    }

    /**
     * Can be called again with new views for the same entity, for example when its cell is bound
     * again; the views stored here are the ones later callbacks update.
     */
    public void setView(ImageView imageView, ProgressBar progressBar){
        this.imageView = imageView;
        this.progressBar = progressBar;
        if(isUpSuccess){
            this.progressBar.setVisibility(View.GONE);
            ImageLoader.load(context, getFilePath(), imageView);
        }else {
            this.progressBar.setVisibility(View.VISIBLE);
            // Until the upload succeeds the cell shows this placeholder, not the picked file.
            imageView.setImageResource(R.drawable.icon_pic_default);
        }
        // The null check keeps later rebinding from creating a second uploader for the same file.
        if(upImgUtil == null){
            upImgUtil = new QiniuUploader(filePath, key, this);
        }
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

    public boolean isUpSuccess() {
        return isUpSuccess;
    }

    public QiniuUploader getUpImgUtil() {
        return upImgUtil;
    }

    //我们封装了上传的功能到Utils里面，所以这里需要通知下UI。
    @Override
    public void progress(String key, double percent) {
        Logger.errorWithTrace("key:" + key + "-----进度：" + percent);
        if(progressBar != null) {
            // A fraction becomes 0–100 with truncation; 0.5 gives 50.
            progressBar.setProgress((int) (percent * 100));
        }

    }

    //我们封装了上传的功能到Utils里面，所以这里需要通知下UI。
    @Override
    public void complete(String key, ResponseInfo responseInfo, JSONObject jsonData) {
        if(responseInfo.isOK()){
            Logger.errorWithTrace("Upload Success");
            isUpSuccess = true;

            // The views here are the last ones passed to setView. setView sets them before it
            // creates the uploader, so they are present when this callback runs.
            progressBar.setVisibility(View.GONE);
            // Loads the local file path, not a remote URL, into the bound ImageView.
            ImageLoader.load(context, getFilePath(), imageView);
        }else {
            // On failure the placeholder and the visible bar remain, and isUpSuccess stays false.
            Logger.errorWithTrace("Upload Fail");
        }
        Logger.errorWithTrace(key + ",\r\n " + responseInfo + ",\r\n " + jsonData);

    }
}
