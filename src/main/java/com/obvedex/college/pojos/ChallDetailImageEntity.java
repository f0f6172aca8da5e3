/*
 * Binds one picked image file to its row of child views and tracks its transfer, which the row's
 * ProgressBar reflects. The constructor builds the storage key from a tag plus the file extension
 * and takes the three child views by position. It also creates the tool object with this entity as
 * its listener. The progress and complete callbacks then update the bar and the success flag.
 * setNextData lets the same row take over another file's key, tool and state.
 */
package com.obvedex.college.pojos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvedex.college.core.base.b;
import com.obvedex.college.tool.g.f;
import com.obvedex.college.tool.qiniu.a;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public class ChallDetailImageEntity extends b implements com.obvedex.college.tool.qiniu.b{
    private ViewGroup rootView;
    private String filePath;
    private String key;
    private boolean isUpSuccess=false;
    private a upImgUtil;//上传工具类
    private ImageView imageView;
    private View delView;
    private ProgressBar progressBar;

    public ChallDetailImageEntity(ViewGroup mView,String filePath,String privateTag){
        this.rootView= mView;
        this.filePath=filePath;
        // The key is the tag, a dot and the extension: tag "u1" with "/sdcard/a.png" gives
        // "u1.png".
        this.key=privateTag +"."+getKey(filePath);
        //取出3个子视图
        imageView=(ImageView)mView.getChildAt(0);
        delView=mView.getChildAt(1);
        progressBar=(ProgressBar)mView.getChildAt(2);
        //创建上传工具类
        upImgUtil=new a(filePath,key,this);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }

    /**
     * Takes the text after the last dot, so "x.tar.gz" gives "gz"; a path with no dot falls back
     * to "jpg".
     */
    private String getKey(String filePath){
        String itemKey;
        if(filePath.contains(".")){
            String[] strs=filePath.split("\\.");
            itemKey=strs[strs.length-1];
        }else{
            itemKey="jpg";
        }
        return itemKey;
    }

    public void setNextData(String filePath,String key,a upImgUtil,boolean isUpSuccess){
        this.filePath=filePath;
        this.key=key;
        this.upImgUtil=upImgUtil;
        this.isUpSuccess=isUpSuccess;
        // The new tool gets this entity as its listener, so its later callbacks update this row's
        // bar.
        this.upImgUtil.a(this);
        // Reads the flag that was just assigned. A finished file hides the bar; otherwise the bar
        // shows the tool's current a() value.
        if(!isUpSuccess()){//上传未完成
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(upImgUtil.a());
        }else{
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

    public boolean isUpSuccess() {
        return isUpSuccess;
    }

    public a getUpImgUtil() {
        return upImgUtil;
    }


    //进度回调方法
    @Override
    public void progress(String key, double percent) {
        f.b("key:"+key+"-----进度："+percent);
        if(progressBar!=null){
            // percent is a fraction scaled to the bar's 0 to 100 range, so 0.42 becomes 42.
            progressBar.setProgress((int)(100 * percent));
        }
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject
            response) {
        // Only a success sets the flag and hides the bar. A failure leaves the bar visible at its
        // last value and the flag false.
        if (info.isOK()) {
            f.b("Upload Success");
            isUpSuccess = true;
            progressBar.setVisibility(View.GONE);
        } else {
            f.b("Upload Fail");
        }
        f.b(key + ",\r\n " + info + ",\r\n " + response);
    }
}
