/*
 * Tells the client how to recharge through a type string and a URL; three checks test the type
 * against fixed values.
 */
package com.app.model.protocol.bean;

/** How to recharge: type says where (dialog or web page). */
public class Recharge {

    private String type;
    private String recharge_url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRecharge_url() {
        return recharge_url;
    }

    public void setRecharge_url(String recharge_url) {
        this.recharge_url = recharge_url;
    }

    /**
     * Each check compares with the literal first, so a null type gives false instead of throwing;
     * a type matching none of the three, such as "dialog", makes all three false.
     */
    public boolean isRechargeNormalWeb() {
        return "normal_web".equals(type);
    }

    public boolean isRechargeAndroidDiamond() {
        return "android_diamond".equals(type);
    }

    public boolean isRechargeWeb() {
        return "web".equals(type);
    }
}
