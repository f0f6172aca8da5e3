/*
 * Hosts three fragments declared in the layout and switches between them by showing one and hiding
 * the rest whenever a tab is selected. On start it asks the server for a newer build, which it
 * offers through AppUpdateDialog, and it queries the push alias. While the page is registered on
 * EventBus, a CodeLabel with code 4 selects the tab whose index is in its label. The back key
 * needs two presses within two seconds to leave.
 */
package com.obvedex.college.ui.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.core.base.BaseFragmentActivity;
import com.obvedex.college.tool.activity.CodeLabel;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.ToastUtil;
import com.obvedex.college.ui.dialog.AppUpdateDialog;
import com.obvedex.college.ui.dialog.DialogItem;
import com.obvedex.college.ui.dialog.SelectionCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页：课程、笔记、我的 三个tab
 */
public class MainActivity extends BaseFragmentActivity {

    private TabLayout tabLayout;
    /**
     * Adding a tab needs an entry here, one in tabIcons and one in showTab's fragment list, all
     * kept in the same order.
     */
    private String[] titles = new String[]{"课程", "笔记", "我的"};
    private int[] tabIcons = new int[]{R.drawable.selector_main_tab_home, R.drawable.selector_main_tab_note, R.drawable.selector_main_tab_me};

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_main);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        setupTabs();
        showTab(0);

        // Request id 0: the update check, asked once per start.
        sendRequest(ApiUrls.appUpdateUrl, null, "", 0, false, 0, this);
        // The alias the push service holds is queried (10002); JgJPushMessageReceiver sets it
        // again when it differs.
        JPushInterface.getAlias(this, 10002);
    }

    private void setupTabs() {
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(createTabView(i));
            // Home is selected before the listener is attached; initViews shows it.
            tabLayout.addTab(tab, i == 0);
        }

        // Only a change of tab switches fragments; reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void showTab(int index) {
        Fragment[] fragmentArr = new Fragment[titles.length];
        fragmentArr[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_home);
        fragmentArr[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_note);
        fragmentArr[2] = getSupportFragmentManager().findFragmentById(R.id.fragment_me);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An index outside 0 to 2 hides every fragment.
        for (int i = 0; i < fragmentArr.length; i++) {
            if (i == index) {
                transaction.show(fragmentArr[i]);
            } else {
                transaction.hide(fragmentArr[i]);
            }
        }
        // commitAllowingStateLoss commits even after the state is saved, for instance when an
        // event switches tabs while the page is in the background, instead of throwing
        // IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    public View createTabView(int pos) {
        // Inflated without a parent; the tab takes the view as its custom view.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_main_tab, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(titles[pos]);
        ((ImageView) view.findViewById(R.id.imageView)).setImageResource(tabIcons[pos]);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on each return to the foreground, so this check keeps the page from
        // registering twice. Because unregistering waits for onDestroy, events still arrive while
        // the page is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxEventBus(CodeLabel data) {
        if (data.getCode() == 4) {
            // The label must hold 0, 1 or 2, since getTabAt returns null for any other index;
            // selecting a different tab fires onTabSelected, which calls showTab.
            int tabIndex = StringUtil.toInt(data.getLabel());
            tabLayout.getTabAt(tabIndex).select();
        }
    }

    // 再按一次退出：the first press only tells how, a second one within 2 s leaves.
    @Override
    public void onBackPressed() {
        // For example, a press at 0 ms shows the toast and a press at 1500 ms exits, while a press
        // at 2500 ms only shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.getInstance().showSimpleToast("再按一次退出");
        }
    }

    @Override
    public void onResponse(String result, RequestTask task) {
        super.onResponse(result, task);
        // Replies that arrive after finish() or carry an error code are dropped, so no dialog
        // opens on a page that is leaving.
        if (isFinishing() || JsonUtils.getErrorCode(result) != 0) return;
        if (task.getRequestId() == 0) {
            // Only a build newer than the running one is offered.
            if (JsonUtils.getDataInt(result, "version_code") <= App.versionCode) return;
            // A server version_code equal to the running one, say both 12, has already returned
            // above. The url is final so that the dialog callback can read it.
            final String url = JsonUtils.getDataString(result, "url");
            AppUpdateDialog updateDialog = new AppUpdateDialog(this);
            updateDialog.setUpdateInfo(JsonUtils.getDataString(result, "version_name"),
                    JsonUtils.getDataString(result, "size"), JsonUtils.getDataString(result, "content"));
            updateDialog.setOnDialogListener(new SelectionCallback() {
                @Override
                public void onSelected(DialogItem item) {
                    // 1 立即更新: the new package is downloaded by the browser.
                    if (item.getType() == 1 && !StringUtil.isEmpty(url)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });
            updateDialog.show();
        }
    }
}
