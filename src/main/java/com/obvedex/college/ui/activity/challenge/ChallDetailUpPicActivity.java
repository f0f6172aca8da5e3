/*
 * Runs a challenge page whose answer mixes uploaded images and text. loadDetail fetches the
 * challenge, and onResponse rebuilds the content area for the returned status: an answering form,
 * an uploaded summary, or the teacher's review. Image slots sit three to a row, and their views
 * carry tags holding the group index and slot position, which onAddImgListener and
 * onImgDelListener read back. A picked photo goes through takeSuccess into addImage for the group
 * held in currentGroupIndex. submitAnswer turns the groups and text inputs into JSON, posts it,
 * and reloads the detail on success.
 */
package com.obvedex.college.ui.activity.challenge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.pojos.entity.ChallDetailImageEntity;
import com.obvedex.college.pojos.entity.ChallDetailImageGroupEntity;
import com.obvedex.college.pojos.result.ChallDetailBodyResult;
import com.obvedex.college.pojos.result.ChallDetailUpPicResult;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.qiniu.QiniuUploader;
import com.obvedex.college.tool.util.ActivityUtil;
import com.obvedex.college.tool.util.Logger;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.ui.activity.common.ShowImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.devio.takephoto.model.TResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//上传图片
public class ChallDetailUpPicActivity extends ChallDetailBaseActivity {
    /**
     * One entry per image answer area, in the order createImageAnswerView builds them. A group's
     * position in this list is the tag1 value on its slot views. The list is cleared on every
     * detail load.
     */
    private List<ChallDetailImageGroupEntity> imageGroups = new ArrayList<>();
    /**
     * Last parsed detail response. buildAnswerJson reads the upload domain from it, so a submit
     * needs a loaded detail.
     */
    private ChallDetailUpPicResult detailResult;
    /**
     * Group that the next picked photo goes into. It is set when the slot addImage would fill next
     * is tapped, and addImage reads it.
     */
    private int currentGroupIndex = 0;
    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        loadDetail();
    }

    @Override
    public void onSendListener(View view) {
        submitAnswer();
    }

    /**
     * Opens a full-screen view of a read-only answer image. The tag1 value is the image URL that
     * showImages put there.
     */
    public void onShowImgListener(View view) {
        ActivityNavigator.startActivityWithExtras(this,
                ShowImageActivity.class, new Object[]{"data", StringUtil.toTrimmedString(view.getTag(R.id.tag1))});
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onReLoadListener(View view) {
        super.onReLoadListener(view);
        loadDetail();
    }

    private void loadDetail() {
        HashMap<String, String> parameter = new HashMap<>();
        // Request id 0 marks the detail load. onResponse uses it to tell this response apart from the
        // submit response, which uses request id 1.
        String url = ApiUrls.challengeIndexUrl.replace("{plan_id}", "" + planId) + challengeId + "?from_app=1";
        sendRequest(url, parameter, null, 0, true, 0, this);
    }

    /**
     * An empty JSON string stops the submit with a prompt to fill in an answer. That string can
     * come from a JSONException, from an image still uploading, or from no answer at all.
     */
    private void submitAnswer() {
        String json = "";
        try {
            json = buildAnswerJson();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(json)) {
            showToast("请填写答案");
            return;
        }
        Logger.errorWithTrace(json);
        HashMap<String, String> parameter = new HashMap<>();
        String url = ApiUrls.challengeStoreUrl.replace("{plan_id}", "" + planId) + challengeId;
        // Request id 1 marks the submit. A successful response reloads the detail so the page switches
        // to its post-submit status.
        sendRequest(url, parameter, json, 1, false, 2, this);
    }

    /**
     * Builds {"answer":[...]} with one "images" entry per image group, listing domain + "/" + key
     * for each image. One "textarea" entry per answerInputs row follows, holding every field's
     * text, empty ones included. The result is an empty string when nothing was answered. It is
     * also empty, after a toast, as soon as one image has not finished uploading.
     */
    private String buildAnswerJson() throws JSONException {
        JSONObject jsonRoot = new JSONObject();
        JSONArray answer = new JSONArray();
        JSONObject jsonItem;
        JSONArray content;
        boolean hasAnswer = false;
        //图片
        for (int i = 0; i < imageGroups.size(); i++) {
            List<ChallDetailImageEntity> imageEntityList = imageGroups.get(i).getImageEntityList();
            jsonItem = new JSONObject();
            jsonItem.put("type", "images");
            content = new JSONArray();
            for (int j = 0; j < imageEntityList.size(); j++) {
                if (!imageEntityList.get(j).isUpSuccess()) {
                    showToast("图片未上传完,请稍后");
                    return "";
                }
                // The URL joins the upload domain from the detail response with the key generated
                // when addImage created the entity.
                String upUrl = detailResult.getData().getQiniu_config().getDomains() + "/" + imageEntityList.get(j).getKey();
                content.put(upUrl);
                // The flag is set per item, so groups with no images or no fields add no weight.
                hasAnswer = true;
            }
            jsonItem.put("images", content);
            answer.put(jsonItem);
        }

        //文本
        for (int i = 0; i < answerInputs.size(); i++) {
            jsonItem = new JSONObject();
            jsonItem.put("type", "textarea");
            content = new JSONArray();
            for (int k = 0; k < answerInputs.get(i).size(); k++) {
                String txt = answerInputs.get(i).get(k).getText().toString();
                content.put(txt);
                // A text field counts only when it holds text.
                if (!StringUtil.isEmpty(txt)) hasAnswer = true;
            }
            jsonItem.put("content", content);
            answer.put(jsonItem);
        }
        jsonRoot.put("answer", answer);
        return hasAnswer ? jsonRoot.toString() : "";
    }

    /**
     * Ignores any response with a non-zero error code. A detail response hands its upload token to
     * QiniuUploader before any views are built.
     */
    @Override
    public void onResponse(String response, RequestTask task) {
        super.onResponse(response, task);
        int errorCode = JsonUtils.getErrorCode(response);
        if (errorCode != 0) {
            return;
        }
        if (task.getRequestId() == 0) {
            detailResult = JsonUtils.fromJson(response, ChallDetailUpPicResult.class);
            if (detailResult == null || detailResult.getData() == null) {
                return;
            }
            QiniuUploader.setUploadToken(detailResult.getData().getQiniu_token());
            // Status 0 shows the answering form with the done view, 2 shows the uploaded answer,
            // and 1 shows the teacher's result first. Any other status leaves the content area
            // empty after the clearing below.
            int status = detailResult.getData().getStatus();
            List<String> steps = detailResult.getData().getSteps();
            if (steps != null) {
                showArrows(steps.size(), getMappedType(status), steps);
            }
            // A reload rebuilds the whole content area, so previous views, inputs and image groups
            // are cleared first to avoid duplicates.
            clearContent();
            // answerInputs is refilled as the answering views are built. Clearing it keeps
            // buildAnswerJson from reading inputs that belong to discarded views.
            answerInputs.clear();
            imageGroups.clear();
            // The order of the addViewToContent calls in each branch is the order the sections
            // appear on screen.
            if (status == 0) {
                //背景
                List<ChallDetailBodyResult.BackdropBean> backdrop = detailResult.getData().getBackdrop();
                if (backdrop != null) {
                    View backdropView = createBackdropView(backdrop);
                    addViewToContent(backdropView);
                }
                //对话
                List<ChallDetailUpPicResult.DataBean.DialogueBean> dialogue = detailResult.getData().getDialogue();
                if (dialogue != null) {
                    View dialogueView = createDialogueView(dialogue);
                    addViewToContent(dialogueView);
                }
                //作答指南
                ChallDetailUpPicResult.DataBean.GuideBean guide = detailResult.getData().getGuide();
                if (guide != null) {
                    View guideView = createGuideView(guide);
                    addViewToContent(guideView);
                }
                //下面是作答区
                List<ChallDetailUpPicResult.DataBean.AnswerAreaBean> answer_area = detailResult.getData().getAnswer_area();
                if (answer_area != null) {
                    View answeringView = createAnsweringView(answer_area);
                    addViewToContent(answeringView);
                }

                setLastItemBottomMargin(35);
                // Only the answering state shows the done view. The other two states hide it, so
                // no submit can start from them.
                getDoneView().setVisibility(View.VISIBLE);
            } else if (status == 2) {
                //上传成功区
                View uploadedView = createUploadedView();
                addViewToContent(uploadedView);
                //背景
                List<ChallDetailBodyResult.BackdropBean> backdrop = detailResult.getData().getBackdrop();
                if (backdrop != null) {
                    View backdropView = createBackdropView(backdrop);
                    addViewToContent(backdropView);
                }
                //作答指南
                ChallDetailUpPicResult.DataBean.GuideBean guide = detailResult.getData().getGuide();
                if (guide != null) {
                    View guideView = createGuideView(guide);
                    addViewToContent(guideView);
                }
                List<ChallDetailUpPicResult.DataBean.AnswerAreaBean> answer_area = detailResult.getData().getAnswer_area();
                List<ChallDetailUpPicResult.DataBean.AnswerBean> answer = detailResult.getData().getAnswer();
                if (answer_area != null) {
                    View referenceView = createAnsweredView(answer, answer_area);
                    addViewToContent(referenceView);
                }
                setLastItemBottomMargin(35);
                getDoneView().setVisibility(View.GONE);
            } else if (status == 1) {
                //老师点评
                ChallDetailUpPicResult.DataBean.ResultBean aResult = detailResult.getData().getResult();
                if (aResult != null) {
                    View resultView = createResultView(aResult);
                    addViewToContent(resultView);
                    //老师寄语
                    View replyView = createReplyView(aResult);
                    addViewToContent(replyView);
                }
                //我的作答
                List<ChallDetailUpPicResult.DataBean.AnswerAreaBean> answer_area = detailResult.getData().getAnswer_area();
                List<ChallDetailUpPicResult.DataBean.AnswerBean> answer = detailResult.getData().getAnswer();
                if (answer_area != null) {
                    View referenceView = createReferenceView(answer_area);
                    addViewToContent(referenceView);
                    View answeredView = createAnsweredView(answer, answer_area);
                    addViewToContent(answeredView);
                }
                //背景
                List<ChallDetailBodyResult.BackdropBean> backdrop = detailResult.getData().getBackdrop();
                if (backdrop != null) {
                    View backdropView = createBackdropView(backdrop);
                    addViewToContent(backdropView);
                }
                //作答指南
                ChallDetailUpPicResult.DataBean.GuideBean guide = detailResult.getData().getGuide();
                if (guide != null) {
                    View guideView = createGuideView(guide);
                    addViewToContent(guideView);
                }
                setLastItemBottomMargin(35);
                getDoneView().setVisibility(View.GONE);
            }
        } else if (task.getRequestId() == 1) {
            loadDetail();
        }
    }

    /**
     * Banner that heads the status-2 page, above the backdrop and guide.
     */
    public View createUploadedView() {
        return inflater.inflate(R.layout.layout_chall_detail_uploaded1, null);
    }

    /**
     * Creates one image answer area and its group entity, then binds the first row of slots. The
     * area's count becomes the group's limit, which addImage and onImgDelListener compare against
     * getRealCount.
     */
    @Override
    protected View createImageAnswerView(LinearLayout parent, ChallDetailUpPicResult.DataBean.AnswerAreaBean answerAreaBean) {
        // The group's index equals its position, which the view tags rely on.
        int index = imageGroups.size();
        View view = inflater.inflate(R.layout.layout_chall_detail_answering_image, null);
        parent.addView(view);
        LinearLayout imageParent = (LinearLayout) view.findViewById(R.id.view_img_content);
        TextView imgCount = (TextView) view.findViewById(R.id.tv_img_count);
        ChallDetailImageGroupEntity group = new ChallDetailImageGroupEntity(imageParent, answerAreaBean.getCount(), imgCount);
        imageGroups.add(group);
        group.reSetCountTv();
        bindImageTags(index);
        return view;
    }

    /**
     * Shows read-only images. Each slot's tag1 holds the image URL for onShowImgListener.
     */
    @Override
    protected void showImages(LinearLayout imgParent, List<String> images) {
        if (images == null) return;
        // Lays images out three per row. The row count is size/3 rounded up, so 6 images give 2
        // rows and 0 images none.
        for (int i = 0; i < (images.size() + 2) / 3; i++) {
            View subView = inflater.inflate(R.layout.layout_chall_detail_answer_image_item, null);
            imgParent.addView(subView);
            LinearLayout imgContainer = (LinearLayout) subView.findViewById(R.id.img_view);
            // Columns in this row: 3 for a full row, otherwise whatever is left. So 7 images give
            // rows of 3, 3 and 1.
            int size = images.size() - i * 3 > 3 ? 3 : images.size() - i * 3;
            for (int j = 0; j < size; j++) {
                ImageView img = (ImageView) imgContainer.getChildAt(j);
                ImageLoader.loadRounded(this, images.get(i * 3 + j), img, 4);
                img.setTag(R.id.tag1, images.get(i * 3 + j));
            }
        }
    }

    //绑定图片标志,为了方便处理添加和删除操作
    private void bindImageTags(int index) {
        ChallDetailImageGroupEntity group = imageGroups.get(index);
        if (group.isNull()) return;
        View view = inflater.inflate(R.layout.layout_chall_detail_answering_image_item, null);
        group.getLinearLayout().addView(view);
        LinearLayout subContainer = (LinearLayout) view.findViewById(R.id.img_view);
        for (int i = 0; i < subContainer.getChildCount(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) subContainer.getChildAt(i);
            relativeLayout.getChildAt(0).setTag(R.id.tag1, index);
            relativeLayout.getChildAt(0).setTag(R.id.tag2, i + 3 * (group.getLinearLayout().getChildCount() - 1));
            relativeLayout.getChildAt(1).setTag(R.id.tag1, index);
            relativeLayout.getChildAt(1).setTag(R.id.tag2, i + 3 * (group.getLinearLayout().getChildCount() - 1));
        }

    }

    /**
     * Tapping the slot whose position equals getRealCount, which is the one addImage fills next,
     * opens the photo dialog and remembers the group for takeSuccess. Tapping any other slot
     * previews the local file of the image in it.
     */
    public void onAddImgListener(View view) {
        int tag1 = (int) view.getTag(R.id.tag1);
        int tag2 = (int) view.getTag(R.id.tag2);
        ChallDetailImageGroupEntity group = imageGroups.get(tag1);
        if (tag2 == group.getRealCount()) {
            showPhotoOrAlbumDialog();
            currentGroupIndex = tag1;
        } else {
            ActivityNavigator.startActivityWithExtras(this,
                    ShowImageActivity.class, new Object[]{"data", group.getImageEntityList().get(tag2).getFilePath()});
        }
    }

    /**
     * Deletes the image at slot tag2. Each later image's path, key, uploader and upload state move
     * one slot back and its picture is reloaded, so images stay packed from slot 0. The last
     * entity's slot is then reset to the add icon with its other two children hidden, and that
     * entity is dropped from the list.
     */
    public void onImgDelListener(View view) {
        int tag1 = (int) view.getTag(R.id.tag1);
        int tag2 = (int) view.getTag(R.id.tag2);
        ChallDetailImageGroupEntity group = imageGroups.get(tag1);
        for (int i = tag2; i < group.getRealCount() - 1; i++) {
            ChallDetailImageEntity lastItem = group.getImageEntityList().get(i);
            ChallDetailImageEntity nextItem = group.getImageEntityList().get(i + 1);
            lastItem.setNextData(nextItem.getFilePath(), nextItem.getKey(), nextItem.getUpImgUtil(), nextItem.isUpSuccess());
            if (lastItem.isUpSuccess()) {
                ImageLoader.load(this, lastItem.getFilePath(), lastItem.getImageView());
            } else {
                ImageLoader.load(this, lastItem.getFilePath(), lastItem.getImageView());
            }
        }
        //重置最后的条目
        ChallDetailImageEntity lastEntity = group.getImageEntityList().get(group.getImageEntityList().size() - 1);
        // After the shift, the last entity's data also sits one slot back, so its own slot is the
        // one turned back into an add slot.
        ViewGroup root = lastEntity.getRootView();
        ((ImageView) (root.getChildAt(0))).setImageResource(R.drawable.selector_add_img);
        root.getChildAt(1).setVisibility(View.GONE);
        root.getChildAt(2).setVisibility(View.GONE);

        //如果有条目在删除后为0,则删除该条目
        if (group.getRealCount() > 0 && group.getRealCount() % 3 == 0 && group.getRealCount() < group.getCount()) {
            group.getLinearLayout().removeViewAt(group.getLinearLayout().getChildCount() - 1);
        } else if (group.getRealCount() < group.getCount()) {
            LinearLayout linearLayout = (LinearLayout) group.getLinearLayout().getChildAt(group.getRealCount() / 3);
            RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(group.getRealCount() % 3);
            relativeLayout.getChildAt(0).setVisibility(View.GONE);
            relativeLayout.getChildAt(1).setVisibility(View.GONE);
            relativeLayout.getChildAt(2).setVisibility(View.GONE);
        }
        if (group.getImageEntityList().size() > 0)
            group.getImageEntityList().remove(group.getImageEntityList().size() - 1);
        group.reSetCountTv();
    }

    /**
     * Uses the compressed path when there is one, else the original path. With neither, the photo
     * is ignored.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        String filePath = result.getImage().getCompressPath();
        if (StringUtil.isEmpty(filePath)) {
            filePath = result.getImage().getOriginalPath();
        }
        if (StringUtil.isEmpty(filePath)) {
            return;
        }
        addImage(filePath);
    }

    /**
     * Fills the slot at index getRealCount, at row getRealCount / 3 and column getRealCount % 3.
     * It does nothing when the group is at its count or the file is missing. Before filling, it
     * prepares the following slot, but only when room remains after this image.
     */
    private void addImage(String compressPath) {
        ChallDetailImageGroupEntity group = imageGroups.get(currentGroupIndex);
        if (group.getCount() == group.getRealCount())
            return;
        File file = new File(compressPath);
        if (!file.exists()) {
            return;
        }
        // With count 9 and getRealCount 2, the image takes column 2 and a second row is bound.
        // With getRealCount 4, it takes row 1, column 1, and column 2 shows its add control.
        if (group.getRealCount() % 3 == 2) {
            if (group.getRealCount() < group.getCount() - 1)
                bindImageTags(currentGroupIndex);
        } else {
            LinearLayout linearLayout = (LinearLayout) group.getLinearLayout().getChildAt(group.getRealCount() / 3);
            RelativeLayout next = (RelativeLayout) linearLayout.getChildAt(group.getRealCount() % 3 + 1);
            if (group.getRealCount() < group.getCount() - 1)
                next.getChildAt(0).setVisibility(View.VISIBLE);
        }
        LinearLayout linearLayout = (LinearLayout) group.getLinearLayout().getChildAt(group.getRealCount() / 3);
        RelativeLayout current = (RelativeLayout) linearLayout.getChildAt(group.getRealCount() % 3);
        // The generated unique name becomes the entity's key, which buildAnswerJson appends to the
        // upload domain.
        ChallDetailImageEntity entity = new ChallDetailImageEntity(current, compressPath, ActivityUtil.generateUniqueName());
        group.getImageEntityList().add(entity);
        entity.getDelView().setVisibility(View.VISIBLE);
        ImageLoader.load(this, compressPath, entity.getImageView());
        group.reSetCountTv();
    }
}
