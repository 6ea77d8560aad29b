/*
 * Keeps the blocked users in memory. fetchBlockedUsers fills the list, a successful
 * updateBlockStatus removes a user from it, and after each change BlackListView is told whether
 * the list is empty. getUsers returns the live list itself, so anyone holding it sees every
 * change.
 */
package com.base.blacklist;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The users the signed-in user blocked, and taking one off the list (unblocking him).
 */
public class BlackListPresenter extends BasePresenter {

    private final BlackListView view;
    private final List<User> users = new ArrayList<>();

    public BlackListPresenter(BlackListView view) {
        this.view = view;
    }

    public void loadData() {
        AppFacade.getRoomService().fetchBlockedUsers(null, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP result) {
                // Called for every response before any checks, so the loading state ends even on
                // failure.
                view.requestDataFinish();
                if (checkCallbackData(result, true) && result.isSuccess()) {
                    // The list is replaced, not appended to; a failed response leaves the old
                    // contents.
                    users.clear();
                    if (result.getUsers() != null) {
                        users.addAll(result.getUsers());
                    }
                    view.dataChanged(users.isEmpty());
                }
            }
        });
    }

    public void unblock(final User user) {
        AppFacade.getRoomService().updateBlockStatus(String.valueOf(user.getId()), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        // The list changes only after the server reports success; on failure the
                        // server's reason is shown and the list stays as it was.
                        users.remove(user);
                        view.dataChanged(users.isEmpty());
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public List<User> getUsers() {
        return users;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
