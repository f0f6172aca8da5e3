/*
 * Shows today's notes as swipeable pages along with the user's collection count, and an empty
 * state filled from the server when there are none. Each onResume sends two requests, id 0 for the
 * note list and id 1 for the count, and onResponse handles both, building a new pager adapter for
 * each list reply. noteToday is shared by onResponse, the adapter and onClick, while currentPage
 * keeps the selected page so a reload can return to it. Clicks on the fixed views are told apart
 * from page clicks by the position tag each page carries.
 */
package com.obvedex.college.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseFragment;
import com.obvedex.college.pojos.result.NoteTodayResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.activity.CodeLabel;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.TextViewUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.ui.activity.common.WebviewActivity;
import com.obvedex.college.ui.activity.course.CourseDetailActivity;
import com.obvedex.college.ui.b.ViewStateManager;
import com.obvedex.college.ui.views.XHtmlTextView.XRichText;

import org.greenrobot.eventbus.EventBus;

public class NoteFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Last reply that carried data; null until the first one, which onClick and the adapter both
     * check.
     */
    private NoteTodayResult noteToday;
    private FrameLayout pagerContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_note, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rootView.findViewById(R.id.view_collection).setOnClickListener(this);
        rootView.findViewById(R.id.view_all_notes).setOnClickListener(this);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        pagerContainer = (FrameLayout) rootView.findViewById(R.id.viewpager_container);

        // 25dp gap between adjacent pages.
        viewPager.setPageMargin(ViewSizeUtils.dp2px(getActivity(), 25.0F));
        viewPager.addOnPageChangeListener(this);

        // stateLayout, a base-class field, switches between content and the empty state over
        // pagerContainer.
        stateLayout = new ViewStateManager(rootView, this, pagerContainer);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both reload on each resume; onReLoadListener reloads only the note list.
        requestCollectionCount();
        requestNoteList();
    }

    private void requestNoteList() {
        sendRequest(ApiUrls.noteTodayUrl, null, "", 0, true, 0, this);
    }

    private void requestCollectionCount() {
        sendRequest(ApiUrls.collectionCountUrl, null, "", 1, false, 0, this);
    }

    @Override
    public void onReLoadListener(View view) {
        requestNoteList();
    }

    @Override
    public void onResponse(String result, RequestTask task) {
        // 收藏数的成功回复不切换笔记的空/内容状态
        if (task.getRequestId() == 0 || JsonUtils.getErrorCode(result) != 0) super.onResponse(result, task);
        if (getActivity() == null || getActivity().isDestroyed()) return;
        // Failed replies stop here, after the base class has seen them.
        if (JsonUtils.getErrorCode(result) != 0) return;
        if (task.getRequestId() == 0) {
            // A reply without data keeps the notes the pager already counts.
            NoteTodayResult today = JsonUtils.fromJson(result, NoteTodayResult.class);
            if (today == null || today.getData() == null) return;
            noteToday = today;

            // An empty or missing list shows the empty state with text, icon, tag and button taken
            // from the same reply; the button's clicks come to this fragment's onClick.
            if (noteToday.getData().getList() == null || noteToday.getData().getList().size() == 0) {
                stateLayout.showEmpty();
                pagerContainer.setVisibility(View.GONE);

                stateLayout.stateHelper.setDescription(StringUtil.toTrimmedString(noteToday.getData().getDesc()));
                stateLayout.stateHelper.setRemark(StringUtil.toTrimmedString(noteToday.getData().getRemark()));
                stateLayout.stateHelper.setButton(StringUtil.toTrimmedString(noteToday.getData().getButton_desc()), this);
                stateLayout.stateHelper.setIcon(StringUtil.toTrimmedString(noteToday.getData().getIcon()));
                TextViewUtil.setTextById(rootView, R.id.note_tag, StringUtil.toTrimmedString(noteToday.getData().getNote_tag()));
                rootView.findViewById(R.id.tv_empty_btn).setVisibility(View.VISIBLE);
            } else {
                pagerContainer.setVisibility(View.VISIBLE);
                stateLayout.showContent();
            }

            // A new adapter on every reply makes the pager read getCount from the new list.
            viewPager.setAdapter(new NotePagerAdapter());
            // The saved page is restored only if it still exists: with currentPage 3 and two notes
            // it is skipped, and an empty list skips it as well.
            if (noteToday != null && noteToday.getData().getList() != null && currentPage >= 0 && currentPage < noteToday.getData().getList().size()) {
                viewPager.setCurrentItem(currentPage);
            }

        } else if (task.getRequestId() == 1) {
            // The count reply only updates its text and never touches the notes.
            int count = JsonUtils.getDataInt(result, "collection_count");
            TextViewUtil.setTextById(rootView, R.id.tv_knowledge, count + "");
        }
    }

    @Override
    public void onClick(View v) {
        int position = StringUtil.toIntOrNegative(v.getTag());
        // Untagged views are the fixed buttons; pages carry their position tag.
        if (v.getTag() == null && position == -1) {
            switch (v.getId()) {
                case R.id.view_collection:
                    ActivityNavigator.startActivityWithExtras(getActivity(), WebviewActivity.class, "url", ApiUrls.resolveUrl("/knowledge/default"));
                    break;
                case R.id.view_all_notes:
                    ActivityNavigator.startActivityWithExtras(getActivity(), WebviewActivity.class, "url", ApiUrls.resolveUrl("/note/all"));
                    break;
                case R.id.tv_empty_btn:
                    // Without a loaded reply there is no path to follow.
                    if (noteToday == null) return;
                    String path = StringUtil.toTrimmedString(noteToday.getData().getPath());
                    // The path picks the action: course/index posts CodeLabel(4, "0"), course/more
                    // posts that and CodeLabel(6), home/index opens the course detail for plan_id;
                    // any other path does nothing.
                    if (path.equals("course/index")) {
                        EventBus.getDefault().post(new CodeLabel(4, "0"));
                    } else if (path.equals("course/more")) {
                        EventBus.getDefault().post(new CodeLabel(4, "0"));
                        EventBus.getDefault().post(new CodeLabel(6));
                    } else if (path.equals("home/index")) {
                        ActivityNavigator.startActivityWithExtras(getActivity(), CourseDetailActivity.class, "plan_id", StringUtil.toIntOrNegative(noteToday.getData().getPlan_id()));
                    }
                    break;
            }
        } else {
            if (noteToday == null) return;
            // The tag is the page position set in instantiateItem, an index into the current list.
            NoteTodayResult.DataBean.ListBean item = noteToday.getData().getList().get(position);
            ActivityNavigator.startActivityWithExtras(getActivity(), WebviewActivity.class, "url", StringUtil.toTrimmedString(item.getFront_url()));
        }
    }

    /**
     * Updated by onPageSelected and kept across reloads so onResponse can return to the same page.
     */
    private int currentPage = 0;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class NotePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // No pages until a reply with a list arrives.
            if (noteToday == null || noteToday.getData().getList() == null) {
                return 0;
            }
            return noteToday.getData().getList().size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View itemView = inflater.inflate(R.layout.layout_note_item, null);

            NoteTodayResult.DataBean.ListBean data = null;
            // A position outside the list is caught and leaves data null, so a blank page is added
            // instead.
            try {
                data = noteToday.getData().getList().get(position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (data == null) {
                container.addView(itemView);
                return itemView;
            }
            // Heading is the course name, a dash and the day index inside fixed text.
            TextViewUtil.setTextById(itemView, R.id.tv_class_name, data.getName() + "-第" + data.getDay_index() + "课");
            TextViewUtil.setTextById(itemView, R.id.tv_date, StringUtil.toTrimmedString(data.getDate()));
            TextViewUtil.setTextById(itemView, R.id.tv_title, StringUtil.toTrimmedString(data.getTitle()));
            XRichText tvContent = itemView.findViewById(R.id.tv_content);
            tvContent.setRichText(StringUtil.toTrimmedString(data.getContent()));

            // The position tag routes page clicks to the list branch of onClick.
            itemView.setTag(position);
            itemView.setOnClickListener(NoteFragment.this);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page object is its own view, so it is removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
