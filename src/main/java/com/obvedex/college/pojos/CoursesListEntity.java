/*
 * Models one row of a multi-type course list, whose kind is read through getItemType. Each
 * constructor stores the item type and one payload: a purchased course, a further course, a list
 * of courses, a title kind, or nothing. Fields that the chosen constructor does not set stay null
 * or 0. Callers must therefore read the payload that matches the item type.
 */
package com.obvedex.college.pojos;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvedex.college.core.base.b;
import com.obvedex.college.pojos.result.CoursesListResult;

import java.util.List;

public class CoursesListEntity extends b implements MultiItemEntity {

    /**
     * Row kinds returned by getItemType, numbered 1 to 6; no constructor checks that its payload
     * matches the kind given.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_COURSE_JOIN = 2;
    public static final int TYPE_Course_NO_JOIN = 3;
    public static final int TYPE_PUBLIC_COURSE_JOIN = 4;
    public static final int TYPE_PUBLIC_Course_NO_JOIN = 5;
    public static final int TYPE_COURSE_ALL_HISTORY = 6;

    /**
     * Title kinds stored in titleType, which is set only through the (itemType, titleType)
     * constructor or setTitleType; the notes name the section that each title heads.
     */
    public static final int TITLE_TYPE_1=1;//已添加课程
    public static final int TITLE_TYPE_2=2;//可添加公开课
    public static final int TITLE_TYPE_3=3;//可添加免费课程
    public static final int TITLE_TYPE_4=4;//历史课程


    public static final String   TYPE_COURSE_COURSE = "course";
    public static final String   TYPE_COURSE_LESSON = "lesson";

    private int itemType;
    //用于标题
    private int titleType;
    //课程
    private CoursesListResult.DataBean.PurchasedBean purchasedBean;
    //更多课程
    private CoursesListResult.DataBean.MoreBean moreBean;

    //历史课程
    private List<CoursesListResult.DataBean.MoreBean> moreBeanList;

    public CoursesListEntity(int itemType,CoursesListResult.DataBean.PurchasedBean bean){
        this.itemType=itemType;
        this.purchasedBean=bean;
    }

    public CoursesListEntity(int itemType,CoursesListResult.DataBean.MoreBean moreBean){
        this.itemType=itemType;
        this.moreBean=moreBean;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in this
     * row.
     */
    public CoursesListEntity(int itemType,List<CoursesListResult.DataBean.MoreBean> moreBeanList){
        this.itemType=itemType;
        this.moreBeanList=moreBeanList;
    }

    public CoursesListEntity(int itemType,int titleType){
        this.itemType=itemType;
        this.titleType=titleType;
    }

    /**
     * Carries no payload, so every getter except getItemType returns null or 0.
     */
    public CoursesListEntity(int itemType){
        this.itemType=itemType;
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

    public CoursesListResult.DataBean.PurchasedBean getPurchasedBean() {
        return purchasedBean;
    }

    public void setPurchasedBean(CoursesListResult.DataBean.PurchasedBean purchasedBean) {
        this.purchasedBean = purchasedBean;
    }

    public CoursesListResult.DataBean.MoreBean getMoreBean() {
        return moreBean;
    }

    public void setMoreBean(CoursesListResult.DataBean.MoreBean moreBean) {
        this.moreBean = moreBean;
    }

    public List<CoursesListResult.DataBean.MoreBean> getMoreBeanList() {
        return moreBeanList;
    }

    public void setMoreBeanList(List<CoursesListResult.DataBean.MoreBean> moreBeanList) {
        this.moreBeanList = moreBeanList;
    }
}
