/*
 * ScrollView that hands a touch gesture to its children when the finger moves sideways enough, so
 * horizontally scrolling content inside it keeps working. It records the down point and compares
 * each later move against that point.
 */
package com.obvedex.college.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CusScrollView extends ScrollView {

    private float downX = 0.0f, downY = 0.0f;

    public CusScrollView(Context context) {
        super(context);
    }

    public CusScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CusScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float currX = ev.getX();
        final float currY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = currX;
                downY = currY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float diffX = Math.abs(currX - downX);
                final float diffY = Math.abs(currY - downY);
                // Sideways motion wins easily: a move of 20 px across and 30 px down gives 20 >
                // 15, so this view does not intercept. A vertical move must be more than twice the
                // horizontal one to reach ScrollView's own handling.
                if (diffX > diffY / 2) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
