/*
 * Passes nearby-row taps to the NearbyUserAdapter view held by the presenter; the cast holds
 * because NearbyPresenter accepts only a NearbyUserAdapter.
 */
package com.base.nearby;

import com.base.userlist.UserListAdapter;

/**
 * The nearby-user rows; taps go to the list widget.
 */
public abstract class NearbyAdapter extends UserListAdapter {

    protected NearbyAdapter(NearbyPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onItemClick(int position) {
        ((NearbyUserAdapter) presenter.getView()).onItemClick(position);
    }

    @Override
    protected void onAvatarClick(int position) {
        // A tap on the avatar does the same as a tap on the row.
        onItemClick(position);
    }

    @Override
    protected void onItemAction(int position) {
        ((NearbyUserAdapter) presenter.getView()).onItemAction(position);
    }
}
