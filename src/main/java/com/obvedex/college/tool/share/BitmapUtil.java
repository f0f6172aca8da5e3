package com.obvedex.college.tool.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvedex.college.tool.util.MediaUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helpers that turn bitmaps into PNG bytes and fetch share thumbnails.
 */
public class BitmapUtil {


    /**
     * With needRecycle true the bitmap is recycled after encoding, so the caller gives up
     * ownership of it.
     */
    public static byte[] toPngBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static byte[] downloadThumbnail(String url) {
        URL imgUrl;
        InputStream is = null;
        HttpURLConnection http = null;
        try {
            imgUrl = new URL(url);
            http = (HttpURLConnection) imgUrl.openConnection();
            // For any status other than 200, or any connection error, the stream stays null, and
            // readStream then returns null.
            if (http.getResponseCode() == 200) {
                is = http.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] origin = readStream(is);
        if (http != null) {
            http.disconnect();
        }
        // Images under 32768 bytes are returned as downloaded. Null from readStream (nothing
        // downloaded) is returned too, and the share goes without a thumbnail.
        if (origin == null || origin.length < 32768) {
            return origin;
        }

        // The second pass carries the image-resize query, so it decodes the image and scales it
        // here instead of fetching again. If decoding fails the bitmap is null and scaleThumbnail
        // returns null, so there is no thumbnail.
        if (url.contains("imageView2/0")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            Bitmap oriBitmap = BitmapFactory.decodeByteArray(origin, 0, origin.length, options);
            Bitmap thumbnail = MediaUtil.scaleThumbnail(oriBitmap);
            if (thumbnail == null) {
                return null;
            }
            // The original is recycled only when scaling made a new bitmap; otherwise it is the
            // bitmap that gets encoded.
            if (!thumbnail.equals(oriBitmap)) {
                oriBitmap.recycle();
            }
            return toPngBytes(thumbnail, true);
        }
        // Asks the server for a copy of at most 150x150 and goes through this method once more.
        // The appended query starts with "?", so a URL that already has a query string gets a
        // second "?".
        return downloadThumbnail(url + "?imageView2/0/w/150/h/150");
    }

    /**
     * Reads one byte at a time until end of stream and returns null on any exception, including a
     * null stream. The stream is never closed here; downloadThumbnail disconnects after reading.
     */
    public static byte[] readStream(InputStream inStream) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int index;
            while ((index = inStream.read()) != -1) {
                outputStream.write(index);
            }
            byte[] data = outputStream.toByteArray();
            outputStream.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
