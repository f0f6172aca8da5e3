/*
 * Builds the account page: a header sized from the screen width, profile rows, a list of entries
 * from the user index endpoint, and a WeChat binding flow. onActivityCreated renders the last
 * cached index reply, then each onResume requests a fresh one. onResponse branches on request id:
 * 0 is the plain index, cached and rendered; 1 is the index fetched with the WeChat token, shown
 * in a bind dialog; 2 is the bind call. The cached bind_status decides both the header rows and
 * whether the bind dialogs appear. When it is 1, a login event from the event bus swaps the cookie
 * to the WeChat token for one index request, and onResponse swaps it back.
 */
package com.obvedex.college.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.core.base.BaseFragment;
import com.obvedex.college.pojos.result.UserIndexResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.activity.CodeLabel;
import com.obvedex.college.tool.activity.WechatLogin;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.storage.CacheManager;
import com.obvedex.college.tool.storage.CacheStore;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.TextViewUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.ui.dialog.BindWxDialog;
import com.obvedex.college.ui.dialog.BindWxInfoDialog;
import com.obvedex.college.ui.dialog.DialogItem;
import com.obvedex.college.ui.dialog.SelectionCallback;
import com.obvedex.college.ui.activity.common.WebviewActivity;
import com.obvedex.college.ui.activity.custome.CustomeFragmentActivity;
import com.obvedex.college.ui.activity.me.NotifySettingActivity;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Last parsed index reply; onClick looks list rows up in it by their tag index, so it has to
     * match the rows renderContentList built.
     */
    private UserIndexResult indexResult;
    /**
     * Opened lazily by getCacheStore; read it through that method rather than the field.
     */
    CacheStore cacheStore;
    /**
     * Profile dialog for the WeChat account, shown after a request id 1 reply; dismissed and
     * cleared once the bind succeeds.
     */
    BindWxInfoDialog bindDialog;
    /**
     * Prompt from showUnbindDialog; closed and replaced by bindDialog when the WeChat profile
     * arrives.
     */
    BindWxDialog confirmDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_me, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Header width is the screen width less 20dp; its height keeps a 355:225 shape, e.g.
        // 1000px wide gives 1000*225/355 = 633px.
        int width = ViewSizeUtils.getScreenWidth(getActivity()) - ViewSizeUtils.dp2px(getActivity(), 20.0F);
        View headerView = rootView.findViewById(R.id.me_header_view);
        int headerHeight = width * 225 / 355;
        ViewSizeUtils.setHeight(headerView, headerHeight);
        View headerFrame = rootView.findViewById(R.id.me_header_frame);
        // Frame width is the header height scaled by 509/446, done in one integer expression: a
        // 1000px width gives 225000*509/355/446 = 723px.
        ViewSizeUtils.setWidth(headerFrame, width * 225 * 509 / 355 / 446);

        rootView.findViewById(R.id.view_login_out).setOnClickListener(this);
        rootView.findViewById(R.id.tv_bind_wx).setOnClickListener(this);

        rootView.findViewById(R.id.view_tab1).setOnClickListener(this);
        rootView.findViewById(R.id.view_tab2).setOnClickListener(this);

        TextViewUtil.setTextById(rootView, R.id.tv_app_version, getString(R.string.app_name) + App.versionName);

        // Shows the bind prompt at once when bind_status is 1; showUnbindDialog returns without
        // doing anything for any other value.
        showUnbindDialog();

        // The cached reply fills the page before the request sent in onResume returns.
        loadCachedIndex();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Guarded because onStart runs on every return to the foreground while unregistering
        // happens only in onDestroy, and EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume with request id 0, the only id whose reply onResponse caches.
        requestUserIndex(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The argument is the id onResponse branches on: 0 for the plain load, 1 for the load made
     * with the WeChat token in wxEventBus.
     */
    private void requestUserIndex(int method) {
        sendRequest(ApiUrls.userIndexUrl, null, "", method, true, 0, this);
    }

    /**
     * Posts the WeChat account's JWT as bind_to_token under request id 2; if the server refuses,
     * onResponse shows its message.
     */
    private void requestBindWx(String jwt) {
        HashMap<String, String> posts = new HashMap<>();
        posts.put("bind_to_token", jwt);
        sendRequest(ApiUrls.bindWechatUrl, posts, "", 2, false, 2, this);
    }

    private void loadCachedIndex() {
        // Nothing is drawn when the cache is empty, e.g. on first launch; the page then waits for
        // the network reply.
        String value = getCacheStore().get("INDEX_ME");
        if (StringUtil.isEmpty(value)) return;
        renderIndex(value);
    }

    /**
     * One store named INDEX, opened on first use and reused for both reading and writing the
     * INDEX_ME key.
     */
    private CacheStore getCacheStore() {
        if (cacheStore == null) {
            cacheStore = CacheStore.open(getActivity(), "INDEX");
        }

        return cacheStore;
    }

    @Override
    public void onResponse(String result, RequestTask task) {
        super.onResponse(result, task);
        // Puts the phone-account token back as the default cookie, whatever the reply; the WeChat
        // token was set only to fetch this one profile in wxEventBus.
        if (task.getRequestId() == 1) JsonUtils.setDefaultCookie("token", CacheManager.getInstance().getString("JwtPhone", ""));
        // Checked only after the cookie restore so the phone token is put back even when the
        // screen is already gone.
        if (getActivity() == null || getActivity().isDestroyed()) return;
        // A nonzero error code stops here, except a refused bind (request id 2): it shows its toast below.
        if (JsonUtils.getErrorCode(result) != 0 && task.getRequestId() != 2) return;
        if (task.getRequestId() == 0) {
            // Only request id 0 replies are cached, so the cache always holds a plain index load,
            // never the one fetched with the WeChat token.
            getCacheStore().put("INDEX_ME", result);
            renderIndex(result);
        } else if (task.getRequestId() == 1) {
            // The WeChat account's profile is kept apart: indexResult still backs the phone
            // account's rows.
            UserIndexResult wxIndex = JsonUtils.fromJson(result, UserIndexResult.class);
            if (wxIndex == null || wxIndex.getData() == null) return;

            // The unbind prompt is closed first so only the profile dialog stays on screen.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            bindDialog = new BindWxInfoDialog(getActivity());
            // Set not dismissible; of its options, type 0 does nothing here and type 1 sends the
            // bind request with the cached WeChat JWT.
            bindDialog.setDismissible(false);
            bindDialog.show();
            bindDialog.getNameView().setText(StringUtil.toTrimmedString(wxIndex.getData().getNickname()));
            ImageLoader.loadCircleImage(getActivity(), wxIndex.getData().getAvatar(), bindDialog.getHeaderView());
            bindDialog.setOnDialogListener(new SelectionCallback() {
                @Override
                public void onSelected(DialogItem item) {
                    switch (item.getType()) {
                        case 0:
                            break;
                        case 1:
                            requestBindWx(CacheManager.getInstance().getString("JwtWx", ""));
                            break;
                    }
                }
            });

        } else if (task.getRequestId() == 2) {
            if (JsonUtils.getErrorCode(result) == 0) {
                showToast("绑定成功");
                if (bindDialog != null && bindDialog.isShowing()) {
                    bindDialog.dismiss();
                    bindDialog = null;
                }
                // Later requests carry the jwt from the bind reply; bind_status 3 is not 1, so
                // renderIndex shows the name rows and neither showUnbindDialog nor wxEventBus act
                // again, while CodeLabel(1) informs other subscribers.
                JsonUtils.setDefaultCookie("token", JsonUtils.getStringField(result, "jwt"));
                CacheManager.getInstance().putInt("bind_status", 3);
                EventBus.getDefault().post(new CodeLabel(1));
            } else {
                showToast(StringUtil.toTrimmedString(JsonUtils.getErrorMsg(result)));
            }
        }

    }

    private void renderIndex(String response) {
        indexResult = JsonUtils.fromJson(response, UserIndexResult.class);
        if (indexResult == null || indexResult.getData() == null) return;

        // bind_status 1 (default -1 when unset) hides name and student number and shows the bind
        // button; any other value shows the phone account's name and number.
        if (CacheManager.getInstance().getInt("bind_status", -1) == 1) {
            rootView.findViewById(R.id.tv_name).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_number).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_bind_wx).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tv_name).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_number).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_bind_wx).setVisibility(View.GONE);
            TextViewUtil.setTextById(rootView, R.id.tv_name, indexResult.getData().getNickname());
            TextViewUtil.setTextById(rootView, R.id.tv_number, "学号：" + indexResult.getData().getSno());
        }

        LinearLayout tabView = rootView.findViewById(R.id.view_tab);
        // Joined accounts get the first tab with their credits, the students header image and
        // white text; others get the white header, the frame, the divider and dark text.
        if (indexResult.getData().isStudious_joined()) {
            tabView.getChildAt(0).setVisibility(View.VISIBLE);
            TextViewUtil.setTextById(tabView, R.id.tv_students_score, indexResult.getData().getStudious_credits());

            rootView.findViewById(R.id.me_header_view).setBackgroundResource(R.drawable.me_students_bg);
            rootView.findViewById(R.id.me_header_frame).setVisibility(View.GONE);
            rootView.findViewById(R.id.view_line).setVisibility(View.GONE);

            TextViewUtil.setTextColorById(rootView, R.id.tv_name, R.color.White);
            TextViewUtil.setTextColorById(rootView, R.id.tv_score, R.color.White);
            TextViewUtil.setTextColorById(rootView, R.id.tv_course, R.color.White);
            TextViewUtil.setTextColorById(rootView, R.id.tv_score_tip, R.color.color_86817c);
            TextViewUtil.setTextColorById(rootView, R.id.tv_course_tip, R.color.color_86817c);
        } else {
            tabView.getChildAt(0).setVisibility(View.GONE);
            rootView.findViewById(R.id.me_header_view).setBackgroundResource(R.drawable.round_white_20);
            rootView.findViewById(R.id.me_header_frame).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);

            TextViewUtil.setTextColorById(rootView, R.id.tv_name, R.color.color_190f05);
            TextViewUtil.setTextColorById(rootView, R.id.tv_score, R.color.color_190f05);
            TextViewUtil.setTextColorById(rootView, R.id.tv_course, R.color.color_190f05);
            TextViewUtil.setTextColorById(rootView, R.id.tv_score_tip, R.color.color_d2d0cf);
            TextViewUtil.setTextColorById(rootView, R.id.tv_course_tip, R.color.color_d2d0cf);
        }
        // Score and course count are written in both cases; the course value becomes text by
        // appending an empty string.
        TextViewUtil.setTextById(rootView, R.id.tv_score, indexResult.getData().getScore());
        TextViewUtil.setTextById(rootView, R.id.tv_course, indexResult.getData().getCourse() + "");
        ImageLoader.loadCircleImage(getActivity(), indexResult.getData().getAvatar(), (ImageView) rootView.findViewById(R.id.iv_header));

        renderContentList(indexResult.getData().getList());
    }

    private void renderContentList(List<UserIndexResult.DataBean.ListBean> listBeans) {
        // A missing list leaves the rows from the previous render in place.
        if (listBeans == null) return;
        LinearLayout contentListView = rootView.findViewById(R.id.me_content_view);
        // Cleared first because the page can render more than once, from cache and then from the
        // network, and rows would otherwise pile up.
        contentListView.removeAllViews();
        for (int i = 0; i < listBeans.size(); ++i) {
            UserIndexResult.DataBean.ListBean item = listBeans.get(i);
            View contentItem = LayoutInflater.from(getActivity()).inflate(R.layout.layout_me_content_item, null);
            contentListView.addView(contentItem);
            // The tag is the row's index into indexResult's list; onClick uses it to tell rows
            // from the fixed views.
            contentItem.setTag(i);
            contentItem.setOnClickListener(this);
            ImageView iconView = contentItem.findViewById(R.id.iv_icon);
            ImageLoader.load(getActivity(), StringUtil.toTrimmedString(item.getIcon()), iconView);
            TextViewUtil.setTextById(contentItem, R.id.tv_title, item.getName());
            // Only the plan row shows a joined or not-joined badge, and only the customer row a
            // dot, lit when has_remind is 1; other rows show just icon and name.
            if (item.getEn().equals("plan")) {
                TextView tvState = contentItem.findViewById(R.id.tv_state);
                tvState.setVisibility(View.VISIBLE);
                if (indexResult.getData().isStudious_joined()) {
                    tvState.setText("已加入");
                    tvState.setBackgroundResource(R.drawable.round_0cff9933_s_ff9933_2);
                    tvState.setTextColor(getResources().getColor(R.color.BrandColor02));
                } else {
                    tvState.setText("未加入");
                    tvState.setBackgroundResource(R.drawable.round_f8f7f6_s_d2d0cf_4);
                    tvState.setTextColor(getResources().getColor(R.color.color_b1aeab));
                }
            } else if (item.getEn().equals("customer")) {
                if (StringUtil.toTrimmedString(item.getHas_remind()).equals("1")) {
                    contentItem.findViewById(R.id.view_point8).setVisibility(View.VISIBLE);
                } else {
                    contentItem.findViewById(R.id.view_point8).setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Fixed views have no tag, so a null tag with -1 means one of the four buttons; list rows
        // carry their index, starting at 0.
        int position = StringUtil.toIntOrNegative(v.getTag());
        if (v.getTag() == null && position == -1) {
            switch (v.getId()) {
                case R.id.view_login_out:
                    App.getInstance().logout();
                    break;

                case R.id.tv_bind_wx:
                    showUnbindDialog();
                    break;

                case R.id.view_tab1:
                    ActivityNavigator.startActivityWithExtras(getActivity(), WebviewActivity.class, "url", ApiUrls.resolveUrl("/credit/index?initTab=plan"));
                    break;
                case R.id.view_tab2:
                    ActivityNavigator.startActivityWithExtras(getActivity(), WebviewActivity.class, "url", ApiUrls.resolveUrl("/credit/index"));
                    break;
                default:
                    break;
            }
            return;
        }
        // Rows are rebuilt on each render, so the tag index matches the list in the latest
        // indexResult.
        UserIndexResult.DataBean.ListBean item = indexResult.getData().getList().get(position);
        // notify and customer open native screens; every other row opens a web page, its link
        // passed through ApiUrls.resolveUrl when status is 0 and used trimmed as given otherwise.
        if (item.getEn().equals("notify")) {
            ActivityNavigator.startActivityWithExtras(getActivity(), NotifySettingActivity.class);
        } else if (item.getEn().equals("customer")) {
            ActivityNavigator.startActivityWithExtras(getActivity(), CustomeFragmentActivity.class, "isvip", indexResult.getData().isVip(), "index", 1);
        } else {
            if (item.getStatus() == 0) {
                ActivityNavigator.startActivityWithExtras(getActivity(), WebviewActivity.class, "url", ApiUrls.resolveUrl(item.getLink()));
            } else {
                ActivityNavigator.startActivityWithExtras(getActivity(), WebviewActivity.class, "url", StringUtil.toTrimmedString(item.getLink()));
            }
        }
    }


    private void showUnbindDialog() {
        // Only an account with bind_status 1 is prompted.
        if (CacheManager.getInstance().getInt("bind_status", -1) != 1) return;
        confirmDialog = new BindWxDialog(getActivity());
        confirmDialog.setDismissible(false);

        confirmDialog.show();
        confirmDialog.setOnDialogListener(new SelectionCallback() {
            @Override
            public void onSelected(DialogItem item) {
                // Type 1 starts the WeChat login and leaves the prompt open until the profile
                // reply replaces it; any other choice closes it.
                if (item.getType() == 1) {
                    WechatLogin.loginWechat();
                } else {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
            }
        });
    }

    /**
     * Sticky, so an event posted while this fragment is not registered is still delivered when
     * onStart registers it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void wxEventBus(CodeLabel result) {
        if (result.getCode() == 0) {
            // Handled once: a later registration must not replay this login.
            EventBus.getDefault().removeStickyEvent(result);
            // Only while bind_status is still 1: the WeChat JWT becomes the cookie for one index
            // request with id 1, and onResponse puts the phone token back.
            if (CacheManager.getInstance().getInt("bind_status", -1) == 1) {
                JsonUtils.setDefaultCookie("token", CacheManager.getInstance().getString("JwtWx", ""));
                requestUserIndex(1);
            }
        }
    }
}
