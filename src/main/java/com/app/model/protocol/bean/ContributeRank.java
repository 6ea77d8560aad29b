/*
 * Holds one row of a wish's contributor ranking: who gave (user_id and nickname) and how much
 * (num), all read and written through plain getters and setters.
 */
package com.app.model.protocol.bean;

/** One entry of a wish's contributor ranking. */
public class ContributeRank {
    private String nickname;
    private int num;
    private int user_id;

    public int getUser_id() { return user_id; }
    public void setUser_id(int user_id) { this.user_id = user_id; }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
