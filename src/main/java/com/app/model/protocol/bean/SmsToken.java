package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of sending an sms code. */
public class SmsToken extends BaseProtocol {

    /** Names the code sent; loginBySms hands it back. */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
