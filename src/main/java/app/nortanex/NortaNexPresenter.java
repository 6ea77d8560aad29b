/*
 * Keeps a paged user list fetched through MainApi with type 1. userList holds the latest page
 * response and is passed into every fetch, while users collects the rows of every page received.
 * refresh and loadMore share one callback. refresh clears userList's users so that the next answer
 * starts the list again, and loadMore only ends the indicator once the last page has been reached.
 */
package app.nortanex;

import api.AppFacade;
import api.MainApi;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import base.BasePresenter;
import mvp.BaseView;

public class NortaNexPresenter extends BasePresenter {
    private List<User> users;
    private UserListP userList;
    private NortaNexListener view;
    private MainApi model;

    public NortaNexPresenter(NortaNexListener view) {
        this.view = view;
        this.userList = new UserListP();
        this.users = new ArrayList<>();
        model = AppFacade.getRoomService();
    }


    public void refresh() {
        // Clearing the users marks a pending refresh. For example, with 40 rows loaded, the next
        // answer of 20 rows makes the callback clear the list and leave 20.
        this.userList.setUsers(null);
        model.fetchUserListByType(1, userList, callback);
    }

    public void loadMore() {
        if (this.userList.isLastPaged()) {
            // At the last page no request is sent, and only the loading indicator is ended.
            view.requestDataFinish();
        } else {
            model.fetchUserListByType(1, this.userList, callback);
        }
    }

    private RequestDataCallback<UserListP> callback = new RequestDataCallback<UserListP>() {
        @Override
        public void dataCallback(UserListP userListP) {
            // The indicator is ended before any checks, so it also closes on rejected or failed
            // answers.
            view.requestDataFinish();
            // Returns early when the base class check rejects the answer.
            if (!checkCallbackData(userListP, true)) return;
            if (userListP.getError() == 0) {
                // a first page answer starts the list again, also when a refresh is answered twice
                if (userList.getUsers() == null || userListP.isFirstPage()) {
                    users.clear();
                }
                // The latest response replaces userList, so isLastPaged and the next fetch use its
                // paging state.
                userList = userListP;
                if (userListP.getUsers() != null) {
                    users.addAll(userListP.getUsers());
                }
                view.onDataUpdated(users.isEmpty(), -1);
            } else {
                view.showToast(userListP.getError_reason());
            }
        }
    };


    public User getUser(int pos) {
        // A negative or too-large index, such as -1 from a detached holder, gives null.
        if (users != null && pos < users.size() && pos >= 0) {
            return users.get(pos);
        }
        return null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<User> getUsers6() {
        // Returns the live list, so the adapter's item count follows every addition.
        return users;
    }

    public UserListP getUserList() {
        return userList;
    }


}
