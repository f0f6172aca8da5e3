/*
 * Drives the home screen: a header with score, avatar and level icon above a pager of one or two
 * course pages, filled from five network requests. Each resume clears the cached results and sends
 * the init request. Its response fills the header and decides whether a today page exists,
 * rebuilding tabs and pager when that changes. It then sends the my-course, more and banner
 * requests, plus the today request when there is a today page. Every later response stores its
 * result and calls renderIfReady, which waits for each needed result before building both page
 * lists, scrolling once to the hook row and ending the loading animation.
 */
package com.obvedex.college.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseFragment;
import com.obvedex.college.pojos.entity.CoursesListEntity;
import com.obvedex.college.pojos.entity.TitleEntity;
import com.obvedex.college.pojos.entity.TodayCoursesEntity;
import com.obvedex.college.pojos.result.CourseBannerResult;
import com.obvedex.college.pojos.result.HomeInitResult;
import com.obvedex.college.pojos.result.HomeMoreResult;
import com.obvedex.college.pojos.result.HomeMyCourseResult;
import com.obvedex.college.pojos.result.HomeTodayCourseResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.activity.CodeLabel;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.util.Logger;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.TextViewUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.ui.activity.common.WebviewActivity;
import com.obvedex.college.ui.b.ViewStateManager;
import com.obvedex.college.ui.fragment.home.HomeFragmentMyCourse;
import com.obvedex.college.ui.fragment.home.HomeFragmentToday;
import com.obvedex.college.ui.views.magicIndicator.HXLinePagerIndicator;
import com.obvedex.college.ui.views.magicIndicator.ScaleTransitionPagerTitleView;
import com.obvedex.college.ui.views.viewPager.BasePagerAdapter;
import com.obvedex.college.ui.views.viewPager.SmartViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for the pager, the score view and tabs, and receives request answers in
 * onResponse because each sendRequest call passes this.
 */
public class HomeFragment extends BaseFragment implements TabLayout.OnTabSelectedListener,
        View.OnClickListener,
        SmartViewPager.OnPageChangeListener {

    /**
     * Shared by setupNavigator, which gives it the tab adapter, and applyInitData, which makes it
     * recount tabs after hasTodayCourse changes.
     */
    CommonNavigator navigator;

    private MagicIndicator magicIndicator;
    private SmartViewPager viewPager;
    /**
     * Used as page holders, not attached fragments: the pager shows their refresh layouts, and
     * this class fills their entity lists.
     */
    private HomeFragmentMyCourse myCourseFragment;
    private HomeFragmentToday todayFragment;


    /**
     * Created on the first init response and again whenever the today flag flips, so it is null
     * before then.
     */
    private CoursePagerAdapter pagerAdapter;


    /**
     * Latest parsed responses of this load round; onReLoadListener clears the four loaded after
     * init, and a null one means renderIfReady must keep waiting.
     */
    private HomeInitResult homeInitResult;
    private HomeMyCourseResult myCourseResult;
    private HomeMoreResult moreResult;
    private HomeTodayCourseResult todayCourseResult;
    private CourseBannerResult bannerResult;

    private long timestamp = 0;


    /**
     * Decides both the tab count and the page count; it must change before the navigator is
     * notified and the new adapter is set.
     */
    private boolean hasTodayCourse = false;
    /**
     * Set once and never reset, so the automatic scroll to the hook row happens only on the first
     * complete load of this fragment.
     */
    boolean hasScrolledToHook = false;
    /**
     * True only between a complete render and the next reload; it keeps the reload event from
     * restarting a load that is still running.
     */
    private boolean allDataLoaded = false;

    // Loading animation
    ValueAnimator[] loadingAnimators;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the base class field that the other methods use to find views.
        rootView = inflater.inflate(R.layout.fragment_home_new, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View lookups come first because bindListeners and setupNavigator read these fields.
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        viewPager = rootView.findViewById(R.id.viewpager);
        // Both holders are built with the activity; their refresh layouts become the pager pages.
        myCourseFragment = new HomeFragmentMyCourse(getActivity());
        todayFragment = new HomeFragmentToday(getActivity());

        stateLayout = new ViewStateManager(rootView, this, viewPager);
        navigator = new CommonNavigator(getActivity());

        bindListeners();
        setupNavigator();

        // The blinking placeholder stays until renderIfReady finishes a full load.
        startLoadingAnimations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, the first included, restarts the whole load from the init request.
        onReLoadListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because onStart can run again without onDestroy in between, and EventBus refuses
        // a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only on destroy, so events still arrive while the fragment is stopped.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private void bindListeners() {
        // Clicks on the score area reach onClick; page changes are forwarded to the tab indicator.
        rootView.findViewById(R.id.view_score).setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onReLoadListener(View view) {
        // Clearing the results makes renderIfReady wait for a fresh copy of each; homeInitResult
        // is kept and replaced when the init response comes.
        allDataLoaded = false;
        myCourseResult = null;
        moreResult = null;
        bannerResult = null;
        todayCourseResult = null;
        loadInit();
    }

    private void loadInit() {
        // The fourth argument is the request id that onResponse switches on; each loader uses its
        // own, 0 to 4.
        sendRequest(ApiUrls.coursesInitUrl, null, "", 0, true, 0, this);
    }

    private void loadMyCourse() {
        sendRequest(ApiUrls.coursesListUrl, null, "", 1, true, 0, this);
    }

    private void loadMore() {
        sendRequest(ApiUrls.coursesMoreUrl, null, "", 2, true, 0, this);
    }

    private void loadToday() {
        sendRequest(ApiUrls.coursesTodayUrl, null, "", 3, true, 0, this);
    }

    private void loadBanner() {
        sendRequest(ApiUrls.courseAdUrl, null, "", 4, true, 0, this);
    }

    private void setupNavigator() {

        navigator.setScrollPivotX(0.65f);
        Paint paint = new Paint();
        paint.setTextSize(14.0f);
        // The indicator line is five sevenths of the today label's width as measured by a Paint
        // with text size 14; a measured 56 gives 40, which getIndicator then converts from dp to
        // pixels.
        final float titleWidth = 5f * paint.measureText("今日学习") / 7f;
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Must match CoursePagerAdapter.getCount, since tabs and pages share indexes.
                return hasTodayCourse ? 2 : 1;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                // With two tabs index 0 is the today label and index 1 my courses; with one tab
                // index 0 is my courses, matching the page order in CoursePagerAdapter.
                String text = (index == 1 || (getCount() == 1 && index == 0)) ? "我的课程" : "今日学习";

                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context, 1.0f);

                titleView.setText(text);
                titleView.setTextSize(14.0f);
                titleView.setNormalColor(TextViewUtil.getColorCompat(getActivity(), R.color.color_b1aeab));
                titleView.setSelectedColor(TextViewUtil.getColorCompat(getActivity(), R.color.color_190f05));

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page change then reaches the indicator through the forwarding pager
                        // listener methods.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                HXLinePagerIndicator indicator = new HXLinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, titleWidth));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#00c853"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
    }

    void applyInitData() {
        // A today course count above zero adds the today page in front of my courses.
        boolean hasToday = homeInitResult.getData().getToday_course() > 0;
        // Tabs and pager are rebuilt only on the first init or when the today flag flips, so a
        // reload with the same layout keeps the current adapter and page.
        if (pagerAdapter == null || hasToday != hasTodayCourse) {
            hasTodayCourse = hasToday;
            // update tabs
            navigator.notifyDataSetChanged();
            pagerAdapter = new CoursePagerAdapter();
            viewPager.setAdapter(pagerAdapter);
        }

        if (hasTodayCourse) {
            // Sent only with a today page, which is why renderIfReady waits for this result only
            // then.
            loadToday();
        }
        Logger.errorWithTrace("首页数据加载进度：初始化完成");

        // Ends any pull spinner as soon as init succeeds; renderIfReady stops them again after the
        // full load.
        myCourseFragment.setRefreshing(false);
        todayFragment.setRefreshing(false);

        // These requests may answer in any order; each answer calls renderIfReady.
        loadMyCourse();
        loadMore();
        loadBanner();
    }

    void renderIfReady() {
        // Each early return leaves the render to whichever response arrives last; a rejected
        // response keeps its field null and the page waits until the next reload.
        if (myCourseResult == null) return;
        if (moreResult == null) return;
        if (bannerResult == null) return;
        if (todayCourseResult == null && hasTodayCourse) return;
        Logger.errorWithTrace("首页数据加载进度：全部加载完成");


        // Lists are rebuilt before updateView so each holder draws the new entities.
        if (hasTodayCourse) {
            buildTodayList();
            todayFragment.updateView();
        }
        buildMyCourseList();
        myCourseFragment.updateView();
        // Set before the refresh so events handled from here on may start a reload.
        allDataLoaded = true;
        pagerAdapter.refresh();
        if (!hasScrolledToHook) {
            hasScrolledToHook = true;
            // Needs the freshly built my-course list, since findHookPosition searches its
            // entities.
            scrollToHook();
        }
        // A pull that came while the page was loading was ignored: its spinner stops here.
        myCourseFragment.setRefreshing(false);
        todayFragment.setRefreshing(false);
        stopLoadingAnimations();
    }

    /**
     * Rebuilds the my-courses page from the more result first and the my-course result after it;
     * both course lists are non-null because onResponse drops responses without them.
     */
    void buildMyCourseList() {

        myCourseFragment.getEntities().clear();
        // Header and hook entries appear only when the more result has groups; otherwise the page
        // starts directly with the my-course groups.
        if (moreResult.getData().getCourse_list().size() > 0) {
            // A student with no courses and a non-empty novice tip gets a tip header of item type
            // 1; everyone else gets a type 5 header whose title type is 3, which findHookPosition
            // steps over.
            if (homeInitResult.getData().getTotal_course() == 0 && !StringUtil.isEmpty(homeInitResult.getData().getNovice_tip())) {
                //empty header
                CoursesListEntity coursesListEntity = new CoursesListEntity(1, new TitleEntity(0, homeInitResult.getData().getNovice_tip()));
                myCourseFragment.getEntities().add(coursesListEntity);
            } else {
                CoursesListEntity coursesListEntity = new CoursesListEntity(5, new TitleEntity(3));
                myCourseFragment.getEntities().add(coursesListEntity);

            }

            for (int i = 0; i < moreResult.getData().getCourse_list().size(); i++) {
                int index = i;
                // For a student with no courses the groups are read back to front: with three
                // groups, i values 0, 1, 2 read indexes 2, 1, 0.
                if (homeInitResult.getData().getTotal_course() == 0) {
                    /* 新学员，待上课程倒序排列 */
                    index = moreResult.getData().getCourse_list().size() - i - 1;
                }
                HomeMoreResult.DataBean.CourseListBean courseListBean = moreResult.getData().getCourse_list().get(index);
                // Each group adds a date title, then one entity per course; a group with a null
                // list keeps only its title.
                CoursesListEntity coursesListEntity = new CoursesListEntity(new TitleEntity(1, courseListBean.getDate_tip()));
                myCourseFragment.getEntities().add(coursesListEntity);
                if (courseListBean.getList() == null) continue;
                for (int j = 0; j < courseListBean.getList().size(); j++) {
                    CoursesListEntity coursesListEntity1 = new CoursesListEntity(courseListBean.getList().get(j));
                    myCourseFragment.getEntities().add(coursesListEntity1);
                }
            }

            // The hook row, title type 4 inside a type 5 entity, is added only when the init data
            // has a hook after part and there are my-course groups below it; scrollToHook aims at
            // this row.
            if (homeInitResult.getData().getHook() != null
                    && homeInitResult.getData().getHook().getAfter() != null
                    && myCourseResult.getData().getCourse_list() != null
                    && myCourseResult.getData().getCourse_list().size() > 0) {
                CoursesListEntity coursesListEntity = new CoursesListEntity(5, new TitleEntity(4, homeInitResult.getData().getHook().getAfter().getContent(), homeInitResult.getData().getHook().getAfter().getIcon()));
                myCourseFragment.getEntities().add(coursesListEntity);
            }
        }

        // Each my-course group adds a title of type 2 with its date tip, then its courses.
        for (int i = 0; i < myCourseResult.getData().getCourse_list().size(); i++) {
            HomeMyCourseResult.DataBean.CourseListBean courseListBean = myCourseResult.getData().getCourse_list().get(i);
            CoursesListEntity coursesListEntity = new CoursesListEntity(new TitleEntity(2, courseListBean.getDate_tip()));
            myCourseFragment.getEntities().add(coursesListEntity);
            if (courseListBean.getList() == null) continue;
            for (int j = 0; j < courseListBean.getList().size(); j++) {
                // A course of status 2 or 3 is preceded by its own type 5 title carrying the show
                // date.
                if (courseListBean.getList().get(j).getStatus() == 2 || courseListBean.getList().get(j).getStatus() == 3) {
                    CoursesListEntity coursesListEntity2 = new CoursesListEntity(new TitleEntity(5, courseListBean.getList().get(j).getShow_date()));
                    myCourseFragment.getEntities().add(coursesListEntity2);
                }
                CoursesListEntity coursesListEntity1 = new CoursesListEntity(courseListBean.getList().get(j));
                myCourseFragment.getEntities().add(coursesListEntity1);
            }
        }
    }

    /**
     * Rebuilds the today page; it is called only with a today page, when todayCourseResult and its
     * card list are present.
     */
    void buildTodayList(){
        todayFragment.getEntities().clear();

        // The banner entry leads the page only when the banner response has an image source.
        if (!StringUtil.isEmpty(bannerResult.getData().getImg_source())) {
            TodayCoursesEntity todayCoursesEntity = new TodayCoursesEntity(bannerResult);
            todayFragment.getEntities().add(todayCoursesEntity);
        }

        // With no cards the page shows an item of type 8 and, when more groups exist, an optional
        // hook-before row and then those groups read back to front for every student, unlike the
        // my-courses page.
        if (todayCourseResult.getData().getCard_list().size() == 0) {
            TodayCoursesEntity todayCoursesEntity = new TodayCoursesEntity(8);
            todayFragment.getEntities().add(todayCoursesEntity);
            if (moreResult.getData().getCourse_list().size() > 0) {
                if (homeInitResult.getData().getHook() != null && homeInitResult.getData().getHook().getBefore() != null) {
                    TodayCoursesEntity coursesListEntity = new TodayCoursesEntity(11, new TitleEntity(0, homeInitResult.getData().getHook().getBefore().getContent(), homeInitResult.getData().getHook().getBefore().getIcon()));
                    todayFragment.getEntities().add(coursesListEntity);
                }
                for (int i = moreResult.getData().getCourse_list().size() - 1; i >= 0; i--) {
                    HomeMoreResult.DataBean.CourseListBean courseListBean = moreResult.getData().getCourse_list().get(i);
                    TodayCoursesEntity todayCoursesEntity1 = new TodayCoursesEntity(12, new TitleEntity(1, courseListBean.getDate_tip()));
                    todayFragment.getEntities().add(todayCoursesEntity1);
                    if (courseListBean.getList() == null) continue;
                    for (int j = 0; j < courseListBean.getList().size(); j++) {
                        TodayCoursesEntity todayCoursesEntity2 = new TodayCoursesEntity(courseListBean.getList().get(j));
                        todayFragment.getEntities().add(todayCoursesEntity2);
                    }
                }
            }
        } else {
            for (int i = 0; i < todayCourseResult.getData().getCard_list().size(); i++) {
                HomeTodayCourseResult.DataBean.CardListBean cardListBean = todayCourseResult.getData().getCard_list().get(i);
                // Only the first card is flagged first.
                cardListBean.setFirst(i == 0);
                TodayCoursesEntity todayCoursesEntity = new TodayCoursesEntity(cardListBean);
                todayFragment.getEntities().add(todayCoursesEntity);
                if (cardListBean.getJobs() == null)continue;
                for (int j = 0; j < cardListBean.getJobs().size(); j++) {
                    TodayCoursesEntity todayCoursesEntity2;
                    HomeTodayCourseResult.DataBean.CardListBean.JobsBean jobsBean = cardListBean.getJobs().get(j);
                    // Jobs whose type maps to -1 are left out; each other job gets the card's plan
                    // id, its index in the full jobs list with skipped jobs counted, and a last
                    // flag for the final list position.
                    int type = TodayCoursesEntity.getTypeJobs(jobsBean.getType());
                    if (type != -1) {
                        jobsBean.setPlan_id(cardListBean.getPlan_id());
                        jobsBean.setIndex(j);
                        jobsBean.setIslast(j == cardListBean.getJobs().size() - 1);
                        todayCoursesEntity2 = new TodayCoursesEntity(type, jobsBean);
                        todayFragment.getEntities().add(todayCoursesEntity2);
                    }
                }
                // A card activity is shown only when it has a banner.
                if (cardListBean.getActivity() != null && cardListBean.getActivity().getBanner() != null) {
                    TodayCoursesEntity todayCoursesEntity2 = new TodayCoursesEntity(cardListBean.getActivity());
                    todayFragment.getEntities().add(todayCoursesEntity2);
                }
            }
        }
    }

    @Override
    public void onResponse(String result, RequestTask task) {
        super.onResponse(result, task);

        // Responses arriving after the activity is gone, or with a non-zero error code or without
        // their data, are ignored; the matching result field stays null so renderIfReady keeps
        // waiting.
        if (getActivity() == null || getActivity().isDestroyed() || JsonUtils.getErrorCode(result) != 0) {
            return;
        }

        // The request id is the one passed to sendRequest: 0 init, 1 my courses, 2
        // more, 3 today, 4 banner.
        if (task.getRequestId() == 0) {
            timestamp = task.getTimestamp();

            homeInitResult = JsonUtils.fromJson(result, HomeInitResult.class);

            // A body without data leaves the header and tabs as they were and sends no further
            // requests, so the page waits until the next reload.
            if (homeInitResult == null || homeInitResult.getData() == null) return;

            // Total credit is shown as text and also decides the level icon: an empty value or a
            // trimmed "0" hides it.
            TextViewUtil.setTextById(rootView, R.id.tv_score, "" + homeInitResult.getData().getTotal_credit());  //分数
            if (StringUtil.isEmpty(homeInitResult.getData().getTotal_credit()) || StringUtil.toTrimmedString(homeInitResult.getData().getTotal_credit()).equals("0")) {
                rootView.findViewById(R.id.iv_level).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.iv_level).setVisibility(View.VISIBLE);
            }
            ImageView headerView = rootView.findViewById(R.id.iv_header);
            ImageLoader.loadCircleImage(getActivity(), homeInitResult.getData().getHeadimgurl(), headerView);
            ImageView levelView = rootView.findViewById(R.id.iv_level);
            ImageLoader.load(getActivity(), homeInitResult.getData().getSegment_icon(), levelView);


            // Only a usable init response sends the other requests.
            applyInitData();
        } else if (task.getRequestId() == 1) {
            // Responses without data or without their course list are dropped the same way,
            // leaving the field null.
            HomeMyCourseResult myCourse = JsonUtils.fromJson(result, HomeMyCourseResult.class);
            if (myCourse == null || myCourse.getData() == null) return;
            if (myCourse.getData().getCourse_list() == null) return;
            myCourseResult = myCourse;
            Logger.errorWithTrace("首页数据加载进度：list加载完毕");

            renderIfReady();

        } else if (task.getRequestId() == 2) {
            HomeMoreResult more = JsonUtils.fromJson(result, HomeMoreResult.class);
            if (more == null || more.getData() == null) return;
            if (more.getData().getCourse_list() == null) return;
            moreResult = more;
            Logger.errorWithTrace("首页数据加载进度：more加载完毕");

            renderIfReady();
        } else if (task.getRequestId() == 3) {
            HomeTodayCourseResult today = JsonUtils.fromJson(result, HomeTodayCourseResult.class);
            if (today == null || today.getData() == null) return;
            if (today.getData().getCard_list() == null) return;
            todayCourseResult = today;
            Logger.errorWithTrace("首页数据加载进度：today加载完毕");

            renderIfReady();
        } else if (task.getRequestId() == 4) {
            CourseBannerResult banner = JsonUtils.fromJson(result, CourseBannerResult.class);
            // The banner needs only its data; an empty image source is handled in buildTodayList.
            if (banner == null || banner.getData() == null) return;
            bannerResult = banner;

            Logger.errorWithTrace("首页数据加载进度：banner加载完毕");

            renderIfReady();
        }
    }

    @Override
    public void onClick(View v) {
        // A click goes on only when the view has no tag and toIntOrNegative gives -1 for it; other
        // clicks are ignored.
        if (StringUtil.toIntOrNegative(v.getTag()) != -1 || v.getTag() != null) return;
        int viewId = v.getId();
        if (viewId < 0) return;
        switch (viewId) {
            case R.id.view_score:
                // The score area opens the credit page, its address built by ApiUrls.resolveUrl,
                // in a web view.
                ActivityNavigator.startActivityWithExtras(getActivity(), WebviewActivity.class, new Object[]{"url", ApiUrls.resolveUrl("/credit/index")});
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread. Code 6 moves to the last page, which is my courses whether there
     * are one or two pages; code 1 reloads only after a complete load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxEventBus(CodeLabel codeLabel) {
        if (codeLabel.getCode() == 6) {
            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
        } else if (codeLabel.getCode() == 1) {
            if (allDataLoaded)
                onReLoadListener(null);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Scrolls the my-courses list to the hook row before switching the pager to the tapped
        // position.
        int position = tab.getPosition();
        if (position == 1 || position == 0 || hasTodayCourse == false) {
            scrollToHook();
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Forwarding the pager callbacks keeps the indicator line in step with swipes and with
     * setCurrentItem calls.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {

        magicIndicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        magicIndicator.onPageScrollStateChanged(state);
    }

    /**
     * Puts the hook row 90 dp below the list top, or the first row when there is no hook; the
     * my-course list must use a LinearLayoutManager for the cast.
     */
    public void scrollToHook() {
        LinearLayoutManager linearLayoutManager;
        int scrollPosition = findHookPosition();
        linearLayoutManager = (LinearLayoutManager) myCourseFragment.getRecyclerView().getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(scrollPosition, ViewSizeUtils.dp2px(getActivity(), 90));
    }

    /**
     * Returns the index of the first type 5 entity whose title has type 4; a type 5 entity without
     * a title ends the scan at 0. Example: header at 0, two groups of three courses filling 1 to
     * 8, hook at 9 returns 9.
     */
    private int findHookPosition() {
        if (myCourseFragment.getEntities() == null) return 0;
        for (int i = 0; i < myCourseFragment.getEntities().size(); i++) {
            if (myCourseFragment.getEntities().get(i).getItemType() == 5) {           //判断类型
                if (myCourseFragment.getEntities().get(i).getTitleEntity() == null) {
                    return 0;
                } else {
                    if (myCourseFragment.getEntities().get(i).getTitleEntity().type == 4) { //判断是否到达勾子区域
                        return i;
                    }
                }
            }
        }
        return 0;
    }


    /**
     * Pages are the holders' refresh layouts; with two pages position 0 is today, otherwise my
     * courses, matching the tab titles.
     */
    class CoursePagerAdapter extends BasePagerAdapter {

        @Override
        public int getCount() {
            return hasTodayCourse ? 2 : 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SwipeRefreshLayout obj;

            if (position == 0 && getCount() == 2) obj = todayFragment.getRefreshLayout();
            else obj = myCourseFragment.getRefreshLayout();

            container.addView(obj);

            // Both holders redraw on each instantiate, so a page created after a render shows
            // current entities.
            myCourseFragment.updateView();
            todayFragment.updateView();
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the layout instantiateItem returned; the position alone can't tell it once
            // hasTodayCourse has changed.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }
    }




    /**
     * Expects fourteen views tagged loadAnim0 to loadAnim13 in the layout, each given its own
     * looping animator.
     */
    void startLoadingAnimations() {
        // loadAnim
        rootView.findViewById(R.id.view_anim_root).setVisibility(View.VISIBLE);
        View[] views = new View[14];
        loadingAnimators = new ValueAnimator[views.length];
        for (int i = 0; i < views.length; i++) {
            View view = rootView.findViewWithTag("loadAnim" + i);
            views[i] = view;
            loadingAnimators[i] = createBlinkAnimator(view);
        }
    }

    ValueAnimator createBlinkAnimator(View view) {
        // Fades between full and 0.6 opacity, one second each way, repeating until cancelled; the
        // animator is started before it is returned.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.6f);
        anim.setDuration(1000);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.start();
        return anim;
    }

    void stopLoadingAnimations() {
        rootView.findViewById(R.id.view_anim_root).setVisibility(View.GONE);
        // The placeholder is hidden on every call; animators are cancelled only while the first
        // still runs, then the array is dropped, so later calls only hide.
        if (loadingAnimators != null && loadingAnimators[0] != null && loadingAnimators[0].isRunning()) {
            for (int i = 0; i < loadingAnimators.length; i++) {
                loadingAnimators[i].cancel();
            }
            loadingAnimators = null;
        }
    }
}
