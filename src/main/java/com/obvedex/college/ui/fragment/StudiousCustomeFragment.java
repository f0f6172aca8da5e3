/*
 * Lists entries from one endpoint under a header with links to a history screen and a send screen.
 * The list reloads on every resume, whenever the fragment is shown again and on reload; onResponse
 * refills the shared items list in place and notifies the adapter. Item taps map list positions
 * past the header onto items and open the detail screen with the item id.
 */
package com.obvedex.college.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseFragment;
import com.obvedex.college.pojos.result.StudiousCustomeResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.util.ActivityUtil;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.ui.activity.custome.StudiousCustomeDetailActivity;
import com.obvedex.college.ui.activity.custome.StudiousCustomeHistoryActivity;
import com.obvedex.college.ui.activity.custome.StudiousCustomeSendActivity;
import com.obvedex.college.ui.adapter.StudiousCustomeAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudiousCustomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private StudiousCustomeAdapter listAdapter;
    private ListView listView;
    private List<StudiousCustomeResult.DataBean.ListBean> items;
    private View headerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is given through layoutResId instead of an onCreateView override.
        layoutResId = R.layout.activity_studious_custome;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The same list object is handed to the adapter, so it is changed in place and never
        // replaced.
        items = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.listview1);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_studious_custome_headerview, null);
        headerView.findViewById(R.id.view_studious_history).setOnClickListener(this);
        headerView.findViewById(R.id.view_studious_questions).setOnClickListener(this);
        // Added before setAdapter, as older ListView versions require.
        listView.addHeaderView(headerView);
        listAdapter = new StudiousCustomeAdapter(getActivity(), items);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Coming back into view refreshes the list and hides any open soft keyboard.
        if (!hidden) {
            requestList();
            ActivityUtil.hideSoftKeyboard(getActivity());
        }
    }

    @Override
    public void onReLoadListener(View view) {
        super.onReLoadListener(view);
        requestList();
    }

    private void requestList() {
        sendRequest(ApiUrls.chatMailNewsUrl, null, "", 0, false, 0, this);
    }

    @Override
    public void onResponse(String result, RequestTask task) {
        super.onResponse(result, task);
        if (JsonUtils.getErrorCode(result) != 0) return;
        if (task.getRequestId() == 0) {
            StudiousCustomeResult studiousCustomeResult = JsonUtils.fromJson(result, StudiousCustomeResult.class);
            if (studiousCustomeResult == null || studiousCustomeResult.getData() == null) return;
            // A null list keeps the old rows; the adapter is notified either way.
            if (studiousCustomeResult.getData().getList() != null) {
                items.clear();
                items.addAll(studiousCustomeResult.getData().getList());
            }
            listAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        // Only untagged views, the two header links, are handled here; list rows go through
        // onItemClick.
        if (StringUtil.isEmpty(StringUtil.toTrimmedString(v.getTag()))) {
            switch (v.getId()) {
                case R.id.view_studious_history:
                    ActivityNavigator.startActivityWithExtras(getActivity(), StudiousCustomeHistoryActivity.class);
                    break;
                case R.id.view_studious_questions:
                    ActivityNavigator.startActivityWithExtras(getActivity(), StudiousCustomeSendActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long identity) {
        // ListView positions count the header: with one header, position 1 is items[0], and a tap
        // on the header gives -1 and returns.
        int newPos = position - listView.getHeaderViewsCount();
        if (newPos < 0 || newPos >= items.size()) return;
        StudiousCustomeResult.DataBean.ListBean item = items.get(newPos);
        ActivityNavigator.startActivityWithExtras(getActivity(), StudiousCustomeDetailActivity.class, "id", item.getId() + "");
    }
}
