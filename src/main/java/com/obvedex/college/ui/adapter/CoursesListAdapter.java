/*
 * Builds a mixed course list from four row kinds: section titles, separator rows with an optional
 * image, large recommended cards, and small cards for joined courses. The constructor converts two
 * paddings from dp to pixels once and registers a layout per view type. convert casts each item to
 * CoursesListEntity, and convertCourse switches on the view type, reading the title entity, the
 * more bean or the join-history bean depending on the row. Image and line sizes are derived from
 * App.screenWidth, so they scale with device width. Optional views are mostly set to both states
 * on each bind so recycled rows drop earlier items' state.
 */
package com.obvedex.college.ui.adapter;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.pojos.entity.CoursesListEntity;
import com.obvedex.college.pojos.result.HomeMyCourseResult;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.util.TextViewUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;

import java.util.List;

public class CoursesListAdapter extends BaseMultiItemQuickAdapter {
    private Context context;

    /**
     * 12dp in pixels, computed once in the constructor. It is halved for type 0 titles and used
     * whole for other title paddings.
     */
    private int paddingLarge;
    /**
     * 6dp in pixels; it only sizes the separator line in type 5 rows.
     */
    private int paddingSmall;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast assumes every list item is a CoursesListEntity.
        convertCourse(helper, (CoursesListEntity) item);
    }

    public CoursesListAdapter(Context context, List<CoursesListEntity> list) {
        super(list);
        this.context = context;
        paddingLarge = ViewSizeUtils.dp2px(context, 12);
        paddingSmall = ViewSizeUtils.dp2px(context, 6);
        // These are view types. The title entity's own type field is a separate value that changes
        // styling inside rows 1 and 5.
        addItemType(1, R.layout.layout_list_title1);
        addItemType(5, R.layout.layout_list_title_more);
        addItemType(4, R.layout.layout_home_course_big);
        addItemType(2, R.layout.layout_course_card_small);
    }

    protected void convertCourse(BaseViewHolder holder, CoursesListEntity item) {
        switch (holder.getItemViewType()) {
            case 1://头部
                // view_top is shown only for title type 0. The line and circle are shown here by
                // default and hidden again by title types 2 and 5 below.
                holder.setGone(R.id.view_top, item.getTitleEntity().type == 0)
                        .setGone(R.id.view_line, true).setGone(R.id.view_circle, true);
                TextView tv_title = holder.getView(R.id.tv_title);
                tv_title.setText(item.getTitleEntity().title);

                View view_title_root = holder.getView(R.id.view_title_root);
                // Title types other than 0, 1, 2 and 5 get only the visibility set above.
                switch (item.getTitleEntity().type) {
                    case 0:
                        tv_title.setTextColor(TextViewUtil.getColorCompat(context, R.color.color_5a534c));
                        tv_title.setTextSize(COMPLEX_UNIT_SP, 16);
                        // Half of 12dp gives 6dp above and below, which is 18px each at density 3.
                        view_title_root.setPadding(0, paddingLarge / 2, 0, paddingLarge / 2);
                        break;
                    case 1:
                        tv_title.setTextColor(TextViewUtil.getColorCompat(context, R.color.color_b1aeab));
                        tv_title.setTextSize(COMPLEX_UNIT_SP, 12);
                        view_title_root.setPadding(0, paddingLarge, 0, paddingLarge);
                        break;
                    case 2:
                        tv_title.setTextColor(TextViewUtil.getColorCompat(context, R.color.color_86817c));
                        tv_title.setTextSize(COMPLEX_UNIT_SP, 16);
                        // The title type is 2 here, so the view_top check hides it.
                        holder.setGone(R.id.view_top, item.getTitleEntity().type == 0)
                                .setGone(R.id.view_line, false).setGone(R.id.view_circle, false);
                        // Left padding is 12dp, with 20dp above and 10dp below, converted at bind
                        // time rather than cached.
                        view_title_root.setPadding(paddingLarge, ViewSizeUtils.dp2px(context, 20), 0, ViewSizeUtils.dp2px(context, 10));
                        break;
                    case 5:
                        tv_title.setTextColor(TextViewUtil.getColorCompat(context, R.color.color_d2d0cf));
                        tv_title.setTextSize(COMPLEX_UNIT_SP, 12);
                        holder.setGone(R.id.view_top, false).setGone(R.id.view_circle, false)
                                .setGone(R.id.view_line, false);
                        view_title_root.setPadding(paddingLarge, ViewSizeUtils.dp2px(context, 8), 0, ViewSizeUtils.dp2px(context, 4));
                        break;
                }
                break;
            case 5:
                View view_line = holder.getView(R.id.view_line);

                // view_before shows only for title type 3 and view_after for every other type, so
                // exactly one of the two is visible.
                holder.setGone(R.id.view_before, item.getTitleEntity().type == 3)
                        .setGone(R.id.view_after, !(item.getTitleEntity().type == 3));

                if (item.getTitleEntity().type == 4) {
                    holder.setText(R.id.tv_after_title, item.getTitleEntity().title);
                    ImageLoader.load(context, item.getTitleEntity().imageUrl,
                            holder.getView(R.id.iv_after_icon));
                    // 6dp doubled plus 4 raw pixels. At density 3 this is 18 * 2 + 4 = 40px.
                    ViewSizeUtils.setHeight(view_line, paddingSmall * 2 + 4);
                } else if (item.getTitleEntity().type == 3) {
                    // Eight times 6dp, or 144px at density 3. Title types other than 3 and 4 leave
                    // the line height as it was.
                    ViewSizeUtils.setHeight(view_line, paddingSmall * 8);
                }
                break;

            case 2://小卡片
                // Small cards read the join-history bean rather than the title entity.
                HomeMyCourseResult.DataBean.CourseListBean.ListBean itemJoin = item.getJoinHistoryBean();
                ImageView iv_icon2 = holder.getView(R.id.iv_icon);
                // Same width-based sizing as the purchased list, but at a 150:335 ratio. At 1080px
                // and density 3, 960 * 150 / 335 = 429.
                ViewSizeUtils.setHeight(iv_icon2,
                        (App.screenWidth - ViewSizeUtils.dp2px(context, 40)) * 150 / 335
                );
                ImageLoader.load(context, itemJoin.getBg_url(), iv_icon2);

                TextView tv_status = holder.getView(R.id.tv_status);
                // Each status sets the label text, background and left drawable. Statuses outside
                // 0 to 3 leave the card as previously bound.
                switch (itemJoin.getStatus()) {
                    case 1://学习中
                        // A progress of 0.5 gives "已学习  50%", the truncated percentage after two
                        // spaces.
                        tv_status.setText("已学习  " + (int) (itemJoin.getProgress() * 100.0) + "%");

                        tv_status.setBackgroundResource(R.drawable.round_brand02_50);
                        // Statuses 0 and 3 give the label a left icon, so in-progress rows clear
                        // it.
                        TextViewUtil.clearDrawables(tv_status);
                        // view_content_root is hidden here and then set again below from the
                        // mission status. A mission_status of 1 hides it and any other value shows
                        // the mission tip.
                        holder.setGone(R.id.view_teacher, false).setGone(R.id.iv_arrow, true)
                                .setGone(R.id.tv_title1, false).setGone(R.id.tv_title2, true)
                                .setTextColor(R.id.tv_status, TextViewUtil.getColorCompat(context, R.color.White))
                                .setGone(R.id.view_content_root, false)
                                .setGone(R.id.tv_finish_tag, false).setText(R.id.tv_title2, itemJoin.getLatest_course());

                        //是否有助教, 有, 则展开助教信息
                        if (itemJoin.getAssistant() != null) {
                            // A null assistant leaves the teacher view hidden by the call above.
                            holder.setGone(R.id.view_teacher, true)
                                    .setText(R.id.tv_name, itemJoin.getAssistant().getTitle());

                            ImageView iv_header = holder.getView(R.id.iv_header);
                            ImageLoader.loadCircleImage(context, itemJoin.getAssistant().getAvatar(), iv_header);
                        }

                        //有无任务
                        holder.setGone(R.id.view_content_root,
                                itemJoin.getMission_status() == 1 ? false : true
                        ).setText(R.id.tv_content, itemJoin.getMission_tip());
                        break;

                    case 0://等待开学
                        tv_status.setText("  等待开学");
                        tv_status.setBackgroundResource(R.drawable.round_white_50);
                        TextViewUtil.setLeftDrawable(
                                context.getResources().getDrawable(R.drawable.what_course), tv_status
                        );

                        // Waiting rows show the description in tv_title1 in a dark color, and hide
                        // the latest-course line and the finish tag.
                        holder.setGone(R.id.view_teacher, false)
                                .setGone(R.id.iv_arrow, true)
                                .setGone(R.id.tv_title1, true)
                                .setGone(R.id.tv_title2, false)
                                .setGone(R.id.view_content_root, false)
                                .setGone(R.id.tv_finish_tag, false)
                                .setTextColor(R.id.tv_title1, TextViewUtil.getColorCompat(context, R.color.color_190f05))
                                .setTextColor(R.id.tv_status, TextViewUtil.getColorCompat(context, R.color.BrandColor02))
                                .setText(R.id.tv_title1, itemJoin.getDescription());
                        break;

                    case 2:
                        // Status 2 shares the in-progress label, but shows the description and the
                        // finish tag instead of the latest-course line.
                        tv_status.setText("已学习  " + (int) (itemJoin.getProgress() * 100.0) + "%");
                        tv_status.setBackgroundResource(R.drawable.round_brand02_50);
                        TextViewUtil.clearDrawables(tv_status);
                        holder.setGone(R.id.view_teacher, false)
                                .setGone(R.id.iv_arrow, true)
                                .setGone(R.id.tv_title1, true)
                                .setGone(R.id.tv_title2, false)
                                .setTextColor(R.id.tv_status, TextViewUtil.getColorCompat(context, R.color.White))
                                .setGone(R.id.view_content_root, false)
                                .setGone(R.id.tv_finish_tag, true)
                                .setTextColor(R.id.tv_title1, TextViewUtil.getColorCompat(context, R.color.color_5a534c))
                                .setText(R.id.tv_title1, itemJoin.getDescription());
                        break;
                    case 3://已完成
                        // Completed rows use their own background and left icon; like status 2,
                        // they show the finish tag.
                        tv_status.setText("  已完成");
                        tv_status.setBackgroundResource(R.drawable.round_brand03_50);
                        TextViewUtil.setLeftDrawable(
                                context.getResources().getDrawable(R.drawable.white_right_small), tv_status
                        );

                        holder.setGone(R.id.view_teacher, false)
                                .setGone(R.id.iv_arrow, true)
                                .setGone(R.id.tv_title1, true)
                                .setGone(R.id.tv_title2, false)
                                .setTextColor(R.id.tv_status, TextViewUtil.getColorCompat(context, R.color.White))
                                .setGone(R.id.view_content_root, false)
                                .setGone(R.id.tv_finish_tag, true)
                                .setTextColor(R.id.tv_title1, TextViewUtil.getColorCompat(context, R.color.color_5a534c))
                                .setText(R.id.tv_title1, itemJoin.getDescription());
                        break;
                }
                break;
            case 4://大卡片
                View view_line2 = holder.getView(R.id.view_line);

                ImageView iv_icon = holder.getView(R.id.iv_icon);
                // Large card width is the screen minus 55dp, and the image keeps a 300:320 height
                // ratio. At 1080px and density 3 the width is 915 and the height is 915 * 300 /
                // 320 = 857.
                int itemWidth = App.screenWidth - ViewSizeUtils.dp2px(context, 55);
                ViewSizeUtils.setSize(iv_icon, itemWidth, itemWidth * 300 / 320);
                // The side line starts as tall as the card width and is lengthened below when a
                // recommendation title is shown.
                ViewSizeUtils.setHeight(view_line2, itemWidth);

                ImageLoader.load(context, item.getMoreBean().getBg_url(), iv_icon);

                TextView tv_state = holder.getView(R.id.tv_state);
                // TextUtils.isEmpty treats null and "" alike, so either one hides the tag.
                if (TextUtils.isEmpty(item.getMoreBean().getTag())) {
                    tv_state.setVisibility(View.GONE);
                } else {
                    tv_state.setVisibility(View.VISIBLE);
                    tv_state.setText(item.getMoreBean().getTag());
                }
                // An empty recommendation hides tv_title and leaves the line at itemWidth.
                if (TextUtils.isEmpty(item.getMoreBean().getRecommend())) {
                    holder.setGone(R.id.tv_title, false);
                } else {
                    holder.setGone(R.id.tv_title, true).setText(R.id.tv_title, item.getMoreBean().getRecommend());
                    // The line grows by 26dp to cover the title row; at density 3 this is 915 + 78
                    // = 993px.
                    ViewSizeUtils.setHeight(view_line2, itemWidth + ViewSizeUtils.dp2px(context, 26));
                }
                break;
        }
    }
}
