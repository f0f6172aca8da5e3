/*
 * Serves one host activity. showDialog builds the two-item dialog once and asks for storage read
 * access so recent photos can load. pick starts the camera or an album app; it first requests any
 * missing permission and remembers the choice in pendingItem so the grant can resume it.
 * onActivityResult turns a camera file or album URI into a path the app can read, copying the
 * image into the cache directory when no readable file exists.
 */
package com.obvedex.college.ui.activity.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;

import com.obvedex.college.core.AppConstants;
import com.obvedex.college.tool.util.Logger;
import com.obvedex.college.ui.dialog.PhotoPickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * BasePhotoActivity 与 BasePhotoFragmentActivity 共用的拍照/选图：弹出 PhotoPickerDialog，
 * 拍照（相机写入 CommonFileProvider 共享的 StoragePaths.tempDir 下的文件）或从相册选图，
 * 把结果换成一个可读的本地路径交回宿主。
 */
class PhotoPicker {
    /**
     * The host forwards every result here, so these codes must differ from any other request codes
     * the host uses.
     */
    static final int REQUEST_CAMERA = 0x3e9, REQUEST_ALBUM = 0x3ea, REQUEST_PERMISSION = 0x3eb;
    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless this authority matches a
     * provider declared for the app whose paths include tempDir.
     */
    private static final String AUTHORITY = "com.obvedex.college.fileprovider";

    private final Activity activity;
    private PhotoPickerDialog dialog;
    /**
     * Set when the camera is launched and held only in memory, so a picker built again with a
     * recreated activity has no file and reports no camera result.
     */
    private File cameraFile;
    private int pendingItem = -1; // 等权限的选项：0 拍照，1 相册；-1 只为最近照片

    PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    PhotoPickerDialog showDialog() {
        if (dialog == null) {
            dialog = new PhotoPickerDialog(activity, "", new String[]{"拍照", "从相册选择"}, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    pick(position);
                }
            });
        }
        dialog.show();
        // 最近照片要读相册
        if (!granted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            pendingItem = -1;
            // The request repeats on every show until access is granted, and its grant reloads the
            // dialog's photos in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
        return dialog;
    }

    private void pick(int item) {
        // Any position other than 0 takes the album branch, which asks for no permission.
        if (item == 0 && !(granted(Manifest.permission.CAMERA) && granted(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            pendingItem = item;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        } else if (item == 0) {
            cameraFile = new File(AppConstants.StoragePaths.tempDir, "IMG_" + System.currentTimeMillis() + ".jpg");
            cameraFile.getParentFile().mkdirs();
            Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, cameraFile);
            // The grant flags give the launched camera app read and write access to this one URI.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // When no app handles ACTION_PICK on images, GET_CONTENT for any image type is used
            // instead.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // 请求被打断时两个数组都为空，当作取消
        if (requestCode != REQUEST_PERMISSION || grantResults.length == 0) return;
        for (int result : grantResults) {
            // A denied permission returns without resetting pendingItem.
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        if (pendingItem >= 0) {
            int item = pendingItem;
            // Cleared before pick, which sets it again if it has to ask once more.
            pendingItem = -1;
            pick(item);
        } else if (dialog != null && dialog.isShowing()) {
            dialog.loadPhotos();
        }
    }

    /**
     * 拍到或选中的图片路径；取消或不是本类的请求时为 null。
     */
    String onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return null;
        // The camera writes to the file named in EXTRA_OUTPUT, so its result is read from
        // cameraFile and the Intent data is not needed.
        if (requestCode == REQUEST_CAMERA && cameraFile != null) return cameraFile.getPath();
        if (requestCode != REQUEST_ALBUM || data == null || data.getData() == null) return null;
        try {
            return readablePath(data.getData());
        } catch (IOException e) {
            Logger.errorWithTrace("读取相册图片失败：" + e);
            return null;
        }
    }

    private String readablePath(Uri uri) throws IOException {
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : null;
        Cursor cursor = path == null ? activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null) : null;
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // A missing column or an empty cursor leaves path null, which falls through to the
            // copy.
            if (column >= 0 && cursor.moveToFirst()) path = cursor.getString(column);
            cursor.close();
        }
        if (path != null && new File(path).canRead()) return path;

        // 拿不到可读的文件（如分区存储）：把图片内容复制到缓存目录
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
        // When no extension is known for the type, the copy is named with .jpg.
        File copy = new File(activity.getCacheDir(), "album_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
        InputStream in = activity.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(copy);
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which stops the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        return copy.getPath();
    }
}
