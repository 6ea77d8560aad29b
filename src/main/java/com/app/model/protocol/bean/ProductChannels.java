/*
 * Carries two lists in one answer object: the products on offer and the payment channels. Each
 * list has a plain getter and setter with no checks, and stays null until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/** Answer of the products and payment channels. */
public class ProductChannels extends BaseProtocol {
    private List<Product> products;
    private List<PaymentChannel> payment_channels;

    public List<Product> getProducts() { return products; }
    public void setProducts(List<Product> products) { this.products = products; }
    public List<PaymentChannel> getPayment_channels() { return payment_channels; }
    public void setPayment_channels(List<PaymentChannel> payment_channels) { this.payment_channels = payment_channels; }
}
