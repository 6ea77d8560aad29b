/*
 * Holds either a group or a family, and the mode depends on whether setFamily was called:
 * isFamily, getName, loadMessages, send and openMembers each branch on it. Either setGroup or
 * setFamily must run before those calls, since each branch dereferences its own object. Each
 * setter subscribes to its push topic, and any event reloads the whole message list, as does a
 * successful send. onDestroy unsubscribes and clears the static family chat id if it still holds
 * this family's id.
 */
package cm.tm.yh.group.chat;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.GroupChat;

import java.util.List;

import api.AppFacade;
import app.chat.ChatConfig;
import app.websocket.EventBus2;
import app.websocket.EventListener;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The chat room of a group chat or of a family: its lines, sending one, and the lines the other
 * members send (pushed as "group_chat" / "family_chat", which reload the room).
 */
public class GroupChatPresenter extends BasePresenter implements EventListener {

    private final GroupChatView view;
    private GroupChat group;
    private Family family;

    public GroupChatPresenter(GroupChatView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setGroup(GroupChat group) {
        this.group = group;
        // Registration uses this class as the key, and onDestroy unregisters by that same key.
        EventBus2.getInstance().register(GroupChatPresenter.class, "group_chat", false, this);
    }

    /** A family's chat; while it is open the router enters it without asking the server. */
    public void setFamily(Family family) {
        this.family = family;
        ChatConfig.familyChatId = family.getId();
        EventBus2.getInstance().register(GroupChatPresenter.class, "family_chat", false, this);
    }

    public boolean isFamily() {
        return family != null;
    }

    public String getName() {
        return isFamily() ? family.getName() : group.getName();
    }

    public int getGroupId() {
        // 0 means no group is set, which is the case in a family chat.
        return group == null ? 0 : group.getId();
    }

    public void loadMessages() {
        RequestDataCallback<Chat> callback = new RequestDataCallback<Chat>(this) {
            @Override
            public void dataCallback(Chat chat) {
                if (!checkCallbackData(chat, true)) {
                    return;
                }
                if (chat.isSuccess()) {
                    view.showMessages(chat.getMessages());
                } else {
                    view.showToast(chat.getError_reason());
                }
            }
        };
        if (isFamily()) {
            AppFacade.getFamilyService().getChatWithFamily(String.valueOf(family.getId()), "", callback);
        } else {
            AppFacade.getGroupChatService().getChatWithGroup(String.valueOf(group.getId()), "", callback);
        }
    }

    public void send(String text) {
        // Null, empty and whitespace-only input all end in a toast with no request; for example "
        // " trims to empty.
        if (TextUtils.isEmpty(text == null ? null : text.trim())) {
            view.showToast("请输入消息内容");
            return;
        }
        Chat chat = new Chat();
        // The trimmed text is what gets sent, so leading and trailing spaces never reach the
        // server.
        chat.setContent(text.trim());
        RequestDataCallback<Chat> callback = new RequestDataCallback<Chat>(this) {
            @Override
            public void dataCallback(Chat sent) {
                if (!checkCallbackData(sent, true)) {
                    return;
                }
                if (sent.isSuccess()) {
                    // The input is cleared only after the server accepts the line, and the list is
                    // reloaded from the server rather than the line being added locally.
                    view.onMessageSent();
                    loadMessages();
                } else {
                    view.showToast(sent.getError_reason());
                }
            }
        };
        if (isFamily()) {
            // Only the id of the active kind is set on the chat, and the same branch picks the
            // service that receives it.
            chat.setFamily_id(family.getId());
            AppFacade.getFamilyService().sendChat(chat, callback);
        } else {
            chat.setGroup_id(group.getId());
            AppFacade.getGroupChatService().sendGroupChat(chat, callback);
        }
    }

    /** The group's members (gifting) or the family's page. */
    public void openMembers() {
        if (isFamily()) {
            getRouter().openFamilyDetail(String.valueOf(family.getId()));
        } else {
            getRouter().openGroupMembers(group);
        }
    }

    @Override
    public void onEvent(String model, List items) {
        // Every event on the subscribed topic reloads the full list, whatever its items hold.
        loadMessages();
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(GroupChatPresenter.class);
        // Comparing the id first keeps this from clearing an id that a family chat opened later
        // has since written.
        if (isFamily() && ChatConfig.familyChatId == family.getId()) {
            ChatConfig.familyChatId = 0;
        }
    }
}
