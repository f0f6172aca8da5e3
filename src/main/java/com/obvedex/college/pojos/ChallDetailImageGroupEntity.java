/*
 * Groups the image rows of one layout under an upper limit and shows "图片上传（n/limit）" in a
 * TextView. Callers change the rows through the list returned by getImageEntityList. The label
 * changes only when reSetCountTv is called after each change.
 */
package com.obvedex.college.pojos;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvedex.college.core.base.b;

import java.util.ArrayList;
import java.util.List;

public class ChallDetailImageGroupEntity extends b {
    private TextView tvCount;//图片数量文本框
    private int count;//图片上传数量限制
    private LinearLayout linearLayout;
    private List<ChallDetailImageEntity> imageEntityList;

    public ChallDetailImageGroupEntity(LinearLayout rootLayout,int maxCount,TextView tvCount){
        this.tvCount=tvCount;
        this.linearLayout=rootLayout;
        this.count=maxCount;
        imageEntityList=new ArrayList<>();
    }

    public void reSetCountTv(){
        // With 2 rows and a limit of 9 the label reads "图片上传（2/9）"; nothing here stops the list
        // size from passing the limit.
        tvCount.setText("图片上传（"+imageEntityList.size()+"/"+count+"）");
    }

    public int getRealCount(){
       return imageEntityList.size();
    }

    public boolean isNull(){
        // A limit of 0 counts as empty, the same as a missing layout or list.
        if(linearLayout==null|| imageEntityList==null || count==0){
            return true;
        }
        return false;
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

    public List<ChallDetailImageEntity> getImageEntityList() {
        return imageEntityList;
    }

    public void setImageEntityList(List<ChallDetailImageEntity> imageEntityList) {
        this.imageEntityList = imageEntityList;
    }

}
