/*
 * Shows a challenge whose answer is a voice recording. requestDetail fetches the detail as request
 * id 0, and onResponse rebuilds the content for the returned status: 0 open, 2 waiting, 1 done.
 * For status 0 it adds a bottom panel (bottomView) with a recorder. onStatusListener steps the
 * recorder's state: idle starts it after the RECORD_AUDIO check, recording stops it, and a
 * finished clip plays. The upload button sends the file through QiniuUploader with the token from
 * the detail response. On success complete() calls submitAudio, which posts the key and duration
 * as request id 1, and that response triggers requestDetail again so the screen redraws in its new
 * status.
 */
package com.obvedex.college.ui.activity.challenge;

import android.Manifest;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.pojos.result.ChallDetailAudioResult;
import com.obvedex.college.pojos.result.ChallDetailBodyResult;
import com.obvedex.college.pojos.result.ChallDetailUpPicResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.media.AudioRecorder;
import com.obvedex.college.tool.media.TimeFormatter;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.qiniu.QiniuUploader;
import com.obvedex.college.tool.qiniu.UploadListener;
import com.obvedex.college.tool.util.ActivityUtil;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.TextViewUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.ui.activity.common.ShowImageActivity;
import com.qiniu.android.http.ResponseInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ChallDetailAudioActivity extends ChallDetailBaseActivity implements
        UploadListener, EasyPermissions.PermissionCallbacks {

    /**
     * Created in initData. Its state (0 idle, 1 recording, otherwise recorded) chooses what
     * onStatusListener does.
     */
    private AudioRecorder recorder;

    /**
     * Set by createBottomView, which runs only for status 0. Code that reaches the panel depends
     * on it having been built. The progress listener checks it for null, while onStatusListener
     * and setHintText do not.
     */
    private View bottomView;

    /**
     * The latest parsed detail response, replaced on each id-0 reply that passes the error-code
     * check.
     */
    private ChallDetailAudioResult audioResult;


    /**
     * Indexed with recorder.getState() after start() and stop(), so those calls must leave the
     * state within 0–2.
     */
    int []statusIcons = {
            R.drawable.audio_status_icon1,
            R.drawable.audio_status_icon2,
            R.drawable.audio_status_icon3
    };

    /**
     * Kept so that onDestroy can flag an upload that is still running, and so that the upload
     * button refuses a second upload while getUploading() is true.
     */
    QiniuUploader uploadTask;

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // 移除上传任务
        if(uploadTask != null && uploadTask.getUploading()) {

            uploadTask.setCancelled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 若录音还未结束，结束录音
        if(recorder != null && recorder.getState() == 1) {
            // Going through onStatusListener with state 1 stops the recorder and shows the redo
            // and upload buttons, the same as a tap would.
            onStatusListener(null);
        }
    }



    @Override
    protected void initData() {

        super.initData();

        // onProgress receives the elapsed seconds. Each call rewrites the hint as "00:" plus the
        // formatted seconds, in the 18sp size.
        recorder = new AudioRecorder(new AudioRecorder.RecorderListener() {
            @Override
            public void onProgress(int second) {

                // 发生极端情况，变更Activity销毁状态
               if(bottomView == null) {

                   return;
               }

               setHintText("00:" + TimeFormatter.format("" + second), true);
            }
        });

    }

    @Override
    protected void initViews() {

        super.initViews();


        requestDetail();

    }

    @Override
    public void onVideoListener(View v) {

        // While recording (state 1) the base handler is skipped, so taps on playable views cannot
        // start playback.
        if(recorder.getState() == 1) {

            return;
        }

        super.onVideoListener(v);
    }

    // android:onClick of the answer images (layout_chall_detail_answer_image_item)
    public void onShowImgListener(View view) {
        // The image URL that showImages stored in tag1 is passed to ShowImageActivity as the
        // "data" extra.
        ActivityNavigator.startActivityWithExtras(this, ShowImageActivity.class, "data", StringUtil.toTrimmedString(view.getTag(R.id.tag1)));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_audio_again:
                // 重录
                bottomView.findViewById(R.id.tv_audio_again).setVisibility(View.GONE);
                bottomView.findViewById(R.id.tv_audio_update).setVisibility(View.GONE);

                setHintText("00:00:00", true);
                recorder.setState(0);
                onStatusListener(null);

                break;

            case R.id.tv_audio_update:
                // 上传
                if(StringUtil.isEmpty(recorder.getFilePath())) {

                    // Nothing has been recorded yet, so there is no file to upload.
                    return;
                }

                // A second upload is refused while the current one reports that it is uploading.
                if(uploadTask != null && uploadTask.getUploading()) {

                    showToast("正在上传中");
                    return;
                }

                // The destination key is a random name under exampleclass/audios; the constructor
                // starts the upload, and complete() then calls submitAudio.
                uploadTask = new QiniuUploader(recorder.getFilePath(),
                        "exampleclass/audios/" + ActivityUtil.generateUniqueName() + ".wav", this);
                // 开启上传任务
                break;

            default:
                break;
        }
    }

    /**
     * Reads the state before calling stopVoice, so the branch depends only on the recorder. In
     * state 0 without permission it returns after the request, and onPermissionsGranted starts the
     * recording later.
     */
    public void onStatusListener(View v) {

        // 录音状态更改

        ImageView iconView = (ImageView) bottomView.findViewById(R.id.iv_status);
        int state = recorder.getState();

        stopVoice();

        if(state == 0) {


            // 开始录制
            if(!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {

                // Request code 100. The result reaches onPermissionsGranted or onPermissionsDenied
                // through onRequestPermissionsResult.
                EasyPermissions.requestPermissions(
                        this, "示例课堂需要您的同意才能录音", 100, Manifest.permission.RECORD_AUDIO);

                return;
            }


            recorder.start();
            // start() is expected to move the state to 1, so the icon switches to the recording
            // image.
            iconView.setImageResource(statusIcons[recorder.getState()]);

        } else if(state == 1) {

            // 结束录制
            recorder.stop();

            setHintText("当前录音", false);

            // After stop() the icon follows the new state, and the hint changes to the small-size
            // label.
            iconView.setImageResource(statusIcons[recorder.getState()]);

            bottomView.findViewById(R.id.tv_audio_again).setVisibility(View.VISIBLE);
            bottomView.findViewById(R.id.tv_audio_update).setVisibility(View.VISIBLE);

        } else {

            // 播放录音
            playingView = null;
            playVoice(recorder.getFilePath());
        }
    }

    /**
     * 18sp is used for the timer readouts and 12sp for the label shown after recording stops.
     */
    private void setHintText(String content, boolean isLarge) {

        TextView contentView = (TextView) bottomView.findViewById(R.id.tv_content);

        contentView.setText(content);

        if(isLarge) {

            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        } else {

            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    /**
     * The URL is challengeIndexUrl with {plan_id} replaced, then challengeId and ?from_app=1
     * appended. With planId 7 and challengeId 12, the placeholder becomes "7" and "12?from_app=1"
     * follows. The params map is empty.
     */
    private void requestDetail() {

        // 请求挑战详情
        HashMap<String, String> params = new HashMap<>();



        // Request id 0 marks this as the detail request, which onResponse handles.
        sendRequest(
                ApiUrls.challengeIndexUrl.replace("{plan_id}", "" + planId) + challengeId + "?from_app=1", params,
                null, 0, true, 0, this);
    }

    @Override
    public void onReLoadListener(View v) {

        super.onReLoadListener(v);

        // A reload re-sends the detail request after the base handling.
        requestDetail();
    }

    // 七牛上传回调里执行
    private void submitAudio(String key) {

        // Playback is stopped before the submit. The duration comes from the recorder, so it must
        // still hold the uploaded clip.
        stopVoice();
        HashMap<String, String> params = new HashMap<>();
        params.put("qiniu_key",key);
         params.put("duration", "" + recorder.getDuration());

        // Request id 1. Its successful response makes onResponse call requestDetail again.
        sendRequest(
                ApiUrls.challengeStoreUrl.replace("{plan_id}", "" + planId) + challengeId, params,
                null, 1, false, 2, this);
    }

    @Override
    public void onResponse(String result, RequestTask task) {

        super.onResponse(result, task);

        // A non-zero error code stops both branches, so a failed submit does not refresh the
        // detail.
        if(JsonUtils.getErrorCode(result) != 0) {

            // 返回结果服务器报错
            return;
        }

        if(task.getRequestId() == 0) {

            audioResult = JsonUtils.fromJson(result, ChallDetailAudioResult.class);
            if(audioResult == null || audioResult.getData() == null) {

                return;
            }

            // The token is set statically on QiniuUploader, so the next upload uses the token from
            // the most recent detail response.
            QiniuUploader.setUploadToken(audioResult.getData().getQiniu_token());

            int status = audioResult.getData().getStatus();

            List<String> arrowContent = audioResult.getData().getSteps();
            if(arrowContent != null) {

                // One arrow is shown per step string, with the arrow type mapped from the status.
                showArrows(arrowContent.size(), getMappedType(status), arrowContent);
            }

            // Cleared before rebuilding so that the refresh after a submit does not stack a second
            // copy of the content.
            clearContent();

            // Open challenge: backdrop, dialogue and guide are added, then the recording panel is
            // added below them.
            if(status == 0) {

                List<ChallDetailBodyResult.BackdropBean> backdrop = audioResult.getData().getBackdrop();
                if(backdrop != null) {

                    View backdropView = createBackdropView(backdrop);
                    addViewToContent(backdropView);
                }

                List<ChallDetailUpPicResult.DataBean.DialogueBean> dialogue = audioResult.getData().getDialogue();
                if(dialogue != null) {

                    View dialogueView = createDialogueView(dialogue);
                    addViewToContent(dialogueView);
                }

                ChallDetailUpPicResult.DataBean.GuideBean guide = audioResult.getData().getGuide();
                if(guide != null) {

                    View guideView = createGuideView(guide);
                    addViewToContent(guideView);
                }

                createBottomView();

            } else if(status == 2) {

                // Status 2 hides an existing recording panel and shows the submitted answer with
                // the not-done answer layout.
                stopVoice();
                if(bottomView != null) {

                    bottomView.setVisibility(View.GONE);
                }

                List<ChallDetailBodyResult.BackdropBean> backdrop = audioResult.getData().getBackdrop();
                if(backdrop != null) {

                    View backdropView = createBackdropView(backdrop);
                    addViewToContent(backdropView);
                }

                List<ChallDetailUpPicResult.DataBean.DialogueBean> dialogue = audioResult.getData().getDialogue();
                if(dialogue != null) {

                    View dialogueView = createDialogueView(dialogue);
                    addViewToContent(dialogueView);
                }

                ChallDetailUpPicResult.DataBean.GuideBean guide = audioResult.getData().getGuide();
                if(guide != null) {

                    View guideView = createGuideView(guide);
                    addViewToContent(guideView);
                }

                ChallDetailAudioResult.DataBean.AnswerBean answer = audioResult.getData().getAnswer();
                if(answer != null) {

                    View answerView = createAnswerView(answer, false);
                    addViewToContent(answerView);
                }

                // Adds space under the final view.
                setLastItemBottomMargin(35);


            } else if(status == 1) {

                // Status 1 puts the result and reply first, then the reference area, the answer
                // with the done layout, and then the backdrop, dialogue and guide. It also hides
                // the done view.
                ChallDetailUpPicResult.DataBean.ResultBean result1 = audioResult.getData().getResult();
                if(result1 != null) {

                    View resultView = createResultView(result1);
                    addViewToContent(resultView);

                    View replyView = createReplyView(result1);
                    addViewToContent(replyView);
                }

                List<ChallDetailUpPicResult.DataBean.AnswerAreaBean> answerArea = audioResult.getData().getAnswer_area();
                if(answerArea != null) {

                    View referView = createReferenceView(answerArea);
                    addViewToContent(referView);
                }

                ChallDetailAudioResult.DataBean.AnswerBean answer = audioResult.getData().getAnswer();
                if(answer != null) {

                    View answerView = createAnswerView(answer, true);
                    addViewToContent(answerView);
                }

                List<ChallDetailBodyResult.BackdropBean> backdrop = audioResult.getData().getBackdrop();
                if(backdrop != null) {

                    View backdropView = createBackdropView(backdrop);
                    addViewToContent(backdropView);
                }

                List<ChallDetailUpPicResult.DataBean.DialogueBean> dialogue = audioResult.getData().getDialogue();
                if(dialogue != null) {

                    View dialogueView = createDialogueView(dialogue);
                    addViewToContent(dialogueView);
                }

                ChallDetailUpPicResult.DataBean.GuideBean guide = audioResult.getData().getGuide();
                if(guide != null) {

                    View guideView = createGuideView(guide);
                    addViewToContent(guideView);
                }

                setLastItemBottomMargin(35);

                getDoneView().setVisibility(View.GONE);
            }

        } else if(task.getRequestId() == 1) {

            // 重新发送挑战详情
            requestDetail();
        }
    }

    /**
     * done selects the finished layout; the clip URL and duration are stored in tags for the
     * playback handler.
     */
    public View createAnswerView(ChallDetailAudioResult.DataBean.AnswerBean answerBean, boolean done) {

        // For example, done=true is passed in the status 1 branch and false in the status 2
        // branch.
        int layoutId = done ? R.layout.layout_chall_detail_audio_answer_done
                : R.layout.layout_chall_detail_audio_answer;

        View answerView = inflater.inflate(layoutId, null);
        View audioView = answerView.findViewById(R.id.chat_audio_view);

        audioView.setVisibility(View.VISIBLE);
        audioView.setTag(answerBean.getWav());
        audioView.setTag(R.id.tag1, "" + answerBean.getDuration());

        // The shown time and tag1 come from the same duration value.
        TextViewUtil.setTextById(answerView, R.id.tv_time, TimeFormatter.format("" + answerBean.getDuration()));
        ImageLoader.load(
                this, answerBean.getAvatar(), (ImageView) answerView.findViewById(R.id.iv_header));

        return answerView;
    }

    public View createBottomView() {

        // Added with a top margin of 20 before being stored in the field that onProgress,
        // setHintText and onStatusListener read.
        View bottomView = inflater.inflate(R.layout.layout_chall_detail_audio_bottom, null);

        addViewWithMargins(bottomView, 0, 20, 0 ,0);

        this.bottomView = bottomView;

        // Sizes scale with the screen width, with the multiplication done first to keep integer
        // precision. With screenWidth 1080, the width is 287*1080/1125 = 275 and the icon height
        // is 57*1080/375 = 164.
        ViewSizeUtils.setWidth(bottomView.findViewById(R.id.view_content),
                287 * screenWidth / 1125);
        ViewSizeUtils.setHeight(bottomView.findViewById(R.id.iv_status),
                57 * screenWidth / 375);

        // Redo and upload go to onClick. The status icon is not given a listener here.
        bottomView.findViewById(R.id.tv_audio_again).setOnClickListener(this);
        bottomView.findViewById(R.id.tv_audio_update).setOnClickListener(this);

        return bottomView;
    }

    @Override
    protected void showImages(LinearLayout parentView, List<String> images) {

        if(images == null) {

            return;
        }

        // Rows needed = size/3 rounded up, so 6 images make 2 rows and none make none.
        for (int i = 0; i < (images.size() + 2) / 3; i++) {

            View imageItemView = inflater.inflate(R.layout.layout_chall_detail_answer_image_item, null);
            parentView.addView(imageItemView);

            LinearLayout imgView = (LinearLayout) imageItemView.findViewById(R.id.img_view);

            // 填充图片
            for (int j = 0; j < Math.min(3, images.size() - 3 * i); j++) {

                ImageView imageView = (ImageView) imgView.getChildAt(j);
                ImageLoader.loadRounded(this, images.get(3 * i + j), imageView, 4);
                // onShowImgListener reads this URL back.
                imageView.setTag(R.id.tag1, images.get(3 * i + j));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        // The permission is checked again before recording starts. The icon update repeats the
        // state-0 path of onStatusListener.
        if(EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {


            recorder.start();

            ImageView iconView = (ImageView) bottomView.findViewById(R.id.iv_status);
            iconView.setImageResource(statusIcons[recorder.getState()]);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        // A permanent denial only shows a toast pointing to settings. A plain denial asks again
        // with the same rationale and request code 100.
        if(EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

            showToast("录音权限被禁止，请前往设置中打开");

        } else {

            EasyPermissions.requestPermissions(
                    this, "示例课堂需要您的同意才能录音", 100, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * Upload progress is not shown.
     */
    @Override
    public void progress(final String key, final double percent) {



    }

    @Override
    public void complete(final String key, ResponseInfo responseInfo, final JSONObject jsonObject) {



        // The uploaded key, not the local path, is what the server records; a failed upload posts nothing.
        if (responseInfo.isOK()) submitAudio(key);
    }

}
