/*
 * Owns the night list data: a flat users list shown by the adapter, and the last UserListP page
 * object, which carries paging state and is passed back to the service on each request. refresh
 * and loadMore choose between recommendations and keyword search based on searchKeyword. Both feed
 * userListCallback, which appends pages and reports empty state to NightView. bindUserList follows
 * the same steps for a list taken from a cache.
 */
package app.night;

import android.os.Handler;
import android.text.TextUtils;

import api.AppFacade;
import api.LiveRoomApi2;
import api.MainApi;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import base.BasePresenter;
import mvp.BaseView;

public class NightPresenter extends BasePresenter {

    private NightView view;
    private LiveRoomApi2 userService;
    private MainApi chatService;
    private List<User> users;
    private UserListP userList;
    private String searchKeyword;

    public NightPresenter(NightView view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        userService = AppFacade.getProfileService();
        chatService = AppFacade.getRoomService();
    }

    public void refresh() {
        // Clearing users on the page object marks a fresh load. The callback then empties the
        // users list and accepts whatever page comes back.
        userList.setUsers(null);
        if (TextUtils.isEmpty(searchKeyword)) {
            userService.fetchRecommendUsers(userList, userListCallback);
        } else {
            userService.searchUsers(searchKeyword, userList, userListCallback);
        }
    }

    public List<User> getUsers3() {
        return users;
    }

    public UserListP getCurrentUserList() {
        return userList;
    }

    public void loadMore() {
        // Once the last page is loaded, no request is sent and the view's footer is finished after
        // 200 ms.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
        } else if (TextUtils.isEmpty(searchKeyword)) {
            userService.fetchRecommendUsers(userList, userListCallback);
        } else {
            userService.searchUsers(searchKeyword, userList, userListCallback);
        }
    }

    public User getUser(int index) {
        // Returns null for a negative or past-the-end index, which callers use to ignore stale
        // positions.
        if (users != null && index >= 0 && index < users.size()) {
            return users.get(index);
        }
        return null;
    }

    public void sendChatRequest(int position) {
        User user = getUser(position);
        if (user == null)
            return;
        // Requests a "night_chat" ring for the user. On success the accost animation plays for
        // that row; otherwise the error reason is shown as a toast.
        chatService.fetchRingByType("night_chat", user.getId(), new RequestDataCallback<Ring>() {

            @Override
            public void dataCallback(Ring ring) {
                if (checkCallbackData(ring, true)) {
                    if (ring.isSuccess()) {
                        view.playAccostSvga(true, position);
                    } else {
                        view.showToast(ring.getError_reason());
                    }
                }
            }
        });
    }

    public void openUserDetail(int position) {
        view.onUserItemClick(position);
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP userListP) {
            // requestDataFinish runs before any check, so the view's loading state ends even for
            // failed or error responses.
            view.requestDataFinish();
            if (!checkCallbackData(userListP, true))
                return;
            if (userListP.getError() == 0) {
                if (userList.getUsers() == null) {
                    users.clear();
                }
                // prevent repeat request
                if (userList.getUsers() == null || userList.getCurrent_page() != userListP.getCurrent_page()) {
                    userList = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    view.showTabs(userListP.getTabs());
                    view.updateEmptyState(users.isEmpty());
                }
            } else {
                view.showToast(userListP.getError_reason());
            }
        }
    };

    public void finishRefreshDelayed() {
        // new Handler() binds to the calling thread's looper, so the delayed finish runs on that
        // thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                view.requestDataFinish();
            }
        };
        handler.postDelayed(runnable, 200);
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void bindUserList(UserListP userListP) {
        if (userListP == null)
            return;
        // The cached list's expiry is stored, which the fragment later checks through isExpired.
        setExpireTime(userListP.getExpired_at());
        // Same fresh-load rule as the callback: the users list is emptied only if the current page
        // object holds no users.
        if (userList.getUsers() == null) {
            users.clear();
        }
        userList = userListP;
        if (userListP.getUsers() != null) {
            users.addAll(userListP.getUsers());
        }
        view.updateEmptyState(users.isEmpty());
    }
}
