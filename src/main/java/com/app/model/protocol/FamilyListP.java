/*
 * Carries one page of families with its tabs, a rank flag and an expiry time, on top of
 * BaseListProtocol's paging and BaseProtocol's status, through plain getters and setters.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import java.util.List;

/**
 * A page of families; expired_at (seconds) tells when the list should be reloaded.
 */
public class FamilyListP extends BaseListProtocol {

    private List<Family> families;
    private List<TabMenu> tabs;
    /**
     * False unless set, e.g. when the answer leaves it out.
     */
    private boolean is_show_rank;
    /**
     * Stays 0 until set, e.g. when the answer has none.
     */
    private long expired_at;

    public List<Family> getFamilies() {
        return families;
    }

    public void setFamilies(List<Family> families) {
        this.families = families;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    public boolean isIs_show_rank() {
        return is_show_rank;
    }

    public void setIs_show_rank(boolean is_show_rank) {
        this.is_show_rank = is_show_rank;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }
}
