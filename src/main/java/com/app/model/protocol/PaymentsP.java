package com.app.model.protocol;

/**
 * Answer to a payment request: the page that finishes the payment.
 */
public class PaymentsP extends BaseProtocol {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
