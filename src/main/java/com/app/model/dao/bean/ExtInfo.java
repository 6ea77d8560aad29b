package com.app.model.dao.bean;

/**
 * Extra values of a conversation, kept as JSON in its ext_info column: the unread @-mentions, the
 * family of a family chat, the last sender's nickname and the other user's city.
 */
public class ExtInfo {

    private int atCount;
    private int family_id;
    private String sendNickname;
    private String city_name;

    public int getAtCount() {
        return atCount;
    }

    public void setAtCount(int atCount) {
        this.atCount = atCount;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getSendNickname() {
        return sendNickname;
    }

    public void setSendNickname(String sendNickname) {
        this.sendNickname = sendNickname;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
