/*
 * Draws one rounded bar on the bottom edge of the tab strip and slides it between tabs as the
 * pager scrolls. The navigator supplies each tab's PositionData through onPositionDataProvide.
 * Each onPageScrolled call interpolates the bar's left and right edges between the current and
 * next tab, then redraws.
 */
package com.obvedex.college.ui.views.magicIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * 首页 tab 下的指示线：圆角线条，画在选中标题的下方，随页面滑动移动。
 * mode 2：线宽固定为 lineWidth，居中于标题；其他：与标题同宽。
 */
public class HXLinePagerIndicator extends View implements IPagerIndicator {
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    /**
     * Linear by default, so both edges move in step; different start and end interpolators let one
     * edge lead the other.
     */
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<PositionData> positions;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();

    public HXLinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    /**
     * Only the first colour is used, and at least one must be passed.
     */
    public void setColors(Integer... colors) {
        paint.setColor(colors[0]);
    }

    private float left(PositionData data) {
        // Mode 2 centres a bar of fixed lineWidth on the tab; e.g. a tab from 0 to 100 with
        // lineWidth 20 gives 40 to 60.
        return mode == 2 ? data.horizontalCenter() - lineWidth / 2 : data.mLeft;
    }

    private float right(PositionData data) {
        return mode == 2 ? data.horizontalCenter() + lineWidth / 2 : data.mRight;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Indexes are capped at the last tab, so on the final page current and next are the same
        // tab and the bar stays put.
        PositionData current = positions.get(Math.min(position, positions.size() - 1));
        PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
        // Example, linear, offset 0.5: current 0 to 100 and next 100 to 220 give left 50 and right
        // 160.
        lineRect.left = left(current) + (left(next) - left(current)) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = right(current) + (right(next) - right(current)) * endInterpolator.getInterpolation(positionOffset);
        lineRect.top = getHeight() - lineHeight;
        lineRect.bottom = getHeight();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // lineRect is all zeros until the first scroll callback, so nothing shows before then.
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
