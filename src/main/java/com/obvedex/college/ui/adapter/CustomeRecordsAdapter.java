/*
 * Shows chat records as a two-sided conversation in a list view. Each record's user type picks the
 * left or right bubble layout and also serves as the view type, so a recycled row comes from the
 * same layout. Its message type then chooses between a text bubble and a fixed-width image loaded
 * at a quarter of the screen width.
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
import com.obvedex.college.pojos.result.CustomeRecordsResult;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.tool.util.ViewUtil;

import java.util.List;

public class CustomeRecordsAdapter extends BaseAdapter {
    private Context mContext;
    private List<CustomeRecordsResult.DataBean.RecordsBean> mRecords;
    private LayoutInflater inflater;
    /**
     * Replaced in the constructor by a quarter of the screen width, e.g. 1080 px gives 270 px; 200
     * is only the initial value.
     */
    private int imageSize = 200;

    public CustomeRecordsAdapter(Context context, List<CustomeRecordsResult.DataBean.RecordsBean> list) {
        this.mContext = context;
        this.mRecords = list;
        inflater = LayoutInflater.from(mContext);
        imageSize = App.screenWidth / 4;

    }

    @Override
    public int getCount() {
        return mRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep separate recycling pools for left and right rows. getItemViewType
        // must therefore return 0 or 1, which holds only while user_type is one of those.
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        return mRecords.get(position).getUser_type();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomeRecordsResult.DataBean.RecordsBean recordsBean = mRecords.get(position);
        View root = convertView;
        if (root == null) {
            if (getItemViewType(position) == 0) {
                root = inflater.inflate(R.layout.layout_custome_chat_left, null);
            } else {
                root = inflater.inflate(R.layout.layout_custome_chat_right, null);
            }
        }
        TextView tv_chat = (TextView) ViewUtil.findViewCached(root, R.id.tv_chat);
        ImageView iv_chat = (ImageView) ViewUtil.findViewCached(root, R.id.iv_chat);
        TextView tv_name = (TextView) ViewUtil.findViewCached(root, R.id.tv_name);
        ImageView iv_header = (ImageView) ViewUtil.findViewCached(root, R.id.iv_header);
        ImageLoader.loadCircleImage(mContext, StringUtil.toTrimmedString(recordsBean.getAvatar()), iv_header);

        // Only left rows show the sender's nickname; right rows get no name text here.
        if (getItemViewType(position) == 0) {
            tv_name.setText(StringUtil.toTrimmedString(recordsBean.getNickname()));
        }

        // Type 0 is text and any other value is an image. Each branch sets the visibility of both
        // views because a recycled row may have shown the other kind.
        if (recordsBean.getType() == 0) {//文字
            tv_chat.setVisibility(View.VISIBLE);
            tv_chat.setText(StringUtil.toTrimmedString(recordsBean.getContent()));
            iv_chat.setVisibility(View.GONE);
        } else {//图片
            tv_chat.setVisibility(View.GONE);
            iv_chat.setVisibility(View.VISIBLE);
            ViewSizeUtils.setWidth(iv_chat, imageSize);
            ImageLoader.loadResized(mContext, StringUtil.toTrimmedString(recordsBean.getPic_url()), iv_chat, imageSize);
            // The trimmed picture URL is stored on the image view under R.id.tag1, so code holding
            // only the view can read which picture it shows.
            iv_chat.setTag(R.id.tag1, StringUtil.toTrimmedString(recordsBean.getPic_url()));
        }

        return root;
    }
}
