/*
 * Lists past logistics records. initData creates the list, and initViews wraps it in
 * LogisticsHistoryAdapter and requests logisticsRecordsUrl once with id 0. A parsed reply replaces
 * the list contents in place and notifies the adapter. The reload control repeats the same
 * request.
 */
package com.obvedex.college.ui.activity.custome;

import android.view.View;
import android.widget.ListView;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.pojos.result.LogisticsRecordsResult;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.ui.adapter.LogisticsHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 物流历史记录
 */
public class LogisticsHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private List<LogisticsRecordsResult.DataBean.HistoryBean> historyList;
    private LogisticsHistoryAdapter adapter;
    /**
     * Set from each id-0 reply, and null when parsing fails; in that case the list is left as it
     * was.
     */
    private LogisticsRecordsResult historyResult;

    @Override
    protected void initData() {
        super.initData();

        // The adapter in initViews is given this same object, so later refills reach it without
        // rebuilding the adapter.
        historyList = new ArrayList<>();

    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_logistics_history);

        titleBar.setTitle("物流");

        listView = (ListView) findViewById(R.id.listview);
        adapter = new LogisticsHistoryAdapter(this, historyList);
        listView.setAdapter(adapter);

        // Loads once, when the views are built, not on every resume.
        loadData();
    }


    @Override
    public void onReLoadListener(View v) {
        super.onReLoadListener(v);

        loadData();
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        sendRequest(ApiUrls.logisticsRecordsUrl, params, null, 0, true, 0, LogisticsHistoryActivity.this);
    }


    @Override
    public void onResponse(String data, RequestTask task) {
        super.onResponse(data, task);

        if (task.getRequestId() == 0) {

            historyResult = JsonUtils.fromJson(data, LogisticsRecordsResult.class);
            if (historyResult == null || historyResult.getData() == null) return;

            // Clear followed by addAll keeps the adapter's list reference valid. Rows come from
            // getHistoryBean of the reply data.
            historyList.clear();
            historyList.addAll(historyResult.getData().getHistoryBean());
            adapter.notifyDataSetChanged();

        } else if (task.getRequestId() == 1) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
