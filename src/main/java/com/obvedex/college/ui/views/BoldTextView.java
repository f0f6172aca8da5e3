/*
 * Text view that draws all of its text in fake bold by setting that flag on its paint in each
 * constructor. The strokes of the current typeface are thickened, so no separate bold font is
 * needed.
 */
package com.obvedex.college.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @Description: 自定义字体
 */
@SuppressLint("AppCompatCustomView")
public class BoldTextView extends TextView {
    public BoldTextView(Context context) {
        super(context);
        applyBoldStyle(context, null);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBoldStyle(context, attrs);
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBoldStyle(context, attrs);
    }

    private void applyBoldStyle(Context context, AttributeSet attrs) {
        getPaint().setFakeBoldText(true);
    }

}
