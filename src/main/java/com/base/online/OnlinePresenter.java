/*
 * Pages online users from the backend and tells the OnlineView after each answer.
 */
package com.base.online;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.base.userlist.UserListPresenter;

import api.AppFacade;

/**
 * The users online now, page by page.
 */
public class OnlinePresenter extends UserListPresenter {

    public OnlinePresenter(OnlineView view) {
        super(view);
    }

    @Override
    protected void fetch(UserListP after, RequestDataCallback<UserListP> callback) {
        // The page to continue after is passed straight through; null asks for the first page.
        AppFacade.getProfileService().fetchOnlineUsers(after, callback);
    }

    @Override
    protected void onUsersChanged(boolean failed) {
        ((OnlineView) getView()).showEmptyView(failed);
    }
}
