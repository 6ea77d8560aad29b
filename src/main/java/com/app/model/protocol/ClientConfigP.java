package com.app.model.protocol;

/**
 * Answer with the client switches of the current user.
 */
public class ClientConfigP extends BaseProtocol {

    private String rank_client_url;
    private boolean is_birthday;
    private boolean is_support_throw_ball;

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
}
