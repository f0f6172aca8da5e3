/*
 * Groups the image rows that belong to one challenge upload section: the container layout, the
 * number of images required, the row entities added so far, and a counter label. The label is
 * refreshed only when reSetCountTv is called, so callers that add or remove rows in the list must
 * call it afterwards.
 */
package com.obvedex.college.pojos.entity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvedex.college.core.base.BaseMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战上传图片的分组
 */
public class ChallDetailImageGroupEntity extends BaseMarker {

    private LinearLayout linearLayout;
    /**
     * count is the required total, while getRealCount is how many rows exist now.
     */
    private int count;//图片需要的数量
    private List<ChallDetailImageEntity> imageEntityList;
    private TextView tvCount;

    public ChallDetailImageGroupEntity(LinearLayout linearLayout, int count, TextView tvCount) {
        this.tvCount = tvCount;
        this.linearLayout = linearLayout;
        this.count = count;
        imageEntityList = new ArrayList<>();
    }

    // 按imageEntityList的数量重置tvCount
    public void reSetCountTv(){
        // With 2 entities in the list and count 5, the label reads "图片上传（2/5）".
        tvCount.setText("图片上传（" + imageEntityList.size() + "/" + count + "）");
    }

    public int getRealCount(){
        return imageEntityList.size();
    }

    /**
     * A count of 0 counts as an empty group even when a layout and a list are present.
     */
    public boolean isNull(){
        return linearLayout == null || imageEntityList == null || count == 0;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the live list, so changes made through it affect getRealCount and the next
     * reSetCountTv.
     */
    public List<ChallDetailImageEntity> getImageEntityList() {
        return imageEntityList;
    }

    public void setImageEntityList(List<ChallDetailImageEntity> imageEntityList) {
        this.imageEntityList = imageEntityList;
    }
}
