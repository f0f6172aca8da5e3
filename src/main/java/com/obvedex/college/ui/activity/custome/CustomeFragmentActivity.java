/*
 * Hosts two fragments, a question channel and the customer-service chat, under a two-tab
 * TabLayout. initViews builds the tabs and then picks the starting tab. Non-VIP users get only the
 * chat, with the tab bar hidden. VIP users get the "index" extra when it is 0 or 1, otherwise the
 * tab last saved in CacheManager (default 1). showTab shows one fragment, hides the other and
 * saves the index. EventBus links this screen with the fragments: a CodeLabel with code 4 selects
 * a tab, and a photo picked here is posted as code 5 with its path.
 */
package com.obvedex.college.ui.activity.custome;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.tool.activity.CodeLabel;
import com.obvedex.college.tool.storage.CacheManager;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.ui.dialog.DialogItem;
import com.obvedex.college.ui.dialog.SelectionCallback;
import com.obvedex.college.ui.activity.common.BasePhotoFragmentActivity;
import com.obvedex.college.ui.fragment.CustomeFragment;

import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 客服主页，包含提问和客服两个tab
 */
public class CustomeFragmentActivity extends BasePhotoFragmentActivity {

    private TabLayout tabLayout;
    /**
     * pageNames, titles and tabIcons are indexed by tab position and must all have the same
     * length. showTab builds its fragment array from titles.length and fills exactly two slots.
     */
    private String[] pageNames = new String[]{"专属课程提问通道", "客服"};
    private String[] titles = new String[]{"提问", "客服"};
    private int[] tabIcons = new int[]{R.drawable.selector_main_tab_home, R.drawable.selector_main_tab_me};

    private int initialIndex = -1;

    /**
     * Overwritten in initViews from the "isvip" extra, which defaults to false when absent.
     */
    private boolean isVip = true;

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_custome_fragment);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tabs are built before the extras are read. setupTabs leaves tab 0 selected.
        setupTabs();

        isVip = getIntent().getBooleanExtra("isvip", false);
        initialIndex = getIntent().getIntExtra("index", -1);

        // For example, a VIP user with index 0 gets tab 0. A VIP user with index -1 or 5 falls
        // back to the cached tab. A non-VIP user always gets tab 1.
        int tabIndex = CacheManager.getInstance().getInt("CustomeTabIndex", 1);
        if (!isVip) {
            tabLayout.setVisibility(View.GONE);
            findViewById(R.id.bottom_line).setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) findViewById(R.id.view_content).getLayoutParams()).bottomMargin = 0;

            tabIndex = 1;
            showTab(tabIndex);
        } else {

            if (initialIndex == 0 || initialIndex == 1) {
                tabIndex = initialIndex;
            }

            // select() on the tab that is already selected does not fire onTabSelected, so showTab
            // is also called directly.
            tabLayout.getTabAt(tabIndex).select();
            showTab(tabIndex);
        }

        // Reads pageNames at the chosen index, so the title matches the fragment shown.
        titleBar.setTitle(pageNames[tabIndex]);

    }

    private void setupTabs() {
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = createTabView(i);
            tab.setCustomView(view);

            // The listener is added after the loop, so this initial selection of tab 0 does not
            // call showTab.
            if (i == 0) {
                tabLayout.addTab(tab, true);
            } else {
                tabLayout.addTab(tab, false);
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
                // The title follows the selected position through pageNames.
                titleBar.setTitle(pageNames[tab.getPosition()]);

                if (tab != tabLayout.getTabAt(0) && tab != tabLayout.getTabAt(1)) {
                    tabLayout.getTabAt(2);
                }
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
        // Saved so that a later open without a valid index extra starts on this tab.
        CacheManager.getInstance().putInt("CustomeTabIndex", index);

        Fragment[] fragmentArr = new Fragment[titles.length];
        // The fragments are looked up by id in the layout, not created here, so
        // activity_custome_fragment must declare both.
        fragmentArr[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_studious);
        fragmentArr[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_custome);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentArr.length; i++) {
            if (i == index) {
                transaction.show(fragmentArr[i]);
            } else {
                transaction.hide(fragmentArr[i]);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the risk of the change being lost on restore.
        transaction.commitAllowingStateLoss();
    }


    // A chat image's android:onClick lands here; the chat fragment opens it.
    public void onShowImgListener(View v) {
        ((CustomeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_custome)).onShowImgListener(v);
    }

    public View createTabView(int pos) {
        // Inflated without a parent, and becomes the tab's custom view. Text and icon are taken at
        // the same position.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_main_tab, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(titles[pos]);
        ((ImageView) view.findViewById(R.id.imageView)).setImageResource(tabIcons[pos]);

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Register
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering only here means events posted while the activity is stopped still reach
        // it.
        super.onDestroy();
        // unRegister
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxEventBus(CodeLabel data) {
        // Code 4 carries a tab index as its label. Label "0" selects the question tab, and through
        // the tab listener that also shows its fragment and sets its title.
        if (data.getCode() == 4) {
            int tabIndex = StringUtil.toInt(data.getLabel());
            tabLayout.getTabAt(tabIndex).select();
        }


    }


    public void showPhotoPicker() {
        // Opens the photo-or-album dialog, then installs an empty selection callback on
        // photoDialog.
        showPhotoOrAlbumDialog();
        photoDialog.setOnDialogListener(new SelectionCallback() {
            @Override
            public void onSelected(DialogItem item) {
            }
        });
    }


    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

        String resultPath;
        // Prefers the compressed path and falls back to the original. If both are empty, nothing
        // is posted.
        resultPath = result.getImage().getCompressPath();
        if (StringUtil.isEmpty(resultPath)) {
            resultPath = result.getImage().getOriginalPath();
        }
        if (StringUtil.isEmpty(resultPath)) return;

        // The path is posted as a CodeLabel with code 5 instead of being uploaded here. This class
        // handles only code 4.
        EventBus.getDefault().post(new CodeLabel(5, resultPath));
    }
}
