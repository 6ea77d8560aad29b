/*
 * Models one call dialog as plain fields: id, action and type strings, channel and token, a delay,
 * the sender and receiver User beans, a nested SmallInfo and four camelCase boolean flags. The is*
 * helpers compare action or fr against fixed literals, and isBelongToMe compares the current user
 * from BaseRuntimeData with the sender and receiver by id.
 */
package com.app.model.protocol.bean;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.BaseProtocol;

/** A call dialog (audio/video call) as pushed or answered by the server; action tells its state. */
public class AgoraDialog extends BaseProtocol {
    private String id;
    private String action;
    private String fr;
    private String body;
    private String call_from;
    private String type;
    private String childType;
    private String channel_no;
    private String token;
    private int delay_time;
    private boolean is_support_guess;
    private User sender;
    private User receiver;
    private SmallInfo small_info;
    private boolean iCall;
    private boolean narrowDialog;
    private boolean reverseCall;
    private boolean muteVideo;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public String getFr() { return fr; }
    public void setFr(String fr) { this.fr = fr; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getCall_from() { return call_from; }
    public void setCall_from(String call_from) { this.call_from = call_from; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getChildType() { return childType; }
    public void setChildType(String childType) { this.childType = childType; }
    public String getChannel_no() { return channel_no; }
    public void setChannel_no(String channel_no) { this.channel_no = channel_no; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public int getDelay_time() { return delay_time; }
    public void setDelay_time(int delay_time) { this.delay_time = delay_time; }
    public boolean isIs_support_guess() { return is_support_guess; }
    public void setIs_support_guess(boolean is_support_guess) { this.is_support_guess = is_support_guess; }
    public User getSender() { return sender; }
    public void setSender(User sender) { this.sender = sender; }
    public User getReceiver() { return receiver; }
    public void setReceiver(User receiver) { this.receiver = receiver; }
    public SmallInfo getSmall_info() { return small_info; }
    public void setSmall_info(SmallInfo small_info) { this.small_info = small_info; }
    public boolean isICall() { return iCall; }
    public void setICall(boolean iCall) { this.iCall = iCall; }
    public boolean isNarrowDialog() { return narrowDialog; }
    public void setNarrowDialog(boolean narrowDialog) { this.narrowDialog = narrowDialog; }
    public boolean isReverseCall() { return reverseCall; }
    public void setReverseCall(boolean reverseCall) { this.reverseCall = reverseCall; }
    public boolean isMuteVideo() { return muteVideo; }
    public void setMuteVideo(boolean muteVideo) { this.muteVideo = muteVideo; }

    /**
     * Each action check puts the literal first, so a null action makes all seven false rather than
     * throwing; at most one is true at a time since they test distinct strings.
     */
    public boolean isCall() { return "call".equals(action); }
    public boolean isAccept() { return "accept".equals(action); }
    public boolean isReject() { return "reject".equals(action); }
    public boolean isCancel() { return "cancel".equals(action); }
    public boolean isClose() { return "close".equals(action); }
    public boolean isTimeout() { return "timeout".equals(action); }
    public boolean isWait() { return "wait".equals(action); }
    /**
     * Tests fr, not action, so it can be true together with any action check; only the exact
     * lowercase string fast counts.
     */
    public boolean isSpeedingFast() { return "fast".equals(fr); }

    /** True when the current user is the sender or the receiver of this call. */
    public boolean isBelongToMe() {
        // Reads the shared runtime singleton on each call, so the result can change if the stored
        // user changes between calls.
        User me = BaseRuntimeData.getInstance().getUser();
        // With no current user the call belongs to no one, whatever sender and receiver hold.
        if (me == null) return false;
        // Ids are compared as strings through String.valueOf, so this works whatever type getId
        // returns; for example id 42 on both sides gives "42".equals("42") and returns true.
        String myId = String.valueOf(me.getId());
        // Each side is guarded for null, so a dialog with only a sender or only a receiver still
        // matches that one party.
        return (sender != null && myId.equals(String.valueOf(sender.getId())))
                || (receiver != null && myId.equals(String.valueOf(receiver.getId())));
    }

    /** Small info strip shown over a running call (status 1 shows it). */
    public static class SmallInfo {
        /**
         * An int, so an unset status reads 0 rather than the 1 that shows the strip.
         */
        private int status;

        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
    }
}
