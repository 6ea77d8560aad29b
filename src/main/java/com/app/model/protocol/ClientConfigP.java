package com.app.model.protocol;

/**
 * Answer with the client switches of the current user.
 */
public class ClientConfigP extends BaseProtocol {
    private String home_bg_url;

    private String rank_client_url;
    private boolean is_birthday;
    private boolean is_support_throw_ball;
    private boolean recharge_mode;
    private String self_bg_url;
    /** A chat left with notifications off asks once to turn them on. */
    public boolean show_open_notice_dialog;

    /** The "me" tab shows the wallet rows instead of the daily sign-in. */
    public boolean isRecharge_mode() {
        return recharge_mode;
    }

    public void setRecharge_mode(boolean recharge_mode) {
        this.recharge_mode = recharge_mode;
    }

    /** The background of the "me" tab. */
    public String getSelf_bg_url() {
        return self_bg_url;
    }

    public void setSelf_bg_url(String self_bg_url) {
        this.self_bg_url = self_bg_url;
    }

    public String getRank_client_url() {
        return rank_client_url;
    }

    public void setRank_client_url(String rank_client_url) {
        this.rank_client_url = rank_client_url;
    }

    public boolean isIs_birthday() {
        return is_birthday;
    }

    public void setIs_birthday(boolean is_birthday) {
        this.is_birthday = is_birthday;
    }

    public boolean isIs_support_throw_ball() {
        return is_support_throw_ball;
    }

    public void setIs_support_throw_ball(boolean is_support_throw_ball) {
        this.is_support_throw_ball = is_support_throw_ball;
    }

    /** The picture over the top of the home tab; empty for the plain one. */
    public String getHome_bg_url() {
        return home_bg_url;
    }

    public void setHome_bg_url(String home_bg_url) {
        this.home_bg_url = home_bg_url;
    }
}
