/*
 * Lists the questions the user has sent. initViews sets the empty-state content and loads once,
 * and a reload repeats the request. A response with items replaces historyItems and shows the
 * list; a null or empty list switches the loading layout to that empty state. Tapping an item
 * opens the send-detail screen with the item passed as "bean".
 */
package com.obvedex.college.ui.activity.custome;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.pojos.result.StudiousCustomeHistoryResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.ui.adapter.StudiousCustomeHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudiousCustomeHistoryActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private List<StudiousCustomeHistoryResult.DataBean.ListBean> historyItems;
	private StudiousCustomeHistoryAdapter historyAdapter;

	@Override
	protected void initData() {
		super.initData();
		historyItems = new ArrayList<>();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.activity_sample_listview);
		titleBar.setTitle("已发送提问");

		listView = (ListView) findViewById(R.id.listview1);
		historyAdapter = new StudiousCustomeHistoryAdapter(this, historyItems);
		listView.setAdapter(historyAdapter);

		loadData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions outside the current list so get() below stays in range.
				if(position<0||position>= historyItems.size())
					return;
				StudiousCustomeHistoryResult.DataBean.ListBean bean = historyItems.get(position);
				ActivityNavigator.startActivityWithExtras(StudiousCustomeHistoryActivity.this, StudiousCustomeSendDetailActivity.class,
						"bean", bean);
			}
		});

		// Sets the icon and the "no sent questions" text that showEmpty displays when the list
		// comes back empty.
		loadingLayout.stateHelper.setContent(R.drawable.icon_cometus_empty,"已发送提问为空","");
	}

	@Override
	public void onReLoadListener(View v) {
		super.onReLoadListener(v);
		loadData();
	}

	private void loadData() {
		HashMap<String, String> map = new HashMap<>();
		sendRequest(ApiUrls.chatMailHistoryUrl, map, null, 0, true, 0, this);
	}

	@Override
	public void onResponse(String json, RequestTask requestTask) {
		super.onResponse(json, requestTask);
		// This screen checks no error code; any response whose parsed data is non-null is handled
		// as a load.
		if (requestTask.getRequestId() == 0) {
			StudiousCustomeHistoryResult result = JsonUtils.fromJson(json, StudiousCustomeHistoryResult.class);
			if (result == null || result.getData() == null)
				return;
			if(result.getData().getList()==null||result.getData().getList().size()==0) {
				// An empty response shows the empty state but leaves historyItems as it was, so
				// older rows remain in the adapter behind it.
				loadingLayout.showEmpty();
			}else{
				historyItems.clear();
				historyItems.addAll(result.getData().getList());
				historyAdapter.notifyDataSetChanged();
				loadingLayout.showContent();
			}

			historyAdapter.notifyDataSetChanged();
		} else if (requestTask.getRequestId() == 1) {
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

}
