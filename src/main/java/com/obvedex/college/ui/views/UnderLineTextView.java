/*
 * Text view that underlines all of its text by OR-ing the underline flag into its paint once, in
 * each constructor. A later call that replaces the paint's flags outright would remove the
 * underline.
 */
package com.obvedex.college.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @Description: 自定义字体
 */
@SuppressLint("AppCompatCustomView")
public class UnderLineTextView extends TextView {

    public UnderLineTextView(Context context) {
        super(context);
        applyUnderlineStyle(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyUnderlineStyle(context, attrs);
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyUnderlineStyle(context, attrs);
    }

    private void applyUnderlineStyle(Context context, AttributeSet attrs) {
        // The underline is added to the paint's flags, so anti-aliasing and the others stay.
        getPaint().setFlags(getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

}
