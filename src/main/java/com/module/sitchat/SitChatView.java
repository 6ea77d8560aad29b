package com.module.sitchat;

import com.app.model.protocol.bean.RoomChat;

import java.util.List;

import mvp.BaseView;

public interface SitChatView extends BaseView {

    /** The lines said in the room before the user came. */
    void addChats(List<RoomChat> chats);

    /** A line said in the room now (the user's own too). */
    void addChat(RoomChat chat);

    /** The user's line went out. */
    void onMessageSent();
}
