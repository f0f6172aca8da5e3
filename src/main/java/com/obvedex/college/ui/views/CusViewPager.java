package com.obvedex.college.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CusViewPager extends ViewPager {

    private float downX = 0.0f, downY = 0.0f, touchSlop = 10.0f;

    public CusViewPager(Context context) {
        super(context);
    }

    public CusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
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
                // A move beyond 10px is taken by the pager only when it is mostly horizontal, so
                // vertical gestures still reach its children. The slop is raw pixels, not dp.
                return diffX > touchSlop && diffX > diffY;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
