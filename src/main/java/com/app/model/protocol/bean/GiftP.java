/*
 * Holds one gift-panel tab: type selects the tab kind through the is* checks, and gifts, props and
 * designations carry the Gift lists the tab may show.
 */
package com.app.model.protocol.bean;

import java.util.List;

/** One tab of the gift panel; type is "normal", "vip", "noble", "bag", "designation" or "more". */
public class GiftP {
    /**
     * Matched exactly and case-sensitively by the checks below, so a null or unlisted value such
     * as "Vip" makes every check return false.
     */
    private String type;
    private String title;
    private String client_url;
    private List<Gift> gifts;
    private List<Gift> props;
    private List<Gift> designations;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getClient_url() { return client_url; }
    public void setClient_url(String client_url) { this.client_url = client_url; }
    public List<Gift> getGifts() { return gifts; }
    public void setGifts(List<Gift> gifts) { this.gifts = gifts; }
    public List<Gift> getProps() { return props; }
    public void setProps(List<Gift> props) { this.props = props; }
    public List<Gift> getDesignations() { return designations; }
    public void setDesignations(List<Gift> designations) { this.designations = designations; }

    /**
     * Each check calls equals on the literal, so a null type gives false instead of throwing; the
     * literals differ, so at most one check is true for a tab.
     */
    public boolean isNormal() { return "normal".equals(type); }
    public boolean isVipGifts() { return "vip".equals(type); }
    public boolean isNoble() { return "noble".equals(type); }
    public boolean isBag() { return "bag".equals(type); }
    public boolean isDesignation() { return "designation".equals(type); }
    public boolean isMore() { return "more".equals(type); }
}
