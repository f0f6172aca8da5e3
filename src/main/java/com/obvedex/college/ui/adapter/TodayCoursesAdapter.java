/*
 * Builds the mixed cards of a today-study feed for a RecyclerView. The constructor registers
 * thirteen item-type numbers against their layouts and precomputes pixel sizes from
 * App.screenWidth, mostly scaled from a 375-wide design. convert hands each row to bindItem, which
 * switches on the holder's view type and reads the bean that type needs from the
 * TodayCoursesEntity: banner, card list bean, jobs bean, activity bean, title entity or more bean.
 * Only the big card (type 13) reads the screen width again while binding.
 */
package com.obvedex.college.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.pojos.entity.TodayCoursesEntity;
import com.obvedex.college.pojos.result.HomeTodayCourseResult;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.TextViewUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;

import java.util.List;

public class TodayCoursesAdapter extends BaseMultiItemQuickAdapter<TodayCoursesEntity, BaseViewHolder> {

    private Context mContext;
    /**
     * Pixel sizes scaled from a 375-wide design with integer division. For example, screenWidth
     * 1080 gives bannerHeight 1080*120/375 = 345, iconSize 288, doneTagHeight 72 and
     * graduateBgHeight 322.
     */
    int bannerHeight, iconSize, doneTagHeight, graduateBgHeight, lineWidth, firstLineWidth, thumbSize, activityHeight;

    public TodayCoursesAdapter(Context context, List<TodayCoursesEntity> data) {
        super(data);
        mContext = context;
        paddingDp12 = ViewSizeUtils.dp2px(mContext, 12);
        // Each number must equal the item type the entity reports for that card. Registration
        // order does not matter, so 10, 9 and 8 can be added out of sequence.
        addItemType(1, R.layout.layout_today_banner);
        addItemType(2, R.layout.layout_today_study);
        addItemType(3, R.layout.layout_today_study_work);
        addItemType(4, R.layout.layout_today_study_chall);
        addItemType(5, R.layout.layout_today_study_acitivty);
        addItemType(6, R.layout.layout_today_study_miss);
        addItemType(7, R.layout.layout_today_activity_banner);
        addItemType(10, R.layout.layout_today_graduate);
        addItemType(9, R.layout.layout_today_course_report);
        addItemType(8, R.layout.layout_today_all_done);
        addItemType(11, R.layout.layout_today_title_more);
        addItemType(12, R.layout.layout_today_time_title);
        addItemType(13, R.layout.layout_home_course_big);

        bannerHeight = App.screenWidth * 120 / 375;
        iconSize = App.screenWidth * 100 / 375;
        doneTagHeight = App.screenWidth * 25 / 375;
        graduateBgHeight = App.screenWidth * 112 / 375;
        // Widths for the connector line of course-report rows (type 9). The first row gets
        // firstLineWidth and the rest get lineWidth, which is 32dp narrower.
        lineWidth = App.screenWidth - ViewSizeUtils.dp2px(mContext, 72);
        firstLineWidth = App.screenWidth - ViewSizeUtils.dp2px(mContext, 40);
        thumbSize = ViewSizeUtils.dp2px(mContext, 20);
        // Activity banner height keeps a 335:100 ratio on a card 40dp narrower than the screen.
        // For example, 1080 px wide at density 3 gives (1080 - 120) * 100 / 335 = 286.
        activityHeight = (App.screenWidth - ViewSizeUtils.dp2px(mContext, 40)) * 100 / 335;


    }

    private int paddingDp12;

    @Override
    protected void convert(BaseViewHolder helper, TodayCoursesEntity data) {
        // bindItem is protected, so a subclass can change binding without overriding convert.
        bindItem(helper, data);
    }

    protected void bindItem(BaseViewHolder helper, TodayCoursesEntity todayCoursesEntity) {

        // Each case reads only the bean its type carries, so an entity must hold a non-null bean
        // for its type.
        switch (helper.getItemViewType()) {
            //课程基础类型
            case 1:
                ImageView iv_banner = helper.getView(R.id.iv_banner);
                ViewSizeUtils.setHeight(iv_banner, bannerHeight);
                ImageLoader.loadRounded(mContext, todayCoursesEntity.getBanner().getImg_source(), iv_banner, 8);
                break;
            case 2:
                //重点课
                HomeTodayCourseResult.DataBean.CardListBean cardListBean = todayCoursesEntity.getCardListBean();

                TextView tv_done_tag = helper.getView(R.id.tv_done_tag);
                ImageView iv_icon = helper.getView(R.id.iv_icon);
                ViewSizeUtils.setSize(iv_icon, iconSize, iconSize);
                ViewSizeUtils.setHeight(tv_done_tag, doneTagHeight);

                boolean isBrief = cardListBean.getType() == 1;
                ImageLoader.loadRounded(mContext, cardListBean.getCover(), iv_icon, 5);
                // setGone(id, visible) shows a view when visible is true, so brief cards (type 1)
                // show the done button and score, while other cards show the description and title
                // badge. The badge background is first reset to transparent so a recycled row
                // loses any old badge.
                helper.setText(R.id.tv_title, cardListBean.getTitle())
                        .setText(R.id.tv_score, "+  " + cardListBean.getCredit() + "学分")
                        .setText(R.id.tv_content, cardListBean.getDescription())
                        .setGone(R.id.tv_content, !isBrief)
                        .setGone(R.id.icon_title, !isBrief)
                        .setGone(R.id.tv_done, isBrief)
                        .setGone(R.id.tv_score, isBrief)
                        .addOnClickListener(R.id.iv_icon)
                        .addOnClickListener(R.id.tv_done)
                        .setBackgroundRes(R.id.icon_title, R.drawable.app_transparency_icon)//去掉占位图
                        .setGone(R.id.view_top_line, !cardListBean.isFirst())
                ;

                // Overrides the score visibility set above: the score shows only when the credit
                // is non-empty and not "0". For example, "5" shows "+  5学分", while "" or "0" hides
                // it. Types 0 and 2 hide it again below, and the later call wins.
                if (!StringUtil.isEmpty(cardListBean.getCredit()) && !StringUtil.toTrimmedString(cardListBean.getCredit()).equals("0")) {
                    helper.setGone(R.id.tv_score, true);
                } else {
                    helper.setGone(R.id.tv_score, false);
                }

                //作者信息
                if (cardListBean.getAssistant() != null) {
                    // Reached only when the card has an assistant; the avatar is loaded as a
                    // circle and the assistant's title is shown as the name.
                    ImageView iv_header = helper.getView(R.id.iv_header);
                    ImageLoader.loadCircleImage(mContext, cardListBean.getAssistant().getAvatar(), iv_header);
                    helper.setText(R.id.tv_name, cardListBean.getAssistant().getTitle());
                }

                // Types 0 and 2 differ only in the badge drawable; both hide the done tag and the
                // score.
                if (cardListBean.getType() == 0) {//精讲课
                    helper.setGone(R.id.tv_done_tag, false)
                            .setBackgroundRes(R.id.icon_title, R.drawable.course_title2)
                            .setGone(R.id.tv_score, false);
                } else if (cardListBean.getType() == 1) {//简讲课
                    // For a brief lesson, status 1 means finished: the done button becomes
                    // outlined with brand-coloured text and the done tag shows. Any other status
                    // gives a filled button with white text and hides the tag.
                    if (cardListBean.getStatus() == 1) {//学完了么
                        helper.setBackgroundRes(R.id.tv_done, R.drawable.round_tra_s_brand02_50)
                                .setTextColor(R.id.tv_done, TextViewUtil.getColorCompat(mContext, R.color.BrandColor02))
                                .setGone(R.id.tv_done_tag, true);
                    } else {
                        helper.setBackgroundRes(R.id.tv_done, R.drawable.round_brand02_50)
                                .setTextColor(R.id.tv_done, TextViewUtil.getColorCompat(mContext, R.color.White))
                                .setGone(R.id.tv_done_tag, false);
                    }
                } else if (cardListBean.getType() == 2) {//直播课
                    helper.setGone(R.id.tv_done_tag, false)
                            .setBackgroundRes(R.id.icon_title, R.drawable.course_title1)
                            .setGone(R.id.tv_score, false);
                }
                break;
            case 3:
                //实战类
                HomeTodayCourseResult.DataBean.CardListBean.JobsBean jobsBean = todayCoursesEntity.getJobsBean();
                helper.setText(R.id.tv_title, jobsBean.getTitle());
                // Status 1 shows ls1 and greys the title. Any other status hides ls1 and uses the
                // dark title colour, so both branches restyle a recycled row.
                if (jobsBean.getStatus() == 1) {
                    helper.setGone(R.id.ls1, true)
                            .setTextColor(R.id.tv_title, TextViewUtil.getColorCompat(mContext, R.color.color_86817c));
                } else {
                    helper.setGone(R.id.ls1, false)
                            .setTextColor(R.id.tv_title, TextViewUtil.getColorCompat(mContext, R.color.color_190f05));
                }
                break;
            case 4:
                //挑战
                HomeTodayCourseResult.DataBean.CardListBean.JobsBean jobsBean2 = todayCoursesEntity.getJobsBean();
                helper.setText(R.id.tv_title, jobsBean2.getTitle())
                        .setText(R.id.tv_content, jobsBean2.getDescription())
                        .setText(R.id.tv_point, "" + jobsBean2.getTotal());
                break;
            case 5:
                //固定活动
                HomeTodayCourseResult.DataBean.CardListBean.JobsBean jobsBean3 = todayCoursesEntity.getJobsBean();
                helper.setText(R.id.tv_title, jobsBean3.getTitle());

                LinearLayout view_progress = helper.getView(R.id.view_progress);
                // Status 0 (not started) shows the state text and point badge and hides the
                // progress row. Any other status does the reverse and draws progress.
                if (jobsBean3.getStatus() == 0) {//没做
                    helper.setGone(R.id.tv_state, true)
                            .setGone(R.id.view_progress, false)
                            .setGone(R.id.tv_point, true);
                } else {
                    helper.setGone(R.id.tv_state, false)
                            .setGone(R.id.view_progress, true)
                            .setGone(R.id.tv_point, false);
                    int progress = jobsBean3.getProgress();
                    int total = jobsBean3.getTarget();
                    // Progress and target are capped at 10 because the loop covers children 1 to
                    // 10 of view_progress. Child 0 is never touched, so the layout needs at least
                    // 11 children. For example, target 3 and progress 2 show children 1 to 3,
                    // select 1 and 2, and hide 4 to 10.
                    if (progress > 10) progress = 10;
                    if (total > 10) total = 10;
                    for (int j = 1; j < 11; j++) {
                        if (j <= total) {
                            view_progress.getChildAt(j).setVisibility(View.VISIBLE);
                        } else {
                            view_progress.getChildAt(j).setVisibility(View.GONE);
                        }
                        view_progress.getChildAt(j).setSelected(j <= progress);
                    }

                }


                break;
            case 6:
                //漏网小课
                HomeTodayCourseResult.DataBean.CardListBean.JobsBean jobsBean4 = todayCoursesEntity.getJobsBean();
                // The title embeds the count of unstudied lessons, and the point badge repeats the
                // same total.
                helper.setText(R.id.tv_title, "之前还有" + jobsBean4.getTotal() + "节课堂未学习")
                        .setText(R.id.tv_point, "" + jobsBean4.getTotal());
                break;
            case 7:
                //活动banner
                HomeTodayCourseResult.DataBean.CardListBean.ActivityBean activityBean = todayCoursesEntity.getActivityBean();
                ImageView iv_banner2 = helper.getView(R.id.iv_banner);
                // Height comes from activityHeight so the banner keeps its ratio at any screen
                // width.
                ViewSizeUtils.setHeight(iv_banner2, activityHeight);
                ImageLoader.loadRounded(mContext, activityBean.getBanner(), iv_banner2, 8);
                break;
            case 9:
                //课程报告
                HomeTodayCourseResult.DataBean.CardListBean.JobsBean jobsBean5 = todayCoursesEntity.getJobsBean();
                // The bean's index drives numbering and lines. Index 0 makes the upper line
                // invisible (setVisible keeps its space) and uses firstLineWidth, while isIslast
                // hides the lower line. The number tag shows index + 1, e.g. index 0 shows "1".
                int position = jobsBean5.getIndex();
                LinearLayout view_img = helper.getView(R.id.view_img);
                if (jobsBean5.getIcons() != null) {
                    // addImages clears the row first; without icons the row is only cleared, so
                    // no thumbnails stay from a recycled item.
                    addImages(view_img, jobsBean5.getIcons());
                } else {
                    view_img.removeAllViews();
                }
                helper.setText(R.id.tv_title, jobsBean5.getTitle())
                        .setText(R.id.tv_content, jobsBean5.getDescription())
                        .setVisible(R.id.view_line1, position != 0)
                        .setGone(R.id.view_line2, !jobsBean5.isIslast())
                ;
                View ls2 = helper.getView(R.id.ls2);
                if (position == 0) {
                    ViewSizeUtils.setWidth(ls2, firstLineWidth);
                } else {
                    ViewSizeUtils.setWidth(ls2, lineWidth);
                }
                // Status 0 (not done) shows the number on a yellow tag and the arrow. Status 1
                // (done) shows an empty done badge, the finish line and a greyed title. Status 2
                // (locked) shows a grey numbered tag, hides the arrow and greys both lines. Other
                // status values set none of these.
                if (jobsBean5.getStatus() == 0) {//未做
                    helper.setBackgroundRes(R.id.tv_line_tag, R.drawable.round_ffcc66_3)//未做的
                            .setText(R.id.tv_line_tag, "" + (position + 1))
                            .setGone(R.id.view_finish_line, false)//完成状态
                            .setTextColor(R.id.tv_title, TextViewUtil.getColorCompat(mContext, R.color.color_190f05))
                            .setGone(R.id.view_arrow, true)
                            .setBackgroundColor(R.id.view_line1, TextViewUtil.getColorCompat(mContext, R.color.BrandColor01))
                            .setBackgroundColor(R.id.view_line2, TextViewUtil.getColorCompat(mContext, R.color.BrandColor01))
                    ;
                } else if (jobsBean5.getStatus() == 1) {//做了
                    helper.setBackgroundRes(R.id.tv_line_tag, R.drawable.right_round_main)//做了的
                            .setText(R.id.tv_line_tag, "")
                            .setGone(R.id.view_finish_line, true)//完成状态
                            .setTextColor(R.id.tv_title, TextViewUtil.getColorCompat(mContext, R.color.color_86817c))
                            .setGone(R.id.view_arrow, true)
                            .setBackgroundColor(R.id.view_line1, TextViewUtil.getColorCompat(mContext, R.color.BrandColor01))
                            .setBackgroundColor(R.id.view_line2, TextViewUtil.getColorCompat(mContext, R.color.BrandColor01))
                    ;
                } else if (jobsBean5.getStatus() == 2) {//未解锁
                    helper.setBackgroundRes(R.id.tv_line_tag, R.drawable.round_e3e0dd_4)//未解锁的
                            .setText(R.id.tv_line_tag, "" + (position + 1))//未解锁的
                            .setGone(R.id.view_finish_line, false)//完成状态
                            .setTextColor(R.id.tv_title, TextViewUtil.getColorCompat(mContext, R.color.color_d2d0cf))
                            .setGone(R.id.view_arrow, false)
                            .setBackgroundColor(R.id.view_line1, TextViewUtil.getColorCompat(mContext, R.color.color_e3e0dd))
                            .setBackgroundColor(R.id.view_line2, TextViewUtil.getColorCompat(mContext, R.color.color_e3e0dd))
                    ;

                }
                break;

            case 10:
                //毕业
                HomeTodayCourseResult.DataBean.CardListBean.JobsBean jobsBean6 = todayCoursesEntity.getJobsBean();
                View view_bg = helper.getView(R.id.view_bg);
                ViewSizeUtils.setHeight(view_bg, graduateBgHeight);
                // getType() is compared with equals, so it must be non-null. tv_content1, which
                // holds the end time, shows only for "exam"; the exam branch sets it again without
                // the "" prefix.
                helper.setText(R.id.tv_title, jobsBean6.getTitle())
                        .setGone(R.id.tv_content1, jobsBean6.getType().equals("exam"))
                        .setText(R.id.tv_content1, "" + jobsBean6.getEnd_time())
                        .setText(R.id.tv_content, jobsBean6.getDescription())
                ;
                // Each of the three types sets its own background drawable and text colours; a
                // type outside these three sets neither.
                if (jobsBean6.getType().equals("exam")) {//毕业考试
                    view_bg.setBackgroundResource(R.drawable.graduate_test);
                    helper.setText(R.id.tv_content1, jobsBean6.getEnd_time())
                            .setTextColor(R.id.tv_content, TextViewUtil.getColorCompat(mContext, R.color.color_5a534c))
                            .setTextColor(R.id.tv_title, TextViewUtil.getColorCompat(mContext, R.color.color_190f05))
                    ;
                } else if (jobsBean6.getType().equals("ceremony")) {//毕业月会
                    view_bg.setBackgroundResource(R.drawable.graduate_welfare);
                    // #aaffffff is white with alpha 0xAA, about two-thirds opaque, so the
                    // description reads softer than the white title.
                    helper.setTextColor(R.id.tv_content, Color.parseColor("#aaffffff"))
                            .setTextColor(R.id.tv_title, TextViewUtil.getColorCompat(mContext, R.color.White))
                    ;
                } else if (jobsBean6.getType().equals("welfare")) {//月会福利
                    view_bg.setBackgroundResource(R.drawable.graduate_ceremony);
                    helper.setTextColor(R.id.tv_content, Color.parseColor("#aaffffff"))
                            .setTextColor(R.id.tv_title, TextViewUtil.getColorCompat(mContext, R.color.White));
                }
                break;

            /**
             * 全是空白
             */
            case 8:
                // Nothing to bind: the layout is static.
                break;
            /**
             * 带标题line
             * String title=""
             * String imageUrl=""
             */
            case 11:
                // Types 11 and 12 both read the title entity; type 11 also loads its icon from
                // imageUrl.
                helper.setText(R.id.tv_after_title, todayCoursesEntity.getTitleEntity().title);

                ImageView iv_after_icon = helper.getView(R.id.iv_after_icon);
                ImageLoader.load(mContext, todayCoursesEntity.getTitleEntity().imageUrl, iv_after_icon);
                break;
            /**
             * 带标题的时间标题(今天或明天)
             */
            case 12:
                helper.setText(R.id.tv_title, todayCoursesEntity.getTitleEntity().title);
                break;
            /**
             * 大卡片（精品课）
             */
            case 13:
                View view_line = helper.getView(R.id.view_line);
                ImageView iv_big_icon = helper.getView(R.id.iv_icon);
                // Width is the screen less 55dp, and the image height keeps a 320:300 ratio, e.g.
                // 900 px wide gives 843 px. view_line gets the full width as its height.
                int screenW = App.screenWidth - ViewSizeUtils.dp2px(mContext, 55);
                ViewSizeUtils.setSize(iv_big_icon, screenW, screenW * 300 / 320);
                ViewSizeUtils.setHeight(view_line, screenW);
                ImageLoader.load(mContext, todayCoursesEntity.getMoreBean().getBg_url(), iv_big_icon);
                TextView tv_state = helper.getView(R.id.tv_state);
                // TextUtils.isEmpty treats null and "" alike, so a missing tag hides the label.
                // Both branches set visibility, which restyles a recycled row.
                if (TextUtils.isEmpty(todayCoursesEntity.getMoreBean().getTag())) {
                    tv_state.setVisibility(View.GONE);
                } else {
                    tv_state.setVisibility(View.VISIBLE);
                    tv_state.setText(todayCoursesEntity.getMoreBean().getTag());
                }
                break;
        }
    }

    /**
     * Clears the row, then adds one square ImageView of thumbSize (20dp) per URL in list order. An
     * empty list leaves the row empty, and the list must be non-null.
     */
    private void addImages(LinearLayout linearLayout, List<String> picture) {
        linearLayout.removeAllViews();
        for (int i = 0; i < picture.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            linearLayout.addView(imageView);
            ViewSizeUtils.setSize(imageView, thumbSize, thumbSize);
            ImageLoader.load(mContext, picture.get(i), imageView);
        }
    }


}
