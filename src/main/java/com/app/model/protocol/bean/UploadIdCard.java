/*
 * Parses the server's answer about the user's id card check into a status code, its display text,
 * and the masked name and number, on top of BaseProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of the id card state: 0 not sent, 1 passed, 2 under review; name and number masked. */
public class UploadIdCard extends BaseProtocol {

    /**
     * Defaults to 0, the not-sent state, when the JSON leaves it out.
     */
    private int status;
    private String status_text;
    private String real_name;
    private String id_number;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }
}
