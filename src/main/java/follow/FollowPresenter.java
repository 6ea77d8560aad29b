/*
 * Holds the relationship list for a view: it requests pages from the API, merges them into one
 * list and reports each change through onUsersChanged. The last page reply is kept as the request
 * for the next page. Refresh clears that reply's users so the next reply restarts the list.
 * Unfollow and profile opening find users by list position.
 */
package follow;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import api.MainApi;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The users of a relationship tab, page by page: those the signed-in user follows, or his
 * friends (who follow him back). Unfollowing takes a user off the list.
 */
public class FollowPresenter extends BasePresenter {

    private final FollowView view;
    private final boolean friends;
    private final MainApi api = AppFacade.getRoomService();
    /**
     * All pages loaded so far, in order; the adapter reads this list directly.
     */
    private final List<User> users = new ArrayList<>();
    /**
     * The last reply, sent back as the request for the next page.
     */
    private UserListP page = new UserListP();

    public FollowPresenter(FollowView view, boolean friends) {
        this.view = view;
        this.friends = friends;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public UserListP getPage() {
        return page;
    }

    public void refresh() {
        // Null users marks a refresh, so the callback clears the list even when the reply is not
        // flagged as a first page.
        page.setUsers(null);
        load();
    }

    public void loadMore() {
        if (page.isLastPaged()) {
            // There is nothing more to fetch, so the view just ends its loading state.
            view.requestDataFinish();
        } else {
            load();
        }
    }

    private void load() {
        if (friends) {
            api.fetchFriends(page, callback);
        } else {
            api.fetchFollowingUsers(page, callback);
        }
    }

    private final RequestDataCallback<UserListP> callback = new RequestDataCallback<UserListP>(this) {
        @Override
        public void dataCallback(UserListP result) {
            // Runs before any check, so the spinner also stops on failed or error replies.
            view.requestDataFinish();
            if (!checkCallbackData(result, true)) {
                return;
            }
            if (!result.isErrorNone()) {
                view.showToast(result.getError_reason());
                return;
            }
            // a first page starts the list again
            if (page.getUsers() == null || result.isFirstPage()) {
                users.clear();
            }
            page = result;
            if (result.getUsers() != null) {
                users.addAll(result.getUsers());
            }
            view.onUsersChanged(users.isEmpty());
        }
    };

    public void unfollow(final int position) {
        final User user = getUser(position);
        if (user == null) {
            return;
        }
        api.unfollowUser(String.valueOf(user.getId()), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    // Removes the user object captured before the call, so rows that moved while
                    // the request ran don't change which user is taken off.
                    users.remove(user);
                    view.onUsersChanged(users.isEmpty());
                    view.showToast("已取消关注");
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void openUser(int position) {
        User user = getUser(position);
        if (user != null) {
            getRouter().openUserDetailById(user.getId());
        }
    }
}
