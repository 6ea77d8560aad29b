package app.chatlist;

import android.text.Html;
import android.text.TextUtils;

import com.app.model.BaseRuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import api.AppFacade;
import app.websocket.EventBus2;
import app.websocket.EventListener;
import mvp.BasePresenter2;
import mvp.BaseView;

/**
 * The conversations kept on the device (ChatListDM), the menus above them and the notice prompt.
 * Messages pushed to the user are kept as conversations here (keep), so the list follows them.
 */
public class ChatListPresenter extends BasePresenter2 implements EventListener {

    /**
     * EventBus events: 24 refreshes the chat list, 11 the unread badges (the main screen takes 10
     * as a server change).
     */
    public static final int EVENT_CHAT_LIST = 24;
    public static final int EVENT_UNREAD = 11;

    private final ChatListView view;
    private MenuListP menuInfo;
    private PurviewNotify purviewNotify;
    /** The online matching shown last (a reused dialog's listener may hold an earlier one). */
    private OnlineMatching matching;
    private int lastVisiblePosition = -1;

    public ChatListPresenter(ChatListView view) {
        this.view = view;
        EventBus2.getInstance().register(getClass(), "chat", false, this);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(getClass());
    }

    public ChatListDM getChat(int position) {
        return ChatListDM.get(position);
    }

    public int getChatCount() {
        return ChatListDM.getCount();
    }

    public List<Menu> getMenus() {
        return menuInfo == null ? null : menuInfo.getMenus();
    }

    public MenuListP getMenuInfo() {
        return menuInfo;
    }

    public PurviewNotify getPurviewNotify() {
        return purviewNotify;
    }

    /** The text left unsent in the chat with userId. */
    public String getDraft(int userId) {
        return SPManager.getInstance().getString(draftKey(userId));
    }

    public static String draftKey(int userId) {
        return "chat_draft_" + BaseRuntimeData.getInstance().getUserId() + "_" + userId;
    }

    public void onMenuClick(int index) {
        view.onMenuClick(index);
    }

    public void onItemClick(int position) {
        view.onChatItemClick(position);
    }

    /** A popup menu entry of a conversation: set_top, cancel_top or delete_chat. */
    public void onMenuAction(String action, ChatListDM dm) {
        if (TextUtils.equals(action, "set_top") || TextUtils.equals(action, "cancel_top")) {
            dm.setStatus(TextUtils.equals(action, "set_top") ? 1 : 0);
            dm.save();
            view.refreshChatList(false);
        } else if (TextUtils.equals(action, "delete_chat")) {
            view.showDeleteDialog(dm);
        }
    }

    /** Deletes the conversation here and, for a private one, its messages on the server. */
    public void deleteChat(final ChatListDM dm) {
        if (dm == null) {
            return;
        }
        if (dm.isFamily() || dm.isFamilyTourist()) {
            removeLocally(dm);
            return;
        }
        AppFacade.getChatService().deleteChat(String.valueOf(dm.getUserId()), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    removeLocally(dm);
                } else {
                    showToast(result.getError_reason());
                }
            }
        });
    }

    private void removeLocally(ChatListDM dm) {
        ChatListDM.deleteByUserId(dm.getUserId());
        view.refreshChatList(false);
        EventBus.getDefault().post(EVENT_UNREAD);
    }

    /** Shows the stored conversations. */
    public void loadChatList() {
        view.refreshChatList(false);
        view.requestDataFinish();
    }

    /**
     * Brings the stored conversations up to the server's: each one's last message and unread
     * count (none while its chat is open), so messages that came while the app was away show.
     */
    public void syncChatList() {
        sync(this, new Runnable() {
            @Override
            public void run() {
                view.refreshChatList(false);
                view.requestDataFinish();
            }
        });
    }

    /**
     * As syncChatList, for owner (also with no list shown: the main screen's badge); done runs
     * once the answer came, whether or not it held the conversations.
     */
    public static void sync(final BasePresenter2 owner, final Runnable done) {
        AppFacade.getChatService().fetchChatList(new RequestDataCallback<ChatListP>(owner) {
            @Override
            public void dataCallback(ChatListP result) {
                if (owner.checkCallbackData(result, false) && result.isSuccess() && result.getChats() != null) {
                    for (Chat chat : result.getChats()) {
                        if (chat.getMessages() == null || chat.getMessages().isEmpty()) {
                            continue;
                        }
                        ChatListDM dm = keep(chat.getMessages().get(0), chat.getUser(), false);
                        int unread = chat.getUser().getId() == Math.abs(ChatListDM.getCurrentChatUserId()) ? 0 : chat.getUnread_num();
                        if (dm.getUnReadCount() != unread) {
                            dm.setUnReadCount(unread);
                            dm.save();
                        }
                    }
                    EventBus.getDefault().post(EVENT_UNREAD);
                }
                done.run();
            }
        });
    }

    public void loadInitialData() {
        reloadHeader();
    }

    public void refresh() {
        loadChatList();
        reloadHeader();
    }

    public void reloadHeader() {
        AppFacade.getChatService().loadMenu(new RequestDataCallback<MenuListP>(this) {
            @Override
            public void dataCallback(MenuListP result) {
                if (!checkCallbackData(result, false) || !result.isSuccess()) {
                    return;
                }
                menuInfo = result;
                onMenuListLoaded(result);
                view.refreshEmptyState();
            }
        });
    }

    protected void onMenuListLoaded(MenuListP menuListP) {
    }

    /**
     * Asks for the notice prompt that fits the device's state: close is 1 when everything that
     * keeps messages coming is on, notify 1 when notifications are on.
     */
    public void reportPermissionState(int close, int notify) {
        AppFacade.getRelationService().fetchPurviewNotify(close, notify, new RequestDataCallback<PurviewNotify>(this) {
            @Override
            public void dataCallback(PurviewNotify result) {
                if (result == null) {
                    return;
                }
                purviewNotify = result;
                view.onPurviewNotify(result);
            }
        });
    }

    public void onScrollUp(int lastVisible) {
        lastVisiblePosition = lastVisible;
    }

    public void onScrollDown(int lastVisible) {
        lastVisiblePosition = lastVisible;
    }

    public int getLastVisiblePosition() {
        return lastVisiblePosition;
    }

    public void startOnlineMatching() {
        AppFacade.getRoomService().fetchOnlineMatching(new RequestDataCallback<OnlineMatching>(this) {
            @Override
            public void dataCallback(OnlineMatching result) {
                if (result == null) {
                    getView().netUnablePrompt();
                    return;
                }
                matching = result;
                view.showOnlineMatching(result);
            }
        });
    }

    /** A user picked in the matching dialog: a link opens as a link, else his chat opens. */
    public void onMatchAction(String action, int position, OnlineMatching onlineMatching) {
        view.dismissMatchDialog();
        if (!TextUtils.isEmpty(action)) {
            getRouter().openUrl(action);
            return;
        }
        List<User> users = (matching != null ? matching : onlineMatching).getUsers();
        if (users != null && position >= 0 && position < users.size()) {
            User user = users.get(position);
            UserForm form = new UserForm();
            form.setUserid(user.getId());
            form.setAvatar_url(user.getAvatar_url());
            form.setNickName(user.getNickname());
            getRouter().openChat(form);
        }
    }

    @Override
    public void onEvent(String model, List models) {
        if (models == null) {
            return;
        }
        for (Object item : models) {
            ChatMsgDM msg = (ChatMsgDM) item;
            if (!msg.isSelfSend()) {
                keep(msg, msg.getSender(), msg.getSender_id() != Math.abs(ChatListDM.getCurrentChatUserId()));
            }
        }
        view.refreshChatList(false);
        EventBus.getDefault().post(EVENT_UNREAD);
    }

    @Override
    public void onStateChanged(int state) {
    }

    /**
     * Keeps msg as the last message of the conversation with other (the sender of a received
     * message, the receiver of a sent one); unread counts one more for a received one.
     */
    public static ChatListDM keep(ChatMsgDM msg, User other, boolean unread) {
        int otherId = msg.isSelfSend() ? msg.getReceiver_id() : msg.getSender_id();
        ChatListDM dm = ChatListDM.findByUserId(otherId);
        if (dm == null) {
            dm = new ChatListDM();
            dm.setUserId(otherId);
        }
        if (other != null) {
            dm.setName(other.getNickname());
            dm.setAvatar_url(other.getAvatar_url());
            dm.setSex(other.getSex());
        }
        // the message the conversation already holds (a sync's answer came before its push) counts once
        boolean held = msg.getCreated_at() > 0 && msg.getCreated_at() == dm.getUpdatedAt();
        dm.setContent(summary(msg));
        dm.setType(msg.getType());
        dm.setMsgStatus(msg.getStatus() == -1 ? -1 : 0);
        dm.setUpdatedAt(msg.getCreated_at() > 0 ? msg.getCreated_at() : System.currentTimeMillis());
        if (unread && !held) {
            dm.setUnReadCount(dm.getUnReadCount() + 1);
        }
        dm.save();
        return dm;
    }

    /** The message as the list shows it (HTML). */
    public static String summary(ChatMsgDM msg) {
        if (msg.isImage()) {
            return "[图片]";
        } else if (msg.isAudio()) {
            return "[语音]";
        } else if (msg.isGift()) {
            return "[礼物]";
        }
        return msg.getContent() == null ? "" : Html.escapeHtml(msg.getContent());
    }
}
