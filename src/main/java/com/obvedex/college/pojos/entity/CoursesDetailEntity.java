/*
 * Wraps one course-detail timeline item as a row for a multi-type adapter. The row type is fixed
 * once in the constructor from the bean's type string: exactly "course" gives TYPE_COURSE, and any
 * other value gives TYPE_CARD.
 */
package com.obvedex.college.pojos.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvedex.college.core.base.BaseMarker;
import com.obvedex.college.pojos.result.CourseDetailResult;

public class CoursesDetailEntity extends BaseMarker implements MultiItemEntity {

    public static final int TYPE_COURSE = 1;
    public static final int TYPE_CARD = 2;

    private int itemType;

    private CourseDetailResult.DataBean.TimelineBean mTimelineBean;

    public CoursesDetailEntity(CourseDetailResult.DataBean.TimelineBean mTimelineBean) {
        this.mTimelineBean = mTimelineBean;
        initItemType();
    }

    /**
     * The string comparison is case-sensitive, and a null type from the bean throws
     * NullPointerException here.
     */
    private void initItemType(){
        if(mTimelineBean.getType().equals("course")){
            itemType = TYPE_COURSE;
        }else {
            itemType = TYPE_CARD;
        }
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public CourseDetailResult.DataBean.TimelineBean getmTimelineBean() {
        return mTimelineBean;
    }

    /**
     * Only replaces the bean; itemType keeps the value computed from the original bean.
     */
    public void setmTimelineBean(CourseDetailResult.DataBean.TimelineBean mTimelineBean) {
        this.mTimelineBean = mTimelineBean;
    }

}
