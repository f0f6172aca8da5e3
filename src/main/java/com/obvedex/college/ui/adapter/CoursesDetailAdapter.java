/*
 * Binds course timeline entries to one of two card layouts in a RecyclerView list. The constructor
 * maps view type 1 to a task-row layout and view type 2 to an info-card layout. The library's
 * convert hook casts each item and passes it to convertDetail, which switches on the holder's view
 * type and fills views from the entity's timeline bean. Most toggled views are set in both states
 * because holders are recycled and would otherwise keep the last row's visibility, colors and
 * text. Button and job-row taps are registered with addOnClickListener, which routes them to the
 * adapter's child-click listener.
 */
package com.obvedex.college.ui.adapter;

import android.content.Context;
import android.text.Html;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvedex.college.R;
import com.obvedex.college.pojos.entity.CoursesDetailEntity;
import com.obvedex.college.pojos.result.CourseDetailResult;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.util.DateUtil;
import com.obvedex.college.tool.util.StringUtil;

import java.util.List;

public class CoursesDetailAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Used to load images and to resolve colors.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast assumes every list item is a CoursesDetailEntity; any other object throws
        // ClassCastException here.
        convertDetail(helper, (CoursesDetailEntity) item);
    }

    public CoursesDetailAdapter(Context context, List<CoursesDetailEntity> list) {
        super(list);
        this.context = context;
        // Type 1 (task rows) uses card2 and type 2 (info cards) uses card1; the type is read from
        // each entity's item type.
        addItemType(1, R.layout.layout_course_detail_card2);
        addItemType(2, R.layout.layout_course_detail_card1);
    }

    protected void convertDetail(BaseViewHolder holder, CoursesDetailEntity item) {
        // View types other than 1 and 2 reach default and leave the holder untouched.
        switch (holder.getItemViewType()) {
            case 1:
                final CourseDetailResult.DataBean.TimelineBean mTimelineBean = item.getmTimelineBean();
                holder.setText(R.id.tv_title, mTimelineBean.getTitle())
                        .setText(R.id.tv_content, "主讲老师：" + mTimelineBean.getNickname());
                // Position 1, not 0, gets the distinct point drawable. Both branches set a
                // drawable, so a recycled holder does not keep an earlier one.
                if (holder.getAdapterPosition() == 1) {
                    holder.setBackgroundRes(R.id.view_point, R.drawable.circle_fc6f33_s_white);
                } else {
                    holder.setBackgroundRes(R.id.view_point, R.drawable.circle_cfcecc_s_white);
                }

                ImageLoader.loadCircleImage(context,
                        StringUtil.toTrimmedString(mTimelineBean.getAvatar()),
                        holder.getView(R.id.iv_icon));

                // 获取任务完成状态，
                if (mTimelineBean.isStatus() == 1) {
                    // Completed state: outlined button, a visible score label, and a completed
                    // badge. A score of 5 gives "+5学分". The job row is switched on here and then
                    // narrowed by the job check below.
                    holder.setBackgroundRes(R.id.tv_btn, R.drawable.round_white_s_bran2_50)
                            .setTextColor(R.id.tv_btn, context.getResources().getColor(R.color.BrandColor02))
                            .setGone(R.id.tv_status_score, true)
                            .setBackgroundRes(R.id.tv_status, R.drawable.round_brand02_2)
                            .setText(R.id.tv_status, "已完成")
                            .setText(R.id.tv_status_score, "+" + mTimelineBean.getScore() + "学分")
                            .setTextColor(R.id.tv_status, context.getResources().getColor(R.color.White))
                            .setGone(R.id.view_content_jobs, true)
                            .addOnClickListener(R.id.tv_btn);

                    // Only the first job is shown; a null or empty job list hides the job row. The
                    // fill views are hidden only when a job exists, and shown again otherwise.
                    if (mTimelineBean.getJobs() != null && mTimelineBean.getJobs().size() > 0) {
                        CourseDetailResult.DataBean.TimelineBean.JobsBean jobsBean = mTimelineBean.getJobs().get(0);
                        holder.setText(R.id.tv_job, StringUtil.toTrimmedString(jobsBean.getTitle()))
                                .addOnClickListener(R.id.view_content_jobs)
                                .setGone(R.id.view_fill1, false).setGone(R.id.view_fill2, false)
                                .setGone(R.id.view_content_jobs, true)
                                .getView(R.id.tv_check).setSelected(jobsBean.isStatus());
                    } else {
                        holder.setGone(R.id.view_content_jobs, false).setGone(R.id.view_fill1, true).setGone(R.id.view_fill2, true);
                    }

                } else {
                    // Not completed: filled button, no score label, fill views shown and job row
                    // hidden. The job check from the completed branch does not run for these rows.
                    holder.setBackgroundRes(R.id.tv_btn, R.drawable.round_brand02_50)
                            .setTextColor(R.id.tv_btn, context.getResources().getColor(R.color.White))
                            .setGone(R.id.tv_status_score, false)
                            .setBackgroundRes(R.id.tv_status, R.drawable.round_white_s_afafaf_2)
                            .setText(R.id.tv_status, "未完成")
                            .setTextColor(R.id.tv_status, context.getResources().getColor(R.color.color_afafaf))
                            .setGone(R.id.view_fill1, true).setGone(R.id.view_fill2, true)
                            .setGone(R.id.view_content_jobs, false)
                            .addOnClickListener(R.id.tv_btn);

                    // A task dated today replaces the "未完成" badge with a "今日任务" badge in brand
                    // colors. The timestamp string goes through StringUtil.toLong before the day
                    // comparison.
                    if (DateUtil.isSameDay(StringUtil.toLong(mTimelineBean.getTimestamp()))) {
                        holder.setText(R.id.tv_status, "今日任务")
                                .setBackgroundRes(R.id.tv_status, R.drawable.round_white_s_bran2_2)
                                .setTextColor(R.id.tv_status, context.getResources().getColor(R.color.BrandColor02))
                                .setGone(R.id.view_fill1, true).setGone(R.id.view_fill2, true);
                    }
                }

                // 时间判断,以及设置日期文字
                if (DateUtil.isSameDay(StringUtil.toLong(mTimelineBean.getTimestamp()))) {
                    // This runs for both completion states, so any task dated today shows "今日任务"
                    // as its date. Other days show the bean's own date text.
                    holder.setText(R.id.tv_date, "今日任务");
                } else {
                    holder.setText(R.id.tv_date, mTimelineBean.getDate());
                }

                break;
            case 2:
                CourseDetailResult.DataBean.TimelineBean mCardBean = item.getmTimelineBean();

                // The description is trimmed and parsed with Html.fromHtml so its markup renders
                // as styled text.
                holder.setText(R.id.tv_card_date, mCardBean.getDate())
                        .setText(R.id.tv_card_title, mCardBean.getTitle())
                        .setText(R.id.tv_card_content, Html.fromHtml(StringUtil.toTrimmedString(mCardBean.getDesc())));

                if (holder.getAdapterPosition() == 1) {
                    holder.setBackgroundRes(R.id.view_card_point, R.drawable.circle_fc6f33_s_white);
                } else {
                    holder.setBackgroundRes(R.id.view_card_point, R.drawable.circle_cfcecc_s_white);
                }

                ImageLoader.load(context,
                        StringUtil.toTrimmedString(mCardBean.getCover()),
                        holder.getView(R.id.iv_card_icon));

                // With no button text the button is hidden and all of its styling is skipped.
                if (StringUtil.isEmpty(mCardBean.getButton())) {
                    holder.setGone(R.id.tv_card_btn, false);
                } else {
                    // The filled style is applied first as the default, so the condition below
                    // only has to switch to the outlined style.
                    holder.setText(R.id.tv_card_btn, mCardBean.getButton())
                            .setGone(R.id.tv_card_btn, true)
                            .addOnClickListener(R.id.tv_card_btn)
                            .setBackgroundRes(R.id.tv_card_btn, R.drawable.round_brand02_50)
                            .setTextColor(R.id.tv_card_btn, context.getResources().getColor(R.color.White));

                    // && binds tighter than ||. The outlined style applies when either status is 1
                    // and the type is not gradexam, or the route is task-list, the type is
                    // gradexam and status is 0. A gradexam row with status 1 keeps the filled
                    // style.
                    if ((mCardBean.isStatus() == 1) && !mCardBean.getType().equals("gradexam") ||
                            (mCardBean.getRoute().equals("task-list") && mCardBean.getType().equals("gradexam") && mCardBean.isStatus() == 0)) {
                        holder.setBackgroundRes(R.id.tv_card_btn, R.drawable.round_white_s_bran2_50)
                                .setTextColor(R.id.tv_card_btn, context.getResources().getColor(R.color.BrandColor02));
                    }
                }

                // 考试任务不在当天时隐藏按钮
                if (mCardBean.getRoute().equals("task-list") && mCardBean.getType().equals("gradexam")) {
                    // This runs after the button setup, so for task-list exam rows not dated today
                    // it hides a button that was just made visible.
                    if (!DateUtil.isSameDay(StringUtil.toLong(mCardBean.getTimestamp()))) {
                        holder.setGone(R.id.tv_card_btn, false);
                    }
                }

                // Only today's cards replace the date text; other days keep the getDate() value
                // set above.
                if (DateUtil.isSameDay(StringUtil.toLong(mCardBean.getTimestamp()))) {
                    holder.setText(R.id.tv_card_date, "今日任务");
                }

                break;
            default:
                break;
        }
    }
}
