package com.base.blacklist;

import mvp.BaseView;

public interface BlackListView extends BaseView {

    /** The list changed (loaded, or a user taken off it). */
    void dataChanged(boolean empty);
}
