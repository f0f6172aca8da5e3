/*
 * Builds a pull-to-refresh course list in code, with no layout file: a SwipeRefreshLayout wraps a
 * RecyclerView, and its CoursesListAdapter reads the entities list held here. Callers fill that
 * list through getEntities, call updateView to redraw it, and control the spinner with
 * setRefreshing. A pull does not load data itself; it only posts an event on the default EventBus.
 * Taps open a web page or a course detail screen, chosen by the tapped item's type.
 */
package com.obvedex.college.ui.fragment.home;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvedex.college.pojos.entity.CoursesListEntity;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.activity.CodeLabel;
import com.obvedex.college.ui.activity.common.WebviewActivity;
import com.obvedex.college.ui.activity.course.CourseDetailActivity;
import com.obvedex.college.ui.adapter.CoursesListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentMyCourse implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    Context context;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private List<CoursesListEntity> entities;
    CoursesListAdapter adapter;

    public HomeFragmentMyCourse(Context context) {
        this.context = context;
        recyclerView = new RecyclerView(context);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off until updateView sees at least one entity, so an empty list
        // cannot be pulled.
        refreshLayout.setEnabled(false);
        refreshLayout.addView(recyclerView);
        entities = new ArrayList<>();
        // The adapter gets this same list object, so whatever is added through getEntities is what
        // it shows after updateView.
        adapter = new CoursesListAdapter(context, entities);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Returns the live list, not a copy; changes show only after updateView calls
     * notifyDataSetChanged.
     */
    public List<CoursesListEntity> getEntities() {
        return entities;
    }

    /**
     * Once refresh is enabled, nothing here turns it off again, even if the list is later emptied.
     */
    public void updateView() {
        adapter.notifyDataSetChanged();
        if (entities.size() > 0) {
            refreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onRefresh() {
        // Only posts a CodeLabel built with 1; the spinner keeps turning until
        // setRefreshing(false) is called.
        org.greenrobot.eventbus.EventBus.getDefault().post(new CodeLabel(1));
    }

    public void setRefreshing(boolean b) {
        refreshLayout.setRefreshing(b);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes straight into entities, the list the adapter was built on; item
        // types other than 4 and 2 do nothing.
        CoursesListEntity item = entities.get(position);
        switch (item.getItemType()) {
            case 4:
                ActivityNavigator.startActivityWithExtras(context, WebviewActivity.class, "url", item.getMoreBean().getRedirect_url());
                break;
            case 2:
                ActivityNavigator.startActivityWithExtras(context, CourseDetailActivity.class, "plan_id", item.getJoinHistoryBean().getPlan_id());
                break;
        }
    }
}
