/*
 * Lists past terms adjustments. initData creates the backing list, and initViews hands it to
 * ChangeDateHistoryAdapter and requests termsAdjustRecordsUrl once with id 0. A successful reply
 * replaces the list contents in place and notifies the adapter. The reload control repeats the
 * request.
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

/**
 * 调期历史记录
 */
public class ChangeDateHistoryActivity extends BaseActivity {

    private List<ChangeDateHistoryResult.DataBean.HistoryBean> historyList;
    private ListView listView;
    private ChangeDateHistoryAdapter adapter;

    @Override
    protected void initData() {
        super.initData();

        // The adapter built in initViews is given this same list object, and onResponse refills it
        // in place. The adapter therefore sees each update without being rebuilt.
        historyList = new ArrayList<>();

    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_change_date_history);

        titleBar.setTitle("调期历史");

        listView = (ListView) findViewById(R.id.listview);
        adapter = new ChangeDateHistoryAdapter(this, historyList);
        listView.setAdapter(adapter);

        // Loads once, when the views are built. ChangeDateActivity, by contrast, reloads on every
        // resume.
        loadData();
    }


    @Override
    public void onReLoadListener(View v) {
        super.onReLoadListener(v);

        loadData();
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        sendRequest(ApiUrls.termsAdjustRecordsUrl, params, null, 0, true, 0, ChangeDateHistoryActivity.this);
    }


    @Override
    public void onResponse(String data, RequestTask task) {
        super.onResponse(data, task);

        // A nonzero error code leaves the rows already shown untouched.
        if (JsonUtils.getErrorCode(data) != 0) return;

        if (task.getRequestId() == 0) {
            ChangeDateHistoryResult selectionResult = JsonUtils.fromJson(data, ChangeDateHistoryResult.class);

            if (selectionResult == null || selectionResult.getData() == null) return;

            // Clear followed by addAll keeps the adapter's reference valid. The rows come from
            // getGoods of the reply data.
            historyList.clear();
            historyList.addAll(selectionResult.getData().getGoods());

            adapter.notifyDataSetChanged();
        } else if (task.getRequestId() == 1) {

        }
    }
}
