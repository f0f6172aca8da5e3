/*
 * Binds message list entries to rows that show a circular avatar, a title, HTML content, a time,
 * an unread marker, and a divider under every row but the last. Rows are recycled when the list
 * view passes one in, so every visibility is set in both branches. The list is held by reference
 * and read on each adapter call.
 */
package com.obvedex.college.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.pojos.result.StudiousCustomeResult;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.tool.util.ViewUtil;

import java.util.List;

/**
 * Studious custome message list adapter
 */

public class StudiousCustomeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private boolean checked = false;
    private Context context;

    private List<StudiousCustomeResult.DataBean.ListBean> listData;

    private int iconSize;

    public StudiousCustomeAdapter(Context context, List<StudiousCustomeResult.DataBean.ListBean> listData) {
        this.context = context;
        this.listData = listData;
        this.inflater = LayoutInflater.from(context);

        // The avatar width is 40/375 of the screen width, truncated, so 1080 * 40 / 375 = 115.
        this.iconSize = App.screenWidth * 40 / 375;
    }


    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StudiousCustomeResult.DataBean.ListBean listBean = listData.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_studious_custome_item, null);
        }
        ImageView ivIcon = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_icon);
        TextView tvTitle = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title);
        TextView tvContent = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_content);
        TextView tvTime = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_time);
        View viewStatus = ViewUtil.findViewCached(convertView, R.id.view_status);
        View viewBottom = ViewUtil.findViewCached(convertView, R.id.view_bottom);

        ViewSizeUtils.setWidth(ivIcon, iconSize);
        ImageLoader.loadCircleImage(context, StringUtil.toTrimmedString(listBean.getAvatar()), ivIcon);

        tvTitle.setText(StringUtil.toTrimmedString(listBean.getTitle()));
        // Content is parsed as HTML, so markup in the message shows as styled text rather than raw
        // tags.
        tvContent.setText(Html.fromHtml(StringUtil.toTrimmedString(listBean.getContent())));
        tvTime.setText(StringUtil.toTrimmedString(listBean.getCreated_at()));

        // A has_read value of 1 hides the unread marker, and any other value, including 0, shows
        // it.
        if (listBean.getHas_read() == 1) {
            viewStatus.setVisibility(View.GONE);
        } else {
            viewStatus.setVisibility(View.VISIBLE);
        }

        // The last row's divider is INVISIBLE rather than GONE, so it keeps its space in the
        // layout but draws nothing.
        if (position == listData.size() - 1) {
            viewBottom.setVisibility(View.INVISIBLE);
        } else {
            viewBottom.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


}
