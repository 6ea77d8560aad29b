/*
 * Extends BaseListProtocol with lists of rooms, banners and tab menus, a long expiry value and a
 * selected index, each behind a plain getter and setter with no checks.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.TabMenu;
import java.util.List;

/**
 * A page of live rooms; selectIndex is the room picked on the client.
 */
public class LiveRoomP extends BaseListProtocol {

    private List<Room> rooms;
    private List<Banner> banners;
    private List<TabMenu> tabs;
    /**
     * A long that stays 0 until set; nothing in this class compares it to a clock.
     */
    private long expired_at;
    /**
     * Unlike the snake_case fields it is camelCase, and it defaults to 0, which is also a valid
     * first index, so an unset value looks the same as picking the first room.
     */
    private int selectIndex;

    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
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

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
