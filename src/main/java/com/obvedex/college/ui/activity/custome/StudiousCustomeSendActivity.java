/*
 * Builds a question: the user picks a plan and a message type from wheel pickers filled from the
 * load response (request id 0), types text, and may attach images in a three-column grid.
 * imageEntries ends with a placeholder entry with an empty path while fewer than maxImageCount
 * images are attached; new images go before it, and at the limit the placeholder is replaced.
 * Sending needs a plan, a type and non-blank text, waits until every attached image reports upload
 * success, then posts rich_text or text JSON (request id 1) and closes on success. initData also
 * requests an upload token through RequestController.
 */
package com.obvedex.college.ui.activity.custome;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.pojos.entity.StudiousCustomeSendEntry;
import com.obvedex.college.pojos.entity.UpImageEntity;
import com.obvedex.college.pojos.result.StudiousCustomeSendResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestController;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.util.ActivityUtil;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.TextViewUtil;
import com.obvedex.college.ui.activity.common.BasePhotoActivity;
import com.obvedex.college.ui.activity.common.ShowImageActivity;
import com.obvedex.college.ui.adapter.UpImageAdapter;
import com.obvedex.college.ui.views.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.devio.takephoto.model.TResult;

public class StudiousCustomeSendActivity extends BasePhotoActivity implements View.OnClickListener {
	private RecyclerView picRecyclerView;
	private List<UpImageEntity> imageEntries;
	private UpImageAdapter imageAdapter;
	private WheelPicker wheelPicker;
	private EditText contentEdit;
	/**
	 * Last load response; its plan_list and msg_types fill the pickers, and a picked position
	 * indexes back into the same list.
	 */
	private StudiousCustomeSendResult sendResult;
	/**
	 * -1 means not chosen; refreshDoneState needs planId and typeId both above -1.
	 */
	private int planId = -1;
	private int typeId = -1;
	private final int minCount = 1;
	private final int startIndex = 0;
	/**
	 * Cap on grid entries: with 6, the grid holds 5 images plus the placeholder, or 6 images and
	 * no placeholder.
	 */
	int maxImageCount = 6;//批量选择数

	@Override
	protected void initData() {
		super.initData();
		imageEntries = new ArrayList<>();
		RequestController requestController = new RequestController();
		requestController.requestQiniuToken(null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityUtil.hideSoftKeyboard(this);
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.activity_studious_custome_send);
		titleBar.setTitle("提问");

		picRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		picRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		imageAdapter = new UpImageAdapter(this, R.layout.layout_studious_custome_send_pic_item, imageEntries);
		picRecyclerView.setAdapter(imageAdapter);
		// The initial placeholder; onAddImgListener treats a last entry with an empty path as the
		// add button.
		imageEntries.add(new UpImageEntity("", "", this));
		wheelPicker = (WheelPicker) findViewById(R.id.view_wheel);

		contentEdit = (EditText) findViewById(R.id.et_content);

		//当输入框里面的值为空，更换按钮背景色，是否可点击
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke rechecks all three conditions, not only the text.
				refreshDoneState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		loadData();
	}

	@Override
	public void onReLoadListener(View v) {
		super.onReLoadListener(v);
		loadData();
	}

	private void loadData() {
		HashMap<String, String> map = new HashMap<>();
		sendRequest(ApiUrls.chatMailUrl, map, null, 0, true, 0, this);
	}

	private void submitQuestion() {
		HashMap<String, String> map = new HashMap<>();
		StudiousCustomeSendEntry sendEntry = new StudiousCustomeSendEntry();
		List<String> images = new ArrayList<>();
		// More than one entry means at least one real image; the placeholder (empty path), when
		// there is one, is skipped.
		if (imageEntries.size() > 1) {
			sendEntry.setMsg_type("rich_text");
			for (int i = 0; i < imageEntries.size(); i++) {
				if (imageEntries.get(i).getFilePath().length() > 0)
					images.add("https://static.media.example/" + imageEntries.get(i).getKey());
			}
		} else {
			sendEntry.setMsg_type("text");
		}
		sendEntry.getMessage().setImages(images);
		sendEntry.setPlan_id(planId);
		sendEntry.setType_id(typeId);
		// The text is sent untrimmed, although the enable check trims it.
		sendEntry.getMessage().setContent(contentEdit.getText().toString());
		String entry = JsonUtils.toJson(sendEntry);
		// Request id 1 is the submit; a successful response closes the screen.
		sendRequest(ApiUrls.chatMailUrl, map, entry, 1, false, 2, this);
	}

	@Override
	public void onResponse(String json, RequestTask requestTask) {
		super.onResponse(json, requestTask);
		if (JsonUtils.getErrorCode(json) != 0)
			return;
		if (requestTask.getRequestId() == 0) {
			sendResult = JsonUtils.fromJson(json, StudiousCustomeSendResult.class);
			if (sendResult == null || sendResult.getData() == null)
				return;
			// The server decides whether the image section is offered at all.
			if (sendResult.getData().isShow_image_module())
				findViewById(R.id.view_pic).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.view_pic).setVisibility(View.GONE);
		} else if (requestTask.getRequestId() == 1) {
			showToast("提问成功");
			finish();
		}
	}

	private boolean refreshDoneState() {
		String content = contentEdit.getText().toString().trim();
		boolean isEnabled = false;
		// With planId 3, typeId -1 and text "hi" the button stays disabled; choosing a type makes
		// it enabled.
		if (planId > -1 && typeId > -1) {
			if (content.length() > 0) {
				isEnabled = true;
			}
		}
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
		return isEnabled;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	public void onCancelListener(View v) {
		onBackPressed();
	}

	public void onCancelListener1(View v) {
		findViewById(R.id.view_wheel_root).setVisibility(View.GONE);
		ActivityUtil.hideSoftKeyboard(this);
	}

	public void onCancel2Listener(View v) {
		findViewById(R.id.view_wheel_root).setVisibility(View.GONE);
	}

	public void onDoneListener1(View v) {
		findViewById(R.id.view_wheel_root).setVisibility(View.GONE);
		ActivityUtil.hideSoftKeyboard(this);
		int currentItem = wheelPicker.getCurrentItemPosition();
		// The tag set by onClickListener1 (0, plans) or onClickListener2 (1, message types)
		// decides which list currentItem indexes.
		int type = (int) wheelPicker.getTag();
		if (currentItem < 0)
			return;
		if (type == 0) {
			// Picker rows were built from this list in the same order, so the wheel position maps
			// straight to the chosen plan.
			StudiousCustomeSendResult.DataBean.PlanListBean bean = sendResult.getData().getPlan_list().get(currentItem);
			planId = bean.getId();
			TextViewUtil.setActivityText(this, R.id.tv_name, bean.getName());
			TextViewUtil.setActivityText(this, R.id.tv_teacher, bean.getTeacher());
		} else {
			StudiousCustomeSendResult.DataBean.MsgTypesBean bean = sendResult.getData().getMsg_types().get(currentItem);
			typeId = bean.getId();
			TextViewUtil.setActivityText(this, R.id.tv_type, bean.getTitle());
		}
		refreshDoneState();
	}

	public void onSendListener(View v) {
		boolean isAll = refreshDoneState();
		if (!isAll) {
			showToast("请完整填写信息");
			return;
		}
		// Any attached image whose upload has not succeeded blocks the submit; the placeholder is
		// skipped because its path is empty.
		if (imageEntries != null && imageEntries.size() > 1) {
			for (int j = 0; j < imageEntries.size(); j++) {
				if (imageEntries.get(j).getFilePath().length() > 0 && !imageEntries.get(j).isUpSuccess()) {
					showToast("图片上传中");
					return;
				}
			}
		}
		submitQuestion();
	}

	public void onClickListener1(View v) {
		if (sendResult == null || wheelPicker == null)
			return;
		// Shows plan names with tag 0 so onDoneListener1 reads the plan list.
		List<String> data = buildPickerItems(0);
		wheelPicker.setData(data);
		wheelPicker.setTag(0);
		findViewById(R.id.view_wheel_root).setVisibility(View.VISIBLE);
		ActivityUtil.hideSoftKeyboard(this);
	}

	public void onClickListener2(View v) {
		if (sendResult == null || wheelPicker.getData() == null || wheelPicker == null)
			return;
		List<String> data = buildPickerItems(1);
		wheelPicker.setTag(1);
		wheelPicker.setData(data);
		findViewById(R.id.view_wheel_root).setVisibility(View.VISIBLE);
		ActivityUtil.hideSoftKeyboard(this);
	}

	/**
	 * Type 0 yields plan names and any other type yields message-type titles, in list order.
	 */
	private List<String> buildPickerItems(int type) {
		List<String> strings = new ArrayList<>();
		// Returns an empty list when the list of the picker's type is null.
		if ((type == 0 ? sendResult.getData().getPlan_list() : sendResult.getData().getMsg_types()) == null)
			return strings;
		if (type == 0) {
			for (int i = 0; i < sendResult.getData().getPlan_list().size(); i++) {
				strings.add(sendResult.getData().getPlan_list().get(i).getName());
			}
		} else {
			for (int j = 0; j < sendResult.getData().getMsg_types().size(); j++) {
				strings.add(sendResult.getData().getMsg_types().get(j).getTitle());
			}
		}
		return strings;
	}

	public void onImgDelListener(View v) {
		int position = (int) v.getTag();
		if (position < 0 || position >= imageEntries.size())
			return;
		imageEntries.remove(position);
		// Re-adds the placeholder after leaving the full state: 6 images, delete one, 5 entries
		// whose last is an image, so a placeholder is appended; with 5 images plus placeholder, a
		// delete leaves the placeholder last and nothing is added.
		if (imageEntries.size() == maxImageCount - 1 && imageEntries.get(imageEntries.size() - 1).getFilePath().length() > 0)
			imageEntries.add(new UpImageEntity("", "", this));
		imageAdapter.notifyDataSetChanged();
	}

	public void onAddImgListener(View v) {
		int position = (int) v.getTag(R.id.tag1);
		if (position < 0 || position >= imageEntries.size())
			return;
		// Only the trailing empty entry opens the photo or album dialog; any other entry opens a
		// preview of its file.
		if (position == imageEntries.size() - 1 && imageEntries.get(position).getFilePath().length() == 0) {
			showPhotoOrAlbumDialog();
		} else {
			ActivityNavigator.startActivityWithExtras(this, ShowImageActivity.class,
					"data", imageEntries.get(position).getFilePath());
		}
	}

	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		// Prefers the compressed file and falls back to the original; a result with neither is
		// ignored.
		String path = result.getImage().getCompressPath();
		if (StringUtil.isEmpty(path))
			path = result.getImage().getOriginalPath();
		if (StringUtil.isEmpty(path))
			return;
		UpImageEntity entry = new UpImageEntity(path, ActivityUtil.generateUniqueName(), this);
		// With 6 entries (5 images plus placeholder) the placeholder is replaced, giving 6 images;
		// otherwise the image goes just before the placeholder, e.g. 2 entries become 3.
		if (imageEntries.size() == maxImageCount) {
			imageEntries.remove(imageEntries.size() - 1);
			imageEntries.add(entry);
		} else {
			imageEntries.add(imageEntries.size() - 1, entry);
		}
		imageAdapter.notifyDataSetChanged();
	}

}
