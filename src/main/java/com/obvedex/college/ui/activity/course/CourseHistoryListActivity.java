/*
 * Lists ended courses passed in through the intent's "data" extra, sorted with the latest end time
 * first. A header counts the courses and how many are still unfinished. Tapping a row opens the
 * course detail screen for that row's plan id.
 */
package com.obvedex.college.ui.activity.course;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.pojos.result.CoursesListResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.ui.adapter.CoursesHistoryListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CourseHistoryListActivity extends BaseActivity {

    private ArrayList<CoursesListResult.DataBean.PurchasedBean> purchasedList;
    private TextView headerTitle;

    @Override
    protected void initData() {
        super.initData();
        // A missing extra falls back to an empty list, so sorting and counting still work.
        purchasedList = (ArrayList<CoursesListResult.DataBean.PurchasedBean>) getIntent().getSerializableExtra("data");
        if (purchasedList == null) {
            purchasedList = new ArrayList<>();
        }
        // Sorts the list in place, latest end time first.
        Comparator comparator = new ComparatorExampleObj();  //生成实例
        Collections.sort(purchasedList, comparator);    //使用实例辅助比较
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_course_history_list);
        titleBar.setTitle("已结束课程");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CoursesHistoryListAdapter adapter = new CoursesHistoryListAdapter(this, R.layout.layout_course_card_small_with_time, purchasedList);
        recyclerView.setAdapter(adapter);
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_header_course_history_list, (ViewGroup) recyclerView.getParent(), false);
        adapter.addHeaderView(headerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ActivityNavigator.startActivityWithExtras(CourseHistoryListActivity.this, CourseDetailActivity.class, "plan_id", purchasedList.get(position).getPlan_id());
            }
        });

        headerTitle = ((TextView) headerView.findViewById(R.id.tv_title));
        updateHeaderTitle();
    }

    /**
     * Status 2 counts as unfinished; five courses with two at status 2 give "共有5门课程结束，其中2门还未学完".
     */
    private void updateHeaderTitle() {
        int courseNotFinished = 0;
        for (int i = 0; i < purchasedList.size(); i++) {
            if (purchasedList.get(i).getStatus() == 2) {
                courseNotFinished++;
            }
        }
        if (courseNotFinished > 0) {
            headerTitle.setText("共有" + purchasedList.size() + "门课程结束，其中" + courseNotFinished + "门还未学完");
        } else {
            headerTitle.setText("共有" + purchasedList.size() + "门课程结束，都已学习完成");
        }
    }

    /**
     * Orders by end time descending by comparing the second argument to the first; end times 100
     * and 200 sort as 200, 100.
     */
    class ComparatorExampleObj implements Serializable, Comparator<CoursesListResult.DataBean.PurchasedBean> {

        public int compare(CoursesListResult.DataBean.PurchasedBean cs1, CoursesListResult.DataBean.PurchasedBean cs2) {
            Long x = new Long(cs2.getEnd_at());
            return x.compareTo(cs1.getEnd_at());
        }
    }
}
