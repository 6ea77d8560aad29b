package com.base.userlist;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.ActivityPresenter;

import java.util.ArrayList;
import java.util.List;

import app.call2.CallDialogManager;
import mvp.BaseView;

/**
 * The user lists of the other version's screens (online, newest, nearby): pages of users from the
 * backend kept in one list, handed on as a UserListP when a user is opened.
 */
public abstract class UserListPresenter extends ActivityPresenter {

    private final BaseView view;
    private final List<User> users = new ArrayList<>();
    private final UserListP userListParam = new UserListP();
    private UserListP lastPage;

    protected UserListPresenter(BaseView view) {
        this.view = view;
        userListParam.setUsers(users);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** Asks the backend for the page after the given one (null: the first page). */
    protected abstract void fetch(UserListP after, RequestDataCallback<UserListP> callback);

    /** The list changed; failed when no answer came. */
    protected abstract void onUsersChanged(boolean failed);

    public void refresh() {
        load(null);
    }

    public void loadMore() {
        if (lastPage != null && lastPage.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        load(lastPage);
    }

    private void load(UserListP after) {
        fetch(after, new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP page) {
                view.requestDataFinish();
                if (!checkCallbackData(page, true)) {
                    onUsersChanged(true);
                    return;
                }
                if (!page.isSuccess()) {
                    view.showToast(page.getError_reason());
                    return;
                }
                if (after == null) {
                    users.clear();
                }
                if (page.getUsers() != null) {
                    users.addAll(page.getUsers());
                }
                lastPage = page;
                onUsersChanged(false);
            }
        });
    }

    public List<User> getUsers() {
        return users;
    }

    /** null for a position without a user. */
    public User getUser(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    /** The shown users, with the index of the one opened. */
    public UserListP getUserListParam() {
        return userListParam;
    }

    /** A video call to a user of the list. */
    public void callUser(int userId) {
        for (User user : users) {
            if (user.getId() == userId) {
                CallDialogManager.getInstance().startCall(user, "p2p_video", "video");
                return;
            }
        }
    }
}
