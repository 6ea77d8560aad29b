/*
 * Holds the recommended users in one list that the page's adapter reads. It fills the list from
 * fetchUserList and flips a user's follow state through followUser or unfollowUser. Each success
 * calls showUsers so the page redraws from the same list.
 */
package com.user.transition;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The users recommended to the signed-in user, and following them.
 */
public class UserTransitionPresenter extends BasePresenter {

    private final UserTransitionView view;
    private final List<User> users = new ArrayList<>();

    public UserTransitionPresenter(UserTransitionView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<User> getUsers() {
        return users;
    }

    public void loadUsers() {
        AppFacade.getRoomService().fetchUserList(new UserListP(), new RequestDataCallback<UserListP>(false, false, this) {
            @Override
            public void dataCallback(UserListP p) {
                // requestDataFinish runs on every answer, before the checks, so the page ends its
                // loading state even when the answer fails.
                view.requestDataFinish();
                if (checkCallbackData(p, true) && p.isSuccess() && p.getUsers() != null) {
                    // The old list is cleared only for a successful answer that carries users, so
                    // a failed reload keeps the users already shown.
                    users.clear();
                    users.addAll(p.getUsers());
                    view.showUsers();
                }
            }
        });
    }

    /** Follows the user, or stops following him. */
    public void toggleFollow(final User user) {
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol p) {
                // An answer that fails checkCallbackData is dropped with no message; one the
                // server refuses shows its error_reason.
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (p.isSuccess()) {
                    // The flag flips only after the server agrees. This User object is the one in
                    // the list, so the redraw shows the change.
                    user.setFollowing(!user.isFollowing());
                    view.showUsers();
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        };
        // The current state picks the call: a followed user is unfollowed, any other is followed.
        // The id is sent as text.
        if (user.isFollowing()) {
            AppFacade.getRoomService().unfollowUser(String.valueOf(user.getId()), callback);
        } else {
            AppFacade.getRoomService().followUser(String.valueOf(user.getId()), callback);
        }
    }
}
