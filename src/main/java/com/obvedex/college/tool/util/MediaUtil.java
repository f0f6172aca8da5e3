package com.obvedex.college.tool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtil {

    /**
     * 计算缩略图的宽高，长边为150像素
     *
     * @param bitmap 原图
     * @return 缩略图，原图不超过150像素时返回原图
     */
    public static Bitmap scaleThumbnail(Bitmap bitmap) {
        // Scales so the long side becomes 150 pixels and keeps the aspect ratio.
        if (null == bitmap) {
            return null;
        }
        // 计算缩略图大小
        final int THUMB_SIZE = 150;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        if (width <= THUMB_SIZE && height <= THUMB_SIZE) {
            return bitmap;
        }

        int newWidth = THUMB_SIZE;
        int newHeight = THUMB_SIZE;

        // Integer division rounds down: 400x300 gives 150x112, and 300x400 gives 112x150.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            newHeight = bitmap.getHeight() * newWidth / bitmap.getWidth();
        } else {
            newWidth = bitmap.getWidth() * newHeight / bitmap.getHeight();
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Writes the image as PNG to a fixed folder on external storage under the same file name and
     * registers it with the media scanner. When the picture can't be decoded or written, nothing is
     * scanned and "save failed" is shown instead.
     */
    public static void saveImage(Context context, File data) {

        Bitmap bitmap = BitmapFactory.decodeFile(data.getAbsolutePath());
        String storPath = Environment.getExternalStorageDirectory().getPath() + "/星辰学苑/";
        File mFolder = new File(storPath);
        if (!mFolder.exists()) {
            // mkdir creates only the last folder level and its result is ignored.
            mFolder.mkdir();
        }
        String path = storPath + data.getName();
        File infoImg = new File(path);
        if (!infoImg.exists()) {
            try {
                infoImg.createNewFile();
            } catch (IOException e) {
                Log.d("test", e.getMessage());
            }
        }
        // decodeFile returns null for an unreadable file, and compressToFile then reports failure.
        if (!compressToFile(bitmap, path)) {
            ToastUtil.getInstance().showSimpleToast("保存失败");
            return;
        }
        scanMedia(context, path);
        ToastUtil.getInstance().showSimpleToast("保存成功");
    }

    public static boolean compressToFile(Bitmap bmp, String filePath) {
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(filePath);
            return bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != outStream) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each call has its own connection, so overlapping scans don't act on each other's.
     */
    public static void scanMedia(Context context, String path) {
        final MediaScannerConnection[] scannerConnection = new MediaScannerConnection[1];
        scannerConnection[0] = new MediaScannerConnection(context,
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                        Logger.debug("test", "scannerConnected, scan local path:" + path);
                        // A scan can only start once the connection is up, so it is issued from
                        // this callback.
                        scannerConnection[0].scanFile(path, "image/*");
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Logger.debug("test", "scan complete");
                        scannerConnection[0].disconnect();
                    }
                });
        scannerConnection[0].connect();

    }
}
