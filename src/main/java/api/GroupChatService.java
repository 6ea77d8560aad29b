package api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

/**
 * 群聊接口
 */
public interface GroupChatService {
    void loadGroupChat(String roomId, String type, RequestDataCallback<GroupChat> callback);

    void loadGroupChatList(GroupChatListP worldChatP, String title, RequestDataCallback<GroupChatListP> callback);

    void loadGroupLoveList(int groupId, LoveListP loveListP, RequestDataCallback<LoveListP> callback);

    void sendGroupChat(Chat worldchat, RequestDataCallback<Chat> callback);

    void getChatWithGroup(String target_alias, String type, RequestDataCallback<Chat> callback);

    void clearGroupChat(String id);

    void loadForbidden(String bannedTabId, String type, RequestDataCallback<Forbidden> callback);

    void loadGroupMessages(String uid, String type, RequestDataCallback<GroupChatMessageListP> callback);

    void updateMembersByType(int type, String screenName, UserListP users, RequestDataCallback<UserListP> callback);

    void quitGroupChat(String groupId, String type, RequestDataCallback<BaseProtocol> callback);

    void updateGroupMembers(String type, String groupId, UserListP users, RequestDataCallback<UserListP> callback);

    void getGroupUser(String gid, String screenName, RequestDataCallback<User> callback);

    void loadForbiddenList(String uid, String type, RequestDataCallback<Forbidden> callback);
}
