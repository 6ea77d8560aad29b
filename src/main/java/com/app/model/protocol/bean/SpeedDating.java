/*
 * Holds the state of speed dating in one answer: a list of users, text lines, a profit text, a
 * rules link, wait values, three TipPopup dialogs and a Recharge. Every member is a plain accessor
 * with no checks, so lists and objects stay null until set and the ints read 0.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

/** Speed dating state. */
public class SpeedDating extends BaseProtocol {

    /**
     * The getter and setter pass the same list reference through, so a caller changing the
     * returned list changes this object's list too.
     */
    private List<User> users;
    private List<String> contents;
    private String profit_text;
    private String rule_url;
    /**
     * backend_wait is an int and backend_wait_tip its text; nothing here ties one to the other or
     * fixes a unit.
     */
    private int backend_wait;
    private String backend_wait_tip;
    /**
     * A plain int with no unit fixed by this class; 0 is also what an unset field reads, so 0
     * cannot be told apart from absent.
     */
    private int next_wait_time;
    /**
     * These three TipPopup fields share one type and differ only in name: introduction, permission
     * and permission application. Each may be null.
     */
    private TipPopup introduce_info;
    private TipPopup permission_info;
    private TipPopup permission_application_info;
    /**
     * Same Recharge type as in ReportHeart, so its isRechargeWeb, isRechargeNormalWeb and
     * isRechargeAndroidDiamond checks apply here too.
     */
    private Recharge recharge;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public String getProfit_text() {
        return profit_text;
    }

    public void setProfit_text(String profit_text) {
        this.profit_text = profit_text;
    }

    public String getRule_url() {
        return rule_url;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public int getBackend_wait() {
        return backend_wait;
    }

    public void setBackend_wait(int backend_wait) {
        this.backend_wait = backend_wait;
    }

    public String getBackend_wait_tip() {
        return backend_wait_tip;
    }

    public void setBackend_wait_tip(String backend_wait_tip) {
        this.backend_wait_tip = backend_wait_tip;
    }

    public int getNext_wait_time() {
        return next_wait_time;
    }

    public void setNext_wait_time(int next_wait_time) {
        this.next_wait_time = next_wait_time;
    }

    public TipPopup getIntroduce_info() {
        return introduce_info;
    }

    public void setIntroduce_info(TipPopup introduce_info) {
        this.introduce_info = introduce_info;
    }

    public TipPopup getPermission_info() {
        return permission_info;
    }

    public void setPermission_info(TipPopup permission_info) {
        this.permission_info = permission_info;
    }

    public TipPopup getPermission_application_info() {
        return permission_application_info;
    }

    public void setPermission_application_info(TipPopup permission_application_info) {
        this.permission_application_info = permission_application_info;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }
}
