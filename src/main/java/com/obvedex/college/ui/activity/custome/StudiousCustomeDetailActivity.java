/*
 * Shows one question thread, selected by the "id" extra, with its replies and a reply panel. A
 * load (request id 0) fills replyItems and shows the bottom bar only when status is 1. A reply
 * (request id 1) posts a JSON text message to the same thread URL; on success it hides the panel,
 * clears the typed text and its cached draft, and reloads. Drafts are cached per thread under
 * "custome" plus the id: restored in initViews and saved in onStop when non-blank.
 */
package com.obvedex.college.ui.activity.custome;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.pojos.result.StudiousCustomeDetailResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.storage.CacheManager;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.ui.activity.common.ShowImageActivity;
import com.obvedex.college.ui.adapter.StudiousCustomeDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudiousCustomeDetailActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private List<StudiousCustomeDetailResult.DataBean.ListBean> replyItems;
	private StudiousCustomeDetailAdapter replyAdapter;
	private EditText contentEdit;
	/**
	 * Thread id taken from the intent; it forms both the request URL suffix and the draft cache
	 * key.
	 */
	private String customeId = null;

	@Override
	protected void initData() {
		super.initData();
		replyItems = new ArrayList<>();
		customeId = getIntent().getStringExtra("id");
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.activity_studious_custome_detail);
		titleBar.setTitle("查看回复");

		listView = (ListView) findViewById(R.id.listview1);
		contentEdit = (EditText) findViewById(R.id.et_content);
		replyAdapter = new StudiousCustomeDetailAdapter(this, replyItems);
		listView.setAdapter(replyAdapter);

		loadData();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		//当输入框里面的值为空，更换按钮背景色，是否可点击
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text enables the button, even spaces only; onSendListener trims
				// and rejects that case with a toast.
				boolean isEnabled = s.length() > 0;
				TextView tv = (TextView) findViewById(R.id.tv_done);
				if (isEnabled) {
					tv.setTextColor(getResources().getColor(R.color.White));
					tv.setBackgroundResource(R.drawable.round_brand02_2);
					tv.setEnabled(true);
				} else {
					tv.setBackgroundResource(R.drawable.round_white_s_afafaf_2);
					tv.setTextColor(getResources().getColor(R.color.color_b1aeab));
					tv.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The draft is restored after the watcher is attached, so setText triggers onTextChanged
		// and a non-empty draft enables the send button at once.
		String content = CacheManager.getInstance().getString("custome" + customeId, "");
		contentEdit.setText(content);
	}

	@Override
	protected void onStop() {
		super.onStop();
		String content = contentEdit.getText().toString().trim();
		// Only non-blank text is saved; a blank field leaves any earlier draft in the cache, which
		// is why a successful reply clears the key explicitly.
		if (content.length() > 0) {
			CacheManager.getInstance().putString("custome" + customeId, content);
		}
	}

	@Override
	public void onReLoadListener(View v) {
		super.onReLoadListener(v);
		loadData();
	}

	private void loadData() {
		HashMap<String, String> map = new HashMap<>();
		// For id "42" the load goes to chatMailUrl + "/42".
		sendRequest(ApiUrls.chatMailUrl + "/" + customeId, map, null, 0, true, 0, this);
	}

	private void sendReply(String content) {
		HashMap<String, String> map = new HashMap<>();
		// Request id 1 marks the reply so onResponse can close the reply panel and reload.
		sendRequest(ApiUrls.chatMailUrl + "/" + customeId, map, content, 1, false, 2, this);
	}

	@Override
	public void onResponse(String json, RequestTask requestTask) {
		super.onResponse(json, requestTask);
		// A non-zero error code leaves the thread, the reply panel and its typed text as they are.
		if (JsonUtils.getErrorCode(json) != 0)
			return;
		if (requestTask.getRequestId() == 0) {
			StudiousCustomeDetailResult result = JsonUtils.fromJson(json, StudiousCustomeDetailResult.class);
			if (result == null || result.getData() == null)
				return;
			// A null list keeps the replies already shown, but the bottom bar and adapter are
			// still updated.
			if(result.getData().getList()!=null) {
				replyItems.clear();
				replyItems.addAll(result.getData().getList());
			}
			if(result.getData().getStatus()==1)
				findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.view_bottom).setVisibility(View.GONE);
			replyAdapter.notifyDataSetChanged();
		} else if (requestTask.getRequestId() == 1) {
			findViewById(R.id.view_top).setVisibility(View.GONE);
			contentEdit.setText("");
			// Without this, onStop would not overwrite the old draft, because it skips empty text,
			// and the sent text would reappear on the next visit.
			CacheManager.getInstance().putString("custome" + customeId, "");
			loadData();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	public void onReplyListener(View v) {
		findViewById(R.id.view_top).setVisibility(View.VISIBLE);
	}

	public void onCancelListener(View v) {
		findViewById(R.id.view_top).setVisibility(View.GONE);
	}

	public void onShowImgListener(View v) {
		// The view's two tags carry the reply position and the image position inside that reply;
		// both are bounds-checked before any list access.
		int pos1 = (int) v.getTag(R.id.tag1);
		int pos2 = (int) v.getTag(R.id.tag2);
		if (replyItems.size() <= pos1 || pos1 < 0) {
			return;
		}
		if(replyItems.get(pos1).getMessage().getImages().size() <= pos2 || pos2 < 0) {
			return;
		}
		ActivityNavigator.startActivityWithExtras(this, ShowImageActivity.class,
				"data", replyItems.get(pos1).getMessage().getImages().get(pos2));
	}

	public void onSendListener(View v) {
		String content = contentEdit.getText().toString().trim();
		if (content.length() == 0) {
			showToast("请输入内容");
			return;
		}

		// Builds {"msg_type":"text","message":{"content":<trimmed text>}} as the reply body; a
		// JSON error drops the send.
		JSONObject postData = new JSONObject();
		try {
			postData.put("msg_type", "text");
			JSONObject object1 = new JSONObject();
			object1.put("content", content);
			postData.put("message", object1);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		sendReply(postData.toString());
	}
}
