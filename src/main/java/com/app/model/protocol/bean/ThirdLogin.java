package com.app.model.protocol.bean;

/**
 * What a sign-in through another service (e.g. WeChat) hands to the server: the service and the
 * auth code it gave the app, which the server turns into that service's account.
 */
public class ThirdLogin {

    /** The service, "weixin" for WeChat. */
    private String type;
    private String code;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
