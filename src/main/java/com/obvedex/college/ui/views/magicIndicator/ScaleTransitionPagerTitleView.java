/*
 * Pager tab title that snaps to full size when selected and to minScale otherwise, with no
 * animation between the two.
 */
package com.obvedex.college.ui.views.magicIndicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 选中时原大小显示、未选中时缩放到 minScale 的标题。
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    private float minScale;

    public ScaleTransitionPagerTitleView(Context context, float minScale) {
        super(context);
        this.minScale = minScale;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // The scale is applied after the base class's own selection handling, on both axes so the
        // text keeps its proportions.
        setScale(1.0f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScale(minScale);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
