/*
 * Shows a chat with the user in the UserForm passed as param. A ChatPresenter, created on first
 * getPresenter, owns the messages; the widget draws them with a ChatAdapter and redraws them when
 * the ChatView callbacks report changes, inserts or a refresh. ChatInput2's callback, the panel
 * action listener and a voice record listener registered for the normal chat scene turn input into
 * presenter sends and input-state signals. The draft is read from SPManager under
 * ChatListPresenter.draftKey in onAfterCreate and written back in onDestroy. The views are built
 * in onCreateContent, wired in addViewAction and filled in onAfterCreate once the param is
 * checked.
 */
package t.m.y.h.m.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.PictureSelectUtil;
import com.app.util.SPManager;
import com.braletia.chatinput.ChatInput2;
import com.bravatro.giftview.GiftView;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import api.AppFacade;
import app.chatlist.ChatListPresenter;
import app.dialogs.ChatFinishDialog;
import app.sendvoice.RecordError;
import app.sendvoice.VoiceScene;
import audio.AudioPlayer;
import chatpage.ChatAdapter;
import chatpage.ChatPresenter;
import chatpage.ChatView;
import click.ClickGuard;
import mvp.BasePresenter2;
import panel.PanelActions;
import voice.VoiceRecordListener;
import voice.VoiceRecordManager;

/**
 * One-to-one chat with a user (TmyhChatActivity, opened with the user's UserForm): the
 * messages, and the input for text, emoticons, pictures, voice, games and gifts (the gift panel
 * gives to the chat's user). Text left unsent stays as the conversation's draft.
 */
public class TmyhChatWidget extends BaseWidget implements ChatView {

    /**
     * Sharing PictureSelectUtil's pick code lets onActivityResult tell picked images apart from
     * the camera's REQUEST_CAMERA result.
     */
    private static final int REQUEST_IMAGE = PictureSelectUtil.REQUEST_PICK;

    private RecyclerView recyclerView;
    private ChatInput2 chatInput;
    private ChatPresenter presenter;
    private ChatAdapter adapter;
    private GiftView giftView;
    private final AudioPlayer audioPlayer = new AudioPlayer();

    public TmyhChatWidget(Context context) {
        super(context);
    }

    public TmyhChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.chat_widget_tmyh);
        // Only pull-down refresh is on, and onRefresh turns it into loading older messages;
        // load-more at the bottom is off.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        chatInput = findViewById(R.id.chat_input);
        recyclerView = findViewById(R.id.recyclerview);
        giftView = findViewById(R.id.giftview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short list at the bottom, next to the input, as a chat
        // shows it.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        chatInput.setCallback(inputCallback);
        // The listener is keyed by the scene's code, and onDestroy removes it with the same code.
        VoiceRecordManager.VoiceRecordManagerHolder.getInstance().addListener(VoiceScene.NORMAL_CHAT.getCode(), voiceListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        Object param = getParam();
        // Without a UserForm the screen closes before the adapter exists, which is why
        // onMessagesChanged and onMessagesInserted check adapter for null.
        if (!(param instanceof UserForm)) {
            finish();
            return;
        }
        presenter.setUserForm((UserForm) param);
        // The adapter is built after setUserForm and reads its rows through the presenter.
        adapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        chatInput.init(getActivity(), FileUtil.getCachePath());
        chatInput.setAudioFromType(VoiceScene.NORMAL_CHAT);
        chatInput.setPanelActions(presenter.getPanelActions(), panelListener);
        chatInput.setShowGiftBtn(true);
        // The draft key is built from the chat user's id, so each conversation keeps its own
        // unsent text.
        chatInput.setContent(SPManager.getInstance().getString(ChatListPresenter.draftKey(presenter.getChatUserId())));
        showUser(presenter.getChatUser());
        presenter.loadChatInfo();
        presenter.loadMessages(true);
    }

    @Override
    public void onDestroy() {
        VoiceRecordManager.VoiceRecordManagerHolder.getInstance().removeListener(VoiceScene.NORMAL_CHAT.getCode());
        // The draft is saved only when the input exists and the chat user id is positive. It
        // stores the input's current content, so an emptied input replaces the old draft with
        // empty text.
        if (chatInput != null && presenter.getChatUserId() > 0) {
            SPManager.getInstance().putString(ChatListPresenter.draftKey(presenter.getChatUserId()), chatInput.getContent());
            chatInput.release();
        }
        presenter.releaseGiftPanel();
        audioPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the input first, and super's result is still returned, so the views
        // below receive the event as usual.
        if (chatInput != null) {
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMoreMessages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or camera, or an empty selection, sends nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        List<LocalMedia> selected = PictureSelectUtil.getSelectResult(data);
        if (selected == null || selected.isEmpty()) {
            return;
        }
        if (requestCode == REQUEST_IMAGE) {
            presenter.sendImages(selected);
        } else if (requestCode == PictureConfig.REQUEST_CAMERA) {
            // Only the first camera result is sent, with its size as width + "X" + height, e.g.
            // "1080X1920".
            LocalMedia media = selected.get(0);
            presenter.sendCameraImage(media.getPath(), media.getWidth() + "X" + media.getHeight());
        }
    }

    // ---- ChatView

    @Override
    public void showUser(User user) {
        if (user != null) {
            setText(R.id.txt_top_center, user.getNickname());
        }
    }

    @Override
    public void onMessagesChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessagesInserted(int position, int count) {
        if (adapter != null) {
            adapter.notifyItemRangeInserted(position, count);
        }
    }

    @Override
    public void refreshChatView(boolean smoothScroll, boolean force) {
        onMessagesChanged();
        // An empty list gives -1 and no scroll. With 5 messages the list jumps to index 4.
        int last = presenter.getMessages().size() - 1;
        if (smoothScroll && last >= 0) {
            recyclerView.scrollToPosition(last);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        ChatMsgDM msg = presenter.getMessage(position);
        if (msg == null) {
            return;
        }
        if (msg.isAudio() && !TextUtils.isEmpty(msg.getFile_url())) {
            // Own messages keep their status, while a received voice message gets status 10 before
            // it plays. notifyItemChanged then redraws that row with the new status.
            msg.setStatus(msg.isSelfSend() ? msg.getStatus() : 10);
            audioPlayer.play(getContext(), msg.getFile_url(), null, false);
            adapter.notifyItemChanged(position);
        } else if (msg.isImage() && msg.getImage() != null) {
            presenter.previewImages(msg);
        }
    }

    @Override
    public void showChat(Chat chat) {
    }

    @Override
    public void showInterAction(InterAction action) {
    }

    @Override
    public void showBanners(List<Banner> banners) {
    }

    /** A red packet from a chat opens over it (the router lets it while this chat is in front). */
    @Override
    public void showRedPacket(RedPacket packet, int position) {
        AppFacade.getUserSession().handleRedPacket(packet);
    }

    @Override
    public void clearInput() {
        chatInput.setContent("");
    }

    /** The gift panel, giving to the chat's user, as the profile opens it. */
    private void showGiftPanel() {
        chatInput.collapse();
        presenter.showGiftPanel(getActivity(), giftView);
    }

    /** Leaving while someone else's new messages wait offers to go to them (ChatFinishDialog). */
    private void leave() {
        ChatListDM newest = ChatListDM.findNewestListDm();
        // With no newest conversation, or when the newest is this chat (e.g. both user 42), the
        // screen closes without asking.
        if (newest == null || newest.getUserId() == presenter.getChatUserId()) {
            finish();
            return;
        }
        new ChatFinishDialog(getContext(), new ChatFinishDialog.Callback() {
            @Override
            public void onContinue(int uid) {
                // Continuing opens the other user's chat and then closes this one, so the two
                // screens are not both left open.
                presenter.getRouter().openChatById(uid);
                finish();
            }

            @Override
            public void onFinish() {
                finish();
            }
        }).show();
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                leave();
            } else if (v.getId() == R.id.view_top_right && presenter.getChatUser() != null) {
                presenter.getRouter().openChatMenu(presenter.getChatUser());
            }
        }
    };

    private final ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSend(int type, String content, String extra) {
            // ClickGuard drops a send that comes too quickly after the last one, so a double tap
            // does not send the text twice.
            if (ClickGuard.isFastClick()) {
                return;
            }
            presenter.sendText(content);
        }

        @Override
        public void onInputClick() {
            // Tapping the input tells the other side that text is being typed.
            presenter.sendInputState("text");
        }

        @Override
        public void onGiftClick() {
            showGiftPanel();
        }

        @Override
        public void onLayoutChanged() {
            // A change in the input's size or a newly shown panel scrolls to the last message, so
            // it is not hidden behind the input.
            refreshChatView(true, false);
        }

        @Override
        public void onPanelShow(View panel) {
            refreshChatView(true, false);
        }
    };

    private final PanelActions.PanelActionListener panelListener = new PanelActions.PanelActionListener() {
        @Override
        public void onAction(String id) {
            if (TextUtils.equals(id, "image")) {
                PictureSelectUtil.selectImage(9, false, false);
            } else if (TextUtils.equals(id, "camera")) {
                // The camera sends the "image" input state before it opens; picking from the
                // gallery sends none.
                presenter.sendInputState("image");
                PictureSelectUtil.openCamera();
            } else if (TextUtils.equals(id, "guessing_game")) {
                presenter.sendInteractiveGame(ChatPresenter.GAME_FINGER);
            } else if (TextUtils.equals(id, "dice")) {
                presenter.sendInteractiveGame(ChatPresenter.GAME_DICE);
            } else if (TextUtils.equals(id, "video_call")) {
                presenter.startVideoCall();
            }
        }
    };

    private final VoiceRecordListener voiceListener = new VoiceRecordListener() {
        @Override
        public void onStart(@NonNull String path) {
            // A recording sends the "audio" input state while it lasts. Cancel and finish both
            // stop that state, and only finish sends the file with its duration.
            presenter.sendInputState("audio");
        }

        @Override
        public void onCancel() {
            presenter.stopInputState("audio");
        }

        @Override
        public void onFinish(@NonNull String path, long duration) {
            presenter.stopInputState("audio");
            presenter.sendAudio(path, duration);
        }

        @Override
        public void onError(@NonNull String message, @NonNull RecordError error) {
            // Only the too-short error is shown to the user; any other recording error is dropped
            // without a message.
            if (error == RecordError.TOO_SHORT) {
                showToast(message);
            }
        }
    };
}
