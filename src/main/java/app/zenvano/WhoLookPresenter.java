/*
 * Loads pages of visitors through MainApi.fetchUserListByType and keeps them in one growing list
 * that the adapter and fragment read by position. The last response is kept in userList and passed
 * back on each request. refresh and loadMore share one callback that restarts or extends the list
 * and then reports to the view. Greeting a user first asks the repository whether it is allowed,
 * then either opens the greet dialog or shows the error.
 */
package app.zenvano;

import api.AppFacade;
import api.MainApi;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import mvp.BaseView;

import base.BasePresenter;

public class WhoLookPresenter extends BasePresenter {
    private WhoLookView view;
    /**
     * Last response received. It is handed back to the repository on the next request, and its
     * isLastPaged and can_click values drive paging and row taps.
     */
    private UserListP userList;
    /**
     * All users received since the last restart; positions in the adapter index this list.
     */
    private List<User> users;
    protected MainApi repository;

    public WhoLookPresenter(WhoLookView view) {
        this.view = view;
        this.userList = new UserListP();
        this.users = new ArrayList<>();
        this.repository = AppFacade.getRoomService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser(int position) {
        return users.get(position);
    }

    public UserListP getUserList() {
        return userList;
    }

    public List<User> getUsers7() {
        return users;
    }

    public void loadMore() {
        // After the last page no request is sent; the view only ends its loading state.
        if (userList.isLastPaged()) {
            view.requestDataFinish();
        } else {
            repository.fetchUserListByType(0, userList, userListCallback);
        }
    }

    public void refresh() {
        // Nulling the kept response's users makes the callback clear the list when the next answer
        // arrives.
        userList.setUsers(null);
        repository.fetchUserListByType(0, userList, userListCallback);
    }

    RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>() {
        @Override
        public void dataCallback(UserListP object) {
            if (!checkCallbackData(object, true)) return;
            if (object.getError() == 0) {
                // a first page answer starts the list again, also when a refresh is answered twice
                if (userList.getUsers() == null || object.isFirstPage()) {
                    users.clear();
                }
                // The new response replaces the kept one, so its paging data is used by the next
                // request.
                userList = object;
                // A response without users adds nothing but still updates the view.
                if (object.getUsers() != null) users.addAll(object.getUsers());
                view.showUserList(object);
            } else {
                // A non-zero error code shows its reason and leaves the list as it was.
                view.showToast(object.getError_reason());
            }
        }
    };

    public void checkGreet(int position) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        // The user id is turned into a string, and the check is made with the type "visitor".
        repository.checkGreeting(user.getId() + "", "visitor", new RequestDataCallback<GreetCheck>() {
            @Override
            public void dataCallback(GreetCheck checkGreeting) {
                //结束刷新
                view.requestDataFinish();
                if (!checkCallbackData(checkGreeting, true)) return;
                if (checkGreeting.isSuccess()) {
                    // On success, the dialog opens with the server's default greeting as its text.
                    view.showGreetDialog(position, checkGreeting.getDefault_greet());
                } else {
                    view.showToast(checkGreeting.getError_reason());
                }
            }
        });
    }

    /** The noble upgrade bar is not offered in audit mode. */
    public boolean isNobleHidden() {
        // Without a router, the bar is not hidden.
        return getRouter() != null && getRouter().isAuditMode();
    }

    public void onItemClick(int position){
       view.onItemClick(position);

    }
    public void onSayHelloClick(int position){
        // Progress shows while the greeting check runs; the check's callback calls
        // requestDataFinish before anything else.
        view.showProgress();
        checkGreet(position);
    }
}
