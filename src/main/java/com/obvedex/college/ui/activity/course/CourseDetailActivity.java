/*
 * Shows one study plan's course timeline, with a header for challenge info and credit progress,
 * for the plan id in the launching intent. Every resume or reload sends two requests, id 0 for the
 * timeline and id 1 for credits. onResponse routes each JSON body by that id into the shared
 * header view or into the item list the adapter was built with. Taps on the challenge card or on a
 * timeline item's children build a relative web path and open it in the web view screen. When the
 * type extra is "indexNotFinish", the list scrolls to the first unfinished node after the timeline
 * loads.
 */
package com.obvedex.college.ui.activity.course;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.pojos.entity.CoursesDetailEntity;
import com.obvedex.college.pojos.result.CourseDetailResult;
import com.obvedex.college.pojos.result.CourseScoreResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.activity.ActivityStack;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.TextViewUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.ui.activity.challenge.ChallengeListActivity;
import com.obvedex.college.ui.activity.common.MainActivity;
import com.obvedex.college.ui.activity.common.WebviewActivity;
import com.obvedex.college.ui.adapter.CoursesDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Same list object the adapter was built with; onResponse clears and refills it in place
     * rather than replacing it, so the adapter shows the new rows.
     */
    private ArrayList<CoursesDetailEntity> courseItems;
    private CoursesDetailAdapter adapter;
    /**
     * Header row at adapter position 0, holding the title, rank, challenge card, progress bar and
     * the two score steps; both responses write into it.
     */
    private View headerView;
    /**
     * -1 marks a missing plan_id extra.
     */
    private int planId;
    /**
     * Set to empty instead of null in initData; only "indexNotFinish" triggers scrolling.
     */
    private String type = "";

    RecyclerView recyclerView;

    @Override
    protected void initData() {
        super.initData();
        // A missing extra yields -1, which closes the screen below.
        planId = getIntent().getIntExtra("plan_id", -1);
        type = getIntent().getStringExtra("type");
        if (planId == -1) {
            finish();
        }
        // Normalised to empty so type.equals(...) in onResponse never runs on null.
        if (StringUtil.isEmpty(type)) {
            type = "";
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_course_detail);
        titleBar.setTitle("课程详情");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        courseItems = new ArrayList<>();
        adapter = new CoursesDetailAdapter(CourseDetailActivity.this, courseItems);
        recyclerView.setAdapter(adapter);
        // Inflated against the RecyclerView's parent only for layout params; false leaves
        // attaching to addHeaderView.
        headerView = LayoutInflater.from(CourseDetailActivity.this).inflate(R.layout.layout_header_course_detail, (ViewGroup) recyclerView.getParent(), false);

        adapter.addHeaderView(headerView);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Only the challenge card gets a click listener here; onClick maps it to the challenge
        // list.
        headerView.findViewById(R.id.view_card).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests rerun on every resume, so coming back from a web page refreshes the
        // timeline and credits.
        loadCourseDetail();
        loadCourseScore();
    }

    @Override
    public void onBackPressed() {
        // When this is the only screen in the stack, back goes to the main page instead of just
        // closing it.
        if (ActivityStack.getInstance().size() == 1) {  //栈中只剩本页面时回到主页
            ActivityNavigator.startActivityWithExtras(this, MainActivity.class);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    //请求课程详情
    private void loadCourseDetail() {
        HashMap<String, String> params = new HashMap<>();
        // Request id 0 marks the timeline response in onResponse; {plan_id} is filled with the
        // numeric plan id.
        sendRequest(ApiUrls.planStudyIndexUrl.replace("{plan_id}", "" + planId), params, null, 0, true, 0, this);
    }

    //请求课程得分情况
    private void loadCourseScore() {
        HashMap<String, String> params = new HashMap<>();
        // Request id 1 routes to the credit branch of onResponse; {pid} carries the same plan id.
        sendRequest(ApiUrls.courseCreditUrl.replace("{pid}", "" + planId), params, null, 1, false, 0, this);
    }

    //重新加载
    @Override
    public void onReLoadListener(View v) {
        super.onReLoadListener(v);
        loadCourseDetail();
        loadCourseScore();
    }

    @Override
    public void onResponse(String response, RequestTask requestTask) {
        super.onResponse(response, requestTask);
        // Any non-zero error code drops the response without touching the views.
        int errorCode = JsonUtils.getErrorCode(response);
        if (errorCode != 0) {
            return;
        }
        if (requestTask.getRequestId() == 0) {
            CourseDetailResult result = JsonUtils.fromJson(response, CourseDetailResult.class);
            if (result == null || result.getData() == null) return;
            TextViewUtil.setTextById(headerView, R.id.tv_title, StringUtil.toTrimmedString(result.getData().getCourse_name()));
            // No-class mode hides the rank; otherwise the rank shows only when challenge info
            // exists.
            if (result.getData().isNo_class_mode()) {
                headerView.findViewById(R.id.tv_group_rank).setVisibility(View.GONE);
            } else if (result.getData().getChallenge_info() != null) {
                headerView.findViewById(R.id.tv_group_rank).setVisibility(View.VISIBLE);
                TextViewUtil.setTextById(headerView, R.id.tv_group_rank, "小组排名：" + StringUtil.toTrimmedString(result.getData().getChallenge_info().getClass_rank()));
            }
            // Without challenge info both the card and the rank are hidden, overriding the branch
            // above.
            if (result.getData().getChallenge_info() != null) {
                headerView.findViewById(R.id.view_card).setVisibility(View.VISIBLE);
                TextViewUtil.setTextById(headerView, R.id.tv_challenge_content, StringUtil.toTrimmedString(result.getData().getChallenge_info().getLatest()));
            } else {
                headerView.findViewById(R.id.view_card).setVisibility(View.GONE);
                headerView.findViewById(R.id.tv_group_rank).setVisibility(View.GONE);
            }
            courseItems.clear();

            List<CourseDetailResult.DataBean.TimelineBean> items = result.getData().getTimeline();
            // Index of the first timeline entry with status 0, or -1 if none; statuses 1, 1, 0, 0
            // give 2.
            int firstNotFinishPos = -1;
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    CoursesDetailEntity entity = new CoursesDetailEntity(items.get(i));
                    if (firstNotFinishPos == -1 && items.get(i).getStatus() == 0) {
                        firstNotFinishPos = i;
                    }
                    courseItems.add(entity);
                }
            }
            // Redraws the rebuilt list, also when a null timeline left it empty.
            adapter.notifyDataSetChanged();
            //定位到第一个未完成的节点
            if (type.equals("indexNotFinish") && firstNotFinishPos > -1) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(firstNotFinishPos + 1, 0);  // 头部占第0位
            }
        } else if (requestTask.getRequestId() == 1) {
            CourseScoreResult result = JsonUtils.fromJson(response, CourseScoreResult.class);
            if (result == null || result.getData() == null) return;
            ProgressBar progressBar = (ProgressBar) headerView.findViewById(R.id.progressbar);
            // The float credits value is truncated by the int cast, so 12.7 fills the bar to 12
            // while the label below shows the original string.
            int maxCredits = StringUtil.toInt(result.getData().getMax_credits());
            int curCredit = (int) StringUtil.toFloat(result.getData().getCredits());
            // maxCredits is also the divisor in bindScoreStep, where a zero max puts the steps at
            // the start of the bar.
            progressBar.setMax(maxCredits);
            progressBar.setProgress(curCredit);
            TextViewUtil.setTextById(headerView, R.id.tv_challenge_score, StringUtil.toTrimmedString(result.getData().getCredits()));
            // Steps 0 and 1 fill the two fixed dot and label pairs; a missing step hides its pair.
            bindScoreStep(0, result, headerView.findViewById(R.id.view_score1), (TextView) headerView.findViewById(R.id.tv_score1), maxCredits, curCredit);
            bindScoreStep(1, result, headerView.findViewById(R.id.view_score2), (TextView) headerView.findViewById(R.id.tv_score2), maxCredits, curCredit);
        }
    }


    /**
     * Places one milestone dot and its label along the bar at step credit divided by max credit of
     * the track width, or hides both when the step list has no entry at position.
     */
    private void bindScoreStep(int position, final CourseScoreResult result, final View view, final TextView text,
                               final int maxCredit, final int curCredit) {
        if (result.getData().getSteps() != null && position < result.getData().getSteps().size()) {
            view.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            final CourseScoreResult.DataBean.StepsBean step = result.getData().getSteps().get(position);
            text.setText("" + step.getDesc());
            //等文字测量完后再按得分比例放置圆点和文字
            text.post(new Runnable() {
                @Override
                public void run() {
                    // Track width is the screen width minus 50dp.
                    final int allWidth = App.screenWidth - ViewSizeUtils.dp2px(CourseDetailActivity.this, 50);
                    // Integer math multiplies before dividing: with a 1000px track, credit 30 and
                    // max 120, the dot sits at 30000 / 120 = 250px.
                    int dotMarkLeft = maxCredit == 0 ? 0 : allWidth * StringUtil.toInt(step.getCredit()) / maxCredit;
                    int textWidth = text.getWidth();
                    int dotWidth = ViewSizeUtils.dp2px(CourseDetailActivity.this, 4);
                    int topPadding = ViewSizeUtils.dp2px(CourseDetailActivity.this, 1.5f);//视觉差，调整小圆点垂直坐标时微调
                    // Subtracting half of each width centres the dot and the label on the mark
                    // instead of starting them there.
                    TextViewUtil.setMargins(view, dotMarkLeft - dotWidth / 2, topPadding, 0, 0);
                    TextViewUtil.setMargins(text, dotMarkLeft - textWidth / 2, 0, 0, 0);
                    // Only steps strictly below the current credits are drawn as reached; a step
                    // equal to it keeps the grey style.
                    if (step.getCredit() < curCredit) {
                        view.setBackgroundResource(R.drawable.circle_white);
                        text.setTextColor(getResources().getColor(R.color.BrandColor02));
                    } else {
                        view.setBackgroundResource(R.drawable.circle_ada9a7);
                        text.setTextColor(getResources().getColor(R.color.color_ada9a7));
                    }

                }
            });
        } else {
            // Reached for a null step list or a position past its end.
            view.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_card:
                ActivityNavigator.startActivityWithExtras(this, ChallengeListActivity.class, "plan_id", planId);
                break;
        }
    }

    //处理课程详情页面内，每个任务节点的点击事件
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position is used directly as an index into courseItems.
        CourseDetailResult.DataBean.TimelineBean timelineBean = courseItems.get(position).getmTimelineBean();
        switch (view.getId()) {
            case R.id.tv_btn://1.去上课
                int classroomId = timelineBean.getId();
                // Node 7 in plan 3 gives /classroom/7/3/?isclass=true.
                String indexUrl = "/classroom/" + classroomId + "/" + planId + "/?isclass=true";
                ActivityNavigator.startActivityWithExtras(this, WebviewActivity.class, "url", ApiUrls.resolveUrl(indexUrl));
                break;
            case R.id.tv_card_btn://2.处理
                String route = StringUtil.toTrimmedString(timelineBean.getRoute());
                String type = StringUtil.toTrimmedString(timelineBean.getType());
                int taskStatus = timelineBean.getStatus();
                String affairPlanId = "" + planId;
                // Status travels as a string; only the exam routes put it into the path.
                String taskIndexUrl = buildTaskPath(route, type, affairPlanId, StringUtil.toTrimmedString(taskStatus));
                ActivityNavigator.startActivityWithExtras(this, WebviewActivity.class, "url", ApiUrls.resolveUrl(taskIndexUrl));
                break;
            case R.id.view_content_jobs://3.作业
                // Only the first job of the node is opened.
                CourseDetailResult.DataBean.TimelineBean.JobsBean jobs = timelineBean.getJobs().get(0);
                String jobType = StringUtil.toTrimmedString(jobs.getType());
                String id = jobs.getId() + "";//某一课程的第一个作业的id
                String classroomId1 = timelineBean.getId() + "";//当前作业所属的某一节课id
                String plan_id = planId + "";//计划id
                String homeworkIndexUrl = buildHomeworkPath(jobType, id, classroomId1, plan_id);
                ActivityNavigator.startActivityWithExtras(this, WebviewActivity.class, "url", ApiUrls.resolveUrl(homeworkIndexUrl));
                break;
        }
    }


    /**
     * Maps a route, and for task-list also a type, to a path template; combinations not listed
     * leave the path empty. Route promise with pid 3 gives /intimate/promise?pid=3.
     */
    private String buildTaskPath(String route, String type, String pid, String status) {
        String indexUrl = "";
        if (route.equals("intimate-register")) {
            indexUrl = "/intimate/register?pid={pid}";
        } else if (route.equals("registration-group")) {
            indexUrl = "/intimate/register/group?pid={pid}";
        } else if (route.equals("intimate-battalion")) {
            indexUrl = "/intimate/battalion?pid={pid}";
        } else if (route.equals("promise")) {
            indexUrl = "/intimate/promise?pid={pid}";
        } else if (route.equals("task-list")) {
            if (type.equals("graduate")) {
                indexUrl = "/graduation/{pid}/index/1";
            } else if (type.equals("examresult") || type.equals("gradexam") || type.equals("gradexam_wait")) {
                // Status 0 with pid 3 gives /graduate/test?pid=3&status=0.
                indexUrl = "/graduate/test?pid={pid}&status=" + status;
            }
        }
        // One replace fills {pid} in whichever template was chosen; for the graduation template it
        // lands in a path segment.
        indexUrl = indexUrl.replace("{pid}", pid);
        return indexUrl;
    }

    /**
     * Picks a page path by job type, then always appends the same query; a type not listed yields
     * the query with no path before it.
     */
    private String buildHomeworkPath(String jobType, String jobId, String classroomId, String planId) {
        String indexUrl = "";
        if (jobType.equals("daily_work_choice")) {
            indexUrl = "/write/choice/question";
        } else if (jobType.equals("daily_work_write")) {
            indexUrl = "/write/text";
        } else if (jobType.equals("daily_work_audio")) {
            // Only the audio type puts the job id in the path as well as in the query.
            indexUrl = "/speech-homework/index/" + jobId;
        } else if (jobType.equals("daily_work_write_in")) {
            indexUrl = "/write/form";
        }
        else if (jobType.equals("daily_work_more_write")) {
            indexUrl = "/wirte/multiple/question";
        } else if (jobType.equals("daily_work_write_text")) {
            indexUrl = "/write/textarea/question";
        } else if (jobType.equals("dialog_choose")) {
            indexUrl = "/homework/listen/choose/introduce";
        } else if (jobType.equals("single_material_text")) {
            indexUrl = "/homework/record/article/index";
        } else if (jobType.equals("material_text")) {
            indexUrl = "/homework/tapescript/index";
        } else if (jobType.equals("questionnaire")) {

            indexUrl = "/homework/survey";
        }

        // Job 5, classroom 7, plan 3 append ?id_1=5&plan_id=3&pid=3&id=5&classroom_id=7.
        indexUrl = indexUrl + "?id_1=" + jobId + "&plan_id=" + planId + "&pid=" + planId + "&id=" + jobId + "&classroom_id=" + classroomId;
        return indexUrl;
    }

}
