/*
 * Holds the room id, user name and int type that ask for a user card dialog, with plain accessors,
 * two constructors and no checks on any value.
 */
package com.app.model.protocol.bean;

/** Event asking a user card dialog of a room. */
public class UserDialogEvent {

    private String room_id;
    private String user_name;
    private int type;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Leaves both strings null and type at 0.
     */
    public UserDialogEvent() {
    }

    public UserDialogEvent(String room_id, String user_name, int type) {
        this.room_id = room_id;
        this.user_name = user_name;
        this.type = type;
    }
}
