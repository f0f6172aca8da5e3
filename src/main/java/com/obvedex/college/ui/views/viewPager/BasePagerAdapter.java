/*
 * Abstract base; subclasses still supply the pages and the page count.
 */
package com.obvedex.college.ui.views.viewPager;

import android.support.v4.view.PagerAdapter;

/**
 * refresh() 让 ViewPager 重新创建所有页面（每页都按 POSITION_NONE 处理）。
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-create all pages.
        return POSITION_NONE;
    }
}
