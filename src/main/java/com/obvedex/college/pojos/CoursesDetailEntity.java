/*
 * Wraps one timeline entry of a course detail result as a row for a multi-type list adapter, and
 * fixes its row type once, when built.
 */
package com.obvedex.college.pojos;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvedex.college.core.base.b;
import com.obvedex.college.pojos.result.CourseDetailResult;

public class CoursesDetailEntity extends b implements MultiItemEntity {
    public static final int TYPE_COURSE = 1;
    public static final int TYPE_CARD = 2;


    private int itemType;
    private CourseDetailResult.DataBean.TimelineBean mTimelineBean;

    public CoursesDetailEntity(CourseDetailResult.DataBean.TimelineBean timelineBean) {
        mTimelineBean = timelineBean;
        iniItemType();
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    private void iniItemType(){
        // Type "course" gives TYPE_COURSE and any other string gives TYPE_CARD. A null bean or
        // type throws NullPointerException here. A later setmTimelineBean does not change the row
        // type.
        if(mTimelineBean.getType().equals("course")){
            itemType=TYPE_COURSE;
        }else{
            itemType=TYPE_CARD;
        }
    }

    public CourseDetailResult.DataBean.TimelineBean getmTimelineBean() {
        return mTimelineBean;
    }

    public void setmTimelineBean(CourseDetailResult.DataBean.TimelineBean mTimelineBean) {
        this.mTimelineBean = mTimelineBean;
    }

}
