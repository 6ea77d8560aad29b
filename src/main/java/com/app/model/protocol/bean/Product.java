/*
 * Holds one recharge product: id and name as Strings, amount and give_diamond_amount as ints,
 * price and tag as text, a selected flag and a nested list of more products.
 */
package com.app.model.protocol.bean;

import java.util.List;

/** A recharge product. */
public class Product {

    private String id;
    private String name;
    private int amount;
    /**
     * Separate from amount; nothing here adds the two, so amount 100 with 20 given must be summed
     * to 120 by the caller.
     */
    private int give_diamond_amount;
    /**
     * A String, so it is not summed or compared as a number here.
     */
    private String price;
    private String tag_text;
    /**
     * false unless set; nothing here clears the flag on other products, so several may be marked
     * selected.
     */
    private boolean is_selected;
    /**
     * Holds Product objects of this same class, so each entry may carry its own guide_infos in
     * turn; null when unset.
     */
    private List<Product> guide_infos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getGive_diamond_amount() {
        return give_diamond_amount;
    }

    public void setGive_diamond_amount(int give_diamond_amount) {
        this.give_diamond_amount = give_diamond_amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTag_text() {
        return tag_text;
    }

    public void setTag_text(String tag_text) {
        this.tag_text = tag_text;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public List<Product> getGuide_infos() {
        return guide_infos;
    }

    public void setGuide_infos(List<Product> guide_infos) {
        this.guide_infos = guide_infos;
    }
}
