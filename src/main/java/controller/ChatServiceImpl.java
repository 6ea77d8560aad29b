/*
 * Each method posts one request to a chat api path through the inherited post, which turns its
 * name and value pairs into form fields and hands the JSON answer to the callback as the bean
 * class given. The class holds no state beyond its shared instance, so the calls need no order
 * among themselves. What each field becomes depends on its value's type, as BaseService.fields
 * decides.
 */
package controller;

import api.ChatService;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InputReport;

/**
 * Private messages (api.ChatService).
 */
public class ChatServiceImpl extends BaseService implements ChatService {

    /**
     * Made on the first call to getInstance and kept for the rest of the process.
     */
    private static ChatServiceImpl instance;

    /**
     * Synchronized, so two threads asking at once both get the one instance and no second one is
     * built.
     */
    public static synchronized ChatServiceImpl getInstance() {
        if (instance == null) {
            instance = new ChatServiceImpl();
        }
        return instance;
    }

    @Override
    public void loadMenu(RequestDataCallback<MenuListP> callback) {
        post("/api/loadMenu", MenuListP.class, callback);
    }

    @Override
    public void getChat(String id, RequestDataCallback<Chat> callback) {
        // An id of null leaves user_id out of the request altogether, because fields() skips null
        // values.
        post("/api/getChat", Chat.class, callback, "user_id", id);
    }

    @Override
    public void fetchChat(String id, RequestDataCallback<Chat> callback) {
        post("/api/fetchChat", Chat.class, callback, "user_id", id);
    }

    @Override
    public void loadTopics(String type, String topic, int page, RequestDataCallback<TopicListP> callback) {
        // The int page goes as its decimal text: page 2 is sent as "2". A null type or topic is
        // dropped from the request.
        post("/api/loadTopics", TopicListP.class, callback, "type", type, "topic", topic, "page", page);
    }

    /** Sends message to user id; it reaches him over his web socket. */
    @Override
    public void sendMessage(String id, String message, String topicId, String reaquestID, RequestDataCallback<BaseProtocol> callback) {
        // A null argument, such as no topicId, is left out of the fields rather than sent as the
        // text "null".
        post("/api/sendMessage", BaseProtocol.class, callback, "user_id", id, "content", message, "topic_id", topicId, "request_id", reaquestID);
    }

    @Override
    public void sendChatMessage(ChatMsgDM message, RequestDataCallback<Chat> callback) {
        // A ChatMsgDM is none of text, number, boolean, enum or map, so fields() sends the whole
        // message as its JSON text under the name "message".
        post("/api/sendChatMessage", Chat.class, callback, "message", message);
    }

    @Override
    public void deleteChat(String uid, RequestDataCallback<BaseProtocol> callback) {
        post("/api/deleteChat", BaseProtocol.class, callback, "user_id", uid);
    }

    @Override
    public void markRead(String uid, RequestDataCallback<GeneralResultP> callback) {
        post("/api/markRead", GeneralResultP.class, callback, "user_id", uid);
    }

    @Override
    public void loadEmoticons(String page, String emotions, RequestDataCallback<EmoticonListP> callback) {
        // Here page is already text and is sent unchanged, unlike the int page of loadTopics.
        post("/api/loadEmoticons", EmoticonListP.class, callback, "page", page, "emotions", emotions);
    }

    @Override
    public void loadQuickRepliesByType(String type, RequestDataCallback<QuickReplyListP> callback) {
        post("/api/loadQuickRepliesByType", QuickReplyListP.class, callback, "type", type);
    }

    @Override
    public void loadDefaultQuickReplies(RequestDataCallback<QuickReplyListP> callback) {
        post("/api/loadDefaultQuickReplies", QuickReplyListP.class, callback);
    }

    @Override
    public void setMuted(String uid, boolean isChecked, RequestDataCallback<GeneralResultP> callback) {
        // The boolean is sent as "true" or "false".
        post("/api/setMuted", GeneralResultP.class, callback, "user_id", uid, "is_checked", isChecked);
    }

    /** Blocks uid (type "cancel": unblocks). */
    @Override
    public void blockChat(String uid, String type, RequestDataCallback<BaseProtocol> callback) {
        post("/api/blockChat", BaseProtocol.class, callback, "user_id", uid, "type", type);
    }

    @Override
    public void reportInput(int type, String uid, String topicId, RequestDataCallback<InputReport> callback) {
        // The int type goes as its decimal text, and the other user's id is sent under "uid" here,
        // not under "user_id".
        post("/api/reportInput", InputReport.class, callback, "type", type, "uid", uid, "topic_id", topicId);
    }

    @Override
    public void forwardChat(String uid, String message, RequestDataCallback<Chat> callback) {
        post("/api/forwardChat", Chat.class, callback, "user_id", uid, "content", message);
    }

    /** Takes back the message sent to uid at timestamp (ms). */
    @Override
    public void recallMessage(String uid, String timestamp, RequestDataCallback<BaseProtocol> callback) {
        post("/api/recallMessage", BaseProtocol.class, callback, "user_id", uid, "timestamp", timestamp);
    }

    @Override
    public void loadQuickReplies(String valueStored, RequestDataCallback<QuickReplyListP> callback) {
        post("/api/loadQuickReplies", QuickReplyListP.class, callback, "value_stored", valueStored);
    }

    @Override
    public void searchQuickReplies(String words, String scene, RequestDataCallback<QuickReplyListP> callback) {
        post("/api/searchQuickReplies", QuickReplyListP.class, callback, "words", words, "scene", scene);
    }

    @Override
    public void saveQuickReply(String fileUrl, int duration, String remark, RequestDataCallback<QuickReplyListP> callback) {
        post("/api/saveQuickReply", QuickReplyListP.class, callback, "file_url", fileUrl, "duration", duration, "remark", remark);
    }

    @Override
    public void deleteQuickReply(String id, RequestDataCallback<QuickReplyListP> callback) {
        post("/api/deleteQuickReply", QuickReplyListP.class, callback, "id", id);
    }

    @Override
    public void fetchGreetUsers(UserListP userListP, RequestDataCallback<UserListP> callback) {
        // If UserListP is a BaseListProtocol, fields() does not send the bean under "user_list_p".
        // It sends only "page": the page after the one held when the bean holds items, or 1 when
        // it holds none.
        post("/api/fetchGreetUsers", UserListP.class, callback, "user_list_p", userListP);
    }

    @Override
    public void fetchChatList(RequestDataCallback<ChatListP> callback) {
        // Posts no fields of its own, so every call asks for the same list.
        post("/api/fetchChatList", ChatListP.class, callback);
    }
}
