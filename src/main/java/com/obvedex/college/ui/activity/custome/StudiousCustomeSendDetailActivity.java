/*
 * Fills the title, type, time and content of one question from the Serializable extra; with no
 * extra, only the page title is set.
 */
package com.obvedex.college.ui.activity.custome;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.pojos.result.StudiousCustomeHistoryResult;
import com.obvedex.college.tool.util.TextViewUtil;

/**
 * Shows one sent question, handed over by the history list as the extra "bean".
 */
public class StudiousCustomeSendDetailActivity extends BaseActivity {

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.activity_studious_custome_send_detail);
		titleBar.setTitle("提问详情");

		// The cast needs the sender to have put this exact ListBean type under "bean", because any
		// other type throws ClassCastException.
		StudiousCustomeHistoryResult.DataBean.ListBean bean =
				(StudiousCustomeHistoryResult.DataBean.ListBean) getIntent().getSerializableExtra("bean");
		if (bean == null)
			return;
		TextViewUtil.setActivityText(this, R.id.tv_title, bean.getPlan_name());
		TextViewUtil.setActivityText(this, R.id.tv_type, bean.getType());
		TextViewUtil.setActivityText(this, R.id.tv_time, bean.getCreated_at());
		TextViewUtil.setActivityText(this, R.id.tv_content, bean.getContent());
	}
}
