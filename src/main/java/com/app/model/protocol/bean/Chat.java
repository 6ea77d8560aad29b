package com.app.model.protocol.bean;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

/** Answer of the chat calls: the other user, the messages (oldest first) and how many are unread. */
public class Chat extends BaseProtocol {

    private User user;
    private List<ChatMsgDM> messages;
    private int unread_num;
    /** A line to send: the family or group chat it goes to, and its text. */
    private int family_id;
    private int group_id;
    private String content;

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

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
