/*
 * Chat screen for the audit version, opened either with a UserForm for a chat with a user or with
 * a numeric system account id. The presenter loads the messages, sends text, pictures and voice,
 * and reports back through the ChatView methods; this widget binds the list, the input and the
 * more panel to it. Picked or photographed images and chosen phrases come back through
 * onActivityResult. Voice records into the cache folder, and each recording's start, finish or
 * error moves the "audio" input state.
 */
package chat2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.FastWord;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.PictureSelectUtil;
import com.braletia.chatinputau.ChatInput;
import com.bravatro.giftview.GiftView;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.MorePanelAdapter;
import api.AppFacade;
import audio.AudioPlayer;
import chatpage.ChatAdapter;
import chatpage.ChatPresenter;
import listener.VoiceListener;
import model.MorePanelItem;
import mvp.BasePresenter2;
import t.w.tmyh.chatau.R;

/**
 * The audit version's chat (TmyhChatAuActivity with a user's UserForm, TmyhSystemChatAuActivity
 * with a system account's id): the messages in the audit rows and the audit input (quick phrases
 * from the user's common phrases, emoticons, pictures, voice; gifts to a user).
 */
public class ChatAuWidget extends BaseWidget implements ChatView {

    /**
     * The picker's own request code, so its results arrive under this value.
     */
    private static final int REQUEST_IMAGE = PictureSelectUtil.REQUEST_PICK;
    /**
     * Request code matched for a chosen common phrase returned with the "str" extra.
     */
    private static final int REQUEST_COMMON_WORDS = 28;

    private RecyclerView recyclerView;
    private ChatInput chatInput;
    private ChatPresenter presenter;
    private ChatAdapter adapter;
    private GiftView giftView;
    /**
     * Plays voice messages tapped in the list; released in onDestroy.
     */
    private final AudioPlayer audioPlayer = new AudioPlayer();

    public ChatAuWidget(Context context) {
        super(context);
    }

    public ChatAuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatAuWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created once on the first call; later lifecycle steps use this same presenter.
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.chat_widget_au_tmyh);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Loading more is turned off; older messages come from pulling down, through onRefresh.
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps short lists at the bottom next to the input, where the
        // newest message sits.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        chatInput = findViewById(R.id.chat_input);
        giftView = findViewById(R.id.giftview);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        // Input events such as send, panel and keyboard changes reach inputCallback.
        chatInput.setCallback(inputCallback);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        Object param = getParam();
        String systemId = getParamStr();
        // A UserForm opens a chat with a user. Otherwise a digits-only string opens a system chat,
        // so "2" opens system chat 2 with the input shown. Anything else, such as an empty or
        // "abc" value, closes the screen.
        if (param instanceof UserForm) {
            presenter.setUserForm((UserForm) param);
        } else if (!TextUtils.isEmpty(systemId) && TextUtils.isDigitsOnly(systemId)) {
            presenter.setSystemChatId(Integer.parseInt(systemId));
            // System chats have no menu and no gift button.
            setVisibility(R.id.view_top_right, GONE);
            setVisibility(R.id.iv_gift, GONE);
            // Only the assistant (2) is written to.
            setVisibility(chatInput, "2".equals(systemId) ? VISIBLE : GONE);
        } else {
            // Returning here skips the adapter, input and loads, which need a known chat.
            finish();
            return;
        }
        // Built only after the presenter knows which chat it serves.
        adapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        // Voice files are written to the cache folder.
        chatInput.initVoice(getActivity(), FileUtil.getCachePath());
        chatInput.setVoiceListener(voiceListener);
        // The more panel offers only the image and camera items.
        chatInput.setMorePanelData(Arrays.asList(
                new MorePanelItem("image", R.mipmap.icon_extension_image, R.string.image),
                new MorePanelItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo)), moreListener);
        // The title shows the known user at once, before the chat info and first page of messages
        // load.
        showUserProfile(presenter.getChatUser());
        presenter.loadChatInfo();
        presenter.loadMessages(true);
        loadUsefulExpressions();
    }

    /** The quick phrases above the input are the user's common phrases. */
    private void loadUsefulExpressions() {
        // The callback is tied to the presenter, and the quick phrases come from the user's common
        // phrases.
        AppFacade.getRoomService().fetchFastWords(new FastWordListP(), new RequestDataCallback<FastWordListP>(presenter) {
            @Override
            public void dataCallback(FastWordListP result) {
                // A failed or empty answer leaves the phrase panel closed; the chatInput check
                // covers an answer that arrives without an input view.
                if (result == null || !result.isSuccess() || result.getFast_words() == null || chatInput == null) {
                    return;
                }
                List<String> words = new ArrayList<>();
                for (FastWord word : result.getFast_words()) {
                    words.add(word.getContent());
                }
                // The phrase panel opens only after the phrases are set.
                chatInput.setCanOpenUEPanelView(true);
                chatInput.setHaveUsefulExpressions(words);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The input, the gift panel and the voice player are freed before the base teardown.
        if (chatInput != null) {
            chatInput.release();
        }
        presenter.releaseGiftPanel();
        audioPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the input is shown, every touch also goes to it, and normal dispatch then decides
        // the result.
        if (chatInput != null && chatInput.getVisibility() == VISIBLE) {
            chatInput.handleTouch(ev, chatInput);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // A pull-down loads older messages.
        presenter.loadMoreMessages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or one without data is ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A chosen phrase fills the input without sending; an empty phrase changes nothing.
        if (requestCode == REQUEST_COMMON_WORDS) {
            String word = data.getStringExtra("str");
            if (!TextUtils.isEmpty(word)) {
                chatInput.setContent(word);
            }
            return;
        }
        // Results with nothing picked stop here.
        List<LocalMedia> selected = PictureSelectUtil.getSelectResult(data);
        if (selected == null || selected.isEmpty()) {
            return;
        }
        if (requestCode == REQUEST_IMAGE) {
            presenter.sendImages(selected);
        } else if (requestCode == PictureConfig.REQUEST_CAMERA) {
            LocalMedia media = selected.get(0);
            // Only the first photo is sent, with its size as width "X" height, so 1080 by 1920
            // becomes "1080X1920".
            presenter.sendCameraImage(media.getPath(), media.getWidth() + "X" + media.getHeight());
        }
    }

    // ---- ChatView

    @Override
    public void showChat(Chat chat) {
        // The chat's unread count goes to setUnreadCount, which shows nothing on this screen.
        setUnreadCount(chat.getUnread_num());
    }

    @Override
    public void setUnreadCount(int count) {
    }

    @Override
    public void hideLoading() {
        // Ends the list's refresh or loading state.
        requestDataFinish();
    }

    @Override
    public void showInterAction(InterAction action) {
    }

    @Override
    public void showBanners(List<Banner> banners) {
    }

    @Override
    public void hideBanners() {
    }

    @Override
    public void addMessage(ChatMsgDM msg) {
        // The whole list is rebound and scrolled to the last index; with 10 messages it goes to 9,
        // and with none -1 is ignored.
        refreshMessages();
        scrollToPosition(presenter.getMessages().size() - 1);
    }

    /** A tap on a message: a voice plays, a picture opens. */
    @Override
    public void showItemMenu(View view, int position) {
        // A position with no message does nothing.
        ChatMsgDM msg = presenter.getMessage(position);
        if (msg == null) {
            return;
        }
        // A voice message with a file address plays through the shared player.
        if (msg.isAudio() && !TextUtils.isEmpty(msg.getFile_url())) {
            audioPlayer.play(getContext(), msg.getFile_url(), null, false);
        } else if (msg.isImage() && msg.getImage() != null) {
            // A picture opens in the previewer as a single JPEG item using its large image
            // address.
            List<LocalMedia> medias = new ArrayList<>();
            LocalMedia media = new LocalMedia();
            media.setMimeType("image/jpeg");
            media.setPath(msg.getImage().getBig_url());
            medias.add(media);
            PictureSelectUtil.preview(0, medias);
        }
    }

    @Override
    public void refreshMessages() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateRange(int start, int count) {
        if (adapter != null) {
            // Only the inserted range is rebound, so the rows already shown keep their state.
            adapter.notifyItemRangeInserted(start, count);
        }
    }

    @Override
    public void showRedPacket(RedPacket packet, int position) {
        AppFacade.getUserSession().handleRedPacket(packet);
    }

    @Override
    public void scrollToPosition(int position) {
        // Negative positions, as from an empty list, are skipped.
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void showAbilities(AbilitiesP abilities, boolean canSend) {
    }

    @Override
    public void showUserProfile(User user) {
        // The title is the user's nickname; without a user it keeps its current text.
        if (user != null) {
            setText(R.id.txt_top_center, user.getNickname());
        }
    }

    @Override
    public void clearInput() {
        chatInput.setContent("");
    }

    @Override
    public void setInputEnabled(boolean enabled, boolean success) {
        // The success flag is not used; only the enabled state changes.
        chatInput.setEnabled(enabled);
    }

    @Override
    public void showFollowState(User user) {
    }

    @Override
    public void showUserCard(User user) {
        // A tapped user card opens that user's detail page by id.
        presenter.getRouter().openUserDetailById(user.getId());
    }

    @Override
    public void showEmptyState() {
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Top left closes the screen. Top right opens the chat menu only when the chat has a
            // user, so it does nothing in a system chat.
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.view_top_right && presenter.getChatUser() != null) {
                presenter.getRouter().openChatMenu(presenter.getChatUser());
            }
        }
    };

    private final ChatInput.ChatInputCallback inputCallback = new ChatInput.ChatInputCallback() {
        @Override
        public void onLayoutComplete() {
        }

        @Override
        public void onSend(int type, String message) {
            // Every send goes out as text, whatever the type.
            presenter.sendText(message);
        }

        @Override
        public void onPanelShown(View panel) {
            // Opening a panel or the keyboard shrinks the list, so it scrolls back to the newest
            // message.
            scrollToPosition(presenter.getMessages().size() - 1);
        }

        @Override
        public void onPanelHidden() {
        }

        @Override
        public void onCommonWordsClick() {
            // The router opens the common phrases; a phrase that comes back is handled in
            // onActivityResult.
            presenter.getRouter().openCommonWords();
        }

        @Override
        public void onSoftInputShown() {
            scrollToPosition(presenter.getMessages().size() - 1);
        }

        @Override
        public void onTextChanged2(CharSequence s) {
        }

        @Override
        public void onTopicClick() {
        }
    };

    /** The gift panel, giving to the chat's user, as the profile opens it. */
    private void showGiftPanel() {
        // Gifts go to the chat's user through the gift view in this layout.
        presenter.showGiftPanel(getActivity(), giftView);
    }

    private final MorePanelAdapter.Listener moreListener = new MorePanelAdapter.Listener() {
        @Override
        public void onItemClick(String type) {
            if (TextUtils.equals(type, "image")) {
                // The picker allows up to nine images; the camera returns under the camera request
                // code.
                PictureSelectUtil.selectImage(9, false, false);
            } else if (TextUtils.equals(type, "camera")) {
                PictureSelectUtil.openCamera();
            } else if (TextUtils.equals(type, "gift") && !presenter.isSystemChat()) {
                showGiftPanel();
            } else if (TextUtils.equals(type, "send_redpacket") && !presenter.isSystemChat()) {
                // The red packet is addressed to the chat user's id as a string.
                AppFacade.getUserSession().sendRedPacket(new RedPacket("send_redpacket", "chat", String.valueOf(presenter.getChatUserId())));
            }
        }
    };

    private final VoiceListener voiceListener = new VoiceListener() {
        @Override
        public void onRecordStart() {
            // The other side sees the audio input state while recording; finish and error both
            // clear it.
            presenter.sendInputState("audio");
        }

        @Override
        public void onRecordFinish(String path, long seconds) {
            presenter.stopInputState("audio");
            // The recorded file goes out with its length in whole seconds.
            presenter.sendAudio(path, seconds);
        }

        @Override
        public void onRecordError(String message) {
            presenter.stopInputState("audio");
            // A failed recording sends nothing and shows the error message.
            showToast(message);
        }
    };
}
