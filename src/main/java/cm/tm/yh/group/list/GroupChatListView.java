package cm.tm.yh.group.list;

import com.app.model.protocol.bean.GroupChat;

import java.util.List;

import mvp.BaseView;

/**
 * The list of group chats.
 */
public interface GroupChatListView extends BaseView {

    void showGroupChats(List<GroupChat> groupChats);
}
