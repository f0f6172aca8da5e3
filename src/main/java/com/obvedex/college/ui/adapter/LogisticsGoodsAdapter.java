/*
 * Binds a list of logistics goods entries to rows of a list view. The list given to the
 * constructor is kept by reference and read on every getCount, getItem and getView call, so rows
 * show whatever it holds when the view next asks. getView reuses a recycled row when one is passed
 * in, or else inflates the item layout. It then fills in the cover image, title, remark, an audit
 * marker and a shipping status line, and shows the bottom view only under the last row.
 */
package com.obvedex.college.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.pojos.result.LogisticsResult;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.tool.util.ViewUtil;

import java.util.List;

public class LogisticsGoodsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private boolean checked = false;
    private Context context;

    private List<LogisticsResult.DataBean.GoodsBean> goodsList;

    private int iconSize;

    public LogisticsGoodsAdapter(Context context, List<LogisticsResult.DataBean.GoodsBean> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
        this.inflater = LayoutInflater.from(context);

        // Icon width scales with screen width against a 375-unit design width. Multiplying before
        // dividing keeps integer precision: a 1080-pixel screen gives 1080 * 88 / 375 = 253 after
        // truncation.
        this.iconSize = App.screenWidth * 88 / 375;
    }


    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LogisticsResult.DataBean.GoodsBean goodsBean = goodsList.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_logistics_item, null);
        }
        ImageView ivIcon = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_icon);
        TextView tvTitle = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title);
        TextView tvContent = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_content);
        TextView tvStatus1 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_status1);
        TextView tvStatus = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_status);
        TextView tvDone = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_done);
        View viewBottom = ViewUtil.findViewCached(convertView, R.id.view_bottom);

        // Positions run from 0 to getCount() - 1, so this holds only for the last row; with five
        // goods, only position 4 shows the bottom view. Both branches set visibility because a
        // recycled row keeps its previous state.
        if (position >= getCount()-1) {
            viewBottom.setVisibility(View.VISIBLE);
        } else {
            viewBottom.setVisibility(View.GONE);
        }

        ViewSizeUtils.setWidth(ivIcon, iconSize);
        ImageLoader.loadRounded(context, StringUtil.toTrimmedString(goodsBean.getCover()), ivIcon, 4);

        tvTitle.setText(StringUtil.toTrimmedString(goodsBean.getTitle()));
        tvContent.setText(StringUtil.toTrimmedString(goodsBean.getRemark()));

        // An audit status of 1 shows the extra status label, and any other value hides it.
        if (goodsBean.getAudit_status() == 1) {
            tvStatus1.setVisibility(View.VISIBLE);
        } else {
            tvStatus1.setVisibility(View.GONE);
        }

        // Status 1 shows the courier line as company:number, or the number alone when the company
        // is empty. Any other status shows a fixed label in the brand color. The color is set in
        // both branches because recycled rows keep their last color.
        if (goodsBean.getStatus() == 1) {
            if (!StringUtil.isEmpty(goodsBean.getExpress_company())) {
                tvStatus.setText(StringUtil.toTrimmedString(goodsBean.getExpress_company()) + ":" + StringUtil.toTrimmedString(goodsBean.getExpress_no()));
            } else {
                tvStatus.setText(StringUtil.toTrimmedString(goodsBean.getExpress_no()));
            }
            tvStatus.setTextColor(context.getResources().getColor(R.color.color_86817c));
        } else {
            tvStatus.setText("准备发货");
            tvStatus.setTextColor(context.getResources().getColor(R.color.BrandColor02));
        }

        // The tag is rewritten on every bind, so a recycled row always carries the position of the
        // item it now shows.
        tvDone.setTag(position);

        return convertView;
    }


}
