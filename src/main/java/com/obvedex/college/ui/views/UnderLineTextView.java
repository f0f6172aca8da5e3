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
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor adds no underline.
        applyUnderlineStyle(context, attrs);
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyUnderlineStyle(context, attrs);
    }

    private void applyUnderlineStyle(Context context, AttributeSet attrs) {
        // setFlags replaces all existing paint flags, so anti-aliasing and other flags set earlier
        // are cleared.
        getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

}
