/*
 * A screen for composing a post with text, an optional topic, images or a video, and a voice
 * recording. DynamicCreatePresenter holds the media list, topic id and config and does the
 * publishing; this widget renders the screen and receives results through the DynamicCreateView
 * methods. onCreateContent finds views and builds the media grid, then onAfterCreate applies an
 * optional DynamicParam topic and loads config. Picked media arrive through onActivityResult.
 * Audio state in audioPath and audioDuration is kept up to date by the recorder callbacks and
 * onPause. sendDynamic then chooses between a plain post and a voice post.
 */
package com.norvinix.hycreatedynamic;

import click.ClickGuard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.ActionMenuDialog;
import com.app.dialog.ConfirmDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TopicSquare;
import com.app.util.PictureSelectUtil;
import com.app.util.SPManager;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.kiwi.view.VoiceRecordView;
import com.norvinix.TmyhTopicListDialog;
import com.norvinix.dynamic.R;

import param.DynamicParam;

import java.util.ArrayList;
import java.util.List;

import menu.CategoryItem;

import permission.DeniedPermission;
import permission.PermissionCallback;
import permission.PermissionManager;

import mvp.BasePresenter2;

import u1.VoiceRecordCallback;

import app.call2.CallDialogManager;

import wf.DynamicCreatePresenter;
import wf.DynamicCreateView;
import wf.DynamicMediaAdapter;

public class TyCreateDynamicWidget extends BaseWidget implements DynamicCreateView {

    // 参数模型
    public DynamicParam dynamicParam;
    // 发布动态主页面相关变量
    // 内容输入框：编辑器、内容字数显示文本、话题按钮、添加话题按钮
    public EditText contentEdit;
    public TextView wordCountView;
    public AnsenTextView topicView;
    public AnsenTextView addTopicView;
    public RecyclerView mediaList;
    public VoiceRecordView voiceRecordView;

    // 媒体适配器
    public DynamicMediaAdapter mediaAdapter;
    // 发布动态页面功能类
    public DynamicCreatePresenter presenter;
    // 话题弹窗
    public TmyhTopicListDialog topicDialog;
    // 放弃编辑时的弹窗
    public ConfirmDialog discardDialog;

    // 音频是否存在的判断条件：本地路径不为空，音频时长不为0
    public String audioPath;
    /**
     * Filled from the recorder's time divided by 1000 in onPause and sendDynamic, but stored as
     * given in onRecordComplete. Zero together with an empty path means no stored audio.
     */
    public long audioDuration;
    // 录制音频的最短时间
    public int minRecordTime;

    public TyCreateDynamicWidget(Context context) {
        super(context);
    }

    public TyCreateDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TyCreateDynamicWidget(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPublishFailed() {
        // The failure toast appears 200 ms after the callback rather than at once.
        postDelayed(this::showSendFailed, 200);
    }

    private void showSendFailed() {
        showToast("呀！网络不稳定，发布失败了呢！稍后再试试吧～");
    }

    @Override
    public void onPublishSuccess(Dynamic dynamic) {
        finish();
    }

    @Override
    public void onMediaItemClick(int position) {
        // A position equal to the media count is the slot one past the last item. For example,
        // with 2 items, position 2 opens the picker menu instead of a preview.
        if (position == presenter.getMediaList().size()) {
            ActionMenuDialog dialog = new ActionMenuDialog(getContext(), buildPickerItems());
            dialog.setActionMenuListener(actionItemListener);
            dialog.show();
        } else {
            LocalMedia localMedia = presenter.getMedia(position);
            if (localMedia != null) {
                // Only the "video/mp4" type opens the video player with the item's path. Any other
                // type is previewed from the whole media list at that position.
                if (TextUtils.equals(localMedia.getMimeType(), "video/mp4")) {
                    Intent intent = new Intent(getActivity(), PictureVideoPlayActivity.class);
                    intent.putExtra("videoPath", localMedia.getPath());
                    intent.putExtra("isExternalPreviewVideo", true);
                    getActivity().startActivity(intent);
                } else {
                    PictureSelectUtil.preview(position, presenter.getMediaList());
                }
            }
        }
    }

    @Override
    public void showTopicDialog(boolean load) {
        if (topicDialog == null) {
            topicDialog = new TmyhTopicListDialog(getContext());
        }
        topicDialog.update(presenter.getTopicList());
        topicDialog.setTopicSelectListener(topicSelectListener);
        topicDialog.show();
    }

    @Override
    public void onConfigLoaded() {
        if (voiceRecordView != null && presenter.getConfig() != null) {
            // The config gives seconds and the recorder takes milliseconds, so 60 becomes 60000.
            // Both limits are skipped until config has loaded.
            voiceRecordView.setMaxAudioTime(presenter.getMaxAudioDuration() * 1000);
            voiceRecordView.setMinAudioTime(presenter.getConfig().getMin_audio_duration() * 1000);
        }
    }

    @Override
    public void delete(int position) {
        // The position is not used; removing media shows the recording area again, which picking
        // with request code 14 hides.
        setVisibility(R.id.cl_record_container, VISIBLE);
    }

    @Override
    public void onMediaChanged(boolean refreshModeAndSetTopic) {
        // The flag is ignored, and the whole grid is rebound on every change.
        if (mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged();
        }
    }

    public void onBackRequested() {
        // The screen closes at once only when there is no audio, no media and the trimmed text is
        // empty. Otherwise the confirm dialog, built once and reused, asks first.
        if (!hasAudioAttached() && presenter.getMediaList().size() <= 0 &&
                TextUtils.isEmpty(getInputContent())) {
            finish();
        } else {
            if (discardDialog == null) {
                discardDialog = new ConfirmDialog(getActivity(), "确定放弃当前的动态吗？", "action",
                        discardListener);
                discardDialog.setCancelText("取消");
                discardDialog.setConfirmText("确认");
            }
            discardDialog.show();
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // 获取传递的动态参数
        try {
            // A failed cast is caught and leaves dynamicParam null, so the screen opens without a
            // topic.
            dynamicParam = (DynamicParam) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setTopicId and setTopicMode run before initPresenter, so presenter must already be set
        // by an earlier getPresenter call.
        if (dynamicParam != null) {
            // 设置标题并将标记为使用指定话题
            setText(topicView, dynamicParam.getTopicName());
            presenter.setTopicId(dynamicParam.getTopicId());
            setTopicMode(true);
        } else {
            setTopicMode(false);
        }

        initPresenter();
        minRecordTime = voiceRecordView.getShortTime();
        // The key joins the user id with a fixed suffix and stores the current time in
        // milliseconds.
        SPManager.getInstance().putLong(BaseRuntimeData.getInstance().getUserId()
                + "create_dynamic_guide_time", System.currentTimeMillis());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK, such as a cancelled pick, change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Code 14 appends every selected item, sets the presenter's media type to 1 and hides the
        // recording area. Code 15 only appends. Code 909 appends just the first item and returns
        // early on an empty result.
        if (requestCode == 14) {
            for (LocalMedia media : PictureSelectUtil.getSelectResult(data)) {
                presenter.getMediaList().add(media);
            }
            presenter.setMediaType(1);
            setVisibility(R.id.cl_record_container, GONE);
        } else if (requestCode ==
                15) {
            for (LocalMedia media : PictureSelectUtil.getSelectResult(data)) {
                presenter.getMediaList().add(media);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
            if (medias == null || medias.size() <= 0) {
                return;
            }
            LocalMedia localMedia = medias.get(0);
            presenter.getMediaList().add(localMedia);
        }
        // onMediaChanged ignores its flag, so this only rebinds the grid.
        onMediaChanged(presenter.getMediaList().isEmpty());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceRecordView != null) {
            voiceRecordView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so leaving goes through the discard check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackRequested();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voiceRecordView != null) {
            // The recording is paused, not stopped, and its path and time are saved.
            // hasAudioAttached and sendDynamic then see the partial recording; 4500 becomes 4 by
            // integer division.
            if (voiceRecordView.isRecording()) {
                voiceRecordView.pauseRecord();
            }
            audioPath = voiceRecordView.getRecordingFilePath();
            audioDuration = voiceRecordView.getRecordingTime() / 1000;
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created lazily once; initPresenter and any later caller share this instance.
        if (presenter == null) {
            presenter = new DynamicCreatePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_ty_create_dynamic);
        contentEdit = findViewById(R.id.et_content);
        wordCountView = findViewById(R.id.tv_word_length);
        voiceRecordView = findViewById(R.id.voice_record_view);
        topicView = findViewById(R.id.tv_topic);
        addTopicView = findViewById(R.id.tv_add_topic);
        initMediaList();
    }

    @Override
    public void addViewAction() {
        contentEdit.addTextChangedListener(textWatcher);
        voiceRecordView.setVoiceListener(voiceListener);
        // The three views share one listener that branches on the view id.
        setViewOnClick(R.id.tv_topic, topicClickListener);
        setViewOnClick(R.id.tv_add_topic, topicClickListener);
        setViewOnClick(R.id.tv_delete, topicClickListener);
    }

    public final void initPresenter() {
        if (presenter == null) {
            getPresenter();
        }
        presenter.loadConfig();
    }

    public final void initMediaList() {
        // 每行显示3列
        mediaList = findViewById(R.id.recyclerview);
        // Media show in a vertical grid of 3 columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),
                3, GridLayoutManager.VERTICAL, false);
        mediaList.setLayoutManager(layoutManager);
        mediaAdapter = new DynamicMediaAdapter(presenter);
        mediaList.setAdapter(mediaAdapter);
    }

    public View.OnClickListener topicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_topic || v.getId() == R.id.tv_add_topic) {
                // 点击输入话题或者添加话题
                presenter.loadTopicList();
            } else if (v.getId() == R.id.tv_delete) {
                // 点击删除，关闭话题模式
                setTopicMode(false);
            }
        }
    };

    /**
     * 拍摄或者选择图片回调
     */
    public ActionMenuDialog.ActionMenuListener actionItemListener = new ActionMenuDialog
            .ActionMenuListener() {
        @Override
        public void onItemClick(int position, CategoryItem item) {
            // Positions follow buildPickerItems: 0 camera, 1 images, 2 video when offered,
            // otherwise cancel. The video check repeats the menu's filter.
            if (position == 0) {
                if (CallDialogManager.getInstance().isBusy()) {
                    return;
                }
                // The camera opens only after permission is granted; a denial does nothing.
                // Nothing happens while the call manager reports busy.
                PermissionManager.getInstance().requestCameraPermission(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int action) {
                        openCamera();
                    }

                    @Override
                    public void onForceDenied(int action) {
                    }

                    @Override
                    public void onPermissionsDenied(int action, List<DeniedPermission> permissions) {
                    }
                }, true);
            } else if (position == 1) {
                openImagePicker();
            } else if (position == 2 && !hasAudioAttached() && !presenter.hasImage()) {
                openVideoPicker();
            }
        }
    };

    // 放弃编辑弹窗回调，确认后关闭页面
    public ConfirmDialog.DialogCallback discardListener = new ConfirmDialog.DialogCallback() {
        @Override
        public void onConfirm(String action, String param) {
            finish();
        }
    };

    /**
     * 选择话题列表
     */
    public final TmyhTopicListDialog.TopicSelectListener
            topicSelectListener = new TmyhTopicListDialog.TopicSelectListener() {
        @Override
        public void onTopicSelected(TopicSquare topicSquare) {
            // A null selection leaves topic mode, which also resets the presenter's topic id to 0.
            if (topicSquare != null) {
                // 更新话题显示框和Presenter
                setText(topicView, topicSquare.getName());
                presenter.setTopicId(topicSquare.getId());
                setTopicMode(true);
            } else {
                // 关闭
                setTopicMode(false);
            }
        }
    };

    /**
     * 编辑框字数更新
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the trimmed field text rather than s, so "  ab " shows "2/100字". When the
            // trimmed text is empty, the counter shows 0.
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                if (wordCountView != null) {
                    wordCountView.setText(String.format("%d/100字", 0));
                }
                return;
            }
            if (wordCountView != null) {
                wordCountView.setText(String.format("%d/100字", content.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // 录制音频回调
    public VoiceRecordCallback voiceListener = new VoiceRecordCallback() {
        @Override
        public boolean canRecord() {
            // Recording is refused while the call manager reports busy.
            return !CallDialogManager.getInstance().isBusy();
        }

        @Override
        public void onRecordFile(String audioFileSavePath) {
        }

        @Override
        public void onRecordTooShort(int minLimitTime) {
            // Only the duration is reset. The path stays, so hasAudioAttached falls back to the
            // recorder view's own state.
            showToast("请录制" + minLimitTime + "秒以上的语音");
            audioDuration = 0;
        }

        @Override
        public void onRecordDeleted() {
            audioPath = "";
            audioDuration = 0;
        }

        @Override
        public void onRecordComplete(String audioFileSavePath, long recordTime) {
            audioPath = audioFileSavePath;
            audioDuration = recordTime;
            // Finishing a recording publishes at once through sendDynamic, with recordTime stored
            // undivided.
            sendDynamic();
        }

        @Override
        public void onRecordStart() {
            audioDuration = 0;
        }
    };

    public final boolean hasAudioAttached() {
        // Audio counts as attached when a stored path has a nonzero duration, or else when the
        // recorder view is still recording or holds a recording.
        if (!TextUtils.isEmpty(audioPath) && audioDuration != 0) {
            return true;
        } else {
            if (voiceRecordView != null) {
                // 录音进来后没点停止录音
                return voiceRecordView.isRecording() || voiceRecordView.hasRecord();
            }
            return false;
        }
    }

    /**
     * 发布动态
     */
    public void sendDynamic() {
        if (contentEdit == null) {
            return;
        }
        // Rapid repeat taps are dropped before any state changes.
        if (ClickGuard.isFastClick()) {
            // 防止连续点击
            return;
        }

        String content = getInputContent();
        // When the presenter allows it and no audio is present, the post is sent as text only.
        if (presenter.canPublishWithoutMedia() && !hasAudioAttached()) {
            presenter.publishDynamic(content);
            return;
        }

        // Unless the presenter allows it, at least one media item is required, and this is
        // checked before any audio handling.
        if (!presenter.canPublishWithoutMedia() && presenter.getMediaList().size() == 0) {
            showToast("发动态需图片哦～");
            return;
        }

        // A running recording is stopped first. For example, with minRecordTime 3000, a 2500 ms
        // recording gives 2, which is below 3, so nothing is published.
        if (voiceRecordView != null) {
            if (voiceRecordView.isRecording()) {
                // 录音中，先停止，获取录音时长
                voiceRecordView.stopRecord();
                audioDuration = voiceRecordView.getRecordingTime() / 1000;
                if (audioDuration < (minRecordTime / 1000)) {
                    // 录音时长不足
                    return;
                }
            }
            // A stored path with a short duration is cleared. In every other case, path and time
            // are reread from the recorder, which also covers a paused recording.
            if (audioDuration >= (minRecordTime / 1000) || TextUtils.isEmpty(audioPath)) {
                // 录音时长满足，或者没有录音，获取路径和时长
                audioPath = voiceRecordView.getRecordingFilePath();
                audioDuration = voiceRecordView.getRecordingTime() / 1000;
            } else {
                // 录音时长不足,重置本地录音
                audioPath = "";
                audioDuration = 0;
            }
        }

        // This final check also consults the recorder view, so a recording it still holds is sent
        // even when the stored duration was reset.
        if (hasAudioAttached()) {
            presenter.publishVoiceDynamic(content, audioPath, audioDuration);
        } else {
            presenter.publishDynamic(content);
        }
    }

    private String getInputContent() {
        String content = "";
        if (contentEdit != null && contentEdit.getText() != null) {
            content = contentEdit.getText().toString().trim();
        }
        return content;
    }

    public List<CategoryItem> buildPickerItems() {
        List<CategoryItem> pickerItems = new ArrayList<>();
        // The order is fixed: camera, images, an optional video entry, then cancel. Cancel
        // therefore lands at position 2 or 3, which is why the listener re-checks the video
        // condition at position 2.
        pickerItems.add(new CategoryItem("拍照",
                getResources().getColor(R.color.black_color)));
        pickerItems.add(new CategoryItem("照片",
                getResources().getColor(R.color.black_color)));

        if (!hasAudioAttached() && !presenter.hasImage()) {
            // 语音没上传 & 不选择动态图片时可以选择视频
            pickerItems.add(new CategoryItem("视频",
                    getResources().getColor(R.color.black_color),
                    "(小于" + presenter.getMaxVideoDuration() + "s)"));
        }

        pickerItems.add(new CategoryItem("取消",
                getResources().getColor(R.color.other_color)));
        return pickerItems;
    }

    public void openCamera() {
        PictureSelectUtil.openCamera();
    }

    public final void openImagePicker() {
        // The picker allows only the remaining slots. For example, a maximum of 9 with 4 items
        // present allows 5 more.
        int selectCount = presenter.getMaxImageCount() - presenter.getMediaList().size();
        PictureSelectUtil.selectImage(selectCount, false, false);
    }

    public final void openVideoPicker() {
        if (presenter != null && presenter.getConfig() != null) {
            // Picks a single video bounded by the config minimum and the presenter maximum, and
            // does nothing until config has loaded.
            PictureSelectUtil.selectVideo(1, false,
                    presenter.getConfig().getMin_video_duration(),
                    presenter.getMaxVideoDuration(), 30);
        }
    }

    /**
     * 设置是否开启话题模式
     */
    public void setTopicMode(boolean useTopic) {
        // Turning topic mode off also sets the presenter's topic id to 0, so a later post carries
        // no topic.
        if (useTopic) {
            setVisibility(addTopicView, GONE);
            setVisibility(topicView, VISIBLE);
            setVisibility(R.id.tv_delete, VISIBLE);
        } else {
            setVisibility(addTopicView, VISIBLE);
            setVisibility(topicView, GONE);
            setVisibility(R.id.tv_delete, GONE);
            presenter.setTopicId(0);
        }
    }
}
