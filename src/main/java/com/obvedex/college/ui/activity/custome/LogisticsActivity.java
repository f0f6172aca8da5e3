/*
 * Shows the user's shipments. Each resume or reload requests logisticsUrl with id 0. The history
 * title and row are shown when record_quantity is positive, and the goods list is either filled or
 * replaced by the empty state of loadingLayout. Each row's tag holds its position, which
 * onShowDetailListener uses to open that item's detail page in a WebviewActivity.
 * onHistoryListener opens LogisticsHistoryActivity.
 */
package com.obvedex.college.ui.activity.custome;

import android.view.View;
import android.widget.ListView;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.pojos.result.LogisticsResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.util.ActivityUtil;
import com.obvedex.college.ui.activity.common.WebviewActivity;
import com.obvedex.college.ui.adapter.LogisticsGoodsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 物流
 */
public class LogisticsActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private List<LogisticsResult.DataBean.GoodsBean> goodsList;
    private LogisticsGoodsAdapter adapter;
    /**
     * Set from every id-0 reply, and becomes null when parsing fails.
     */
    private LogisticsResult logisticsResult;

    @Override
    protected void initData() {
        super.initData();

        goodsList = new ArrayList<>();

    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_logistics);

        titleBar.setTitle("物流");

        listView = (ListView) findViewById(R.id.listview);
        adapter = new LogisticsGoodsAdapter(this, goodsList);
        listView.setAdapter(adapter);

        // Empty-state icon and text are set once here. loadingLayout.showEmpty later displays
        // them.
        loadingLayout.stateHelper.setContent(R.drawable.logistics_empty_icon, "暂无你的物流信息～", "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the list after the user returns from a detail or
        // history screen.
        loadData();
    }


    @Override
    public void onReLoadListener(View v) {
        super.onReLoadListener(v);

        loadData();
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        sendRequest(ApiUrls.logisticsUrl, params, null, 0, true, 0, LogisticsActivity.this);
    }


    @Override
    public void onResponse(String data, RequestTask task) {
        super.onResponse(data, task);

        // Request id 0 is the only one this screen sends.
        if (task.getRequestId() == 0) {

            logisticsResult = JsonUtils.fromJson(data, LogisticsResult.class);
            if (logisticsResult == null || logisticsResult.getData() == null) return;

            // For example, a record quantity of 2 shows tv_title and ls1. A quantity of 0 hides
            // both with INVISIBLE, which keeps their space.
            if (logisticsResult.getData().getRecord_quantity() > 0) {
                findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
                findViewById(R.id.ls1).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_title).setVisibility(View.INVISIBLE);
                findViewById(R.id.ls1).setVisibility(View.INVISIBLE);
            }

            // A null or empty goods list shows the empty state set up in initViews. Otherwise the
            // rows are replaced in place and the content is shown.
            if (logisticsResult.getData().getGoods() == null || logisticsResult.getData().getGoods().size() == 0) {
                loadingLayout.showEmpty();
            } else {
                goodsList.clear();
                goodsList.addAll(logisticsResult.getData().getGoods());
                adapter.notifyDataSetChanged();
                loadingLayout.showContent();
            }
        } else if (task.getRequestId() == 1) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    public void onShowDetailListener(View v) {
        // The tag must hold an Integer position. With 3 goods, positions 0 to 2 open a page and 3
        // is ignored.
        int position = (int) v.getTag();
        if (position < 0 || position > goodsList.size() - 1) return;
        LogisticsResult.DataBean.GoodsBean goodsBean = goodsList.get(position);
        // For example, id 12 gives "/logistics/detail/12?openid=…&source=…" followed by the two
        // app flags. ApiUrls.resolveUrl then turns this into the page address.
        ActivityNavigator.startActivityWithExtras(LogisticsActivity.this, WebviewActivity.class, "url",
                ApiUrls.resolveUrl("/logistics/detail/" + goodsBean.getId() + "?openid=" + ActivityUtil.getOpenId() + "&source=" + goodsBean.getSource() + "&from_app=1&app_system=android"));
    }

    public void onHistoryListener(View v) {
        ActivityNavigator.startActivityWithExtras(this, LogisticsHistoryActivity.class);
    }
}
