package api;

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
 * IM接口
 */
public interface ChatService {

    void loadMenu(RequestDataCallback<MenuListP> callback);

    void getChat(String id, RequestDataCallback<Chat> callback);

    void fetchChat(String id, RequestDataCallback<Chat> callback);

    void loadTopics(String type, String topic, int page, RequestDataCallback<TopicListP> callback);

    void sendMessage(String id, String message, String topicId, String reaquestID, RequestDataCallback<BaseProtocol> callback);

    void sendChatMessage(ChatMsgDM message, RequestDataCallback<Chat> callback);

    void deleteChat(String uid, RequestDataCallback<BaseProtocol> callback);

    void markRead(String uid,RequestDataCallback<GeneralResultP> callback);

    void loadEmoticons(String page, String emotions, RequestDataCallback<EmoticonListP> callback);

    void loadQuickRepliesByType(String type, RequestDataCallback<QuickReplyListP> callback);

    void loadDefaultQuickReplies(RequestDataCallback<QuickReplyListP> callback);

    void setMuted(String uid,boolean isChecked,RequestDataCallback<GeneralResultP> callback);

    void blockChat(String uid,String type,RequestDataCallback<BaseProtocol> callback);

    void reportInput(int type,String uid,String topicId ,RequestDataCallback<InputReport> callback);

    void forwardChat(String uid, String message, RequestDataCallback<Chat> callback);

    void recallMessage(String uid, String timestamp, RequestDataCallback<BaseProtocol> callback);

    void loadQuickReplies(String valueStored, RequestDataCallback<QuickReplyListP> callback);

    void searchQuickReplies(String words, String scene, RequestDataCallback<QuickReplyListP> callback);

    /** Saves a quick voice reply (uploaded voice, its length in seconds, its text); answers all of them. */
    void saveQuickReply(String fileUrl, int duration, String remark, RequestDataCallback<QuickReplyListP> callback);

    void deleteQuickReply(String id, RequestDataCallback<QuickReplyListP> callback);

    /** A page of users to greet, with the free greetings left (free_chat_num). */
    void fetchGreetUsers(UserListP userListP, RequestDataCallback<UserListP> callback);

    /** The conversations with their last message and unread count, for the chat list. */
    void fetchChatList(RequestDataCallback<ChatListP> callback);
}
