package com.app.model.protocol.bean;

import java.util.List;

/** Users offered by the online matching. */
public class OnlineMatching {

    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
