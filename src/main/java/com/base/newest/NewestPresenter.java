/*
 * Pages newest users from the backend and tells the NewestView how the list stands after each
 * answer.
 */
package com.base.newest;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.base.userlist.UserListPresenter;

import api.AppFacade;

/**
 * The newest users, page by page.
 */
public class NewestPresenter extends UserListPresenter {

    public NewestPresenter(NewestView view) {
        super(view);
    }

    @Override
    protected void fetch(UserListP after, RequestDataCallback<UserListP> callback) {
        AppFacade.getProfileService().fetchNewUsers(after, callback);
    }

    @Override
    protected void onUsersChanged(boolean failed) {
        // A request with no answer shows the network-error empty view; otherwise checkEmpty
        // decides. An unsuccessful answer never reaches here, it only shows a toast.
        if (failed) {
            ((NewestView) getView()).showEmptyView(true);
        } else {
            ((NewestView) getView()).checkEmpty();
        }
    }
}
