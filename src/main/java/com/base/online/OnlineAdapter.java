/*
 * Passes online-row and avatar taps to the OnlineView held by the presenter; the row action is not
 * overridden, so it keeps UserListAdapter's default of opening a chat.
 */
package com.base.online;

import com.base.userlist.UserListAdapter;

/**
 * The online-user rows; taps go to the list widget.
 */
public abstract class OnlineAdapter extends UserListAdapter {

    protected OnlineAdapter(OnlinePresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onItemClick(int position) {
        ((OnlineView) presenter.getView()).onItemClick(position);
    }

    @Override
    protected void onAvatarClick(int position) {
        ((OnlineView) presenter.getView()).onAvatarClick(position);
    }
}
