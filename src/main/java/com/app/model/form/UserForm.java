package com.app.model.form;

import java.util.HashMap;

/**
 * What a screen about a user (profile, chat, report) or about a post is opened with.
 */
public class UserForm extends Form {

    public int userid;
    public String nickName;
    public String avatar_url;
    public int sex;
    /** The place the screen is opened from, e.g. "fromlive", "report_user", "report_family". */
    public String from;
    public String family_id;
    /** Extra fields a report sends along (scene, scene_id, user_id). */
    public HashMap<String, String> form;
    /** Open the chat without marking it read. */
    public boolean secretlySee;
    public String dynamicid;
    public boolean isNeedStartShowSofterInput;

    public UserForm() {
    }

    public UserForm(int userid, String nickName, String avatar_url) {
        this.userid = userid;
        this.nickName = nickName;
        this.avatar_url = avatar_url;
    }

    /** A post's detail, with the keyboard shown at once when isNeedStartShowSofterInput. */
    public UserForm(String dynamicid, boolean isNeedStartShowSofterInput) {
        this.dynamicid = dynamicid;
        this.isNeedStartShowSofterInput = isNeedStartShowSofterInput;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public HashMap<String, String> getForm() {
        return form;
    }

    public void setForm(HashMap<String, String> form) {
        this.form = form;
    }

    public void setSecretlySee(boolean secretlySee) {
        this.secretlySee = secretlySee;
    }
}
