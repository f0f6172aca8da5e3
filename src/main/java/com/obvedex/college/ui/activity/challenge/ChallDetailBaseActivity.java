/*
 * Base screen for a challenge detail page that builds its content as a vertical stack of inflated
 * sections (backdrop, guide, dialogue, answer inputs, submitted answers, result, reply and
 * reference) from server result beans. Subclasses call the create methods to get a section view
 * and pass it to addViewToContent or addViewWithMargins, which append it to contentLayout;
 * initViews must therefore run before any of them, since it sets the inflater and the container.
 * Audio bubbles in dialogue sections carry their source and duration as view tags, and one shared
 * VoicePlayer plays at most one of them at a time. Image answers and image lists are left to
 * subclasses through createImageAnswerView and showImages.
 */
package com.obvedex.college.ui.activity.challenge;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.pojos.result.ChallDetailBodyResult;
import com.obvedex.college.pojos.result.ChallDetailUpPicResult;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.media.TimeFormatter;
import com.obvedex.college.tool.media.VoicePlayer;
import com.obvedex.college.tool.util.ActivityUtil;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.TextViewUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.ui.activity.common.BasePhotoActivity;
import com.obvedex.college.ui.views.ArrowView;

import java.util.ArrayList;
import java.util.List;

public class ChallDetailBaseActivity extends BasePhotoActivity implements View.OnClickListener, VoicePlayer.OnVoiceListener {
    /**
     * Both ids come from the launching intent in initData and stay -1 when the extra is missing.
     */
    public int planId;
    public int challengeId;
    protected TextView doneView;

    protected LayoutInflater inflater;
    protected LinearLayout contentLayout;
    public VoicePlayer voicePlayer;
    /**
     * Audio bubble currently bound to the player; its tv_time text is rewritten on progress,
     * completion, stop and when another bubble starts.
     */
    protected View playingView;

    /**
     * One list per textarea answer group, in the order createAnsweringView meets them, holding
     * that group's inputs in display order.
     */
    public List<List<EditText>> answerInputs;

    /**
     * These stage indexes are the ones getMappedType accepts: stageBackdrop gives type 1,
     * stageQuest type 3 and stageGuide type 2.
     */
    public final int stageBackdrop = 0;
    public final int stageQuest = 1;
    public final int stageGuide = 2;

    @Override
    protected void initData() {
        super.initData();

        // Only this method creates answerInputs, so later section builds append to the same list.
        answerInputs = new ArrayList<>();

        planId = getIntent().getIntExtra("plan_id", -1);
        challengeId = getIntent().getIntExtra("challenge_id", -1);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout must be set before the lookups below, or findViewById returns null for both
        // views.
        setContentView(R.layout.activity_chall_detail_base);

        contentLayout = findViewById(R.id.content_view);
        doneView = findViewById(R.id.tv_done);
        inflater = LayoutInflater.from(this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and drops the player when the screen leaves the foreground, so the next play
        // always builds a fresh one.
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer = null;
        }
    }

    // maps a stage index to its course type; out-of-range stages use the first one
    public int getMappedType(int stage) {
        // Example: stage 2 returns 2, stage 1 returns 3, and stage 5 or -1 is reset to 0 and
        // returns 1.
        int tips_type[] = {1, 3, 2};
        if (stage < 0 || 2 < stage)
            stage = 0;
        return tips_type[stage];
    }

    public TextView getDoneView() {
        return doneView;
    }

    public void onVideoListener(View view) {
        // Restores the previous bubble's time text from its stored duration before switching, so
        // it no longer shows playback progress.
        if (playingView != null) {
            String duration = (String) playingView.getTag(R.id.tag1);
            TextViewUtil.setTextById(playingView, R.id.tv_time, TimeFormatter.format(duration));
        }
        playingView = view;
        // The plain tag holds the audio source set by createDialogueView, and playVoice stops any
        // running playback first.
        String url = (String) view.getTag();
        playVoice(url);
    }

    public void addViewToContent(View view) {
        // The view is added before its params are read because addView gives it default
        // LinearLayout params; reading them first would give null for a freshly inflated view.
        contentLayout.addView(view);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Fixed margins of 10dp at the sides and 12dp on top; the bottom margin is set later by
        // setLastItemBottomMargin.
        lp.setMargins(ViewSizeUtils.dp2px(this, 10), ViewSizeUtils.dp2px(this, 12), ViewSizeUtils.dp2px(this, 10), 0);
        view.setLayoutParams(lp);
    }

    public void addViewWithMargins(View view, int left, int top, int right, int bottom) {
        contentLayout.addView(view);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Left, top and right are converted from dp; bottom is passed to setMargins as given.
        lp.setMargins(ViewSizeUtils.dp2px(this, left),
                ViewSizeUtils.dp2px(this, top),
                ViewSizeUtils.dp2px(this, right),
                bottom);
        view.setLayoutParams(lp);
    }

    public void clearContent() {
        contentLayout.removeAllViews();
    }

    public void setLastItemBottomMargin(int bottom) {
        // Needs at least one child in contentLayout; with none, getChildAt(-1) returns null and
        // the cast and call below fail.
        View vLast = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vLast.getLayoutParams();
        lp.bottomMargin = ViewSizeUtils.dp2px(this, bottom);
        vLast.setLayoutParams(lp);
    }

    public void showArrows(int count, int index, List<String> stages) {
        ArrowView arrowView = findViewById(R.id.arrowview);
        arrowView.setData(count, index, stages);
    }

    public void onSendListener(View view) {

    }

    public View createBackdropView(List<ChallDetailBodyResult.BackdropBean> beans) {
        View v = inflater.inflate(R.layout.layout_chall_detail_backdrop, null);
        LinearLayout vContent = v.findViewById(R.id.view_content);

        // Images may use the screen width less 64dp; with a 1080px screen at density 2 that is
        // 1080 - 128 = 952px.
        int max_img_width = screenWidth - ViewSizeUtils.dp2px(this, 32 + 16 + 16);
        int padding = ViewSizeUtils.dp2px(this, 16);

        // Each backdrop bean adds an optional title row and then one image or text row per body
        // entry; beans with a null body add only the title.
        for (int i = 0; i < beans.size(); i++) {
            ChallDetailBodyResult.BackdropBean backdropBean = beans.get(i);

            // title
            if (!StringUtil.isEmpty(backdropBean.getTitle())) {
                View vTitle = inflater.inflate(R.layout.view_chall_detail_title, null);
                vContent.addView(vTitle);
                TextViewUtil.setTextById(vTitle, R.id.tv_title, backdropBean.getTitle());
            }

            if (backdropBean.getBody() == null)
                continue;

            for (int j = 0; j < backdropBean.getBody().size(); j++) {
                String string = "";
                // body
                if (!StringUtil.isEmpty(backdropBean.getBody().get(j).getTransform_desc())) {
                    // The description wins when it is non-empty, and the image field is used only
                    // as the fallback.
                    string = StringUtil.toTrimmedString(backdropBean.getBody().get(j).getTransform_desc());
                } else {    // transform desc is empty
                    string = StringUtil.toTrimmedString(backdropBean.getBody().get(j).getTransform_image());
                }

                if (!StringUtil.isEmpty(string)) {
                    // Values starting with "http" or "<img" are shown as images, any other
                    // non-empty value as plain text.
                    if (string.startsWith("http") || string.startsWith("<img")) {
                        ImageView ivContent = new ImageView(this);
                        vContent.addView(ivContent);

                        // The params exist only because the view was added first; topMargin is
                        // changed on that same params object, so no setLayoutParams call is
                        // needed.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivContent.getLayoutParams();
                        lp.topMargin = padding;

                        // The image view is hidden when no address can be extracted, but the load
                        // call below still runs with that empty value.
                        if (StringUtil.isEmpty(StringUtil.extractParam(string))) {
                            ivContent.setVisibility(View.GONE);
                        }
                        ImageLoader.loadResized(this, StringUtil.extractParam(string), ivContent, max_img_width);
                    }
                    else {
                        TextView tvContent = new TextView(this);
                        vContent.addView(tvContent);

                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
                        lp.topMargin = padding;

                        tvContent.setText(string);
                        // Text rows use 14sp text in a fixed color to match the section styling.
                        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tvContent.setTextColor(getResources().getColor(R.color.color_2f261d));
                    }
                }
            }
        }
        return v;
    }

    public View createGuideView(ChallDetailUpPicResult.DataBean.GuideBean beans) {
        View v = inflater.inflate(R.layout.layout_chall_detail_guide, null);
        TextViewUtil.setTextById(v, R.id.tv_title, beans.getTitle());
        // A guide without a list still returns its titled frame.
        if (beans.getList() == null)
            return v;

        LinearLayout vContent = v.findViewById(R.id.view_content);
        for (int i = 0; i < beans.getList().size(); i++) {
            ChallDetailUpPicResult.DataBean.GuideBean.ListBean bean = beans.getList().get(i);

            View vGuideItem = inflater.inflate(R.layout.layout_chall_detail_guide_item, null);
            vContent.addView(vGuideItem);
            TextViewUtil.setTextOrHide(vGuideItem, R.id.tv_guide_title, bean.getTitle());
            // The prefix makes the string non-empty even when tips are empty, so the tip row is
            // hidden explicitly below instead.
            TextViewUtil.setTextOrHide(vGuideItem, R.id.tv_guide_tip, "tips：" + bean.getTips());
            TextViewUtil.setTextOrHide(vGuideItem, R.id.tv_guide_content, bean.getContent());
            if (StringUtil.isEmpty(bean.getTips())) {
                vGuideItem.findViewById(R.id.tv_guide_tip).setVisibility(View.GONE);
            }
        }
        return v;
    }

    public View createDialogueView(List<ChallDetailUpPicResult.DataBean.DialogueBean> beans) {
        View v = inflater.inflate(R.layout.layout_chall_detail_dialogue, null);
        LinearLayout vContent = v.findViewById(R.id.view_content);
        for (int i = 0; i < beans.size(); i++) {
            ChallDetailUpPicResult.DataBean.DialogueBean bean = beans.get(i);

            View vDialogueItem;
            // Role "0" uses the left-aligned layout; every other role, including a missing one,
            // uses the right-aligned layout.
            if (StringUtil.toTrimmedString(bean.getRole()).equals("0")) {
                vDialogueItem = inflater.inflate(R.layout.layout_chall_detail_dialogue_left, null);
            } else {
                vDialogueItem = inflater.inflate(R.layout.layout_chall_detail_dialogue_right, null);
            }
            vContent.addView(vDialogueItem);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vDialogueItem.getLayoutParams();
            lp.topMargin = ViewSizeUtils.dp2px(this, 20);

            // type 2 is a voice message, anything else is text
            if (StringUtil.toTrimmedString(bean.getTypeX()).equals("2")) {
                vDialogueItem.findViewById(R.id.chat_tv).setVisibility(View.GONE);
                View v_chat_audio = vDialogueItem.findViewById(R.id.chat_audio_view);
                v_chat_audio.setVisibility(View.VISIBLE);
                // The source goes in the plain tag for onVideoListener to play, and the duration
                // in tag1 so the time text can be reset after playback.
                v_chat_audio.setTag(bean.getContent());
                v_chat_audio.setTag(R.id.tag1, bean.getDuration());

                TextViewUtil.setTextById(vDialogueItem, R.id.tv_time, TimeFormatter.format(bean.getDuration()));
            } else {
                // Both visibilities are set so the text layout does not depend on the layout
                // file's defaults.
                vDialogueItem.findViewById(R.id.chat_tv).setVisibility(View.VISIBLE);
                vDialogueItem.findViewById(R.id.chat_audio_view).setVisibility(View.GONE);

                TextViewUtil.setTextById(vDialogueItem, R.id.chat_tv, bean.getContent());
            }

            ImageView iv_head = vDialogueItem.findViewById(R.id.iv_header);
            ImageLoader.loadCircleImage(this, bean.getAvatar(), iv_head);
        }
        return v;
    }

    public View createAnsweringView(List<ChallDetailUpPicResult.DataBean.AnswerAreaBean> beans) {
        View v = inflater.inflate(R.layout.layout_chall_detail_answering, null);
        LinearLayout vContent = v.findViewById(R.id.view_content);

        int padding = ViewSizeUtils.dp2px(this, 12);

        // Only "textarea" and "images" beans produce rows; other types are skipped by the continue
        // below, which also skips the header title step.
        for (int i = 0; i < beans.size(); i++) {
            ChallDetailUpPicResult.DataBean.AnswerAreaBean bean = beans.get(i);

            View vAnsweringItem;
            if (bean.getType().equals("textarea")) {
                vAnsweringItem = inflater.inflate(R.layout.layout_chall_detail_answering_text, null);
                vContent.addView(vAnsweringItem);
                TextViewUtil.setTextById(vAnsweringItem, R.id.tv_text_title, bean.getTitle());

                // A textarea without areas shows only its title and adds no list to answerInputs,
                // so answerInputs indexes can differ from bean indexes.
                if (bean.getAreas() == null)
                    continue;

                LinearLayout vTextContent = vAnsweringItem.findViewById(R.id.view_txt_content);
                // multiple inputs
                List<EditText> editTexts = new ArrayList<>();
                for (int j = 0; j < bean.getAreas().size(); j++) {
                    ChallDetailUpPicResult.DataBean.AnswerAreaBean.AreasBean textBean = bean.getAreas().get(j);

                    View vTextItem = inflater.inflate(R.layout.layout_chall_detail_answering_text_tv, null);
                    vTextContent.addView(vTextItem);
                    EditText editText = vTextItem.findViewById(R.id.tv_text_tv);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vTextItem.getLayoutParams();
                    lp.topMargin = padding;
                    editText.setHint(StringUtil.toTrimmedString(textBean.getHint()));

                    // Collected so the typed answers can later be read group by group through
                    // answerInputs.
                    editTexts.add(editText);
                }
                answerInputs.add(editTexts);
            } else if (bean.getType().equals("images")) {
                // The base version returns null; only the textarea path dereferences
                // vAnsweringItem below, so a null image view is not touched.
                vAnsweringItem = createImageAnswerView(vContent, bean);
            } else {
                continue;
            }

            // 主标题
            if (i == 0) {
                // The first bean's title becomes the section header, and a first textarea hides
                // its own title so the same text is not shown twice.
                TextViewUtil.setTextById(v, R.id.tv_f_title, bean.getTitle());

                if (bean.getType().equals("textarea")) {
                    vAnsweringItem.findViewById(R.id.tv_text_title).setVisibility(View.GONE);
                }
            }
        }
        return v;
    }

    protected View createImageAnswerView(LinearLayout v, ChallDetailUpPicResult.DataBean.AnswerAreaBean bean) {
        return null;
    }

    /**
     * Pairs each submitted answer with the answer area at the same index, so answerAreaBeans must
     * be at least as long as answerBeans.
     */
    public View createAnsweredView(List<ChallDetailUpPicResult.DataBean.AnswerBean> answerBeans, List<ChallDetailUpPicResult.DataBean.AnswerAreaBean> answerAreaBeans) {
        View v = inflater.inflate(R.layout.layout_chall_detail_answered, null);
        LinearLayout vContent = v.findViewById(R.id.view_content);

        int padding = ViewSizeUtils.dp2px(this, 12);
        for (int i = 0; i < answerBeans.size(); i++) {

            ChallDetailUpPicResult.DataBean.AnswerBean bean = answerBeans.get(i);
            // Pairs where either side is null are skipped without adding a row.
            ChallDetailUpPicResult.DataBean.AnswerAreaBean areaBean = answerAreaBeans.get(i);
            if (areaBean == null || bean == null)
                continue;

            if (bean.getTypeX().equals("textarea")) {

                // The item is inflated before the content check, so a skipped answer just discards
                // it.
                View vAnsweredItem = inflater.inflate(R.layout.layout_chall_detail_answering_text, null);

                // check whether content exists
                if (bean.getContent() == null || areaBean.getAreas() == null)
                    continue;

                vContent.addView(vAnsweredItem);
                TextViewUtil.setTextById(vAnsweredItem, R.id.tv_text_title, areaBean.getTitle());
                LinearLayout vTextContent = vAnsweredItem.findViewById(R.id.view_txt_content);
                for (int j = 0; j < bean.getContent().size(); j++) {
                    String textBean = bean.getContent().get(j);

                    View vTextItem = inflater.inflate(R.layout.layout_chall_detail_answering_text_tv1, null);
                    vTextContent.addView(vTextItem);
                    TextView tvField = vTextItem.findViewById(R.id.tv_text_tv);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vTextItem.getLayoutParams();
                    lp.topMargin = padding;

                    // An empty answer line hides its text but keeps its row and top margin.
                    if (StringUtil.isEmpty(textBean)) {
                        tvField.setVisibility(View.GONE);
                    } else {
                        // The answer is shown as styled text through ActivityUtil.toSpanned rather
                        // than as raw characters.
                        tvField.setText(ActivityUtil.toSpanned(StringUtil.toTrimmedString(textBean)));
                    }
                }


            } else if (bean.getTypeX().equals("images")) {
                View vAnsweringItem = inflater.inflate(R.layout.layout_chall_detail_answering_image, null);
                vContent.addView(vAnsweringItem);
                // Submitted images show no count label; drawing them is left to showImages.
                vAnsweringItem.findViewById(R.id.tv_img_count).setVisibility(View.GONE);
                LinearLayout vImages = vAnsweringItem.findViewById(R.id.view_img_content);

                // show images
                showImages(vImages, bean.getImages());
            }
        }
        return v;
    }

    public View createResultView(ChallDetailUpPicResult.DataBean.ResultBean beans) {
        View v = inflater.inflate(R.layout.layout_chall_detail_result, null);
        LinearLayout vContent = v.findViewById(R.id.view_content);

        // The result layout holds the success block at child 0 and the failure block at child 1,
        // and only the matching one is made visible.
        if (beans.isSuccess()) {
            vContent.getChildAt(0).setVisibility(View.VISIBLE);
            // success
            TextViewUtil.setTextById(v, R.id.tv_result, beans.getSub_title());
            // Example: a credit of 5 is shown as "+5  学分".
            TextViewUtil.setTextById(v, R.id.tv_score, "+" + beans.getCredit() + "  学分");
        } else {
            vContent.getChildAt(1).setVisibility(View.VISIBLE);
            //failed
            TextViewUtil.setTextById(v, R.id.tv_result1, beans.getSub_title());
        }

        return v;
    }

    public View createReplyView(ChallDetailUpPicResult.DataBean.ResultBean resultBeans) {
        View v_reply = inflater.inflate(R.layout.layout_chall_detail_reply, null);
        // Concatenating with "" turns the score into its string form, so 85 is shown as "85".
        TextViewUtil.setTextById(v_reply, R.id.tv_score1, "" + resultBeans.getScore());
        TextViewUtil.setTextById(v_reply, R.id.tv_content, resultBeans.getEvaluation());

        return v_reply;
    }

    public View createReferenceView(List<ChallDetailUpPicResult.DataBean.AnswerAreaBean> beans) {
        View v = inflater.inflate(R.layout.layout_chall_detail_reference, null);
        LinearLayout vContent = v.findViewById(R.id.view_content);

        int padding = ViewSizeUtils.dp2px(this, 12);

        // Textarea references are shown as text lines and image references as an image strip;
        // other types add nothing.
        for (int i = 0; i < beans.size(); i++) {
            ChallDetailUpPicResult.DataBean.AnswerAreaBean bean = beans.get(i);

            View vTextItem;
            if (bean.getType().equals("textarea")) {
                vTextItem = inflater.inflate(R.layout.layout_chall_detail_reference_text, null);
                // A null reference leaves the inflated item unused, so the section shows no row
                // for it.
                if (bean.getReference() != null) {
                    vContent.addView(vTextItem);
                    TextViewUtil.setTextById(vTextItem, R.id.tv_text_title, bean.getTitle());

                    List<String> texts = new ArrayList<>();

                    // A list reference is used as the lines directly; any other value becomes one
                    // trimmed line.
                    if (bean.getReference() instanceof ArrayList) {
                        texts = (List<String>) bean.getReference();
                    } else {
                        // a single reference value is shown as one line
                        texts.add(StringUtil.toTrimmedString(bean.getReference()));
                    }
                    LinearLayout vTextContent = vTextItem.findViewById(R.id.view_txt_content);
                    for (int j = 0; j < texts.size(); j++) {
                        View vField = inflater.inflate(R.layout.layout_chall_detail_reference_text_tv, null);
                        vTextContent.addView(vField);
                        TextViewUtil.setTextById(vField, R.id.tv_text_tv, texts.get(j));
                    }
                }

            }
            else if (bean.getType().equals("images")) {
                vTextItem = inflater.inflate(R.layout.layout_chall_detail_answering_image, null);
                // Image references are shown only when the value is a list; any other value adds
                // no row.
                if (bean.getReference() instanceof List) {
                    vContent.addView(vTextItem);
                    vTextItem.findViewById(R.id.tv_img_count).setVisibility(View.GONE);
                    LinearLayout vImages = vTextItem.findViewById(R.id.view_img_content);

                    // show images
                    showImages(vImages, (List<String>) bean.getReference());
                }
            }
        }
        return v;
    }

    protected void showImages(LinearLayout viewContent, List<String> images) {

    }

    /**
     * Any previous player is stopped and dropped first, so only one clip plays; this activity
     * receives its progress and completion callbacks.
     */
    public void playVoice(String local) {
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer = null;
        }
        voicePlayer = new VoicePlayer();
        voicePlayer.setOnVoiceListener(this);
        voicePlayer.play(local);
    }

    public void stopVoice() {
        // The player is released only if it is still playing; playingView stays set so later
        // callbacks still find it.
        if (voicePlayer != null && voicePlayer.isPlaying()) {
            voicePlayer.stop();
            voicePlayer = null;
        }
        // The tv_time check guards bubbles without a time field before the stored duration is
        // written back.
        if (playingView != null && playingView.findViewById(R.id.tv_time) != null) {
            String duration = (String) playingView.getTag(R.id.tag1);
            TextViewUtil.setTextById(playingView, R.id.tv_time, TimeFormatter.format(duration));
        }

    }

    @Override
    public void onVoiceComplete() {
        // With no bound bubble the player is stopped and released here; with one, only its time
        // text is reset to the full duration and the player is kept.
        if (playingView == null) {
            voicePlayer.stop();
            voicePlayer = null;
            return;
        }
        String duration = (String) playingView.getTag(R.id.tag1);
        TextViewUtil.setTextById(playingView, R.id.tv_time, TimeFormatter.format(duration));

    }

    @Override
    public void onVoiceProgress(int second) {
        // Progress with no target view (the user's own recording) shows on no bubble.
        if (playingView == null) {
            return;
        }
        String duration = (String) playingView.getTag(R.id.tag1);
        // While playing, the bubble shows the elapsed second together with the stored duration.
        TextViewUtil.setTextById(playingView, R.id.tv_time, TimeFormatter.format(duration, second));
    }
}
