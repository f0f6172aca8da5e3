/*
 * Binds purchased courses to a single caller-supplied row layout showing a cover, a description,
 * an end date and study progress. convert casts each item to a PurchasedBean and convertHistory
 * fills the row.
 */
package com.obvedex.college.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.pojos.result.CoursesListResult;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.util.DateUtil;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.TextViewUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;

import java.util.List;

public class CoursesHistoryListAdapter extends BaseQuickAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertHistory(helper, (CoursesListResult.DataBean.PurchasedBean) item);
    }

    public CoursesHistoryListAdapter(Context context, int layoutResId, List<CoursesListResult.DataBean.PurchasedBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    protected void convertHistory(BaseViewHolder holder, CoursesListResult.DataBean.PurchasedBean purchasedBean) {

        // Cover height follows the screen width minus 40dp at a 152:335 ratio. At 1080px and
        // density 3 this is (1080 - 120) * 152 / 335 = 435 after integer division; multiplying
        // first keeps the precision.
        ViewSizeUtils.setHeight(
                holder.getView(R.id.iv_icon),
                (App.screenWidth - ViewSizeUtils.dp2px(context, 40)) * 152 / 335
        );

        ImageLoader.load(context, purchasedBean.getBg(), holder.getView(R.id.iv_icon));
        holder.setText(R.id.tv_title1, StringUtil.toTrimmedString(purchasedBean.getDescription()))
                .setText(R.id.tv_date, DateUtil.formatDate(purchasedBean.getEnd_at()));

        // Progress is a fraction scaled to a percentage and truncated by the int cast, so 0.456
        // becomes 45.
        int progress = (int) (purchasedBean.getProgress() * 100.0);
        // Only statuses 2 and 3 touch the status views. Status 2 shows the percentage text and the
        // real bar value; status 3 shows the completed label with the bar at 100.
        if (purchasedBean.getStatus() == 2) {
            holder.setText(R.id.tv_status2, "已学习 " + progress + "%")
                    .setGone(R.id.tv_status2, true).setGone(R.id.tv_status1, false)
                    .setVisible(R.id.progressbar, true).setProgress(R.id.progressbar, progress);
        } else if (purchasedBean.getStatus() == 3) {
            holder.setText(R.id.tv_status1, "已完成").setGone(R.id.tv_status1, true)
                    .setGone(R.id.tv_status2, false).setVisible(R.id.progressbar, true)
                    .setProgress(R.id.progressbar, 100);
            // The completed label gets a left icon. Context.getDrawable requires API level 21 or
            // higher.
            TextViewUtil.setLeftDrawable(context.getDrawable(R.drawable.right2), holder.getView(R.id.tv_status1));
        }
    }
}
