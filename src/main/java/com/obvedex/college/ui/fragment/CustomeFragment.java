/*
 * Runs a messaging screen with a message list, a text box with a send button, a picture button,
 * and a row of shortcut items for logistics, swaps and refunds. Menus are fetched again on every
 * resume and whenever the fragment is shown; records are fetched once when the activity is created
 * and again after each send. A send reloads the records instead of adding the message locally. A
 * picture reaches the chat through an EventBus event that leads to a Qiniu token request, an
 * upload, and then a send of type "1" carrying the uploaded key.
 */
package com.obvedex.college.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseFragment;
import com.obvedex.college.pojos.result.CustomeRecordsResult;
import com.obvedex.college.pojos.result.CustomeResult;
import com.obvedex.college.pojos.result.QiniuTokenResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.activity.CodeLabel;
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
import com.obvedex.college.ui.activity.common.ShowImageActivity;
import com.obvedex.college.ui.activity.custome.ChangeDateActivity;
import com.obvedex.college.ui.activity.custome.ChangeDateHistoryActivity;
import com.obvedex.college.ui.activity.custome.CustomeFragmentActivity;
import com.obvedex.college.ui.activity.custome.LogisticsActivity;
import com.obvedex.college.ui.activity.custome.LogisticsHistoryActivity;
import com.obvedex.college.ui.activity.custome.RefundActivity;
import com.obvedex.college.ui.activity.custome.RefundHistoryActivity;
import com.obvedex.college.ui.adapter.CustomeRecordsAdapter;
import com.qiniu.android.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CustomeFragment extends BaseFragment implements View.OnClickListener,UploadListener {

    QiniuTokenResult uploadToken;
    private ListView listView;
    private CustomeRecordsAdapter adapter;
    private List<CustomeRecordsResult.DataBean.RecordsBean> records;
    private QiniuUploader uploader;
    String uploadKey="";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout resource id; views are looked up later, in onActivityCreated.
        layoutResId = R.layout.activity_custome;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // records is refilled in place on each reply rather than reassigned, followed by
        // notifyDataSetChanged.
        records = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.listview);
        adapter = new CustomeRecordsAdapter(getActivity(), records);
        listView.setAdapter(adapter);
        // The list stays invisible until the first records reply has scrolled it to the bottom in
        // scrollToBottom.
        listView.setVisibility(View.INVISIBLE);

        rootView.findViewById(R.id.tv_send).setOnClickListener(this);
        rootView.findViewById(R.id.ls1).setOnClickListener(this);

        requestRecords();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Menus and their unread counts are refreshed on each resume; records are not.
        requestMenus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Fragments switched with hide and show get no onResume, so showing the fragment again
        // refreshes the menus here.
        if (!hidden) {
            requestMenus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // EventBus throws if the same subscriber registers twice, and onStart can run many times,
        // so it checks first. Unregistering waits until onDestroy, so events still arrive while
        // the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onReLoadListener(View button) {
        super.onReLoadListener(button);

        requestMenus();
    }

    //菜单状态
    private void requestMenus() {
        // The request id 0, 1 or 2 is how onResponse tells these requests apart.
        sendRequest(ApiUrls.staffMenusUrl, null, "", 0, false, 0, this);
    }

    //消息记录
    private void requestRecords() {
        // Called when the activity is created and again after each successful send (request id 2).
        sendRequest(ApiUrls.staffRecordsUrl, null, "", 1, true, 0, this);
    }

    //发送消息
    private void sendMessage(String content, String type) {
        HashMap params=new HashMap();
        // Type "0" sends text under content. Any other type sends a picture whose pic_url is the
        // token's domains value, a slash and the key, so key abc.jpg gives domains + "/abc.jpg".
        // uploadToken must already be set; the upload path stores it before any upload starts.
        if (type.equals("0")){
            params.put("content", content);
        }else {
            //七牛图片全地址
            params.put("pic_url", uploadToken.getConfig().getDomains()+"/"+content);
        }

        params.put("type", type);
        // Id 2 makes onResponse answer with a records reload.
        sendRequest(ApiUrls.staffRecordsUrl, params, "", 2, true, 2, this);
    }

    @Override
    public void onResponse(String response, RequestTask formerTask) {
        super.onResponse(response, formerTask);
        // Any reply with a non-zero error code stops here, after super.onResponse has run.
        if (JsonUtils.getErrorCode(response) != 0) {
            return;
        }

        if (formerTask.getRequestId() == 0) {
            //菜单状态
            CustomeResult responseData = JsonUtils.fromJson(response,
                    CustomeResult.class);
            if (responseData == null || responseData.getData() == null) {
                return;
            }

            // The row is cleared first, so each menus reply rebuilds it instead of adding
            // duplicates.
            LinearLayout quickRoot = (LinearLayout) rootView.findViewById(R.id.view_quick_content);
            quickRoot.removeAllViews();

            // Each shortcut appears only if a menu with that exact path is in the reply; when one
            // is missing, the remaining items share the row.
            addQuickItem(findMenu("/logistics/index", responseData.getData().getMenus()), R.drawable.icon_logistics);
            addQuickItem(findMenu("/swaps/index", responseData.getData().getMenus()), R.drawable.icon_swaps);
            addQuickItem(findMenu("/refund/index", responseData.getData().getMenus()), R.drawable.icon_refund);
        } else if (formerTask.getRequestId() == 1) {
            //消息记录
            CustomeRecordsResult responseData = JsonUtils.fromJson(response,
                    CustomeRecordsResult.class);
            if (responseData == null || responseData.getData() == null) {
                return;
            }

            TextViewUtil.setActivityText(getActivity(), R.id.tv_chat_top, StringUtil.toTrimmedString(responseData.getData().getRemind()));
            records.clear();
            // The whole list is replaced with the server's records on every load.
            records.addAll(responseData.getData().getRecords());
            adapter.notifyDataSetChanged();

            scrollToBottom();
        }else if (formerTask.getRequestId() == 2){
            requestRecords();
        }
    }

    @Override
    public void onClick(View view) {
        // Shortcut items are tagged with their menu path in addQuickItem. An untagged view is
        // handled by its id instead.
        String keyTag = StringUtil.toTrimmedString(view.getTag());
        if (StringUtil.isEmpty(keyTag)) {
            int id = view.getId();
            // The cast requires the fragment to be hosted by CustomeFragmentActivity.
            if (id == R.id.ls1) {
                //图片
                ((CustomeFragmentActivity) getActivity()).showPhotoPicker();
            }
            if (id == R.id.tv_send) {
                EditText editText = (EditText) rootView.findViewById(R.id.et_content);
                String content=editText.getText().toString().trim();
                // Blank or whitespace-only input shows a toast and sends nothing; the box is
                // cleared only after a send is requested.
                if (StringUtil.isEmpty(content)){
                    showToast("请输入内容");
                    return;
                }

                sendMessage(content,"0");
                editText.setText("");
            }

            return;
        }

        // addQuickItem shows the count badge only when the menu has more than zero messages. A
        // shortcut with 3 messages opens its history screen, and one with 0 opens the screen for a
        // new request.
        if (view.findViewById(R.id.tv_count) != null && view.findViewById(R.id.tv_count).getVisibility() == View.VISIBLE) {
            //历史
            if (keyTag.equals("/logistics/index")) {
                ActivityNavigator.startActivityWithExtras(getActivity(), LogisticsHistoryActivity.class);
            } else if (keyTag.equals("/swaps/index")) {
                ActivityNavigator.startActivityWithExtras(getActivity(), ChangeDateHistoryActivity.class);
            } else if (keyTag.equals("/refund/index")) {
                ActivityNavigator.startActivityWithExtras(getActivity(), RefundHistoryActivity.class);
            }

        } else {
            //新建
            if (keyTag.equals("/logistics/index")) {
                ActivityNavigator.startActivityWithExtras(getActivity(), LogisticsActivity.class);
            } else if (keyTag.equals("/swaps/index")) {
                ActivityNavigator.startActivityWithExtras(getActivity(), ChangeDateActivity.class);
            } else if (keyTag.equals("/refund/index")) {
                ActivityNavigator.startActivityWithExtras(getActivity(), RefundActivity.class);
            }
        }
    }

    //点击查看大图
    public void onShowImgListener(View v){
        // Expects the image URL under the tag1 key and passes it on as the "data" extra.
        String imgUrl= StringUtil.toTrimmedString(v.getTag(R.id.tag1));
        ActivityNavigator.startActivityWithExtras(getActivity(), ShowImageActivity.class,"data",imgUrl);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxEventBus(CodeLabel codeLabel) {
        // Only code 5 starts an upload, and the label is used as the file name.
        if (codeLabel.getCode() == 5) {
            startUpload(codeLabel.getLabel());
        }
    }

    public void startUpload(String fileName){
        // Kept in a field because the token callback below reads it when the reply arrives.
        uploadKey=fileName;

        RequestController requestController=new RequestController();
        requestController.requestQiniuToken(new ResponseListener() {
            @Override
            public void onResponse(String response, RequestTask formerTask) {
                // The token reply can arrive after the activity is gone; it is dropped then.
                if (getActivity()==null||getActivity().isDestroyed()||getActivity().isFinishing()){
                    return;
                }
                // A failed token reply shows as this screen's other failed requests do, and nothing is uploaded.
                if (JsonUtils.getErrorCode(response) != 0) {
                    CustomeFragment.this.onResponse(response, formerTask);
                    return;
                }

                // Stored before the upload starts, because sendMessage later reads its domains to
                // build the picture URL.
                uploadToken = JsonUtils.fromJson(response,
                        QiniuTokenResult.class);
                // The uploader gets the given name, a fresh unique name with the same extension,
                // and this fragment as its UploadListener for progress and complete.
                uploader=new QiniuUploader(uploadKey,generateFileName(uploadKey),CustomeFragment.this);
            }
        });
    }

    private String generateFileName(String fileName){
        // Keeps only the text after the last dot: photo.png gives a unique name plus .png, and
        // a.b.jpeg gives one plus .jpeg. A name with no dot gets .jpg.
        String fileBaseName= ActivityUtil.generateUniqueName();
        if (fileName.contains(".")){
            String[] fileNames=fileName.split("\\.");
            return fileBaseName+"."+fileNames[fileNames.length-1];
        }else {
            return fileBaseName+".jpg";
        }

    }

    private CustomeResult.DataBean.MenusBean findMenu(String label, List<CustomeResult.DataBean.MenusBean> menus) {
        // Returns the first menu whose path equals the label, or null for a null list or no match.
        if (menus == null) {
            return null;
        }

        for (int x = 0; x < menus.size(); x++) {
            if (label.equals(menus.get(x).getPath())) {
                return menus.get(x);
            }
        }
        return null;
    }


    private void addQuickItem(CustomeResult.DataBean.MenusBean menusBean, int iconID) {
        // A null menu means findMenu found no match; without an activity nothing can be inflated.
        if (menusBean == null || getActivity() == null) {
            return;
        }

        LinearLayout quickRoot = (LinearLayout) rootView.findViewById(R.id.view_quick_content);
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custome_quick_item, null);
        quickRoot.addView(itemView);

        RelativeLayout rootItem = (RelativeLayout) itemView.findViewById(R.id.custome_item_root);
        // Width 0 with weight 1 makes the items split the row equally, so three items each take a
        // third.
        rootItem.getLayoutParams().width = 0;
        ((LinearLayout.LayoutParams) rootItem.getLayoutParams()).weight = 1;

        TextViewUtil.setTextById(itemView, R.id.tv_title, menusBean.getName());
        // Counts above 9 show as 9+, so 12 gives "9+" and 4 gives "4". Zero or less hides the
        // badge, and onClick uses the badge to choose between history and a new request.
        if (menusBean.getMessages() > 0) {
            itemView.findViewById(R.id.tv_count).setVisibility(View.VISIBLE);
            if (menusBean.getMessages() > 9) {
                TextViewUtil.setTextById(itemView, R.id.tv_count, "9+");
            } else {
                TextViewUtil.setTextById(itemView, R.id.tv_count, StringUtil.toTrimmedString(menusBean.getMessages()));
            }
        } else {
            itemView.findViewById(R.id.tv_count).setVisibility(View.GONE);
        }

        ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(iconID);
        itemView.setClickable(true);
        itemView.setOnClickListener(this);
        itemView.setTag(menusBean.getPath());
    }

    private void scrollToBottom() {
        // Jumps to a high position first, then 200 ms later moves to the last record and only then
        // makes the list visible.
        listView.setSelection(130);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(records.size() - 1);
                listView.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    @Override
    public void progress(String key, double percent) {
        // Logs the percentage as a whole number, so 0.375 becomes 37.
        Logger.errorWithTrace("key:"+key+"-----进度："+(int) (percent * 100));
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Only a successful upload sends the picture message, with the reported key as content. A
        // failure is only logged and nothing is sent.
        if (info.isOK()) {
            Logger.errorWithTrace( "Upload Success");
            sendMessage(key,"1");
        } else {
            Logger.errorWithTrace( "Upload Fail");
        }
        Logger.errorWithTrace(key + ",\r\n " + info + ",\r\n " + response);
    }
}
