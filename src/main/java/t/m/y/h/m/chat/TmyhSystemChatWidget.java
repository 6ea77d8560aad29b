/*
 * Runs a system chat screen whose numeric chat id arrives as the screen parameter; a ChatPresenter
 * loads the conversation and calls back into the ChatView methods here to refresh, insert, change
 * or delete list items. Every scroll to the newest message goes through one Handler message, so
 * layout changes, list refreshes and input panel changes that arrive together collapse into at
 * most one pending scroll. Text, panel actions and voice come from ChatInput2 through
 * inputListener and panelActionListener, and from a VoiceRecordManager listener registered under
 * the SERVICE scene that onDestroy removes again. Picked or photographed images come back through
 * onActivityResult under request codes 15 and 909.
 */
package t.m.y.h.m.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.call2.CallDialogManager;

import chatpage.ChatAdapter;
import chatpage.ChatPresenter;
import chatpage.ChatView;
import chatpage.ChatViewHelper;

import com.braletia.chatinput.ChatInput2;
import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.view.ScrollLayoutManager;

import executor.AppExecutors;

import click.ClickGuard;

import input.ChatInputHelper;

import java.util.ArrayList;
import java.util.List;

import app.sendvoice.RecordError;
import app.sendvoice.VoiceScene;

import mvp.BasePresenter2;

import panel.PanelActions;

import permission.PermissionChecker;
import permission.PermissionManager;

import recorder.AudioRecordCallback;
import recorder.AudioRecordCallbacks;
import recorder.AudioRecordListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import voice.VoiceRecordListener;
import voice.VoiceRecordManager;

public class TmyhSystemChatWidget extends BaseWidget implements ChatView, View.OnClickListener {
    public RecyclerView recyclerView;
    public ScrollLayoutManager layoutManager;
    public ChatInput2 chatInput;
    public ChatPresenter presenter;
    public ChatAdapter adapter;
    //录音
    public AudioRecordListener audioListener;
    //播放音频索引
    public int audioPlayPosition = -1;
    //发送间隔
    public long lastSendTime;

    //界面滚动到底部
    public int scrollMessageWhat = 0x02;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates the
     * widget. It handles only scrollMessageWhat (0x02), which runs scrollToBottom;
     * postScrollToBottom checks for a pending copy first, so at most one such message is queued.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == scrollMessageWhat) {
                scrollToBottom();
            }
        }
    };
    /**
     * Only a change in the list's height schedules a scroll, for example the keyboard or input
     * panel shrinking it from 1200 to 700 pixels; width-only changes and re-layouts at the same
     * height do nothing.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (bottom - top != oldBottom - oldTop) {
                scheduleScrollToBottom();
            }
        }
    };

    public TmyhSystemChatWidget(Context context) {
        super(context);
    }

    public TmyhSystemChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhSystemChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the presenter lazily on first request and returns the same instance afterwards, so
     * every later call shares one presenter and its message list.
     */
    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        this.loadLayout(R.layout.system_chat_widget_kiwi);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Pull-down refresh is on and load-more is off; a pull reaches onRefresh, which asks the
        // presenter for older messages.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        chatInput = findViewById(R.id.chat_input);
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Attached here so that any resize of the list, such as a keyboard opening, pulls the
        // newest message back into view.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // Marks recordings from this input with the SERVICE scene, the same code the listener
        // below is registered under, so its events reach this widget.
        chatInput.setAudioFromType(VoiceScene.SERVICE);
        // The listener mirrors recording state to the other side: start sends an "audio" input
        // state, cancel and finish clear it, and finish also sends the recorded file with its
        // duration.
        VoiceRecordManager.VoiceRecordManagerHolder.getInstance().addListener(VoiceScene.SERVICE.getCode(), new VoiceRecordListener() {
            @Override
            public void onCancel() {
                presenter.stopInputState("audio");
            }

            @Override
            public void onStart(@NonNull String path) {
                presenter.sendInputState("audio");
            }

            @Override
            public void onFinish(@NonNull String path, long duration) {
                MLog.i("dev", "录音完成");
                presenter.stopInputState("audio");
                presenter.sendAudio(path, duration);
            }

            @Override
            public void onError(@NonNull String message, @NonNull RecordError error) {
                MLog.i("dev", "录音失败 ：VoiceRecordError = " + error.name());

                // Only a too-short recording is shown to the user; every other error is just
                // logged.
                if (error.equals(RecordError.TOO_SHORT)) {
                    showToast(message);
                }
            }
        });
        chatInput.setCallback(inputListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The parameter carries the system chat id; an empty one closes the screen before any
        // presenter or adapter work starts.
        String param = getParamStr();
        if (TextUtils.isEmpty(param)) {
            finish();
            return;
        }
        presenter.setSystemChatId(Integer.parseInt(param));
        // The adapter is created after the chat id is set and reads its rows through the
        // presenter.
        adapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        chatInput.init(getActivity(), FileUtil.getCachePath());
        chatInput.setPanelActions(presenter.getPanelActions(), panelActionListener);
        //只有参数为2时才显示输入框
        if (!TextUtils.equals(String.valueOf(2), param)) {
            setVisibility(chatInput, GONE);
        }
        // Chat info and messages are requested only after the adapter is attached, so the
        // presenter's change callbacks find a list to update.
        presenter.loadChatInfo();
        presenter.loadMessages(true);
        //标题栏
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        setViewOnClick(R.id.view_top_left, this);
    }

    @Override
    public void onDestroy() {
        // The recording listener is removed under the same SERVICE key it was added with; the
        // pending scroll is then dropped so scrollToBottom cannot run on a torn-down view, and
        // releaseInput frees the input.
        VoiceRecordManager.VoiceRecordManagerHolder.getInstance().removeListener(VoiceScene.SERVICE.getCode());
        super.onDestroy();
        handler.removeMessages(scrollMessageWhat);
        releaseInput();
    }

    @Override
    public void onAudioLoadFailed(int position) {
        showToast("加载失败，请重试！");
        // findViewByPosition returns null for items that are off screen; such an item has no
        // spinner to hide.
        View view = layoutManager.findViewByPosition(position);
        if (null != view) {
            if (null != view.findViewById(R.id.progress_status)) {
                view.findViewById(R.id.progress_status).setVisibility(GONE);
            }
        }
        playNextAudio();
    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onAudioLoaded(int position) {
        View view = layoutManager.findViewByPosition(position);
        if (null != view) {
            if (null != view.findViewById(R.id.progress_status)) {
                view.findViewById(R.id.progress_status).setVisibility(GONE);
            }
        }
        // A load that finishes for some other position only hides its spinner; playback starts
        // only for the position that was asked for.
        if (audioPlayPosition == position) {
            playAudio(position, view);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Audio taps are ignored while a call dialog is busy, image taps open the gallery preview,
        // and all other message types do nothing.
        ChatMsgDM msg = presenter.getMessage(position);
        if (msg.isAudio()) {
            if (CallDialogManager.getInstance().isBusy()) {
                return;
            }
            playAudio(position, view);
        } else if (msg.isImage()) {
            previewImages(position);
        }
    }

    @Override
    public void onSendLimited() {
    }

    @Override
    public void showUser(User user) {
        setText(R.id.txt_top_center, user.getNickname());
    }

    @Override
    public void showChat(Chat chat) {

    }


    @Override
    public void onSelfLoaded(User user) {
    }

    @Override
    public void onUserUpdated(User user) {

    }

    @Override
    public void onMessagesChanged() {

        // Passes smoothScroll true, so any change to the whole list ends with a scroll to the
        // newest message.
        refreshChatView(true, false);
    }

    @Override
    public void onMessageChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void clearInput() {
        chatInput.setContent("");
    }

    @Override
    public void onMessagesInserted(int position, int count) {
        // The adapter exists only after onAfterCreate; inserts reported before then are not
        // forwarded.
        if (null != adapter) {
            adapter.notifyItemRangeInserted(position, count);
        }
    }

    @Override
    public void onMessageSent(ChatMsgDM msg) {
        ChatViewHelper.onMessageSent(this, msg);
    }

    @Override
    public void onSendForbidden() {

    }

    @Override
    public void onAbilitiesLoaded(AbilitiesP AbilitiesP, boolean isJump) {

    }

    @Override
    public void onFollowResult(boolean isSuccess) {
        ChatViewHelper.onFollowResult(this, isSuccess);
    }

    @Override
    public void getQuickRepliesSuccess() {
        ChatViewHelper.getQuickRepliesSuccess(this);
    }

    @Override
    public void onBlacklisted() {

    }

    @Override
    public void showVipIntroduction(ChatMsgDM mVipIntruductionDM) {
        ChatViewHelper.showVipIntroduction(this, mVipIntruductionDM);
    }

    @Override
    public void showRedPacket(RedPacket mRedPacketData, int redPacketId) {

    }

    @Override
    public void showTip(String str) {
        ChatViewHelper.showTip(this, str);
    }

    @Override
    public void onMessageDeleted(int position) {
        ChatViewHelper.onMessageDeleted(this, position);
    }

    @Override
    public void showBanners(List<Banner> mBanners) {

    }

    @Override
    public void onGuideVisible(boolean b) {
        ChatViewHelper.onGuideVisible(this, b);
    }

    @Override
    public void showLoveTree(LoveTree date) {
        ChatViewHelper.showLoveTree(this, date);
    }

    @Override
    public void showInterAction(InterAction mInterAction) {
    }

    @Override
    public void onRosePackageChecked(boolean hasRosePackage) {
        ChatViewHelper.onRosePackageChecked(this, hasRosePackage);
    }

    @Override
    public void showRedPacketProgress(RedPacketProgress progressData) {
        ChatViewHelper.showRedPacketProgress(this, progressData);
    }

    @Override
    public void onRechargeRequired() {
        ChatViewHelper.onRechargeRequired(this);
    }


    /**
     * 刷新聊天视图
     *
     * @param smoothScroll 为true时总是滚动到底部
     * @param force        是否强制刷新（当前与普通刷新处理相同）
     */
    @Override
    public void refreshChatView(boolean smoothScroll, boolean force) {
        // If the list is not yet attached to a window, the same refresh is retried every 200 ms
        // until it is; with no list at all nothing happens. The force flag leads to the same
        // refreshList call either way.
        if (null == recyclerView) return;
        if (!recyclerView.isAttachedToWindow()) {
            AppExecutors.getInstance().mainThread().executeDelayed(() -> refreshChatView(smoothScroll, force), 200);
            return;
        }
        if (force) {
            refreshList(smoothScroll);
        } else {
            refreshList(smoothScroll);
        }
    }

    public final void refreshList(boolean isSmoothScroll) {
        MLog.i("chat", "111 isScrollBottom() " + isScrollAtBottom());
        // Posted to the main thread so that notifyDataSetChanged and the scroll run on the UI
        // thread even when the presenter reports from elsewhere.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
                LinearLayoutManager ll = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (ll == null) return;

                // A user reading older messages is not pulled down unless the caller asked for it;
                // the scroll waits 300 ms so the new rows can be laid out first.
                if (isSmoothScroll || isScrollAtBottom()) {
                    postScrollToBottom(300);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 15 is the request code that panelActionListener passes to selectImage, and every
        // selected image is sent. Under 909 only the first result is used, and its size goes out
        // as width X height, for example "1080X1920".
        if (requestCode == 15) {
            List<LocalMedia> selectResult = PictureSelectUtil.getSelectResult(data);
            if (selectResult != null && selectResult.size() > 0) {
                presenter.sendImages(selectResult);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> selectResult = PictureSelectUtil.getSelectResult(data);
            if (selectResult != null && selectResult.size() > 0) {
                LocalMedia media = selectResult.get(0);
                String size = media.getWidth() + "X" + media.getHeight();
                presenter.sendCameraImage(media.getPath(), size);
            }
        }
    }

    public void takePhoto() {
        // Nothing happens while a call dialog is busy; otherwise the other side is shown an
        // "image" input state before the camera opens.
        if (CallDialogManager.getInstance().isBusy()) {
            return;
        }
        presenter.sendInputState("image");
        PictureSelectUtil.openCamera();
    }

    public void scrollToBottom() {
        MLog.i("dev", "ChatWidget 滚动到底部");
        // Jumps straight to the second-to-last row and then animates only the final step. With 10
        // messages it jumps to 8 and smooth-scrolls to 9; with 2 messages (preLast 0) there is no
        // jump; with 1 it only smooth-scrolls to 0; with none it does nothing.
        int last = presenter.getMessages().size() - 1;
        int preLast = last - 1;
        if (preLast > 0) recyclerView.scrollToPosition(preLast);
        if (last >= 0) recyclerView.smoothScrollToPosition(last);
    }

    public void scheduleScrollToBottom() {
        postScrollToBottom(100);
    }

    public void postScrollToBottom(long delayMills) {
        // 确保只有一个延时任务在执行
        if (handler.hasMessages(scrollMessageWhat)) {
            return;
        }
        handler.sendEmptyMessageDelayed(scrollMessageWhat, delayMills);
    }

    /**
     * 是否滚动到底部了？
     *
     * @return true 到底部了
     */
    public boolean isScrollAtBottom() {
        // A missing list counts as being at the bottom; canScrollVertically(1) is false when no
        // content lies below the visible area.
        if (recyclerView == null) {
            return true;
        }
        return !recyclerView.canScrollVertically(1);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the pull-to-refresh animation once the presenter reports that its request has
        // ended.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMoreMessages();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }

    public final void playNextAudio() {
        // -1 means no playback chain is active. From the current position the loop takes the first
        // later message that is a voice message with status 2 and not sent by this user, and
        // passes its view, which is null when the row is off screen. For example, from position 3
        // with such a message at 5, it calls playAudio(5, view). When the current position is the
        // last one or no match exists, the chain resets to -1.
        if (audioPlayPosition == -1) return;
        //到最后了
        if (audioPlayPosition >= presenter.getMessages().size() - 1) {
            audioPlayPosition = -1;
            return;
        }
        //有没有下一条了
        boolean hasNext = false;
        for (int i = audioPlayPosition + 1; i < presenter.getMessages().size(); i++) {
            //找下一条状态为2的对方语音
            if (presenter.getMessage(i).isAudio() && presenter.getMessage(i).getStatus() == 2 && !presenter.getMessage(i).isSelfSend()) {
                hasNext = true;
                MLog.i("audio_dev", "position:" + i + "layoutManager.findViewByPosition(position):" + layoutManager.findViewByPosition(i));
                playAudio(i, layoutManager.findViewByPosition(i));
                break;
            }
        }
        if (!hasNext) {
            audioPlayPosition = -1;
            return;
        }
    }

    /**
     * 开始猜拳游戏
     */
    public void startGuessingGame() {
        // Rapid repeat taps are dropped by ClickGuard before game code 15 is sent.
        if (ClickGuard.isFastClick()) return;
        presenter.sendInteractiveGame(15);
    }

    /**
     * 释放ChatInput
     */
    public final void releaseInput() {
        // After release the callback is detached and the field is nulled, so dispatchTouchEvent
        // and previewImages skip the input from then on through their null checks.
        if (chatInput != null) {
            chatInput.release();
            chatInput.setCallback(null);
            chatInput = null;
            chatInput = null;
        }
    }

    /**
     * 先把触摸事件交给输入框处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The input sees every touch first, but its result is ignored, so normal dispatch to the
        // children always continues.
        if (chatInput != null) {
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void previewImages(int position) {
        // Any open input panel is closed first so it does not sit over the preview.
        if (chatInput != null) {
            chatInput.hidePanel();
        }

        // The clicked message's creation time selects which image messages the presenter returns;
        // the current time is used when the message is missing.
        ChatMsgDM msg = presenter.getMessage(position);
        long time = System.currentTimeMillis();
        if (null != msg) {
            time = msg.getCreated_at();
        }
        List<ChatMsgDM> list = presenter.getImageMessages(time);
        MLog.i("dev", "图片数量:" + list.size());
        List<LocalMedia> localMedias = new ArrayList<>();
        int index = 0;
        // The preview opens at the list index whose id matches the clicked message, or at 0 if
        // none matches; every item is marked image/jpeg and uses the big image URL.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == presenter.getMessage(position).getId()) {
                index = i;
            }
            LocalMedia media = new LocalMedia();
            media.setMimeType("image/jpeg");
            if (!TextUtils.isEmpty(list.get(i).getImage().getBig_url())) {
                media.setPath(list.get(i).getImage().getBig_url());
            } else
                media.setPath(list.get(i).getImage().getBig_url());
            MLog.i("dev", "url:" + list.get(i).getImage().getBig_url());
            localMedias.add(media);
        }
        PictureSelectUtil.preview(index, localMedias);
    }

    public final void playAudio(int position, View itemView) {
    }

    /**
     * Maps panel ids to actions; ids other than the five listed are ignored. The image picker's
     * last argument, 15, matches the request code handled in onActivityResult.
     */
    public PanelActions.PanelActionListener panelActionListener = new PanelActions.PanelActionListener() {
        @Override
        public void onAction(String id) {
            if (TextUtils.equals(id, "image")) {
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(id, "camera")) {
                takePhoto();//拍照
            } else if (TextUtils.equals(id, "video_call")) {
                presenter.startVideoCall();
            } else if (TextUtils.equals("guessing_game", id)) {
                startGuessingGame();
            } else if (TextUtils.equals("dice", id)) {
                sendDice();
            }
        }
    };

    /**
     * Apart from its own handlers, most input events are handed to ChatInputHelper together with
     * this callback.
     */
    public ChatInput2.ChatInputCallback inputListener = new ChatInput2.ChatInputCallback() {
        @Override
        public void onGiftClick() {
            ChatInputHelper.onGiftClick(this);
        }

        @Override
        public void onVoiceClick() {
            ChatInputHelper.onVoiceClick(this);
        }

        @Override
        public void onTextChanged(CharSequence text) {
            // 5秒内最多通知一次输入状态
            if (System.currentTimeMillis() / 1000 - lastSendTime >= 5) {
                lastSendTime = System.currentTimeMillis() / 1000;
                presenter.sendInputState("text");
            }

        }

        @Override
        public void onLayoutChanged() {
            scheduleScrollToBottom();
        }

        @Override
        public void onPanelShow(View view) {
            // Opening the emoticon panel counts as typing; opening any panel schedules a scroll,
            // because the list shrinks.
            if (view.getId() == R.id.el_emoticon_panel) {
                presenter.sendInputState("text");
            }
            onLayoutChanged();
        }

        @Override
        public void onSend(int type, String content, String bakContent) {
            // Rapid repeat sends are dropped; only the content is sent, while type and bakContent
            // are not used.
            if (ClickGuard.isFastClick()) return;
            presenter.sendText(content);
        }

        @Override
        public void onKeyboardHide() {

        }

        @Override
        public void onKeyboardShow() {

        }

        @Override
        public void onInputClick() {
            presenter.sendInputState("text");
        }

        @Override
        public void onMoreClick() {
           ChatInputHelper.onMoreClick(this);
        }

        @Override
        public void onQuickReplyClick() {
            ChatInputHelper.onQuickReplyClick(this);
        }

        @Override
        public void onEmoticonClick(EmoticonImage emoticon) {
            ChatInputHelper.onEmoticonClick(this, emoticon);
        }

        @Override
        public void onAudioModeChanged(boolean audioMode) {
            ChatInputHelper.onAudioModeChanged(this, audioMode);
        }
    };

    private AudioRecordCallback audioRecordCallback = new AudioRecordCallback() {
        @Override
        public void onRecordCancel() {
        }

        @Override
        public boolean requestPermission() {
            // Returns false when recording permission is already held; otherwise it starts a
            // permission request and returns true.
            if (PermissionChecker.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                return false;
            }
            PermissionManager.getInstance().requestRecordPermission(null, true);
            return true;
        }

        @Override
        public void onRecordPause() {

        }

        @Override
        public void onRecordProgress(long durationMS) {
            // Progress is handed to AudioRecordCallbacks together with this callback.
            AudioRecordCallbacks.onRecordProgress(this, durationMS);
        }

        @Override
        public void onRecordFinish(String path, long duration) {
            MLog.i("dev", "录音完成");
            // The "audio" input state is cleared before the file is sent, the same order as the
            // VoiceRecordManager listener above.
            presenter.stopInputState("audio");
            presenter.sendAudio(path, duration);
        }

        @Override
        public void onRecordTip(String path) {
            showToast(path);
        }

        @Override
        public void onRecordResume() {

        }

        @Override
        public boolean canRecord() {
            // Recording is refused while a call dialog is busy, the same check that guards audio
            // playback and the camera.
            return !CallDialogManager.getInstance().isBusy();
        }

        @Override
        public void onRecordStop() {
            presenter.stopInputState("audio");
        }

        @Override
        public void onRecordError(String path) {
            MLog.i("dev", "录音出错啦!");
            showToast(R.string.record_error);
            // An error shows the record_error string and clears the "audio" input state that
            // onRecordStart set.
            presenter.stopInputState("audio");
        }

        @Override
        public void onRecordStart() {
            presenter.sendInputState("audio");
        }

        @Override
        public void onRecordTooShort() {
            MLog.i("dev", "录音时间太短了。。。");
        }
    };

    /**
     * 骰子
     */
    public final void sendDice(){
        // Rapid repeat taps are dropped by ClickGuard before game code 16 is sent.
        if (ClickGuard.isFastClick()) return;
        presenter.sendInteractiveGame(16);
    }
}
