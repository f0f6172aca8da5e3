/*
 * Runs the refund screen. Each resume or reload requests refund info (request id 0). A successful
 * response is kept in refundResult and used to show or hide the history title and list and the
 * annual-card entry, to fill the rules text and to set the annual-card label. The three web-view
 * handlers build their URL from that stored result, so they do nothing until a load succeeds.
 */
package com.obvedex.college.ui.activity.custome;

import android.view.View;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.pojos.result.RefundResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.TextViewUtil;
import com.obvedex.college.ui.activity.common.WebviewActivity;

import java.util.HashMap;

public class RefundActivity extends BaseActivity {
	/**
	 * Holds the last successful load and stays null until one arrives; a failed or unparsable
	 * response leaves the previous value in place.
	 */
	RefundResult refundResult;

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.activity_refund);

		titleBar.setTitle("退款");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on every resume, not only at creation, refreshes the review label and the record
		// count whenever the user comes back from another screen.
		loadData();
	}

	@Override
	public void onReLoadListener(View v) {
		super.onReLoadListener(v);
		loadData();
	}

	private void loadData() {
		HashMap<String, String> map = new HashMap<>();
		// Request id 0 is the load request; onResponse tells responses apart by this value.
		sendRequest(ApiUrls.refundUrl, map, null, 0, true, 0, this);
	}

	@Override
	public void onResponse(String json, RequestTask requestTask) {
		super.onResponse(json, requestTask);
		if (JsonUtils.getErrorCode(json) != 0)
			return;
		if (requestTask.getRequestId() == 0) {
			RefundResult result = JsonUtils.fromJson(json, RefundResult.class);
			if (result == null || result.getData() == null)
				return;
			refundResult = result;
			// INVISIBLE rather than GONE keeps the space of the title and list in the layout when
			// the record count is zero or negative.
			if (refundResult.getData().getRecord_quantity() > 0) {
				findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
				findViewById(R.id.ls1).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.tv_title).setVisibility(View.INVISIBLE);
				findViewById(R.id.ls1).setVisibility(View.INVISIBLE);
			}
			// The annual-card entry shows only when the server gives a non-empty URL for it, which
			// onStudiousListener then opens.
			if(StringUtil.isEmpty(refundResult.getData().getStudious_url()))
				findViewById(R.id.view_studious).setVisibility(View.GONE);
			else
				findViewById(R.id.view_studious).setVisibility(View.VISIBLE);

			TextViewUtil.setActivityText(this, R.id.tv_content, StringUtil.toTrimmedString(refundResult.getData().getRules()));
			// A studious_apply of 0 gives the plain annual-card refund label; any other value adds
			// the under-review suffix.
			if(refundResult.getData().getStudious_apply()==0)
				TextViewUtil.setActivityText(this, R.id.tv_studious, "年卡退款");
			else
				TextViewUtil.setActivityText(this, R.id.tv_studious, "年卡退款(审核中)");
		} else if (requestTask.getRequestId() == 1) {

		}
	}

	public void onHistoryListener(View v) {
		ActivityNavigator.startActivityWithExtras(this, RefundHistoryActivity.class);
	}

	public void onDoneListener(View v) {
		if(refundResult==null)
			return;
		// Parameters are appended with '&' before resolving, so a URL 'p?id=5' becomes
		// 'p?id=5&from_app=1&app_system=android'.
		ActivityNavigator.startActivityWithExtras(this, WebviewActivity.class, "url",
				ApiUrls.resolveUrl(refundResult.getData().getUrl() + "&from_app=1&app_system=android"));
	}

	public void onOtherListener(View v) {
		if(refundResult==null)
			return;
		ActivityNavigator.startActivityWithExtras(this, WebviewActivity.class, "url",
				ApiUrls.resolveUrl(refundResult.getData().getOther_url() + "&from_app=1&app_system=android"));
	}

	public void onStudiousListener(View v) {
		if(refundResult==null)
			return;
		ActivityNavigator.startActivityWithExtras(this, WebviewActivity.class, "url",
				ApiUrls.resolveUrl(refundResult.getData().getStudious_url() + "&from_app=1&app_system=android"));
	}
}
