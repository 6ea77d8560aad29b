/*
 * Describes one seat of a voice room and whoever sits on it, with the sitter's name, avatar,
 * frame, sex and noble level, plus a mic state. Seats are told apart by number, and isHostSeat
 * picks the host seat by number alone. select is a boolean kept with the seat and changed through
 * its setter.
 */
package com.app.model.protocol.bean;

/** A user on a voice room seat (user_id 0: free); number -1 is the host seat, 1.. the mic seats. */
public class SeatUser {

    private int user_id;
    /**
     * Compared only with -1 in this class, so isHostSeat is false for mic seats 1 and up and also
     * for 0, the value of an unset int.
     */
    private int number;
    private String nickname;
    private String avatar_url;
    private AvatarFrameInfo avatar_frame_info;
    private int sex;
    private int noble_level;
    private int mic_status;
    /**
     * Starts false, as every boolean field does, and changes only through setSelect.
     */
    private boolean select;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public AvatarFrameInfo getAvatar_frame_info() {
        return avatar_frame_info;
    }

    public void setAvatar_frame_info(AvatarFrameInfo avatar_frame_info) {
        this.avatar_frame_info = avatar_frame_info;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public int getMic_status() {
        return mic_status;
    }

    public void setMic_status(int mic_status) {
        this.mic_status = mic_status;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * With number -1 this gives true, and with number 1 or 0 it gives false. user_id is not
     * checked, so a free host seat (user_id 0) still returns true.
     */
    public boolean isHostSeat() {
        return number == -1;
    }
}
