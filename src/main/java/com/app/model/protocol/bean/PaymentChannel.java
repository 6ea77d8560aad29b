/*
 * Holds a payment channel's id, code and name; code alone drives the two channel checks.
 */
package com.app.model.protocol.bean;

/** A payment channel of a recharge popup. */
public class PaymentChannel {

    /**
     * A String id, unlike the int ids of other beans here.
     */
    private String id;
    private String code;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An exact, null-safe match on code, not on name: code "alipay" gives true whatever name
     * holds.
     */
    public boolean isAlipay() {
        return "alipay".equals(code);
    }

    public boolean isWeixin() {
        return "weixin".equals(code);
    }
}
