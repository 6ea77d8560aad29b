/*
 * Holds one family-member push: action picks the change through the seven is* checks, while
 * family_id, content, role and the voice-room flag carry its data.
 */
package com.app.model.protocol.bean;

/** A family member push; action names what changed. */
public class MemberGroup {

    /**
     * Matched exactly; a null or unlisted action such as "leave" makes all seven checks return
     * false.
     */
    private String action;
    private int family_id;
    private String content;
    /**
     * A raw int; isUpdateRole checks only action, never this value.
     */
    private int role;
    /**
     * false unless set to true.
     */
    private boolean can_create_voice_room;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isCan_create_voice_room() {
        return can_create_voice_room;
    }

    public void setCan_create_voice_room(boolean can_create_voice_room) {
        this.can_create_voice_room = can_create_voice_room;
    }

    /**
     * Each check calls equals on a distinct literal, so it is null-safe and at most one is true
     * for a push.
     */
    public boolean isUpdateName() {
        return "update_name".equals(action);
    }

    public boolean isSetElder() {
        return "set_elder".equals(action);
    }

    public boolean isCancelElder() {
        return "cancel_elder".equals(action);
    }

    public boolean isUpdateRole() {
        return "update_role".equals(action);
    }

    public boolean isEnter() {
        return "enter".equals(action);
    }

    public boolean isKick() {
        return "kick".equals(action);
    }

    public boolean isDisband() {
        return "disband".equals(action);
    }
}
