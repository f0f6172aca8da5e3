/*
 * Plain ViewPager subclass whose only constructor is the layout-inflation one, so it is created
 * from XML.
 */
package com.obvedex.college.ui.views.viewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SmartViewPager extends ViewPager {

    public SmartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
