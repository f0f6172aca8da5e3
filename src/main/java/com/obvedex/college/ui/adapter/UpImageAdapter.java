/*
 * Lays out picked upload images as equal cells, each a fifth of the screen wide. A cell that is
 * last in the list and has an empty file path becomes the add-image button. Every other cell hands
 * its image and progress views to its entity through setView and shows its delete button. The
 * delete button and the image both carry the adapter position as tags.
 */
package com.obvedex.college.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.pojos.entity.UpImageEntity;
import com.obvedex.college.tool.util.ViewSizeUtils;

import java.util.List;

public class UpImageAdapter extends BaseQuickAdapter<UpImageEntity, BaseViewHolder> {

    List<UpImageEntity> mImages;
    private Context mContext;
    private int itemWidth;
    private int itemHeight;

    public UpImageAdapter(Context context, int layoutResId, List<UpImageEntity> imageList) {
        super(layoutResId, imageList);
        mContext = context;
        mImages = imageList;
        int margin = ViewSizeUtils.dp2px(mContext, 10);
        itemWidth = App.screenWidth / 5;
        // Height is the width less 10dp, e.g. 1080 px at density 3 gives 216 by 186.
        itemHeight = itemWidth - margin;
    }

    @Override
    protected void convert(BaseViewHolder helper, UpImageEntity item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, UpImageEntity item) {
        ViewSizeUtils.setSize(helper.getView(R.id.pic_root_view), itemWidth, itemHeight);
        helper.setTag(R.id.iv_del, helper.getAdapterPosition())
                .setTag(R.id.iv_icon1, R.id.tag1, helper.getAdapterPosition());
        // getFilePath() must be non-null because equals is called on it; an empty path anywhere
        // but the last position is treated as a normal image.
        if (helper.getAdapterPosition() == mImages.size() - 1 && item.getFilePath().equals("")) {
            //设置为添加图片
            helper.setGone(R.id.iv_del, false)
                    .setImageResource(R.id.iv_icon1, R.drawable.selector_add_img)
                    .setGone(R.id.progressbar, false);
        } else {
            item.setView(helper.getView(R.id.iv_icon1), helper.getView(R.id.progressbar));
            helper.setGone(R.id.iv_del, true);
        }
    }
}
