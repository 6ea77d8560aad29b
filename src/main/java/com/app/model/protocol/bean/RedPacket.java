/*
 * Models a red packet as pushed or answered: where it came from, its kind, room, amount text and
 * how long to show it. The boolean helpers compare action, type and from against fixed strings
 * with the literal first, so a null field gives false. The three-argument constructor fills only
 * action, from and room_id. The no-argument one leaves every field at its default for the setters
 * to fill.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** A red packet; action and from tell what it is and where it came from. */
public class RedPacket extends BaseProtocol {

    private int id;
    private String action;
    /**
     * Source of the packet; isFromFamily, isFromGroup, isFromLive and isFromChat test it against
     * family, group, live and chat. A source outside those four makes all four false.
     */
    private String from;
    /**
     * Only the value system is tested, by isSystemRedPacket; any other type, or null, gives false
     * there.
     */
    private String type;
    private String room_id;
    private String name;
    /**
     * amount is text, not a number, so it can be shown as given next to unit_text but needs
     * parsing before any arithmetic.
     */
    private String amount;
    private String unit_text;
    private String message;
    private int status;
    private int show_seconds;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUnit_text() {
        return unit_text;
    }

    public void setUnit_text(String unit_text) {
        this.unit_text = unit_text;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShow_seconds() {
        return show_seconds;
    }

    public void setShow_seconds(int show_seconds) {
        this.show_seconds = show_seconds;
    }

    public RedPacket() {
    }

    /**
     * Sets only these three fields; id, amount, status and show_seconds stay 0 or null until their
     * setters run.
     */
    public RedPacket(String action, String from, String room_id) {
        this.action = action;
        this.from = from;
        this.room_id = room_id;
    }

    /**
     * True only for the exact action send_redpacket; the match is case-sensitive, so
     * Send_redpacket gives false.
     */
    public boolean isSendRedPacket() {
        return "send_redpacket".equals(action);
    }

    public boolean isSystemRedPacket() {
        return "system".equals(type);
    }

    public boolean isFromFamily() {
        return "family".equals(from);
    }

    public boolean isFromGroup() {
        return "group".equals(from);
    }

    public boolean isFromLive() {
        return "live".equals(from);
    }

    public boolean isFromChat() {
        return "chat".equals(from);
    }
}
