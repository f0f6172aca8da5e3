package com.obvedex.college.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvedex.college.R;

/**
 * @Description: 公用自定义View
 */
@SuppressLint("AppCompatCustomView")
public class CommonTextView extends TextView {
    private CharSequence text;
    private int maxLength = -1;

    public CommonTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.commonTv);
        boolean bold = typedArray.getBoolean(R.styleable.commonTv_ctv_bold, false);
        boolean underLine = typedArray.getBoolean(R.styleable.commonTv_ctv_underLine, false);
        maxLength = typedArray.getInteger(R.styleable.commonTv_ctv_maxLength, -1);
        // The super constructor set the XML text before maxLength was read, so it is set again.
        setText(text);
        if (underLine)
            getPaint().setFlags(getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (bold)
            getPaint().setFakeBoldText(true);
        typedArray.recycle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        // A maxLength of -1 means no limit; for example, with a limit of 5, "abcdefgh" shows as
        // "abcde...". A null text is passed on as it is.
        if (maxLength != -1 && this.text != null && this.text.length() > maxLength) {
            super.setText(text.subSequence(0, maxLength) + "...", type);
        } else {
            super.setText(text, type);
        }
    }

    public CharSequence getAllText() {
        // Returns the full text before it was cut short; if none was stored, it falls back to what
        // the TextView displays.
        return TextUtils.isEmpty(text) ? super.getText() : this.text;
    }
}
