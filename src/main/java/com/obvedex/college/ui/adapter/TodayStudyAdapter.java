/*
 * A multi-item adapter for CoursesListEntity rows that registers no item types. Its protected
 * constructor passes null data, and bindItem reads the view type but binds nothing.
 */
package com.obvedex.college.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvedex.college.pojos.entity.CoursesListEntity;

public class TodayStudyAdapter extends BaseMultiItemQuickAdapter<CoursesListEntity,BaseViewHolder> {


    protected TodayStudyAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CoursesListEntity o) {
        bindItem(baseViewHolder,o);

    }
    protected void bindItem(BaseViewHolder helper, CoursesListEntity entity) {

        helper.getItemViewType();
    }
}
