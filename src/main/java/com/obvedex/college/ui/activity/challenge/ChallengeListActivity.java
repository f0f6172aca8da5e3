/*
 * Shows the challenges of one course plan as a horizontal pager of cards, plus either a personal
 * result card or a group ranking list, depending on a mode flag in the server response. The plan
 * id comes from the launching intent; every resume sends the list request (id 0), and onResponse
 * rebuilds the pager, the header texts and the lower panel from the parsed result. Tapping a card
 * either opens the begin screen directly or sends a second request (id 1) whose response chooses
 * which challenge page to open. The fields listResult and currentPage are shared by the response
 * handler, the pager adapter and the click handler.
 */
package com.obvedex.college.ui.activity.challenge;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.pojos.result.ChallengeInfo;
import com.obvedex.college.pojos.result.ChallengeListResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.util.ActivityUtil;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.TextViewUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.ui.activity.common.WebviewActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 课程挑战小组
 */
public class ChallengeListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Plan whose challenges are listed; it is put into both request URLs and every page this
     * screen opens.
     */
    private int planId;
    private ViewPager viewPager;

    @Override
    protected void initData() {
        super.initData();
        // A missing extra yields the default -1, which is the signal to close the screen.
        planId = this.getIntent().getIntExtra("plan_id", -1);
        if (planId == -1) finish();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_challenge_list);
        titleBar.setTitle("课程挑战");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current card alive, so they are not inflated
        // again while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(ViewSizeUtils.dp2px(this, 12.0F));
        // Pager height is the screen width minus 44dp, scaled by 181/330. For example, with a
        // 1080px screen at density 3, 44dp is 132px, so (1080 - 132) * 181 / 330 = 171588 / 330,
        // which truncates to 519px.
        ViewSizeUtils.setHeight(viewPager, (App.screenWidth - ViewSizeUtils.dp2px(this, 44.0F)) * 181 / 330);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched on every resume, not just once, so counts and card states are
        // refreshed when the user comes back from a challenge page; currentPage keeps the pager on
        // the card the user left.
        loadData();
    }

    @Override
    public void onReLoadListener(View view) {
        super.onReLoadListener(view);
        loadData();
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // Sent with request id 0, which onResponse uses to route the answer to the list-rendering
        // branch.
        sendRequest(ApiUrls.challengeUrl.replace("{plan_id}", planId + ""), params, null, 0, true, 0, this);
    }

    private void submitChallenge(int challengeId) {
        HashMap<String, String> params = new HashMap<>();
        // The challenge id is stored in the request params so that onResponse can read it back
        // from the RequestTask under the same key when the answer arrives.
        params.put("temp321654987id", challengeId + "");
        // The URL is the init URL with the plan id filled in and the challenge id appended;
        // request id 1 sends the response to the navigation branch.
        sendRequest(ApiUrls.challengeInitUrl.replace("{plan_id}", planId + "") + challengeId, params, null, 1, false, 0, this);
    }

    @Override
    public void onResponse(String response, RequestTask requestTask) {
        super.onResponse(response, requestTask);
        // Any response whose error code is not 0 is dropped without touching the screen.
        if (JsonUtils.getErrorCode(response) != 0) return;

        // Request id 0 is the challenge list request sent by loadData. Request id 1 is the
        // per-challenge request sent by submitChallenge.
        if (requestTask.getRequestId() == 0) {
            // The parsed result is kept in a field because the adapter and onClick read cards from
            // it later.
            listResult = JsonUtils.fromJson(response, ChallengeListResult.class);
            if (listResult == null || listResult.getData() == null) return;

            TextViewUtil.setActivityText(this, R.id.tv_course_name, StringUtil.toTrimmedString(listResult.getData().getPlan_name()));
            TextViewUtil.setActivityText(this, R.id.tv_finish_challenge_num, StringUtil.toTrimmedString(listResult.getData().getFinish_challenge_num()));
            if (listResult.getData() != null && listResult.getData().getList() != null) {
                // A new adapter is set on every list response, so all pages are inflated again
                // from the fresh data.
                viewPager.setAdapter(new ChallengeCardAdapter());
                focusFirstPendingChallenge();
            }

            // The flag chooses between the personal score card (view_no_class) and the group
            // ranking (view_rank); each branch shows one of the two and hides the other.
            if (listResult.getData().isNo_class_mode()) {
                TextViewUtil.setActivityText(this, R.id.tv_title, "挑战成绩");
                findViewById(R.id.view_rank).setVisibility(View.GONE);
                findViewById(R.id.view_no_class).setVisibility(View.VISIBLE);

                ImageView iv_header = (ImageView) findViewById(R.id.iv_header);
                ImageLoader.load(this, listResult.getData().getHeadimgurl(), iv_header);
                TextViewUtil.setActivityText(this, R.id.tv_name, listResult.getData().getNickname());
                // The join flag is an int: only 1 shows the finished and total counts, and any
                // other value clears both texts.
                if (listResult.getData().isHad_join_challenge() == 1) {
                    TextViewUtil.setActivityText(this, R.id.ls1, "已参加挑战");
                    TextViewUtil.setActivityText(this, R.id.tv_finish_challenge_num, listResult.getData().getFinish_challenge_num() + "");
                    TextViewUtil.setActivityText(this, R.id.tv_total_challenge_num, "/" + listResult.getData().getTotal_challenge_num());
                } else {
                    TextViewUtil.setActivityText(this, R.id.ls1, "未参加挑战");
                    TextViewUtil.setActivityText(this, R.id.tv_finish_challenge_num, "");
                    TextViewUtil.setActivityText(this, R.id.tv_total_challenge_num, "");
                }

                LinearLayout view_member = (LinearLayout) findViewById(R.id.view_member_root);
                if (listResult.getData().isShow_member_info()) {
                    view_member.setVisibility(View.VISIBLE);
                    List<String> imgs = listResult.getData().getMember_avatars();

                    // An enabled member panel is hidden again when the avatar list is null or
                    // empty, so it never shows without pictures.
                    if (imgs == null || imgs.size() == 0) {
                        view_member.setVisibility(View.GONE);
                    } else {
                        Spanned txt = ActivityUtil.buildSpanned("共", "", listResult.getData().getJoin_num() + "", "#86817c", "名同学参与本期挑战", "");
                        TextViewUtil.setSpannedText((TextView) findViewById(R.id.tv_join_num), txt);
                        // The layout must hold at least five ImageView children at indices 0 to 4.
                        // With 3 avatars, slots 0 to 2 are loaded and slots 3 and 4 are hidden;
                        // avatars after the fifth are never shown.
                        for (int i = 0; i < 5; i++) {
                            ImageView iv = (ImageView) view_member.getChildAt(i);
                            if (i < imgs.size()) {
                                iv.setVisibility(View.VISIBLE);
                                ImageLoader.load(this, imgs.get(i), iv);
                            } else {
                                iv.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    view_member.setVisibility(View.GONE);
                }

                RelativeLayout view_card = (RelativeLayout) findViewById(R.id.view_no_class_card);
                // A user who has not joined, or whose result is being corrected, gets the
                // empty-state card. Child 0 of the card is the empty-state view and all later
                // children are the score views, so the two loops below show exactly one side.
                if (listResult.getData().isHad_join_challenge() == 0 || listResult.getData().isIs_correcting()) {
                    //未参加挑战
                    view_card.setBackgroundResource(R.drawable.bg_no_join_chall);
                    for (int i = 0; i < view_card.getChildCount(); i++) {
                        if (i == 0) {
                            view_card.getChildAt(i).setVisibility(View.VISIBLE);
                        } else {
                            view_card.getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                    TextViewUtil.setActivityText(this, R.id.tv_empty,
                            listResult.getData().getJoin_challenge_tips().replaceAll("\\{br}", "\n"));
                } else {
                    //已参加挑战
                    for (int i = 0; i < view_card.getChildCount(); i++) {
                        if (i == 0) {
                            view_card.getChildAt(i).setVisibility(View.GONE);
                        } else {
                            view_card.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                    }
                    view_card.setBackgroundColor(getResources().getColor(R.color.White));
                    TextViewUtil.setActivityText(this, R.id.tv_challenge_score, listResult.getData().getChallenge_score() + "");
                    // Ranks below 4 show a medal image instead of the percentage text. A rank of 0
                    // or less also takes this branch and gets the transparent drawable from
                    // getRankDrawable.
                    if (listResult.getData().getChallenge_rank() < 4) {
                        findViewById(R.id.view_chall_rank).setVisibility(View.GONE);
                        findViewById(R.id.iv_chall_rank).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.iv_chall_rank)).setImageResource(getRankDrawable(listResult.getData().getChallenge_rank()));

                        // The width is set inside post() because the score text has no measured
                        // height until layout has run; this makes the medal as wide as the score
                        // text is tall.
                        findViewById(R.id.tv_challenge_score).post(new Runnable() {
                            @Override
                            public void run() {
                                int h = findViewById(R.id.tv_challenge_score).getHeight();
                                ViewSizeUtils.setWidth(findViewById(R.id.iv_chall_rank), h);
                            }
                        });
                    } else {
                        findViewById(R.id.view_chall_rank).setVisibility(View.VISIBLE);
                        findViewById(R.id.iv_chall_rank).setVisibility(View.GONE);
                        // For ranks of 4 and above, the percentage value is written into the rank
                        // text view.
                        TextViewUtil.setActivityText(this, R.id.tv_challenge_rank, listResult.getData().getChallenge_precent() + "");
                    }
                }
            } else {
                TextViewUtil.setActivityText(this, R.id.tv_title, "小组排名");
                findViewById(R.id.view_rank).setVisibility(View.VISIBLE);
                findViewById(R.id.view_no_class).setVisibility(View.GONE);

                // When there is no class list, the ranking container keeps whatever rows it
                // already had.
                if (listResult.getData() != null && listResult.getData().getClasses() != null) {
                    renderRankList(listResult.getData().getClasses());
                }
            }

            // The introduction link visibility is set from the flag in both modes.
            if (listResult.getData().isShow_introduction()) {
                findViewById(R.id.tv_introduction).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_introduction).setVisibility(View.GONE);
            }
        } else if (requestTask.getRequestId() == 1) {
            ChallengeInfo result = JsonUtils.fromJson(response, ChallengeInfo.class);
            if (result == null || result.getData() == null) return;

            // The server-side type tells the navigator which kind of challenge page to open.
            int type = result.getData().getType();
            // This reads back the id that submitChallenge put into the request params, so no extra
            // state is needed between the request and its response.
            String challengeIdStr = requestTask.getParam("temp321654987id");
            ActivityNavigator.openChallengePage(this, type, planId, StringUtil.toInt(challengeIdStr));
        }
    }

    /**
     * Latest parsed list response. It is null until the first successful list request, and
     * getCount guards against that.
     */
    ChallengeListResult listResult;

    /**
     * Restores the remembered page, or else finds the first card with status 0.
     */
    private void focusFirstPendingChallenge() {
        // A remembered page is only applied while it is still within the new card count. If the
        // list has shrunk past it, the pager stays on page 0.
        if (currentPage > -1) {
            if (currentPage < viewPager.getAdapter().getCount())
                viewPager.setCurrentItem(currentPage);
            return;
        }
        //跳转到第一个未开始的挑战
        for (int i = 0;i < listResult.getData().getList().size();i++) {
            if(listResult.getData().getList().get(i).getStatus() == 0) {
                viewPager.setCurrentItem(i);
                currentPage = i;
                break;
            }
        }
    }

    /**
     * Index of the card to show after reloading; -1 means nothing has been remembered yet. It is
     * set here or in onClick and is never reset to -1.
     */
    int currentPage = -1;

    /**
     * Builds one card per list entry. Each card's look and its clickability depend on the entry's
     * lock flag and status.
     */
    class ChallengeCardAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (listResult == null || listResult.getData().getList() == null) return 0;
            return listResult.getData().getList().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view is inflated for every page without recycling, and the adapter does not
            // check whether the position is still in range.
            View view = LayoutInflater.from(ChallengeListActivity.this).inflate(R.layout.layout_challenge_list_card, null);
            ChallengeListResult.DataBean.ListBean item = listResult.getData().getList().get(position);

            TextViewUtil.setTextById(view, R.id.tv_score_top1, "最高获得" + item.getScore() + "学分");
            TextViewUtil.setTextById(view, R.id.tv_chall_name, item.getTitle());
            TextViewUtil.setTextById(view, R.id.tv_chall_desc, item.getDesc());
            TextViewUtil.setTextById(view, R.id.tv_time, item.getPeriod());
            TextViewUtil.setTextById(view, R.id.tv_finish_num, "已有" + item.getFinish_nums() + "人完成");

            // Defaults for an unlocked card; the lock and status branches below override parts of
            // this state.
            view.findViewById(R.id.tv_score_top1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_score_top2).setVisibility(View.GONE);
            view.findViewById(R.id.tv_score_top3).setVisibility(View.GONE);
            view.findViewById(R.id.view_content1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_content2).setVisibility(View.GONE);
            view.findViewById(R.id.tv_time).setVisibility(View.GONE);

            // Same height formula as the pager in initViews, so the card content fills the pager
            // height.
            ViewSizeUtils.setHeight(view.findViewById(R.id.view_content), (App.screenWidth - ViewSizeUtils.dp2px(ChallengeListActivity.this, 44.0F)) * 181 / 330);

            //最近是否显示记录
            if (item.isShow_records() == 0) {
                view.findViewById(R.id.view_show_records).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.view_show_records).setVisibility(View.VISIBLE);
                // The tag holds the redirect URL; onLookOtherListener opens it when it is given
                // this view, and an empty URL opens nothing.
                view.findViewById(R.id.tv_show_records).setTag(StringUtil.toTrimmedString(item.getRedirect_url()));
            }

            // Locked cards get the lock background and lock text, and they never receive a tag or
            // a click listener, so taps on them do nothing.
            if (item.isLock()) {
                view.findViewById(R.id.view_content).setBackgroundResource(R.drawable.chall_card_bg_lock);
                view.findViewById(R.id.view_content1).setVisibility(View.GONE);
                view.findViewById(R.id.view_content2).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_score_top2).setVisibility(View.GONE);
                TextViewUtil.setTextById(view, R.id.lock_tv, StringUtil.toTrimmedString(item.getLock_text()));
                view.findViewById(R.id.view_score_top).setBackgroundResource(R.drawable.round_right_bcbcbc_50);
                ((TextView) view.findViewById(R.id.tv_chall_name)).setShadowLayer(20, 0, 0, getResources().getColor(R.color.color_cd8e8e8e));
            } else {
                // Status -1 is shown as timed out, 0 as not started (showing the period only when
                // it is not empty), 1 as done with "+score", and 2 as submitted. Any other status
                // keeps the default look.
                if (item.getStatus() == -1) {
                    view.findViewById(R.id.view_content).setBackgroundResource(R.drawable.card_bg2);
                    view.findViewById(R.id.view_score_top).setBackgroundResource(R.drawable.round_right_bcbcbc_50);

                    view.findViewById(R.id.tv_status).setVisibility(View.VISIBLE);
                    TextViewUtil.setTextById(view, R.id.tv_status, "已超时");
                    ((TextView) view.findViewById(R.id.tv_status)).setTextColor(getResources().getColor(R.color.color_afafaf));

                    ((TextView) view.findViewById(R.id.tv_chall_name)).setShadowLayer(20, 0, 0, getResources().getColor(R.color.color_cd8e8e8e));
                    ((TextView) view.findViewById(R.id.tv_chall_desc)).setShadowLayer(10, 0, 0, getResources().getColor(R.color.color_cd8e8e8e));
                } else if (item.getStatus() == 0) {
                    view.findViewById(R.id.view_content).setBackgroundResource(R.drawable.card_bg1);
                    view.findViewById(R.id.view_score_top).setBackgroundResource(R.drawable.round_right_ff9933_50);
                    ((TextView) view.findViewById(R.id.tv_chall_name)).setShadowLayer(20, 0, 0, getResources().getColor(R.color.color_cc6524));
                    ((TextView) view.findViewById(R.id.tv_chall_desc)).setShadowLayer(10, 0, 0, getResources().getColor(R.color.color_be5220));
                    view.findViewById(R.id.tv_status).setVisibility(View.GONE);
                    if (StringUtil.isEmpty(item.getPeriod())) {
                        view.findViewById(R.id.tv_time).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
                    }
                } else if (item.getStatus() == 1) {
                    view.findViewById(R.id.view_content).setBackgroundResource(R.drawable.chall_card_bg_ok);
                    view.findViewById(R.id.tv_score_top1).setVisibility(View.GONE);
                    view.findViewById(R.id.tv_score_top2).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tv_score_top3).setVisibility(View.VISIBLE);

                    view.findViewById(R.id.view_score_top).setBackgroundResource(R.drawable.round_right_fc6f33_50);
                    TextViewUtil.setTextById(view, R.id.tv_score_top2, "+" + item.getScore());

                    ((TextView) view.findViewById(R.id.tv_chall_name)).setShadowLayer(20, 0, 0, getResources().getColor(R.color.color_cc6524));
                    ((TextView) view.findViewById(R.id.tv_chall_desc)).setShadowLayer(10, 0, 0, getResources().getColor(R.color.color_be5220));
                    view.findViewById(R.id.tv_status).setVisibility(View.VISIBLE);
                    TextViewUtil.setTextById(view, R.id.tv_status, "已挑战");
                    ((TextView) view.findViewById(R.id.tv_status)).setTextColor(getResources().getColor(R.color.BrandColor03));
                    TextViewUtil.setLeftDrawable(getDrawable(R.drawable.right1), (TextView) view.findViewById(R.id.tv_status));
                } else if (item.getStatus() == 2) {
                    view.findViewById(R.id.view_content).setBackgroundResource(R.drawable.card_bg1);
                    view.findViewById(R.id.view_score_top).setBackgroundResource(R.drawable.round_right_ff9933_50);
                    ((TextView) view.findViewById(R.id.tv_chall_name)).setShadowLayer(20, 0, 0, getResources().getColor(R.color.color_cc6524));
                    ((TextView) view.findViewById(R.id.tv_chall_desc)).setShadowLayer(10, 0, 0, getResources().getColor(R.color.color_be5220));
                    view.findViewById(R.id.tv_status).setVisibility(View.VISIBLE);
                    TextViewUtil.setTextById(view, R.id.tv_status, "已提交");
                    ((TextView) view.findViewById(R.id.tv_status)).setTextColor(getResources().getColor(R.color.BrandColor03));
                    TextViewUtil.setLeftDrawable(getDrawable(R.drawable.right1), (TextView) view.findViewById(R.id.tv_status));
                }

                // Every unlocked card, whatever its status, is tagged with its position, which
                // onClick uses to find its list entry.
                view.setTag(position);
                view.setOnClickListener(ChallengeListActivity.this);
            }

            // The page is inserted at index 0 of the container; the order of child views does not
            // affect how the pager places pages.
            container.addView(view, 0);
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is either a card position or the marker value 1000, which renderRankList puts on
        // the user's own group row.
        int position = StringUtil.toInt(v.getTag());
        if (position == 1000) {
            //我的组
            ActivityNavigator.startActivityWithExtras(this, WebviewActivity.class, "url",
                    ApiUrls.resolveUrl("/challenge/class/detail?plan_id=" + planId + "&class_id=" + StringUtil.toInt(v.getTag(R.id.tag1))));
        } else {
            ChallengeListResult.DataBean.ListBean listBean = listResult.getData().getList().get(position);
            // This guard mirrors the adapter, which registers no listener on locked cards.
            if (listBean.isLock()) return;
            // Remembers the visible card, so the reload in onResume shows the same card on return.
            currentPage = viewPager.getCurrentItem();
            if (listBean.getStatus() == 0) {
                // Not-started challenges open the begin screen directly, without a server round
                // trip.
                ActivityNavigator.startActivityWithExtras(this, ChallengeBeginActivity.class, "plan_id", planId, "challenge_id", listBean.getChallenge_id());
            } else if(listBean.getStatus() == 1 || listBean.getStatus() == 2 || listBean.getStatus() == -1){
                // Finished, submitted or timed-out challenges first ask the server for the
                // challenge type; the response with id 1 then opens the matching page.
                submitChallenge(listBean.getChallenge_id());
            }
        }
    }

    public void onAboutListener(View view) {
        // Opens the challenge instruction page in the in-app web view.
        ActivityNavigator.startActivityWithExtras(this, WebviewActivity.class, "url",
                ApiUrls.resolveUrl("/challenge/instruction"));
    }

    /**
     * Indexed by rank - 1, so only ranks 1 to 3 (indices 0 to 2) are used; renderRankList keeps
     * its index within this range.
     */
    private int[] rankIcons = new int[]{R.drawable.icon_rank_1, R.drawable.icon_rank_2, R.drawable.icon_rank_3};
    private int[] rankColors = new int[]{R.color.color_f88c31, R.color.color_c0b7b2, R.color.color_d1835e};

    /**
     * 排行榜
     */
    private void renderRankList(List<ChallengeListResult.DataBean.ClassesBean> datas) {
        // At most six groups are rendered. For example, with groups ranked 1 to 7, ranks 1 to 3
        // get the large layout, ranks 4 to 6 the small one, and rank 7 is dropped.
        int count = datas.size() < 6 ? datas.size() : 6;
        LinearLayout view_rank = (LinearLayout) findViewById(R.id.view_rank);
        // Old rows are removed first, so repeated loads do not stack duplicate lists.
        view_rank.removeAllViews();
        for (int i = 0; i < count; i++) {
            ChallengeListResult.DataBean.ClassesBean item = datas.get(i);
            // The index is rank - 1, clamped at 0, so a rank of 0 or below is drawn like first
            // place.
            int v = item.getRank() - 1 < 0 ? 0 : item.getRank() - 1;
            View view;
            if (v < 3) {
                // Large rows get a separator with 93dp start and 25dp end margins before each row
                // except the first; small rows always get a 37dp/25dp separator before them.
                if (i != 0) {//添加线
                    view_rank.addView(createLineView(93, 25));
                }
                view = LayoutInflater.from(this).inflate(R.layout.layout_challenge_group_big, null);
                ((ImageView) view.findViewById(R.id.iv_rank)).setImageResource(rankIcons[v]);
                // The medal width is 80/375 of the screen width, e.g. 288px on a 1350px-wide
                // screen.
                ViewSizeUtils.setWidth(view.findViewById(R.id.iv_rank), App.screenWidth * 80 / 375);

                TextViewUtil.setTextById(view, R.id.tv_name, StringUtil.toTrimmedString(item.getClass_name()));
                TextViewUtil.setTextById(view, R.id.tv_member_cound, "+" + StringUtil.toTrimmedString(item.getNum()));

                //组内成员
                LinearLayout member = (LinearLayout) view.findViewById(R.id.view_member);
                // Every child except the last is an avatar slot; slots beyond the avatar count are
                // hidden, and loaded slots keep the visibility from the fresh layout.
                for (int ii = 0; ii < (member.getChildCount() - 1); ii++) {
                    if (item.getAvatar() == null || item.getAvatar().size() <= ii) {
                        member.getChildAt(ii).setVisibility(View.GONE);
                    } else {
                        ImageView iv = (ImageView) member.getChildAt(ii);
                        ImageLoader.load(this, StringUtil.toTrimmedString(item.getAvatar().get(ii)), iv);
                    }
                }
                // The last child of the member row is shown only when the group has at least one
                // avatar.
                if (item.getAvatar() == null || item.getAvatar().size() == 0) {
                    member.getChildAt(member.getChildCount() - 1).setVisibility(View.GONE);
                } else {
                    member.getChildAt(member.getChildCount() - 1).setVisibility(View.VISIBLE);
                }

                ((TextView) view.findViewById(R.id.tv_score)).setTextColor(getResources().getColor(rankColors[v]));
                ((TextView) view.findViewById(R.id.tv_score1)).setTextColor(getResources().getColor(rankColors[v]));
            } else {
                view_rank.addView(createLineView(37, 25));
                view = LayoutInflater.from(this).inflate(R.layout.layout_challenge_group_small, null);
                // Small rows print the rank number in front of the class name, since they have no
                // medal.
                TextViewUtil.setTextById(view, R.id.tv_name, StringUtil.toTrimmedString(item.getRank()) + ".  " + StringUtil.toTrimmedString(item.getClass_name()));

                if (item.isIs_mine()) {
                    ((TextView) view.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.BrandColor02));
                    ((TextView) view.findViewById(R.id.tv_score)).setTextColor(getResources().getColor(R.color.BrandColor02));
                    ((TextView) view.findViewById(R.id.tv_score1)).setTextColor(getResources().getColor(R.color.BrandColor02));
                    view.findViewById(R.id.iv_arrow_right).setVisibility(View.VISIBLE);
                }
            }

            // Both row layouts must contain tv_mine, iv_arrow and view_content. Only the user's
            // own group is highlighted and made clickable, tagged with 1000 and its class id for
            // onClick.
            if (item.isIs_mine()) {
                view.findViewById(R.id.tv_mine).setVisibility(View.VISIBLE);
                view.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
                view.findViewById(R.id.view_content).setBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
                //点击查看组内成员
                view.setTag(1000);
                view.setTag(R.id.tag1, item.getClass_id());
                view.setOnClickListener(this);
            }
            // A missing score is shown as "0".
            TextViewUtil.setTextById(view, R.id.tv_score, StringUtil.defaultIfEmpty(item.getClass_score(), "0"));

            view_rank.addView(view);
        }
    }

    private View createLineView(int m1, int m2) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_view_line, null);
        // The separator's left and right margins are converted from dp to pixels; the top and
        // bottom margins are 0.
        TextViewUtil.setMargins(view.findViewById(R.id.view_line), ViewSizeUtils.dp2px(this, m1), 0, ViewSizeUtils.dp2px(this, m2), 0);
        return view;
    }

    public void onLookOtherListener(View view) {
        // The URL comes from the view's tag, as set on tv_show_records by the adapter; an empty
        // tag opens nothing.
        String url = StringUtil.toTrimmedString(view.getTag());
        if (StringUtil.isEmpty(url)) return;
        ActivityNavigator.startActivityWithExtras(this, WebviewActivity.class, "url", url);
    }

    /**
     * Maps ranks 1 to 3 to medal images; every other value, including 0 and negatives, gets the
     * transparent icon.
     */
    int getRankDrawable(int rank) {
        switch (rank) {
            case 1:
                return R.drawable.chall_rank1;
            case 2:
                return R.drawable.chall_rank2;
            case 3:
                return R.drawable.chall_rank3;
        }
        return R.drawable.app_transparency_icon;
    }
}
