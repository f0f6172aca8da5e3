/*
 * Row model for the home "today's courses" list. Each constructor sets itemType and one payload
 * field, and the adapter picks a layout and payload by getItemType. getTypeJobs turns a task type
 * string from the server into one of the task constants, which are then passed to the (itemType,
 * JobsBean) constructor. The constant values are not in list order, for example REPORT is 9 and
 * GRADUATE is 10.
 */
package com.obvedex.college.pojos.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvedex.college.core.base.BaseMarker;
import com.obvedex.college.pojos.result.CourseBannerResult;
import com.obvedex.college.pojos.result.HomeMoreResult;
import com.obvedex.college.pojos.result.HomeTodayCourseResult;

public class TodayCoursesEntity extends BaseMarker implements MultiItemEntity{

    public static final int TYPE_BANNER = 1;//置顶
    public static final int TYPE_COURSE_STUDY = 2;//课程，首页的进度条

    public static final int TYPE_COURSE_Study_WORK = 3;//课程任务-作业
    public static final int TYPE_COURSE_Study_CHALL = 4;//课程任务-挑战
    public static final int TYPE_COURSE_Study_ACTIVITY = 5;//课程任务-活动
    public static final int TYPE_COURSE_Study_MISS = 6;//课程任务-小课
    public static final int TYPE_COURSE_Study_GRADUATE = 10;//课程任务-毕业
    public static final int TYPE_COURSE_Study_REPORT = 9;//课程任务-每日报道

    public static final int TYPE_BANNER_SMALL = 7;//广告位
    public static final int TYPE_ALL_DONE = 8;//全部完成了
    public static final int TYPE_MORE_TITLE = 11;//"更多课程"标题栏
    public static final int TYPE_MORE_TIME_TITLE = 12;//"更多课程"-中间分隔条
    public static final int TYPE_COURSE_MORE = 13;//"更多课程"


    private CourseBannerResult.DataBean banner;
    private HomeMoreResult.DataBean.CourseListBean.ListBean moreBean;
    private HomeTodayCourseResult.DataBean.CardListBean cardListBean;
    private HomeTodayCourseResult.DataBean.CardListBean.ActivityBean bannerSmall;//暂时没用到
    private HomeTodayCourseResult.DataBean.CardListBean.JobsBean jobsBean;
    private HomeTodayCourseResult.DataBean.CardListBean.ActivityBean activityBean;

    public HomeMoreResult.DataBean.CourseListBean.ListBean getMoreBean() {
        return moreBean;
    }

    public CourseBannerResult.DataBean getBanner() {
        return banner;
    }

    public HomeTodayCourseResult.DataBean.CardListBean.ActivityBean getBannerSmall() {
        return bannerSmall;
    }

    public HomeTodayCourseResult.DataBean.CardListBean.JobsBean getJobsBean() {
        return jobsBean;
    }

    public HomeTodayCourseResult.DataBean.CardListBean.ActivityBean getActivityBean() {
        return activityBean;
    }

    public HomeTodayCourseResult.DataBean.CardListBean getCardListBean() {
        return cardListBean;
    }

    public TitleEntity getTitleEntity() {
        return titleEntity;
    }

    /**
     * Filled only by the (itemType, TitleEntity) constructor.
     */
    private TitleEntity titleEntity;


    private int itemType;



    public TodayCoursesEntity(HomeMoreResult.DataBean.CourseListBean.ListBean moreBean){
        this.moreBean = moreBean;
        this.itemType = TYPE_COURSE_MORE;
    }

    public TodayCoursesEntity(HomeTodayCourseResult.DataBean.CardListBean cardListBean){
        this.cardListBean = cardListBean;
        this.itemType = TYPE_COURSE_STUDY;
    }

    /**
     * Stores only the result's data part; a null banner argument throws NullPointerException, and
     * null data leaves getBanner returning null.
     */
    public TodayCoursesEntity(CourseBannerResult banner){
        this.banner = banner.getData();
        this.itemType = TYPE_BANNER;
    }

    /**
     * The bean goes into activityBean, not bannerSmall, so for TYPE_BANNER_SMALL rows data comes
     * from getActivityBean and getBannerSmall returns null.
     */
    public TodayCoursesEntity(HomeTodayCourseResult.DataBean.CardListBean.ActivityBean activityBean){
        this.activityBean = activityBean;
        this.itemType = TYPE_BANNER_SMALL;
    }

    /**
     * itemType should be one of the TYPE_COURSE_Study_* values, such as the value from
     * getTypeJobs; it is stored without a check, so -1 is kept as is.
     */
    public TodayCoursesEntity(int itemType, HomeTodayCourseResult.DataBean.CardListBean.JobsBean jobsBean){
        this.jobsBean = jobsBean;
        this.itemType = itemType;
    }

    public TodayCoursesEntity(int itemType, TitleEntity titleEntity){
        this.titleEntity = titleEntity;
        this.itemType = itemType;
    }

    /**
     * Used for rows without a payload, such as TYPE_ALL_DONE or TYPE_MORE_TIME_TITLE.
     */
    public TodayCoursesEntity(int itemType){
        this.itemType = itemType;
    }


    @Override
    public int getItemType() {
        return itemType;
    }

    //根据任务类型字符串得到TYPE_COURSE_Study_WORK等，未知类型返回-1
    public static int getTypeJobs(String strType){
        // Checks are exact and case-sensitive. "challenge" gives 4 and "checkin" gives 9. "exam",
        // "ceremony" and "welfare" all give 10, and "Exam" gives -1. A null strType throws
        // NullPointerException.
        if(strType.equals("checkin")){
            return TYPE_COURSE_Study_REPORT;
        }
        if(strType.equals("assignment")){
            return TYPE_COURSE_Study_WORK;
        }
        if(strType.equals("incomplete_classroom")){
            return TYPE_COURSE_Study_MISS;
        }
        if(strType.equals("challenge")){
            return TYPE_COURSE_Study_CHALL;
        }
        if(strType.equals("activity")){
            return TYPE_COURSE_Study_ACTIVITY;
        }
        if(strType.equals("exam") || strType.equals("ceremony") || strType.equals("welfare")){
            return TYPE_COURSE_Study_GRADUATE;
        }
        return -1;
    }
}
