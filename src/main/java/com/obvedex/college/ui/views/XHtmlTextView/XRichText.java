/*
 * Renders an HTML string as styled text and hands each image source to Glide. The ImageGetter
 * returns an empty LevelListDrawable at once. When the bitmap arrives, it goes into that drawable
 * at level 1, scaled down to fit the content width, and the text is set again.
 */
package com.obvedex.college.ui.views.XHtmlTextView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 显示 HTML 的 TextView。每个 <img> 先占位，图片由 Glide 异步加载，按控件宽度等比缩小后重新排版。
 */
@SuppressLint("AppCompatCustomView")
public class XRichText extends TextView {

    public XRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String html) {
        setText(Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Starts with no levels and zero bounds, so the image span takes no space until
                // the load completes.
                final LevelListDrawable holder = new LevelListDrawable();
                Glide.with(getContext()).load(source).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable image, @Nullable Transition<? super Drawable> transition) {
                        // Content width, which is zero or less before the first layout; then the
                        // intrinsic size is kept. Example: width 720 with padding 16 + 16 gives
                        // 688, and a 1376x800 image becomes 688x400 (800*688/1376, multiplied
                        // before dividing).
                        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                        int w = image.getIntrinsicWidth();
                        int h = image.getIntrinsicHeight();
                        if (maxWidth > 0 && w > maxWidth) {
                            h = h * maxWidth / w;
                            w = maxWidth;
                        }
                        holder.addLevel(1, 1, image);
                        holder.setBounds(0, 0, w, h);
                        holder.setLevel(1);
                        // Setting the same text again rebuilds the layout, so the span reads the
                        // holder's new bounds.
                        setText(getText());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
                return holder;
            }
        }, null));
    }
}
