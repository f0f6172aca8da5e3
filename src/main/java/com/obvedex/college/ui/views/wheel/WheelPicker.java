/*
 * Derives the whole wheel from one scroll value, offset. onDraw places each row relative to the
 * centre line, and a drag moves offset directly. A release starts a Scroller fling whose end is
 * snapped to a row boundary, and computeScroll copies the fling position into offset frame by
 * frame.
 */
package com.obvedex.college.ui.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动一列文字，停下时对齐到一项，中间一行为当前项。
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ITEMS = 5;

    private List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker tracker;
    /**
     * 2.5 times the text size; at 16sp on a density-3 screen the text is 48 px, so each row is 120
     * px.
     */
    private final int itemHeight;
    private int offset;     // 第 0 项居中时为 0，向下一项加 itemHeight
    private float lastY;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (paint.getTextSize() * 2.5f);
    }

    // 换一组数据，回到第一项
    public void setData(List<String> data) {
        this.data = data;
        scroller.forceFinished(true);
        // The fling is stopped first, so computeScroll cannot write an old position over this
        // reset.
        offset = 0;
        invalidate();
    }

    public List<String> getData() {
        return data;
    }

    // 当前居中的项，没有数据时为 -1
    public int getCurrentItemPosition() {
        if (data.isEmpty()) return -1;
        // Rounds to the nearest row and clamps into range; with 120 px rows, offset 250 gives 2
        // and offset 300 gives 3.
        return Math.max(0, Math.min(data.size() - 1, Math.round((float) offset / itemHeight)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        // Half of descent plus ascent moves the baseline so each text is vertically centred on its
        // row's y.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        int current = getCurrentItemPosition();
        for (int i = 0; i < data.size(); i++) {
            int y = centerY + i * itemHeight - offset;
            // Rows lying more than one row height outside the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            paint.setColor(Color.parseColor(i == current ? "#190f05" : "#b1aeab"));
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes lastY minus y positive, which advances to later rows.
                offset = clamp(offset + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                // Velocity is negated because upward swipes report negative y velocity but must
                // increase offset. The snap after this turns a fling end of 530 into 480 with 120
                // px rows.
                scroller.fling(0, offset, 0, (int) -tracker.getYVelocity(), 0, 0, 0, maxOffset());
                // 惯性滚动的终点对齐到最近的一项
                scroller.setFinalY(clamp(Math.round((float) scroller.getFinalY() / itemHeight) * itemHeight));
                // Recycled on every release, so the next touch obtains a fresh tracker.
                tracker.recycle();
                tracker = null;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Runs during each redraw; invalidating again keeps frames coming until the Scroller
            // reports it has finished.
            offset = scroller.getCurrY();
            invalidate();
        }
    }

    private int maxOffset() {
        // Empty data gives max(0, -itemHeight), which is 0.
        return Math.max(0, (data.size() - 1) * itemHeight);
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(maxOffset(), value));
    }
}
