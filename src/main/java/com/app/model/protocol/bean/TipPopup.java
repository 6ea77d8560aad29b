/*
 * Holds a popup as parsed JSON: style, scene, title, content, a direction and a close flag, plus
 * lists of buttons, products and payment channels. The class only stores these values. The lists
 * are null, not empty, when the JSON leaves them out. Two public string constants are named for a
 * close button and a background button.
 */
package com.app.model.protocol.bean;

import java.util.List;

/** A popup (tip, recharge, limit) with its buttons, products and payment channels. */
public class TipPopup {

    /**
     * Public constants, so code outside this class can compare with these fixed strings instead of
     * repeating the literals.
     */
    public static final String BUTTON_CLOSE = "close";
    public static final String BUTTON_BACKGROUND = "background";

    private String style;
    private String scene;
    private String title;
    private String content;
    private String direction;
    /**
     * False when the JSON leaves it out.
     */
    private boolean show_close;
    /**
     * Kept as a string, not a number, exactly as the server sends it.
     */
    private String fee_fr;
    /**
     * May be null when absent, so check it before iterating; the same holds for products and
     * payment_channels.
     */
    private List<Button> buttons;
    private List<Product> products;
    private List<PaymentChannel> payment_channels;

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public boolean isShow_close() {
        return show_close;
    }

    public void setShow_close(boolean show_close) {
        this.show_close = show_close;
    }

    public String getFee_fr() {
        return fee_fr;
    }

    public void setFee_fr(String fee_fr) {
        this.fee_fr = fee_fr;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<PaymentChannel> getPayment_channels() {
        return payment_channels;
    }

    public void setPayment_channels(List<PaymentChannel> payment_channels) {
        this.payment_channels = payment_channels;
    }
}
