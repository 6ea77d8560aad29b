package chatpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.model.BaseRuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InputReport;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.bravatro.giftview.GiftView;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import api.AppFacade;
import app.chatlist.ChatListPresenter;
import app.websocket.EventBus2;
import app.websocket.EventListener;
import chat2.ChatView;
import extension.AlbumPagerAdapter;
import mvp.BasePresenter2;
import mvp.BaseView;
import t.w.tmyh.chatau.R;
import util.DelayedRunner;

/**
 * One chat with a user (or a system account): loads the messages (oldest first), sends text,
 * images, voice and games through the service layer, and takes the user's messages as they are
 * pushed, keeping the conversation of the chat list (ChatListDM) up to date and read while open;
 * red packets pushed from a chat go to the screen.
 */
public class ChatPresenter extends BasePresenter2 implements EventListener {

    /** sendInteractiveGame's games. */
    public static final int GAME_FINGER = 15;
    public static final int GAME_DICE = 16;
    private static final String[] FINGERS = {"石头", "剪刀", "布"};

    private final ChatView view;
    private final List<ChatMsgDM> messages = new ArrayList<>();
    private final Random random = new Random();
    private int chatUserId;
    private boolean systemChat;
    private User chatUser;
    private GiftView giftPanel;

    public ChatPresenter(ChatView view) {
        this.view = view;
        EventBus2.getInstance().register(ChatPresenter.class, "chat", false, this);
        EventBus2.getInstance().register(ChatPresenter.class, "red", false, this);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(ChatPresenter.class);
        if (ChatListDM.getCurrentChatUserId() == chatUserId) {
            ChatListDM.setCurrentChatUserId(0);
        }
    }

    /** A system account's chat (1 notices, 2 assistant, 5 customer service). */
    public void setSystemChatId(int id) {
        systemChat = true;
        setChatUserId(id);
    }

    /** The chat with the user of form (his name and avatar show until he is loaded). */
    public void setUserForm(UserForm form) {
        chatUser = new User();
        chatUser.setId(form.userid);
        chatUser.setNickname(form.nickName);
        chatUser.setAvatar_url(form.avatar_url);
        setChatUserId(form.userid);
    }

    private void setChatUserId(int id) {
        chatUserId = id;
        ChatListDM.setCurrentChatUserId(id);
    }

    public int getChatUserId() {
        return chatUserId;
    }

    public User getChatUser() {
        return chatUser;
    }

    public boolean isSystemChat() {
        return systemChat;
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    public ChatMsgDM getMessage(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    public int getMessageCount() {
        return messages.size();
    }

    /** The image messages sent up to time (ms), oldest first: the pictures a preview pages through. */
    public List<ChatMsgDM> getImageMessages(long time) {
        List<ChatMsgDM> images = new ArrayList<>();
        for (ChatMsgDM msg : messages) {
            if (msg.isImage() && msg.getImage() != null && msg.getCreated_at() <= time) {
                images.add(msg);
            }
        }
        return images;
    }

    /**
     * Opens the gift panel giving to the chat's user, as the profile's does: a gift sent plays its
     * effect and shows in the chat.
     */
    public void showGiftPanel(Context context, final GiftView panel) {
        if (giftPanel == null) {
            giftPanel = panel;
            panel.init(context, getChatUserId(), null, false);
            panel.setCallback(new GiftView.GiftCallback() {
                @Override
                public void onGiftSent(Gift gift) {
                    panel.setVisibility(View.GONE);
                    DelayedRunner.showGift(gift, null, null, getChatUserId());
                    loadMessages(true);
                }
            });
        }
        panel.setFr("");
        panel.refreshTargetLayout();
        panel.showWithAnimation();
    }

    /** Lets go of the gift panel, if it was opened. */
    public void releaseGiftPanel() {
        if (giftPanel != null) {
            giftPanel.release();
            giftPanel = null;
        }
    }

    /** Shows the chat's pictures full screen, from the one of msg on. */
    public void previewImages(ChatMsgDM msg) {
        List<LocalMedia> medias = new ArrayList<>();
        int index = 0;
        for (ChatMsgDM image : getImageMessages(Long.MAX_VALUE)) {
            if (image == msg) {
                index = medias.size();
            }
            LocalMedia media = new LocalMedia();
            media.setMimeType("image/jpeg");
            media.setPath(image.getImage().getBig_url());
            medias.add(media);
        }
        com.app.util.PictureSelectUtil.preview(index, medias);
    }

    /** The more-panel of the input: pictures and camera; games and video calls with a user. */
    public List<AlbumPagerAdapter> getPanelActions() {
        List<AlbumPagerAdapter> actions = new ArrayList<>();
        actions.add(new AlbumPagerAdapter("image", R.mipmap.icon_extension_image, R.string.image));
        actions.add(new AlbumPagerAdapter("camera", R.mipmap.icon_extension_camera, R.string.take_photo));
        if (!systemChat) {
            actions.add(new AlbumPagerAdapter("video_call", R.mipmap.icon_extension_video, R.string.video));
            actions.add(new AlbumPagerAdapter("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
            actions.add(new AlbumPagerAdapter("dice", R.mipmap.icon_dice, R.string.dice));
        }
        return actions;
    }

    /** The chat is being read: the server and the chat list count none of it unread. */
    public void loadChatInfo() {
        ChatListDM dm = ChatListDM.findByUserId(chatUserId);
        if (dm != null && dm.getUnReadCount() > 0) {
            dm.resetUnReadCount();
            EventBus.getDefault().post(ChatListPresenter.EVENT_UNREAD);
        }
        AppFacade.getChatService().markRead(String.valueOf(chatUserId), new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                checkCallbackData(result, false);
            }
        });
    }

    /** Loads the chat: the user and all messages. */
    public void loadMessages(final boolean refresh) {
        AppFacade.getChatService().getChat(String.valueOf(chatUserId), new RequestDataCallback<Chat>(this) {
            @Override
            public void dataCallback(Chat result) {
                view.hideLoading();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                if (result.getUser() != null) {
                    chatUser = result.getUser();
                    view.showUserProfile(chatUser);
                }
                view.showChat(result);
                if (refresh || messages.isEmpty()) {
                    messages.clear();
                    if (result.getMessages() != null) {
                        messages.addAll(result.getMessages());
                    }
                    view.refreshMessages();
                    view.scrollToPosition(messages.size() - 1);
                }
            }
        });
    }

    /** The server hands the whole chat at once: there are no older messages to load. */
    public void loadMoreMessages() {
        view.hideLoading();
    }

    public void sendText(String content) {
        if (TextUtils.isEmpty(content == null ? null : content.trim())) {
            showToast("不能发送空白消息");
            return;
        }
        ChatMsgDM msg = newMessage(ChatMsgDM.TYPE_TEXT);
        msg.setContent(content);
        view.clearInput();
        SPManager.getInstance().putString(ChatListPresenter.draftKey(chatUserId), "");
        send(msg);
    }

    public void sendImages(List<LocalMedia> medias) {
        for (LocalMedia media : medias) {
            sendCameraImage(media.getPath(), media.getWidth() + "X" + media.getHeight());
        }
    }

    /** Uploads the picture at path, then sends it; size is its "widthXheight". */
    public void sendCameraImage(String path, String size) {
        final ChatMsgDM msg = newMessage(ChatMsgDM.TYPE_IMAGE);
        msg.setContent(size);
        upload(path, "image", msg, new Runnable() {
            @Override
            public void run() {
                Image image = new Image();
                image.setBig_url(msg.getFile_url());
                msg.setImage(image);
                msg.setFile_url(null);
            }
        });
    }

    /** Uploads the recording at path, then sends it as a voice message of duration (s). */
    public void sendAudio(String path, long duration) {
        ChatMsgDM msg = newMessage(ChatMsgDM.TYPE_AUDIO);
        msg.setDuration((int) duration);
        upload(path, "audio", msg, null);
    }

    /** Plays a game in the chat: finger guessing (15) or dice (16), the outcome drawn here. */
    public void sendInteractiveGame(int type) {
        ChatMsgDM msg;
        if (type == GAME_DICE) {
            msg = newMessage(ChatMsgDM.TYPE_GAME_DICE);
            msg.setContent(String.valueOf(1 + random.nextInt(6)));
        } else {
            msg = newMessage(ChatMsgDM.TYPE_GAME_FINGER);
            msg.setContent(FINGERS[random.nextInt(FINGERS.length)]);
        }
        send(msg);
    }

    /** Tells the other user that something is being typed or recorded (kind "text", "audio", "image"). */
    public void sendInputState(String kind) {
        reportInput(1, kind);
    }

    public void stopInputState(String kind) {
        reportInput(0, kind);
    }

    private void reportInput(int state, String kind) {
        if (chatUserId <= 0 || systemChat) {
            return;
        }
        AppFacade.getChatService().reportInput(state, String.valueOf(chatUserId), kind, new RequestDataCallback<InputReport>(this) {
            @Override
            public void dataCallback(InputReport result) {
            }
        });
    }

    /** Calls the user (video); the call part shows the call from the answered dialog. */
    public void startVideoCall() {
        if (systemChat || chatUser == null) {
            return;
        }
        AgoraDialog dialog = new AgoraDialog();
        dialog.setAction("call");
        dialog.setFr("single");
        dialog.setCall_from("chat");
        dialog.setType("video");
        dialog.setSender(getCurrentUser());
        dialog.setReceiver(chatUser);
        AppFacade.getAccountService().call(dialog, new RequestDataCallback<AgoraDialog>(this) {
            @Override
            public void dataCallback(AgoraDialog result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    EventBus2.getInstance().dispatch("dialog", 0, Collections.singletonList(result));
                } else {
                    showToast(result.getError_reason());
                }
            }
        });
    }

    /** A tap on the message at position: a red packet received opens, else the screen handles it. */
    public void onItemClick(View itemView, int position) {
        ChatMsgDM msg = getMessage(position);
        if (msg != null && msg.isRedPacket() && !msg.isSelfSend()) {
            openRedPacket();
            return;
        }
        view.showItemMenu(itemView, position);
    }

    /** The chat user's red packet still waiting for the user opens as a pushed one does. */
    private void openRedPacket() {
        AppFacade.getEventService().fetchRedPacketForUser(String.valueOf(chatUserId), new RequestDataCallback<RedPacket>(this) {
            @Override
            public void dataCallback(RedPacket result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    view.showRedPacket(result, result.getId());
                } else {
                    showToast(result.getError_reason());
                }
            }
        });
    }

    private ChatMsgDM newMessage(String type) {
        ChatMsgDM msg = new ChatMsgDM();
        msg.setType(type);
        msg.setSender_id(Integer.parseInt(BaseRuntimeData.getInstance().getUserId()));
        msg.setSender(getCurrentUser());
        msg.setReceiver_id(chatUserId);
        msg.setCreated_at(System.currentTimeMillis());
        msg.setStatus(1);
        return msg;
    }

    /** Shows msg at once, uploads the file at path (its url goes into file_url), then sends it. */
    private void upload(String path, String type, final ChatMsgDM msg, final Runnable onUploaded) {
        messages.add(msg);
        view.addMessage(msg);
        AppFacade.getRelationService().uploadFile(path, type, (url, result) -> {
            if (TextUtils.isEmpty(url)) {
                failed(msg, "上传失败，请重试");
                return;
            }
            msg.setFile_url(url);
            if (onUploaded != null) {
                onUploaded.run();
            }
            post(msg);
        }, null);
    }

    private void send(ChatMsgDM msg) {
        messages.add(msg);
        view.addMessage(msg);
        post(msg);
    }

    private void post(final ChatMsgDM msg) {
        ChatListPresenter.keep(msg, chatUser, false);
        AppFacade.getChatService().sendChatMessage(msg, new RequestDataCallback<Chat>(this) {
            @Override
            public void dataCallback(Chat result) {
                if (result == null) {
                    failed(msg, null);
                    return;
                }
                if (!result.isSuccess()) {
                    failed(msg, result.getError_reason());
                    return;
                }
                msg.setStatus(0);
                ChatListPresenter.keep(msg, chatUser, false);
                view.refreshMessages();
                if (view instanceof chatpage.ChatView) {
                    ((chatpage.ChatView) view).onMessageSent(msg);
                }
                EventBus.getDefault().post(ChatListPresenter.EVENT_CHAT_LIST);
            }
        });
    }

    private void failed(ChatMsgDM msg, String reason) {
        msg.setStatus(-1);
        ChatListPresenter.keep(msg, chatUser, false);
        view.refreshMessages();
        if (reason == null) {
            view.netUnablePrompt();
        } else {
            showToast(reason);
        }
    }

    /** The chat user's messages pushed while the chat is open are shown and read at once. */
    @Override
    public void onEvent(String model, List models) {
        if (models == null) {
            return;
        }
        if ("red".equals(model)) {
            for (Object item : models) {
                RedPacket packet = (RedPacket) item;
                // a chat's packet names its sender (room_id): it opens in the chat with him only
                if (packet.isFromChat() && String.valueOf(chatUserId).equals(packet.getRoom_id())) {
                    view.showRedPacket(packet, packet.getId());
                }
            }
            return;
        }
        boolean added = false;
        for (Object item : models) {
            ChatMsgDM msg = (ChatMsgDM) item;
            if (msg.getSender_id() != chatUserId || msg.isSelfSend()) {
                continue;
            }
            if (msg.isAudio()) {
                msg.setStatus(2);
            }
            messages.add(msg);
            ChatListPresenter.keep(msg, msg.getSender() != null ? msg.getSender() : chatUser, false);
            view.addMessage(msg);
            added = true;
        }
        if (added) {
            view.refreshMessages();
            loadChatInfo();
        }
    }

    @Override
    public void onStateChanged(int state) {
    }
}
