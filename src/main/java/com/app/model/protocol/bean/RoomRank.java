package com.app.model.protocol.bean;

/** A live room's rank push. */
public class RoomRank {

    private String room_id;
    private String online_user_num;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getOnline_user_num() {
        return online_user_num;
    }

    public void setOnline_user_num(String online_user_num) {
        this.online_user_num = online_user_num;
    }
}
