package com.app.model.protocol;

import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * Answer with guards: a page of users, each with his guard_info (level, title, value).
 */
public class GuardListP extends BaseListProtocol {

    private List<User> guards;

    public List<User> getGuards() {
        return guards;
    }

    public void setGuards(List<User> guards) {
        this.guards = guards;
    }
}
