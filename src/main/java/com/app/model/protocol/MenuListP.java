/*
 * Carries two int status flags and a list of Menu beans on a BaseProtocol answer, each behind one
 * getter and setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Menu;

import java.util.List;

/**
 * Answer with the state of the chat list menus (1 = open).
 */
public class MenuListP extends BaseProtocol {

    /**
     * Ints rather than booleans, so an unset status reads 0, which under the 1 = open rule means
     * closed.
     */
    private int meet_chance_status;
    private int online_pairing_status;
    /** The entries shown above the conversations. */
    private List<Menu> menus;

    public List<Menu> getMenus() {
        return menus;
    }

    public void setMenus(List<Menu> menus) {
        this.menus = menus;
    }

    public int getMeet_chance_status() {
        return meet_chance_status;
    }

    public void setMeet_chance_status(int meet_chance_status) {
        this.meet_chance_status = meet_chance_status;
    }

    public int getOnline_pairing_status() {
        return online_pairing_status;
    }

    public void setOnline_pairing_status(int online_pairing_status) {
        this.online_pairing_status = online_pairing_status;
    }
}
