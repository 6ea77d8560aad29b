/*
 * Holds one user account: an int account type, an int amount, a title, a description and a
 * recharge URL, each with a plain getter and setter and no checks.
 */
package com.app.model.protocol.bean;

/** An account of the user (diamonds, gold): amount and where to recharge it. */
public class UserItem {

    private int account_type;
    /**
     * An int, so amounts are whole units; an unset amount reads as 0.
     */
    private int amount;
    private String title;
    private String description;
    /**
     * Kept as a plain String; nothing here checks that it is a valid URL.
     */
    private String recharge_url;

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRecharge_url() {
        return recharge_url;
    }

    public void setRecharge_url(String recharge_url) {
        this.recharge_url = recharge_url;
    }
}
