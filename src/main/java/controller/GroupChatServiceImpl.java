/*
 * Turns each GroupChatService call into one request through the inherited post, naming the path
 * after the method and passing the answer class, the caller's callback and field name and value
 * pairs. Several arguments are renamed on the way, for instance roomId to name and target_alias to
 * group_id, so the key sent, not the Java parameter name, decides what a value means to the
 * backend. The shared instance comes from getInstance.
 */
package controller;

import api.GroupChatService;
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
 * Group chats (api.GroupChatService).
 */
public class GroupChatServiceImpl extends BaseService implements GroupChatService {

    private static GroupChatServiceImpl instance;

    /**
     * Synchronized on the class, so the lazy first creation happens once even with concurrent
     * callers.
     */
    public static synchronized GroupChatServiceImpl getInstance() {
        if (instance == null) {
            instance = new GroupChatServiceImpl();
        }
        return instance;
    }

    /** Enters the group chat named (or numbered) roomId, made on first use. */
    @Override
    public void loadGroupChat(String roomId, String type, RequestDataCallback<GroupChat> callback) {
        post("/api/loadGroupChat", GroupChat.class, callback, "name", roomId, "type", type);
    }

    @Override
    public void loadGroupChatList(GroupChatListP worldChatP, String title, RequestDataCallback<GroupChatListP> callback) {
        // The GroupChatListP page object goes under page, and title is sent as it is.
        post("/api/loadGroupChatList", GroupChatListP.class, callback, "page", worldChatP, "title", title);
    }

    @Override
    public void loadGroupLoveList(int groupId, LoveListP loveListP, RequestDataCallback<LoveListP> callback) {
        post("/api/loadGroupLoveList", LoveListP.class, callback, "group_id", groupId, "love_list_p", loveListP);
    }

    @Override
    public void sendGroupChat(Chat worldchat, RequestDataCallback<Chat> callback) {
        // The Chat is handed to post whole under the key worldchat.
        post("/api/sendGroupChat", Chat.class, callback, "worldchat", worldchat);
    }

    @Override
    public void getChatWithGroup(String target_alias, String type, RequestDataCallback<Chat> callback) {
        post("/api/getChatWithGroup", Chat.class, callback, "group_id", target_alias, "type", type);
    }

    @Override
    public void clearGroupChat(String id) {
        // The method has no callback parameter, so it passes null to post, and its caller cannot
        // learn how the request went.
        post("/api/clearGroupChat", BaseProtocol.class, null, "group_id", id);
    }

    @Override
    public void loadForbidden(String bannedTabId, String type, RequestDataCallback<Forbidden> callback) {
        post("/api/loadForbidden", Forbidden.class, callback, "banned_tab_id", bannedTabId, "type", type);
    }

    @Override
    public void loadGroupMessages(String uid, String type, RequestDataCallback<GroupChatMessageListP> callback) {
        // uid is sent as group_id, matching loadGroupChatMessages in the family service, which
        // sends its uid as family_id.
        post("/api/loadGroupMessages", GroupChatMessageListP.class, callback, "group_id", uid, "type", type);
    }

    @Override
    public void updateMembersByType(int type, String screenName, UserListP users, RequestDataCallback<UserListP> callback) {
        // type is an int here but a String in updateGroupMembers; screen_name and the users page
        // follow it.
        post("/api/updateMembersByType", UserListP.class, callback, "type", type, "screen_name", screenName, "users", users);
    }

    @Override
    public void quitGroupChat(String groupId, String type, RequestDataCallback<BaseProtocol> callback) {
        post("/api/quitGroupChat", BaseProtocol.class, callback, "group_id", groupId, "type", type);
    }

    @Override
    public void updateGroupMembers(String type, String groupId, UserListP users, RequestDataCallback<UserListP> callback) {
        // users is sent under page rather than users, unlike updateMembersByType, which keeps the
        // key users.
        post("/api/updateGroupMembers", UserListP.class, callback, "type", type, "group_id", groupId, "page", users);
    }

    @Override
    public void getGroupUser(String gid, String screenName, RequestDataCallback<User> callback) {
        // gid keeps its own key gid rather than group_id.
        post("/api/getGroupUser", User.class, callback, "gid", gid, "screen_name", screenName);
    }

    @Override
    public void loadForbiddenList(String uid, String type, RequestDataCallback<Forbidden> callback) {
        post("/api/loadForbiddenList", Forbidden.class, callback, "uid", uid, "type", type);
    }
}
