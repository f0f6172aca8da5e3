/*
 * Binds logistics history records to list rows, reusing a recycled row when one is given and
 * otherwise inflating the history item layout. Each row shows a cover image, a title, the creation
 * time after a fixed label, and a two-line description of the feedback and the reply. A top view
 * appears only above the first row. The list is kept by reference and read on every adapter call.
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
import com.obvedex.college.pojos.result.LogisticsRecordsResult;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.tool.util.ViewUtil;

import java.util.List;

public class LogisticsHistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    private List<LogisticsRecordsResult.DataBean.HistoryBean> historyList;

    private int iconSize;

    public LogisticsHistoryAdapter(Context context, List<LogisticsRecordsResult.DataBean.HistoryBean> historyList) {
        this.context = context;
        this.historyList = historyList;
        this.inflater = LayoutInflater.from(context);

        // This uses the same 88/375 scaling as the goods rows, so a 750-pixel-wide screen gives
        // 750 * 88 / 375 = 176.
        this.iconSize = App.screenWidth * 88 / 375;
    }


    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LogisticsRecordsResult.DataBean.HistoryBean historyBean = historyList.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_logistics_history_item, null);
        }
        ImageView ivIcon = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_icon);
        TextView tvTitle = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title);
        TextView tvContent = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_content);
        TextView tvDesc = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_desc);
        View viewTop = ViewUtil.findViewCached(convertView, R.id.view_top);

        // Only position 0 shows the top view, and the else branch resets rows recycled from the
        // top.
        if (position == 0) {
            viewTop.setVisibility(View.VISIBLE);
        } else {
            viewTop.setVisibility(View.GONE);
        }

        ViewSizeUtils.setWidth(ivIcon, iconSize);
        // The cover URL is trimmed and then loaded with rounded corners, using 4 as the radius
        // argument.
        ImageLoader.loadRounded(context, StringUtil.toTrimmedString(historyBean.getCover()), ivIcon, 4);

        tvTitle.setText(StringUtil.toTrimmedString(historyBean.getTitle()));
        tvContent.setText("申请时间：" + StringUtil.toTrimmedString(historyBean.getCreated_at()));
        // The trailing newline puts the reply label on its own line below the feedback text.
        String feedback = StringUtil.toTrimmedString(historyBean.getFeedback()) + "\n";
        String reply = "客服回复：" + StringUtil.toTrimmedString(historyBean.getAudit_msg());
        tvDesc.setText(feedback + reply);

        return convertView;
    }


}
