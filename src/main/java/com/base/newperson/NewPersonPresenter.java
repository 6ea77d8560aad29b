/*
 * Pages new users through the same fetchNewUsers call as NewestPresenter and reports the
 * empty-view state to a NewPersonView.
 */
package com.base.newperson;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.base.userlist.UserListPresenter;

import api.AppFacade;

/**
 * The new users, page by page.
 */
public class NewPersonPresenter extends UserListPresenter {

    public NewPersonPresenter(NewPersonView view) {
        super(view);
    }

    @Override
    protected void fetch(UserListP after, RequestDataCallback<UserListP> callback) {
        AppFacade.getProfileService().fetchNewUsers(after, callback);
    }

    /**
     * The view is told after every answer, with true only when no answer came.
     */
    @Override
    protected void onUsersChanged(boolean failed) {
        ((NewPersonView) getView()).showEmptyView(failed);
    }

    /** A page or screen by its address. */
    public void openWebPage(String url) {
        // Opens the address through the presenter's router.
        getRouter().openUrl(url);
    }
}
