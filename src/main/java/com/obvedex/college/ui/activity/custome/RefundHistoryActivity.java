/*
 * Lists past refund records. initViews binds the adapter to historyItems and loads once, and a
 * reload repeats the same request. A successful response replaces the list contents in place, and
 * notifyDataSetChanged then redraws the adapter, which holds that same list.
 */
package com.obvedex.college.ui.activity.custome;

import android.view.View;
import android.widget.ListView;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.pojos.result.ChangeDateHistoryResult;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.ui.adapter.ChangeDateHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RefundHistoryActivity extends BaseActivity {
	private ListView listView;
	private ChangeDateHistoryAdapter historyAdapter;
	/**
	 * Created in initData and handed to the adapter in initViews; it is only cleared and refilled,
	 * never reassigned, so the adapter keeps seeing the current records.
	 */
	private List<ChangeDateHistoryResult.DataBean.HistoryBean> historyItems;

	@Override
	protected void initData() {
		super.initData();
		historyItems = new ArrayList<>();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.activity_change_date_history);
		titleBar.setTitle("退款历史");

		listView = (ListView) findViewById(R.id.listview);

		historyAdapter = new ChangeDateHistoryAdapter(this, historyItems, true);
		listView.setAdapter(historyAdapter);

		loadData();
	}

	@Override
	public void onReLoadListener(View v) {
		super.onReLoadListener(v);
		loadData();
	}

	private void loadData() {
		HashMap<String, String> map = new HashMap<>();
		sendRequest(ApiUrls.refundRecordsUrl, map, null, 0, true, 0, this);
	}

	@Override
	public void onResponse(String json, RequestTask requestTask) {
		super.onResponse(json, requestTask);
		if (JsonUtils.getErrorCode(json) != 0)
			return;
		if (requestTask.getRequestId() == 0) {
			ChangeDateHistoryResult result = JsonUtils.fromJson(json, ChangeDateHistoryResult.class);
			if (result == null || result.getData() == null)
				return;
			// Clearing first makes a repeated load replace the records instead of appending
			// duplicates.
			historyItems.clear();
			historyItems.addAll(result.getData().getGoods());
			historyAdapter.notifyDataSetChanged();
		} else if (requestTask.getRequestId() == 1) {

		}
	}

}
