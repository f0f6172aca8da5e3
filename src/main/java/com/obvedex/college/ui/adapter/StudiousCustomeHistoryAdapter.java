/*
 * Binds history entries to list rows that show plan name, content, type and a trimmed creation
 * time, with a top view only above the first row. A recycled row is reused when the list view
 * passes one in; otherwise the history item layout is inflated. The list is held by reference and
 * read on each adapter call.
 */
package com.obvedex.college.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.pojos.result.StudiousCustomeHistoryResult;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.ViewUtil;

import java.util.List;

/**
 * Studious custome history adapter
 */

public class StudiousCustomeHistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private boolean checked = false;
    private Context context;

    private List<StudiousCustomeHistoryResult.DataBean.ListBean> listData;

    private int iconSize;

    public StudiousCustomeHistoryAdapter(Context context, List<StudiousCustomeHistoryResult.DataBean.ListBean> listData) {
        this.context = context;
        this.listData = listData;
        this.inflater = LayoutInflater.from(context);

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
        final StudiousCustomeHistoryResult.DataBean.ListBean listBean = listData.get(position);
        // A non-null convertView is a row from the same layout, so its child views are reused and
        // only their content is reset below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_studious_custome_history_item, null);
        }
        TextView tvTitle = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title);
        TextView tvContent = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_content);
        TextView tvType = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_type);
        TextView tvTime = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_time);
        View viewBottom = ViewUtil.findViewCached(convertView, R.id.view_bottom);
        View viewTop = ViewUtil.findViewCached(convertView, R.id.view_top);
        // Plan name, content and type are set as given, without the trimming applied to the time.
        tvTitle.setText(listBean.getPlan_name());
        tvContent.setText(listBean.getContent());
        tvType.setText(listBean.getType());
        tvTime.setText(StringUtil.toTrimmedString(listBean.getCreated_at()));

        // Only position 0 shows the top view, and rows recycled from the top are reset by the GONE
        // branch.
        if (position > 0) {
            viewTop.setVisibility(View.GONE);
        } else {
            viewTop.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


}
