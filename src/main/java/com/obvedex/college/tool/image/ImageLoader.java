/*
 * Loads an image from a URL into an ImageView through Glide, using one of several request setups.
 * The six-argument load method does the work for every entry point except loadCircleImage. It logs
 * the URL, gives up on a null context or a finishing Activity, and then picks a single branch.
 * loadResized, loadNoCache and loadRounded fix the other arguments to 0 or false so that only
 * their own branch runs. loadCircleImage builds its own circle-crop request and repeats the
 * lifecycle check, but does not log the URL.
 */
package com.obvedex.college.tool.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obvedex.college.tool.util.Logger;
import com.obvedex.college.tool.util.ViewSizeUtils;

/**
 * 图片加载管理类，专门用来加载图片
 */

public class ImageLoader {

    /**
     * Only one branch runs, checked in order: cache-off wins over width, and width over radius, so
     * these options cannot be combined. A null context returns without loading.
     */
    public static void load(Context context, String url, final ImageView view, boolean isDisableCache, final int width, int radius) {
        Logger.infoWithTrace("图片地址：" + url);
        if (context == null) {
            return;
        }
        // The Activity check is wrapped, so any exception it throws is only printed and loading
        // still goes on.
        try {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Skips both Glide's memory cache and its disk cache, so the image is fetched again on
        // each call.
        if (isDisableCache) {
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(view);
        } else if (width > 0) {
            // The view's height is set once the drawable is ready, scaled from the requested width
            // and the image's own aspect ratio.
            Glide.with(context)
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its normal failure handling
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (view == null) {
                                return false;
                            }
                            int w = resource.getIntrinsicWidth();
                            int h = resource.getIntrinsicHeight();
                            // Integer math truncates: a width of 300 with a 600x400 image gives
                            // 300 * 400 / 600 = 200.
                            int height = width * h / w;
                            ViewSizeUtils.setHeight(view, height);
                            // Returning false lets Glide still put the drawable into the view
                            // after the height change.
                            return false;
                        }
                    })
                    .into(view);
        } else if (radius > 0) {
            // radius is in dp and is converted to pixels for the corner radius.
            int px = ViewSizeUtils.dp2px(context, radius);
            // Center-crop runs before the corner transform, so the corners are rounded on the
            // cropped image.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .transform(new RoundedCorners(px));

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(view);
        } else {
            // Default Glide request with no extra options.
            Glide.with(context)
                    .load(url)
                    .into(view);
        }

    }

    public static void load(Context context, String url, final ImageView view) {
        // Caching stays on and width and radius are 0, so this falls through to the plain default
        // request.
        load(context, url, view, false, 0, 0);
    }

    /**
     * @param width 只有设置了宽度img才会按照比例缩放
     */
    public static void loadResized(Context context, String url, ImageView view, int width) {
        load(context, url, view, false, width, 0);
    }

    public static void loadNoCache(Context context, String url, ImageView view) {
        load(context, url, view, true, 0, 0);
    }

    /**
     * 圆角
     **/
    public static void loadRounded(Context context, String url, ImageView view, int radius) {
        load(context, url, view, false, 0, radius);
    }

    /**
     * 圆形裁剪（头像）
     **/
    public static void loadCircleImage(Context context, String url, ImageView view) {
        // Same lifecycle guard as in load, but without the try block or the URL log.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }

}
