/*
 * Runs a customer-service chat. Quick menu entries load with request id 0 on every resume, and
 * message records load with id 1 when the views are built; onResponse fills a quick-item strip and
 * the record list from them. Typed text is sent as type "0" to staffRecordsUrl with id 2, and that
 * reply triggers a fresh record load. A picked photo takes a longer path: takeSuccess requests an
 * upload token, stores it, and starts a QiniuUploader with this activity as listener. complete
 * then sends the uploaded key as a type "1" message whose pic_url uses the token's domain. Quick
 * items carry their menu path as a view tag, which onClick uses to choose the screen to open.
 */
package com.obvedex.college.ui.activity.custome;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvedex.college.R;
import com.obvedex.college.pojos.result.CustomeRecordsResult;
import com.obvedex.college.pojos.result.CustomeResult;
import com.obvedex.college.pojos.result.QiniuTokenResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestController;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.network.ResponseListener;
import com.obvedex.college.tool.qiniu.QiniuUploader;
import com.obvedex.college.tool.qiniu.UploadListener;
import com.obvedex.college.tool.util.ActivityUtil;
import com.obvedex.college.tool.util.Logger;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.TextViewUtil;
import com.obvedex.college.ui.activity.common.BasePhotoActivity;
import com.obvedex.college.ui.activity.common.ShowImageActivity;
import com.obvedex.college.ui.adapter.CustomeRecordsAdapter;
import com.qiniu.android.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.devio.takephoto.model.TResult;
import org.json.JSONObject;

/**
 * 客服
 */
public class CustomeActivity extends BasePhotoActivity implements View.OnClickListener, UploadListener {

    /**
     * Replaced by each new upload, in the token callback of takeSuccess.
     */
    private QiniuUploader uploader;
    private List<CustomeRecordsResult.DataBean.RecordsBean> recordList;
    private ListView listView;
    private CustomeRecordsAdapter adapter;
    String imagePath = "";
    /**
     * Token reply from the latest photo pick. sendMessage reads its domain for type "1" messages,
     * so an image message needs it set first.
     */
    QiniuTokenResult qiniuTokenResult;

    @Override
    protected void initData() {
        super.initData();

        recordList = new ArrayList<>();

    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_custome);

        titleBar.setTitle("客服");

        listView = (ListView) findViewById(R.id.listview);
        adapter = new CustomeRecordsAdapter(this, recordList);
        listView.setAdapter(adapter);

        // Shown again only in scrollToBottom's delayed step, after the selection has moved to the
        // last record.
        listView.setVisibility(View.INVISIBLE);

        findViewById(R.id.tv_send).setOnClickListener(this);
        // onClick handles tv_send and ls1 by id, but only when the clicked view's tag is empty.
        findViewById(R.id.ls1).setOnClickListener(this);

        loadRecords();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Menus reload on every resume so their badge counts stay current. Records load only in
        // initViews, on reload and after a send.
        loadMenus();
    }

    @Override
    public void onReLoadListener(View v) {
        super.onReLoadListener(v);

        loadMenus();
        loadRecords();
    }

    private void loadMenus() {
        HashMap<String, String> params = new HashMap<>();
        sendRequest(ApiUrls.staffMenusUrl, params, null, 0, true, 0, CustomeActivity.this);
    }


    private void loadRecords() {
        HashMap<String, String> params = new HashMap<>();
        // Uses the same url as sendMessage, but with request id 1 and no parameters.
        sendRequest(ApiUrls.staffRecordsUrl, params, null, 1, true, 0, CustomeActivity.this);
    }

    /**
     * content is the typed text for type "0", or the uploaded key for type "1". For example, a
     * domain "d" and key "k.jpg" give pic_url "d/k.jpg".
     */
    private void sendMessage(String content, String type) {

        HashMap<String, String> params = new HashMap<>();
        if (type.equals("0")) {
            params.put("content", content);
        } else {
            params.put("pic_url", qiniuTokenResult.getConfig().getDomains() + "/" + content);
        }

        params.put("type", type);
        // Request id 2: a successful reply reloads the records so the new message appears in the
        // list.
        sendRequest(ApiUrls.staffRecordsUrl, params, null, 2, false, 2, CustomeActivity.this);
    }


    @Override
    public void onResponse(String data, RequestTask task) {
        super.onResponse(data, task);

        // Applies to all three request ids, so a failed send does not trigger a record reload.
        if (JsonUtils.getErrorCode(data) != 0) return;

        if (task.getRequestId() == 0) {
            CustomeResult result = JsonUtils.fromJson(data, CustomeResult.class);

            if (result == null || result.getData() == null) return;

            ((LinearLayout) findViewById(R.id.view_quick_content)).removeAllViews();
            // The strip is emptied just above, so each resume rebuilds it instead of stacking
            // duplicates. Items appear in this fixed order, and addQuickItem skips a path that
            // findMenu did not find.
            addQuickItem(findMenu("/logistics/index", result.getData().getMenus()), R.drawable.icon_logistics);
            addQuickItem(findMenu("/swaps/index", result.getData().getMenus()), R.drawable.icon_swaps);
            addQuickItem(findMenu("/refund/index", result.getData().getMenus()), R.drawable.icon_refund);

        } else if (task.getRequestId() == 1) {

            CustomeRecordsResult result = JsonUtils.fromJson(data, CustomeRecordsResult.class);

            if (result == null || result.getData() == null) return;


            TextViewUtil.setActivityText(CustomeActivity.this, R.id.tv_chat_top, StringUtil.toTrimmedString(result.getData().getRemind()));
            recordList.clear();
            // The list is refilled in place, because the adapter holds this same list object.
            recordList.addAll(result.getData().getRecords());

            adapter.notifyDataSetChanged();
            scrollToBottom();
        } else if (task.getRequestId() == 2) {
            loadRecords();
        }
    }

    @Override
    public void onClick(View v) {

        // Untagged views go to the id switch; quick items carry their menu path as tag. For
        // example, "/swaps/index" with its count badge visible opens ChangeDateHistoryActivity,
        // while with the badge hidden it opens ChangeDateActivity.
        String tag = StringUtil.toTrimmedString(v.getTag());
        if (StringUtil.isEmpty(tag)) {
            switch (v.getId()) {
                case R.id.tv_send:
                    EditText et_content = (EditText) findViewById(R.id.et_content);
                    String content = et_content.getText().toString().trim();
                    if (StringUtil.isEmpty(content)) {
                        showToast("请输入内容");
                        return;
                    }
                    sendMessage(content, "0");
                    // The field is cleared right after the request is queued, whatever the server
                    // later replies.
                    et_content.setText("");
                    break;
                case R.id.ls1:
                    showPhotoOrAlbumDialog();
                    break;
            }
        } else if (v.findViewById(R.id.tv_count) != null && v.findViewById(R.id.tv_count).getVisibility() == View.VISIBLE) {
            // This branch is taken only when the item's tv_count badge is visible, which
            // addQuickItem sets when the menu has messages.
            if (tag.equals("/logistics/index")) {
                ActivityNavigator.startActivityWithExtras(this, LogisticsHistoryActivity.class);
            } else if (tag.equals("/swaps/index")) {
                ActivityNavigator.startActivityWithExtras(this, ChangeDateHistoryActivity.class);
            } else if (tag.equals("/refund/index")) {
                ActivityNavigator.startActivityWithExtras(this, RefundHistoryActivity.class);
            }
        } else {
            if (tag.equals("/logistics/index")) {
                ActivityNavigator.startActivityWithExtras(this, LogisticsActivity.class);
            } else if (tag.equals("/swaps/index")) {
                ActivityNavigator.startActivityWithExtras(this, ChangeDateActivity.class);
            } else if (tag.equals("/refund/index")) {
                ActivityNavigator.startActivityWithExtras(this, RefundActivity.class);
            }
        }
    }


    public void onShowImgListener(View v) {
        // Reads tag tag1 of the clicked view and passes it as the image address under the key
        // "data".
        ActivityNavigator.startActivityWithExtras(this, ShowImageActivity.class, "data", StringUtil.toTrimmedString(v.getTag(R.id.tag1)));
    }


    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        String resultPath;
        // Prefers the compressed path and falls back to the original one. If both are empty,
        // nothing is uploaded.
        resultPath = result.getImage().getCompressPath();
        if (StringUtil.isEmpty(resultPath)) {
            resultPath = result.getImage().getOriginalPath();
        }
        if (StringUtil.isEmpty(resultPath)) return;

        imagePath = resultPath;
        // picked is final so the anonymous token callback can capture it.
        final String picked = resultPath;
        (new RequestController()).requestQiniuToken(new ResponseListener() {
            @Override
            public void onResponse(String response, RequestTask task) {
                // A reply that arrives while the screen is finishing or destroyed is dropped.
                if (CustomeActivity.this == null || CustomeActivity.this.isDestroyed() || CustomeActivity.this.isFinishing())
                    return;
                // A failed token reply shows as this screen's other failed requests do, and nothing is uploaded.
                if (JsonUtils.getErrorCode(response) != 0) {
                    CustomeActivity.this.onResponse(response, task);
                    return;
                }
                // The token is stored before the upload starts, because complete calls
                // sendMessage, which reads this token's domain.
                qiniuTokenResult = JsonUtils.fromJson(response, QiniuTokenResult.class);
                uploader = new QiniuUploader(picked, buildFileName(picked), CustomeActivity.this);
            }
        });
    }


    /**
     * 根据文件路径名生成服务器上的文件名
     */
    private String buildFileName(String picturePath) {
        // For example, "/a/photo.png" keeps "png" and becomes the unique name plus ".png". A path
        // with no dot gets ".jpg".
        String uniqueName = ActivityUtil.generateUniqueName();
        if (picturePath.contains(".")) {
            String[] split = picturePath.split("\\.");
            return uniqueName + "." + split[split.length - 1];
        }
        return uniqueName + ".jpg";
    }


    @Override
    public void progress(String key, double percent) {
        // percent runs from 0 to 1 and is truncated to a whole percent, so 0.456 logs 45.
        Logger.errorWithTrace("key:" + key + "-----进度：" + (int) (percent * 100));
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Only a successful upload sends the image message. A failed upload is only logged.
        if (info.isOK()) {
            Logger.errorWithTrace("Upload Success");
            sendMessage(key, "1");
        } else {
            Logger.errorWithTrace("Upload Fail");
        }
        Logger.errorWithTrace(key + ",\r\n " + info + ",\r\n " + response);
    }


    /**
     * Linear search that returns the first menu whose path equals the given path, or null when
     * none matches. Calling equals on the argument tolerates menus with a null path.
     */
    private CustomeResult.DataBean.MenusBean findMenu(String path, List<CustomeResult.DataBean.MenusBean> menus) {
        for (int i = 0; i < menus.size(); i++) {
            if (path.equals(menus.get(i).getPath())) return menus.get(i);
        }
        return null;
    }

    private void addQuickItem(CustomeResult.DataBean.MenusBean menuBean, int resource) {
        if (menuBean == null) return;

        LinearLayout parentView = (LinearLayout) findViewById(R.id.view_quick_content);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_custome_quick_item, null);
        parentView.addView(view);
        RelativeLayout rl = ((RelativeLayout) view.findViewById(R.id.custome_item_root));
        // Width 0 with weight 1 gives each item an equal share of the strip. With all three menus
        // present, each takes a third.
        rl.getLayoutParams().width = 0;
        ((LinearLayout.LayoutParams) rl.getLayoutParams()).weight = 1f;
        TextViewUtil.setTextById(view, R.id.tv_title, menuBean.getName());

        // Badge rule: 0 or less hides the badge with GONE, 1 to 9 shows the number, and 10 or more
        // shows "9+". The badge's visibility also decides onClick's choice between a history
        // screen and a form screen.
        if (menuBean.getMessages() > 0) {
            view.findViewById(R.id.tv_count).setVisibility(View.VISIBLE);
            if (menuBean.getMessages() > 9) {
                TextViewUtil.setTextById(view, R.id.tv_count, "9+");
            } else {
                TextViewUtil.setTextById(view, R.id.tv_count, StringUtil.toTrimmedString(menuBean.getMessages()));
            }
        } else {
            view.findViewById(R.id.tv_count).setVisibility(View.GONE);
        }

        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(resource);

        view.setClickable(true);
        view.setOnClickListener(this);
        // The tag is the menu path that onClick compares against.
        view.setTag(menuBean.getPath());
    }

    private void scrollToBottom() {
        // A first jump happens right away. After 200 ms, the record at index size − 1 is selected
        // and the list is made visible.
        listView.setSelection(130);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {

                listView.setSelection(recordList.size() - 1);
                listView.setVisibility(View.VISIBLE);
            }
        }, 200);
    }
}
