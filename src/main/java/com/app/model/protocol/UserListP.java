/*
 * Extends BaseListProtocol with two user lists (users and members), tab menus, a long expiry
 * value, a click flag, two Recharge beans and two camelCase fields next to the snake_case ones.
 * All fields are independent: no method reads one field to set another, so each list or bean must
 * be filled on its own.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import java.util.List;

/**
 * A page of users; apiUrl and selectIndex are kept on the client for the list that asked.
 */
public class UserListP extends BaseListProtocol {

    private List<User> users;
    /**
     * A second user list, separate from users; the setters never copy one into the other.
     */
    private List<User> members;
    private List<TabMenu> tabs;
    private long expired_at;
    /**
     * A primitive boolean, so it is false until set, the same as an explicit false.
     */
    private boolean can_click;
    private Recharge recharge;
    /**
     * Same Recharge type as recharge but a separate reference; setting one leaves the other null.
     */
    private Recharge recharge_dialog;
    private String apiUrl;
    /**
     * Defaults to 0, the same as the first index, so an unset index cannot be told from a chosen
     * first item.
     */
    private int selectIndex;
    /** Greetings the user may still send free (the greeting list). */
    private int free_chat_num;

    public int getFree_chat_num() {
        return free_chat_num;
    }

    public void setFree_chat_num(int free_chat_num) {
        this.free_chat_num = free_chat_num;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public boolean isCan_click() {
        return can_click;
    }

    public void setCan_click(boolean can_click) {
        this.can_click = can_click;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    public Recharge getRecharge_dialog() {
        return recharge_dialog;
    }

    public void setRecharge_dialog(Recharge recharge_dialog) {
        this.recharge_dialog = recharge_dialog;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
