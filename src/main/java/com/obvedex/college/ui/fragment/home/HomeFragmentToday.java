/*
 * Builds the pull-to-refresh list of today's items in code: a SwipeRefreshLayout with a fixed
 * background color wraps a RecyclerView, and its TodayCoursesAdapter reads the entities list kept
 * here. Callers fill the list through getEntities, then call updateView, and they control the
 * spinner with setRefreshing. A pull only posts an event on the default EventBus. Item clicks and
 * clicks on child views both look up the tapped entity by position and branch on its item type.
 * Depending on that type, a click opens a web page or a course detail screen, or it posts another
 * event.
 */
package com.obvedex.college.ui.fragment.home;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvedex.college.R;
import com.obvedex.college.pojos.entity.TodayCoursesEntity;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.activity.CodeLabel;
import com.obvedex.college.ui.activity.common.WebviewActivity;
import com.obvedex.college.ui.activity.course.CourseDetailActivity;
import com.obvedex.college.ui.adapter.TodayCoursesAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentToday implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    Context context;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private List<TodayCoursesEntity> entities;

    TodayCoursesAdapter adapter;

    public HomeFragmentToday(Context context) {
        this.context = context;
        recyclerView = new RecyclerView(context);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setOnRefreshListener(this);
        // Refresh stays disabled until updateView finds a non-empty list, and no code here
        // disables it again.
        refreshLayout.setEnabled(false);
        refreshLayout.addView(recyclerView);
        refreshLayout.setBackgroundColor(context.getResources().getColor(R.color.color_ededed));
        entities = new ArrayList<>();
        adapter = new TodayCoursesAdapter(context, entities);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Returns the live list backing the adapter; edits appear only after updateView.
     */
    public List<TodayCoursesEntity> getEntities() {
        return entities;
    }

    public void updateView() {
        adapter.notifyDataSetChanged();
        if (entities.size() > 0) {
            refreshLayout.setEnabled(true);
        }
    }

    public void setRefreshing(boolean b) {
        refreshLayout.setRefreshing(b);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Child clicks act only on type 2 entities and only on the views iv_icon and tv_done,
        // which open the course detail screen and a web page. Both read from the entity's card
        // list bean.
        TodayCoursesEntity item = entities.get(position);
        switch (item.getItemType()) {
            case 2:
                if (view.getId() == R.id.iv_icon) {
                    ActivityNavigator.startActivityWithExtras(context, CourseDetailActivity.class, "plan_id", item.getCardListBean().getPlan_id());
                } else if (view.getId() == R.id.tv_done) {
                    ActivityNavigator.startActivityWithExtras(context, WebviewActivity.class, "url", item.getCardListBean().getRedirect_url());
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Posts a CodeLabel built with 1 and does nothing else; the spinner keeps showing until
        // setRefreshing(false) is called.
        org.greenrobot.eventbus.EventBus.getDefault().post(new CodeLabel(1));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Each type reads its link from a different bean: type 1 from the banner, types 3, 4, 5, 9
        // and 10 from the jobs bean, type 7 from the activity bean and type 13 from the more bean.
        // Types not listed do nothing.
        TodayCoursesEntity item = entities.get(position);
        switch (item.getItemType()) {
            case 1:
                ActivityNavigator.startActivityWithExtras(context, WebviewActivity.class, "url", item.getBanner().getRedirect_url());
                break;
            case 3:
                ActivityNavigator.startActivityWithExtras(context, WebviewActivity.class, "url", item.getJobsBean().getRedirect_url());
                break;
            case 4:
                ActivityNavigator.startActivityWithExtras(context, WebviewActivity.class, "url", item.getJobsBean().getRedirect_url());
                break;
            case 5:
                ActivityNavigator.startActivityWithExtras(context, WebviewActivity.class, "url", item.getJobsBean().getRedirect_url());
                break;
            case 6:
                // Type 6 opens the course detail screen instead of a web page, and adds a second
                // extra "type" set to "indexNotFinish" beside the plan id.
                ActivityNavigator.startActivityWithExtras(context, CourseDetailActivity.class, "plan_id", item.getJobsBean().getPlan_id(), "type", "indexNotFinish");
                break;
            case 8:
                // Type 8 starts no screen itself; it posts a CodeLabel built with 6 on the default
                // EventBus.
                org.greenrobot.eventbus.EventBus.getDefault().post(new CodeLabel(6));
                break;
            case 7:
                ActivityNavigator.startActivityWithExtras(context, WebviewActivity.class, "url", item.getActivityBean().getRedirect_url());
                break;
            case 13:
                ActivityNavigator.startActivityWithExtras(context, WebviewActivity.class, "url", item.getMoreBean().getRedirect_url());
                break;
            case 9:
                // A type 9 entity whose jobs bean has status 2 is ignored; any other status opens
                // its link.
                if (item.getJobsBean().getStatus() != 2) {
                    ActivityNavigator.startActivityWithExtras(context, WebviewActivity.class, "url", item.getJobsBean().getRedirect_url());
                }
                break;
            case 10:
                ActivityNavigator.startActivityWithExtras(context, WebviewActivity.class, "url", item.getJobsBean().getRedirect_url());
                break;
        }
    }
}
