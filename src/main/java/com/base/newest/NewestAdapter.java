/*
 * Passes newest-row, avatar and action taps to the NewestView held by the presenter, which
 * NewestPresenter's constructor guarantees, in place of UserListAdapter's defaults.
 */
package com.base.newest;

import com.base.userlist.UserListAdapter;

/**
 * The newest-user rows; taps go to the list widget.
 */
public abstract class NewestAdapter extends UserListAdapter {

    protected NewestAdapter(NewestPresenter presenter) {
        super(presenter);
    }

    /**
     * A row tap goes to the view's onUserClick, not to its onItemClick.
     */
    @Override
    protected void onItemClick(int position) {
        ((NewestView) presenter.getView()).onUserClick(position);
    }

    @Override
    protected void onAvatarClick(int position) {
        ((NewestView) presenter.getView()).onAvatarClick(position);
    }

    @Override
    protected void onItemAction(int position) {
        ((NewestView) presenter.getView()).onItemAction(position);
    }
}
