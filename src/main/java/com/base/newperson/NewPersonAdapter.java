/*
 * Passes new-people row taps, avatar taps and the row action to the NewPersonView held by the
 * presenter, in place of UserListAdapter's default profile and chat opening.
 */
package com.base.newperson;

import com.base.userlist.UserListAdapter;

/**
 * The new-people rows; taps go to the list widget.
 */
public abstract class NewPersonAdapter extends UserListAdapter {

    protected NewPersonAdapter(NewPersonPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onItemClick(int position) {
        ((NewPersonView) presenter.getView()).onItemClick(position);
    }

    @Override
    protected void onAvatarClick(int position) {
        ((NewPersonView) presenter.getView()).onAvatarClick(position);
    }

    @Override
    protected void onItemAction(int position) {
        ((NewPersonView) presenter.getView()).onItemAction(position);
    }
}
