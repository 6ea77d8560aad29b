package com.braletia.chatinputau.tagflow;

import android.view.View;

import java.util.List;

/**
 * The tags of a tag layout: one view per item (getView).
 */
public abstract class TagAdapter<T> {

    private final List<T> items;

    public TagAdapter(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
