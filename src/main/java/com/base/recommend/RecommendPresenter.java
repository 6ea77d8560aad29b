/*
 * Pages recommended users from the backend into the shared list and has the RecommendView redraw
 * after each answer.
 */
package com.base.recommend;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.base.userlist.UserListPresenter;

import api.AppFacade;

/**
 * The users the backend recommends, page by page.
 */
public class RecommendPresenter extends UserListPresenter {

    public RecommendPresenter(RecommendView view) {
        super(view);
    }

    @Override
    protected void fetch(UserListP after, RequestDataCallback<UserListP> callback) {
        AppFacade.getProfileService().fetchRecommendUsers(after, callback);
    }

    /**
     * Redraws on failure too; the list is then unchanged, so the same rows show.
     */
    @Override
    protected void onUsersChanged(boolean failed) {
        ((RecommendView) getView()).showUsers();
    }
}
