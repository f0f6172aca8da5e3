/*
 * Sets text, colors, drawables and margins on views, mostly by looking up a TextView by id in a
 * container. Text goes through StringUtil.toTrimmedString, so null becomes an empty string and
 * surrounding spaces are dropped.
 */
package com.obvedex.college.tool.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextViewUtil {

    public static void setLeftDrawable (Drawable drawable, TextView text) {
        // setCompoundDrawables needs the drawable's bounds set beforehand, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        text.setCompoundDrawables(drawable,null,null,null);
    }

    public static void clearDrawables(TextView text) {
        text.setCompoundDrawables(null,null,null,null);
    }

    public static void setTextSafe(TextView textView, String text) {
        textView.setText(StringUtil.toTrimmedString(text));
    }
    
    public static void setSpannedText(TextView textView, Spanned text) {
        textView.setText(text);
    }

    public static void setTextById(View container, int id, String text) {
        TextView textView = (TextView) container.findViewById(id);
        // A missing id is ignored rather than throwing.
        if (null == textView) {
            return;
        }
        setTextSafe(textView, StringUtil.toTrimmedString(text));
    }

    public static void setTextColorById(View container, int id, int color) {
        TextView textView = (TextView) container.findViewById(id);
        if (null == textView) {
            return;
        }

        // color is a color resource id resolved against the container's resources, not a packed
        // color value.
        textView.setTextColor(container.getContext().getResources().getColor(color));
    }

    public static int getColorCompat(Context context, int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    public static void setTextOrHide(View container, int id, String text) {
        TextView textView = (TextView) container.findViewById(id);
        // An empty text hides the view and a non-empty one shows it again. A missing view throws
        // here.
        if (StringUtil.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        setTextSafe(textView, StringUtil.toTrimmedString(text));
    }
    


    /**
     * The text is trimmed, with null becoming empty as in setTextSafe; the id must exist in the
     * activity's layout.
     */
    public static void setActivityText(Activity container, int id, String text) {
        TextView textView = (TextView) container.findViewById(id);
        setTextSafe(textView, text);
    }
    
    public static void setMargins (View v, int l, int t, int r, int b) {
        // Only LinearLayout and RelativeLayout params are changed; any other type leaves the
        // margins as they were. Setting the params back makes the view lay out again.
        if (v.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.setLayoutParams(p);
        }

        if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.setLayoutParams(p);
        }
    }

}
