package com.app.model.protocol;

/**
 * Answer with the users muted in a voice room.
 */
public class VoiceRoomForbiddenUserP extends BaseProtocol {
    private java.util.List<com.app.model.protocol.bean.User> users;

    public java.util.List<com.app.model.protocol.bean.User> getUsers() {
        return users;
    }

    public void setUsers(java.util.List<com.app.model.protocol.bean.User> users) {
        this.users = users;
    }
}
