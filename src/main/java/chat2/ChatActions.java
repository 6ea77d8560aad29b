/*
 * Two static entry points take the chat view together with either a user or a message, and both
 * have empty bodies.
 */
package chat2;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;

public final class ChatActions {

    public static void showUserInfo(ChatView fragment, User user) {
    }

    public static void showMessageInfo(ChatView fragment, ChatMsgDM msg) {
    }
}
