/*
 * Stores an ad slot's id, type, status, ecpm string and click count, and derives two type checks
 * from ad_type.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Ad slot config: the slot id and its kind ("reward" or "insert"); what became of it when reported. */
public class AdBean extends BaseProtocol {
    private String ad_slot_id;
    private String ad_type;
    private String status;
    /**
     * Kept as a string; nothing here parses it as a number.
     */
    private String ecpm;
    private int click_num;

    public String getAd_slot_id() { return ad_slot_id; }
    public void setAd_slot_id(String ad_slot_id) { this.ad_slot_id = ad_slot_id; }
    public String getAd_type() { return ad_type; }
    public void setAd_type(String ad_type) { this.ad_type = ad_type; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getEcpm() { return ecpm; }
    public void setEcpm(String ecpm) { this.ecpm = ecpm; }
    public int getClick_num() { return click_num; }
    public void setClick_num(int click_num) { this.click_num = click_num; }

    /**
     * The literal comes first in equals, so a null ad_type gives false instead of throwing; any
     * other value makes both checks false.
     */
    public boolean isRewardAd() { return "reward".equals(ad_type); }
    public boolean isInsertAd() { return "insert".equals(ad_type); }
}
