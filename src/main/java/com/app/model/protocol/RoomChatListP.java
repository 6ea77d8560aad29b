/*
 * Holds a list of RoomChat beans, referenced by fully qualified names instead of imports, with one
 * getter and setter on a BaseProtocol answer.
 */
package com.app.model.protocol;

/**
 * Answer with room chat messages.
 */
public class RoomChatListP extends BaseProtocol {
    private java.util.List<com.app.model.protocol.bean.RoomChat> room_chats;

    public java.util.List<com.app.model.protocol.bean.RoomChat> getRoom_chats() {
        return room_chats;
    }

    public void setRoom_chats(java.util.List<com.app.model.protocol.bean.RoomChat> room_chats) {
        this.room_chats = room_chats;
    }
}
