/*
 * Binds a conversation thread to list rows of two kinds, chosen by each entry's user_type: 0 uses
 * the question layout and any other value uses the answer layout. getItemViewType and
 * getViewTypeCount make the list view recycle rows only within the same type, which is why getView
 * picks the layout by type only when it inflates a new row. Question rows show plan name, type,
 * time and up to two rows of pictures. Answer rows show a title, the teacher with the time, and a
 * circular avatar, and both kinds show the HTML content.
 */
package com.obvedex.college.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.pojos.result.StudiousCustomeDetailResult;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.tool.util.ViewUtil;

import java.util.List;

/**
 * Studious custome detail adapter
 */

public class StudiousCustomeDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    private List<StudiousCustomeDetailResult.DataBean.ListBean> listData;

    public StudiousCustomeDetailAdapter(Context context, List<StudiousCustomeDetailResult.DataBean.ListBean> listData) {
        this.context = context;
        this.listData = listData;
        this.inflater = LayoutInflater.from(context);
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
    public int getItemViewType(int position) {
        StudiousCustomeDetailResult.DataBean.ListBean listBean = listData.get(position);
        // The list view expects types from 0 to getViewTypeCount() - 1, so user_type must be 0 or
        // 1 here.
        return listBean.getUser_type();
    }

    @Override
    public int getViewTypeCount() {
        return 2;// question and answer layouts
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StudiousCustomeDetailResult.DataBean.ListBean listBean = listData.get(position);
        if (convertView == null) {
            // A row passed in already has this position's type, so the layout is chosen only when
            // a new row is inflated.
            if (getItemViewType(position) == 0) {
                convertView = inflater.inflate(R.layout.layout_studious_custome_detail_item_question, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_studious_custome_detail_item_answer, null);
            }
        }

        TextView tvName = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_name);
        TextView tvType = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_type);
        TextView tvTime = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_time);
        TextView tvContent = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_content);
        TextView tvTitle = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title);
        ImageView ivHeader = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_header);
        LinearLayout picLayout1 = (LinearLayout) ViewUtil.findViewCached(convertView, R.id.view_pic_lly1);
        LinearLayout picLayout2 = (LinearLayout) ViewUtil.findViewCached(convertView, R.id.view_pic_lly2);

        // Content is set before the branch because both layouts show it.
        tvContent.setText(Html.fromHtml(StringUtil.toTrimmedString(listBean.getMessage().getContent())));
        if (getItemViewType(position) == 0) {
            tvName.setText(listBean.getMessage().getPlan_name());
            tvType.setText(listBean.getMessage().getType());
            tvTime.setText(listBean.getCreated_at());

            // The first three images go into the first row of pictures and the rest into the
            // second row at index i - 3, so at most as many images show as the two rows hold
            // children. Pictures past the images are hidden, because the row may be recycled.
            for (int i = 0; i < picLayout1.getChildCount() + picLayout2.getChildCount(); i++) {
                ImageView picture;
                if (i < 3) {
                    picture = (ImageView) picLayout1.getChildAt(i);
                } else {
                    picture = (ImageView) picLayout2.getChildAt(i - 3);
                }
                // Visibility is set before the skip so that slots beyond the image count are
                // hidden. With 2 images, indexes 0 and 1 load and every later slot is hidden.
                picture.setVisibility(i < listBean.getMessage().getImages().size() ? View.VISIBLE : View.GONE);
                if (i >= listBean.getMessage().getImages().size()) continue;
                String urlStr = listBean.getMessage().getImages().get(i);
                // Each picture is 80/375 of the screen width, so 1080 * 80 / 375 = 230.
                ViewSizeUtils.setWidth(picture, App.screenWidth * 80 / 375);
                ImageLoader.load(context, urlStr, picture);
                // The two tags record which entry and which image index this picture shows, and
                // both are overwritten on each bind.
                picture.setTag(R.id.tag1, position);
                picture.setTag(R.id.tag2, i);
            }

            // The picture line is hidden when the entry has no images and shown otherwise, because
            // recycled rows keep their last state.
            if (listBean.getMessage().getImages().size() == 0) {
                convertView.findViewById(R.id.pic_line).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.pic_line).setVisibility(View.VISIBLE);
            }

        } else {
            tvTitle.setText(listBean.getMessage().getTitle());
            // The teacher name and creation time share one view, on two lines.
            tvName.setText(listBean.getMessage().getTeacher() + "\n" + listBean.getCreated_at());
            ImageLoader.loadCircleImage(context, listBean.getMessage().getAvatar(), ivHeader);
        }


        return convertView;
    }


}
