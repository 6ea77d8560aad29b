package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;

import java.util.List;

/**
 * Answer with the signed-in user's conversations: per user he talks with, that user, the last
 * message (messages holds it alone) and how many of the user's messages are unread.
 */
public class ChatListP extends BaseProtocol {

    private List<Chat> chats;

    public List<Chat> getChats() {
        return chats;
    }

    public void setChats(List<Chat> chats) {
        this.chats = chats;
    }
}
