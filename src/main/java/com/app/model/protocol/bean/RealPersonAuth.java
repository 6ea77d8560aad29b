package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of a real person check: its state (as User.real_person_status: -1 none, 0 under review, 1 passed, 2 refused) and the photo sent. */
public class RealPersonAuth extends BaseProtocol {

    private int status;
    private String status_text;
    private String image_url;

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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
