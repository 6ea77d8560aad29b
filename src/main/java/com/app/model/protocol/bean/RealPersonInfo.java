/*
 * Holds a user's real person check state as a number and a display text, plus a client_url, all
 * set and read through plain accessors with no checks.
 */
package com.app.model.protocol.bean;

/** Real person state of the user. */
public class RealPersonInfo {

    /**
     * Read it with the scale in RealPersonAuth's comment; an int left unset is 0, which on that
     * scale reads as under review.
     */
    private int real_person_status;
    private String real_person_status_text;
    private String client_url;

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getReal_person_status_text() {
        return real_person_status_text;
    }

    public void setReal_person_status_text(String real_person_status_text) {
        this.real_person_status_text = real_person_status_text;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }
}
