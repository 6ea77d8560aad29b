/*
 * Loads the group chat list and hands it to the view. On a tap, it asks the server for the chosen
 * group before opening its room. The router gets the group from the server's reply, not the tapped
 * list entry, so the room opens with whatever that reply carries.
 */
package cm.tm.yh.group.list;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.bean.GroupChat;

import api.AppFacade;
import api.GroupChatService;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The group chats, and entering one (which joins it) before its room opens.
 */
public class GroupChatListPresenter extends BasePresenter {

    private final GroupChatListView view;
    private final GroupChatService api = AppFacade.getGroupChatService();

    public GroupChatListPresenter(GroupChatListView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadGroupChats() {
        api.loadGroupChatList(null, "", new RequestDataCallback<GroupChatListP>(this) {
            @Override
            public void dataCallback(GroupChatListP list) {
                // The view is told the request ended before the reply is checked, so it hears of
                // the end even when the reply is rejected.
                view.requestDataFinish();
                if (checkCallbackData(list, true) && list.isSuccess()) {
                    view.showGroupChats(list.getGroup_chats());
                }
            }
        });
    }

    public void enterGroupChat(GroupChat groupChat) {
        api.loadGroupChat(String.valueOf(groupChat.getId()), "", new RequestDataCallback<GroupChat>(this) {
            @Override
            public void dataCallback(GroupChat entered) {
                // A reply that fails the check stops here; a reply that arrives but reports
                // failure shows the server's reason instead of opening the room.
                if (!checkCallbackData(entered, true)) {
                    return;
                }
                if (entered.isSuccess()) {
                    getRouter().openGroupChat(entered);
                } else {
                    view.showToast(entered.getError_reason());
                }
            }
        });
    }
}
