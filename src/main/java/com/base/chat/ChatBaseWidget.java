/*
 * Runs a one-to-one chat screen. onAfterCreate reads the screen's parameter and gives
 * ChatBasePresenter either a UserForm or a numeric system chat id, then builds the ChatAdapter
 * over that presenter and asks for chat info and messages. Input sends, voice recording, the image
 * and camera buttons, menu items and message taps all go to the presenter. The presenter answers
 * through the ChatView and ChatMenuView methods, which redraw the list, the title and the input.
 * onAfterCreate uses the presenter field directly, so getPresenter must already have run; the
 * adapter stays null until a parameter is accepted.
 */
package com.base.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.GuideShow;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.PictureSelectUtil;
import com.braletia.chatinput.ChatInput2;
import com.bravatro.giftview.GiftView;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.chat.R;
import com.torvedor.meet.dialog.MenuDialog;
import com.torvedor.meet.model.DialogMenuItem;

import java.util.List;

import app.call2.CallDialogManager;
import audio.AudioPlayer;
import chatpage.ChatAdapter;
import chatpage.ChatMenuPresenter;
import chatpage.ChatMenuView;
import chatpage.ChatPresenter;
import chatpage.ChatView;
import click.ClickGuard;
import listener.VoiceListener;
import mvp.BasePresenter2;

/**
 * The other version's one-to-one chat on the program's chat (ChatPresenter, ChatAdapter,
 * ChatInput2): opened with the user's UserForm (or a system account's id as its string), it shows
 * the messages and sends text, pictures, voice, games and gifts, calls the user and offers the
 * user's menu. The screen's widget adds its own buttons and panels.
 */
public class ChatBaseWidget extends BaseWidget implements ChatView, ChatMenuView {

    /**
     * Set only by getPresenter and then used directly everywhere, so it is null until getPresenter
     * has run.
     */
    protected ChatBasePresenter presenter;
    protected ChatInput2 chatInput;
    /** Whether the input keeps its own voice button and panels; set before onCreateContent. */
    protected boolean useDefaultInput = true;
    protected View callButton;
    protected View giftButton;
    protected View videoSvga;
    protected View giftSvga;
    protected View openVipButton;
    protected View closeTipButton;
    protected View findContactView;
    protected View vipTipView;
    protected View chatTipView;
    protected View imageButton;
    protected View cameraButton;

    private RecyclerView recyclerView;
    /**
     * Stays null if onAfterCreate finishes early for lack of a parameter, which is why the message
     * callbacks check it.
     */
    private ChatAdapter adapter;
    private GiftView giftView;
    /**
     * Created on the first menu click, so onDestroy destroys it only if a click ever made it.
     */
    private ChatMenuPresenter menuPresenter;
    /**
     * Plays voice messages tapped in the list; release stops it.
     */
    private final AudioPlayer audioPlayer = new AudioPlayer();

    public ChatBaseWidget(Context context) {
        super(context);
    }

    public ChatBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // The presenter is created lazily once and reused, so every later call gets the same
        // instance and its state.
        if (presenter == null) {
            presenter = new ChatBasePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end fills the list from the bottom, so a short conversation sits next
        // to the input.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        chatInput = findViewById(R.id.chat_input);
        // Both flags follow useDefaultInput, so a subclass that supplies its own voice button and
        // panels must clear the flag before this method runs.
        chatInput.setShowVoiceBtn(useDefaultInput);
        chatInput.setShowBottom(useDefaultInput);
        callButton = findViewById(R.id.iv_call);
        giftButton = findViewById(R.id.iv_gift);
        videoSvga = findViewById(R.id.video_svga);
        giftSvga = findViewById(R.id.svga);
        openVipButton = findViewById(R.id.tv_open_vip);
        closeTipButton = findViewById(R.id.iv_close_chat_tip);
        findContactView = findViewById(R.id.tv_find_weixin);
        vipTipView = findViewById(R.id.ll_vip_tip);
        chatTipView = findViewById(R.id.ll_chat_tip);
        imageButton = findViewById(R.id.iv_image);
        cameraButton = findViewById(R.id.iv_camera);
        // The gift panel view is handed to the presenter in showGiftPanel.
        giftView = findViewById(R.id.giftview);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(imageButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        setViewOnClick(cameraButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        // Text sends, taps on the field and layout changes of the input all arrive through
        // inputCallback.
        chatInput.setCallback(inputCallback);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        Object param = getParam();
        // A UserForm parameter wins. Otherwise the string parameter is parsed as the system chat
        // id, so "10001" gives 10001, and a non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        if (param instanceof UserForm) {
            presenter.setUserForm((UserForm) param);
        } else if (!TextUtils.isEmpty(getParamStr())) {
            presenter.setSystemChatId(Integer.parseInt(getParamStr()));
        } else {
            // With neither parameter the screen closes before the adapter, the input and any
            // loading are set up.
            finish();
            return;
        }
        adapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        // The input needs the hosting activity and the cache directory from FileUtil before it is
        // used.
        chatInput.init(getActivity(), FileUtil.getCachePath());
        // A tip the user closed before stays hidden.
        if (presenter.isChatTipClosed()) {
            setVisibility(chatTipView, GONE);
        }
        // The title can be shown right away from a user the presenter already holds, before the
        // chat info arrives.
        if (presenter.getChatUser() != null) {
            updateUser(presenter.getChatUser());
        }
        presenter.loadChatInfo();
        presenter.loadMessages(true);
    }

    @Override
    public void onDestroy() {
        // The input, the player and the gift panel are released first, then the menu presenter if
        // it exists, and only then the base widget.
        release();
        if (menuPresenter != null) {
            menuPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /** Lets go of the input, the player and the gift panel; the chat takes nothing more. */
    public void release() {
        // This relies on onCreateContent and getPresenter having run, since chatInput and
        // presenter are used without checks.
        chatInput.release();
        audioPlayer.stop();
        presenter.releaseGiftPanel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result is read; a cancelled or empty pick returns without sending
        // anything.
        List<LocalMedia> selected = resultCode == Activity.RESULT_OK ? PictureSelectUtil.getSelectResult(data) : null;
        if (selected == null || selected.isEmpty()) {
            return;
        }
        // A gallery pick may send several images. For the camera only the first item is sent, with
        // its size written as width, "X" and height, so a 1080 by 1920 photo gives "1080X1920".
        if (requestCode == PictureSelectUtil.REQUEST_PICK) {
            presenter.sendImages(selected);
        } else if (requestCode == PictureConfig.REQUEST_CAMERA) {
            LocalMedia media = selected.get(0);
            presenter.sendCameraImage(media.getPath(), media.getWidth() + "X" + media.getHeight());
        }
    }

    /** The chat's user (loaded or updated). */
    public void updateUser(User user) {
        setTitle(user.getNickname());
    }

    protected void setTitle(String title) {
        setText(R.id.txt_top_center, title);
    }

    protected void setRightPic(int resId) {
        setImageResource(R.id.iv_top_right, resId);
    }

    /** Closes the input's panels. */
    protected void hideInputPanels() {
        chatInput.hidePanel();
    }

    /** Hides the row of send tools under the input. */
    protected void hideBottomMenu() {
        setVisibility(R.id.ll_chat_bottom_menu, GONE);
    }

    protected void takePhoto() {
        // While CallDialogManager reports busy, the camera is not opened and no input state is
        // sent.
        if (CallDialogManager.getInstance().isBusy()) {
            return;
        }
        // The other side is told an image is being prepared before the camera opens.
        presenter.sendInputState("image");
        PictureSelectUtil.openCamera();
    }

    protected void selectImage() {
        // The gallery allows up to nine images per pick.
        PictureSelectUtil.selectImage(9, false, false);
    }

    protected void sendDice() {
        // A click that ClickGuard counts as too fast sends no game, so a double tap sends one.
        if (!ClickGuard.isFastClick()) {
            presenter.sendInteractiveGame(ChatPresenter.GAME_DICE);
        }
    }

    protected void sendFinger() {
        if (!ClickGuard.isFastClick()) {
            presenter.sendInteractiveGame(ChatPresenter.GAME_FINGER);
        }
    }

    /** Calls the chat's user (type "video" or "audio"). */
    protected void startCall(String type) {
        // The input panels are closed before the call starts. Only a video call triggers the
        // onVideoChatStart hook.
        hideInputPanels();
        CallDialogManager.getInstance().startCall(presenter.getChatUser(), "chat", type);
        if ("video".equals(type)) {
            onVideoChatStart();
        }
    }

    /** Asks the user for his contact ("weixin", "qq" or "mobile") in a message. */
    protected void findContact(String type) {
        // "qq" and "mobile" pick their own names. Any other value, null included, falls back to
        // the weixin name.
        int name = "qq".equals(type) ? R.string.chat_contact_qq
                : "mobile".equals(type) ? R.string.chat_contact_mobile : R.string.chat_contact_weixin;
        // The contact name fills the chat_find_contact format, and the result goes out as an
        // ordinary text message.
        presenter.sendText(getContext().getString(R.string.chat_find_contact, getString(name)));
    }

    /** The gift panel, giving to the chat's user. */
    protected void showGiftPanel() {
        hideInputPanels();
        presenter.showGiftPanel(getActivity(), giftView);
    }

    /** A guide for this chat (the program's chat shows none). */
    public void showGuide(GuideShow guideShow) {
        // Only whether a guide exists is passed on; the GuideShow itself is not used here.
        onGuideVisible(guideShow != null);
    }

    /** The chat has been loaded. */
    public void onDataLoaded() {
    }

    /** A recording ended without a message. */
    public void onRecordCancel() {
    }

    /** A video call with the user was asked for. */
    public void onVideoChatStart() {
    }

    /** The user's menu: keys of the DialogMenuItems the screen lists. */
    protected final MenuDialog.Listener menuClickListener = new MenuDialog.Listener() {
        @Override
        public void onMenuClick(DialogMenuItem item) {
            // The menu presenter is made on first use with this widget as its ChatMenuView.
            if (menuPresenter == null) {
                menuPresenter = new ChatMenuPresenter(ChatBaseWidget.this);
            }
            // The chat user is set again on every click, so the menu always acts on the
            // presenter's current user.
            menuPresenter.setUser(presenter.getChatUser());
            // The item key picks the action. Following goes through the chat presenter, the other
            // actions through the menu presenter, and unknown keys do nothing.
            if ("look_person_info".equals(item.getKey())) {
                menuPresenter.openProfile();
            } else if ("change_follow".equals(item.getKey())) {
                presenter.changeFollow();
            } else if ("report".equals(item.getKey())) {
                menuPresenter.report();
            } else if ("change_black".equals(item.getKey())) {
                menuPresenter.toggleBlock();
            }
        }
    };

    /** The hold-to-record voice messages. */
    protected final VoiceListener voiceListener = new VoiceListener() {
        @Override
        public void onRecordStart() {
            // The input mode is switched to audio before the typing state is sent.
            presenter.setInputMode("audio");
            presenter.sendInputState("audio");
        }

        @Override
        public void onRecordFinish(String path, long seconds) {
            // The audio input state is stopped before the recording is sent, and again on error,
            // so the other side never stays told a recording is under way.
            presenter.stopInputState("audio");
            presenter.sendAudio(path, seconds);
        }

        @Override
        public void onRecordError(String message) {
            presenter.stopInputState("audio");
            showToast(message);
            // A failed recording shows its message and then calls the cancel hook for subclasses.
            onRecordCancel();
        }
    };

    private final ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSend(int type, String content, String extra) {
            // Only the content is sent; type and extra are ignored, and a click ClickGuard counts
            // as too fast is dropped.
            if (!ClickGuard.isFastClick()) {
                presenter.sendText(content);
            }
        }

        @Override
        public void onInputClick() {
            presenter.setInputMode("text");
            presenter.sendInputState("text");
        }

        @Override
        public void onLayoutChanged() {
            // A change in the input's layout redraws the list and jumps to the last message, so
            // the newest message stays in view above the input.
            refreshChatView(true, false);
        }
    };

    // ---- ChatView

    @Override
    public void showUser(User user) {
        // A null user leaves the current title unchanged.
        if (user != null) {
            updateUser(user);
        }
    }

    @Override
    public void onUserUpdated(User user) {
        showUser(user);
    }

    @Override
    public void showUser(User user, boolean pinned) {
        // The pinned flag is ignored here; the user is shown like any other.
        showUser(user);
    }

    @Override
    public void showChat(Chat chat) {
        // The Chat is not read here; it only fires the onDataLoaded hook.
        onDataLoaded();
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
        // With five messages the last index is 4 and the list jumps there. An empty list gives -1,
        // and no scroll happens.
        int last = presenter.getMessages().size() - 1;
        if (smoothScroll && last >= 0) {
            recyclerView.scrollToPosition(last);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A position the presenter has no message for is ignored.
        ChatMsgDM msg = presenter.getMessage(position);
        if (msg == null) {
            return;
        }
        hideInputPanels();
        // A voice message plays only when it has a file URL, and an image opens the preview only
        // when it has an image. Any other message only closes the panels.
        if (msg.isAudio() && !TextUtils.isEmpty(msg.getFile_url())) {
            audioPlayer.play(getContext(), msg.getFile_url(), null, false);
        } else if (msg.isImage() && msg.getImage() != null) {
            presenter.previewImages(msg);
        }
    }

    @Override
    public void showInterAction(InterAction action) {
    }

    @Override
    public void showBanners(List<Banner> banners) {
    }

    @Override
    public void showRedPacket(RedPacket packet, int position) {
    }

    @Override
    public void clearInput() {
        // The presenter calls this to empty the text field, for example after a send.
        chatInput.setContent("");
    }
}
