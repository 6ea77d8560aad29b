package com.app.model.protocol.bean;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

/** Answer of the chat calls: the other user, the messages (oldest first) and how many are unread. */
public class Chat extends BaseProtocol {

    private User user;
    private List<ChatMsgDM> messages;
    private int unread_num;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMsgDM> messages) {
        this.messages = messages;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }
}
