/*
 * Base for BaseActivity pages that pick photos. Every activity result and permission callback is
 * forwarded to one PhotoPicker, and any path it returns, like a tapped recent photo, reaches
 * subclasses through takeSuccess.
 */
package com.obvedex.college.ui.activity.common;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.ui.dialog.PhotoPickerDialog;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

/**
 * 需要拍照/选图的页面的基类：showPhotoOrAlbumDialog 弹出 PhotoPickerDialog（拍照、相册、最近照片），
 * 选定的图片经 takeSuccess 交给子类。
 */
public class BasePhotoActivity extends BaseActivity {

    /**
     * Holds the dialog from the last show; PhotoPicker reuses one dialog, so this is the same
     * instance each time.
     */
    protected PhotoPickerDialog photoDialog;
    private final PhotoPicker photoPicker = new PhotoPicker(this);

    public void showPhotoOrAlbumDialog() {
        photoDialog = photoPicker.showDialog();
    }

    // PhotoPickerDialog 里点了一张最近照片
    public void processImagePath(String path) {
        takeSuccess(new TResult(new TImage(path, "")));
    }

    // 子类取 result.getImage() 的路径
    public void takeSuccess(TResult result) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns null for cancelled results and for request codes the picker does not own, so
        // other results pass through untouched.
        String path = photoPicker.onActivityResult(requestCode, resultCode, data);
        if (path != null) processImagePath(path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        photoPicker.onRequestPermissionsResult(requestCode, grantResults);
    }
}
