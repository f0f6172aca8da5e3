/*
 * Row model for a course list adapter. The constructor chosen sets itemType and fills at most one
 * payload field; the fields it does not set stay null, or 0 for titleType. The adapter is meant to
 * read the payload getter that matches getItemType.
 */
package com.obvedex.college.pojos.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvedex.college.core.base.BaseMarker;
import com.obvedex.college.pojos.result.HomeMoreResult;
import com.obvedex.college.pojos.result.HomeMyCourseResult;

public class CoursesListEntity extends BaseMarker implements MultiItemEntity {

    public static final int TYPE_TITLE = 1;
    public static final int TYPE_COURSE_JOIN_OR_HISTORY = 2;
    public static final int TYPE_COURSE_MORE = 4;
    public static final int TYPE_COURSE_MORE_TITLE = 5;
    
    private int itemType;
    /**
     * Set only by the (itemType, titleType) constructor or by setTitleType; it is separate from
     * TitleEntity.type.
     */
    private int titleType;

    private HomeMyCourseResult.DataBean.CourseListBean.ListBean joinHistoryBean;
    private HomeMoreResult.DataBean.CourseListBean.ListBean moreBean;

    private TitleEntity titleEntity;

    public TitleEntity getTitleEntity() {
        return titleEntity;
    }

    /**
     * Joined or history course row; getMoreBean and getTitleEntity return null for it.
     */
    public CoursesListEntity(HomeMyCourseResult.DataBean.CourseListBean.ListBean joinHistoryBean){
        this.itemType = TYPE_COURSE_JOIN_OR_HISTORY;
        this.joinHistoryBean = joinHistoryBean;
    }

    /**
     * "More courses" row; only getMoreBean returns data.
     */
    public CoursesListEntity(HomeMoreResult.DataBean.CourseListBean.ListBean moreBean){
        this.itemType = TYPE_COURSE_MORE;
        this.moreBean = moreBean;
    }

    /**
     * Title row with a fixed type, unlike the next constructor, where the caller picks the type.
     */
    public CoursesListEntity(TitleEntity titleEntity){
        this.itemType = TYPE_TITLE;
        this.titleEntity = titleEntity;
    }

    /**
     * Lets the caller choose the type, for example TYPE_COURSE_MORE_TITLE, while still attaching a
     * title.
     */
    public CoursesListEntity(int itemType, TitleEntity titleEntity){
        this.itemType = itemType;
        this.titleEntity = titleEntity;
    }

    public CoursesListEntity(int itemType, int titleType){
        this.itemType = itemType;
        this.titleType = titleType;
    }

    /**
     * A row with no payload; every payload getter returns null.
     */
    public CoursesListEntity(int itemType){
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public HomeMyCourseResult.DataBean.CourseListBean.ListBean getJoinHistoryBean() {
        return joinHistoryBean;
    }

    public HomeMoreResult.DataBean.CourseListBean.ListBean getMoreBean() {
        return moreBean;
    }

}
