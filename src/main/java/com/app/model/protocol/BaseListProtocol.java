package com.app.model.protocol;

/**
 * Paging part of the list answers. Pages count from 1; an answer that was never loaded has
 * current_page 0.
 */
public class BaseListProtocol extends BaseProtocol {

    private int current_page;
    private int total_page;
    private int total_entries;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    public void setTotal_entries(int total_entries) {
        this.total_entries = total_entries;
    }

    public boolean isFirstPage() {
        return current_page <= 1;
    }

    /** True once the loaded page is the last one (or nothing is left to load). */
    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
