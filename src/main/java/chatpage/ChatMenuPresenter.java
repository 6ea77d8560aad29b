/*
 * Backs the settings screen for one chat. setUser must come first, because every action reads the
 * user's id. Pinning is stored locally as the conversation's status (1 pinned, 0 not) and
 * announced on the chat-list event. Clearing and blocking go to the chat service; only on success
 * do they change local state and redraw through showUser.
 */
package chatpage;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import org.greenrobot.eventbus.EventBus;

import api.AppFacade;
import app.chatlist.ChatListPresenter;
import mvp.BasePresenter2;
import mvp.BaseView;

/**
 * The settings of one chat: pinning its conversation, clearing it, blocking the user, reporting
 * him.
 */
public class ChatMenuPresenter extends BasePresenter2 {

    private final ChatMenuView view;
    /**
     * This is null until setUser runs.
     */
    private User user;

    public ChatMenuPresenter(ChatMenuView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setUser(User user) {
        this.user = user;
        view.showUser(user, isPinned());
    }

    public User getUser() {
        return user;
    }

    public boolean isPinned() {
        ChatListDM dm = ChatListDM.findByUserId(user.getId());
        // A user with no stored conversation counts as not pinned.
        return dm != null && dm.getStatus() == 1;
    }

    /** Pins or unpins the conversation (it must exist). */
    public void setPinned(boolean pinned) {
        ChatListDM dm = ChatListDM.findByUserId(user.getId());
        if (dm == null) {
            showToast("还没有和TA的聊天");
            // There is no conversation to pin, so the screen is redrawn unpinned and a switch the
            // user flipped goes back.
            view.showUser(user, false);
            return;
        }
        dm.setStatus(pinned ? 1 : 0);
        dm.save();
        EventBus.getDefault().post(ChatListPresenter.EVENT_CHAT_LIST);
    }

    /** Deletes the messages with the user and his conversation. */
    public void clearChat() {
        AppFacade.getChatService().deleteChat(String.valueOf(user.getId()), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                // A failed check ends here, so local data changes only after the server has
                // answered successfully.
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                // Both list and unread events follow, since the deleted conversation may have held
                // unread messages.
                ChatListDM.deleteByUserId(user.getId());
                EventBus.getDefault().post(ChatListPresenter.EVENT_CHAT_LIST);
                EventBus.getDefault().post(ChatListPresenter.EVENT_UNREAD);
                showToast("聊天记录已清空");
                // Pinned is false because the conversation is gone.
                view.showUser(user, false);
            }
        });
    }

    /** Blocks the user, or lets him write again when he is blocked. */
    public void toggleBlock() {
        // The action is chosen from the current state: a user who is not blocked gets "block", a
        // blocked one gets "cancel". The final value lets the callback apply the same choice.
        final boolean block = !user.isBlacking();
        AppFacade.getChatService().blockChat(String.valueOf(user.getId()), block ? "block" : "cancel", new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                // The user changes only on success, so a failed request leaves the shown state as
                // it was.
                user.setBlacking(block);
                showToast(block ? "已拉黑" : "已取消拉黑");
                view.showUser(user, isPinned());
            }
        });
    }

    public void report() {
        getRouter().reportUser(user.getId());
    }

    public void openProfile() {
        getRouter().openUserDetailById(user.getId());
    }
}
