/*
 * Loads the home screen's banners and a paged list of users, and exposes them to a RecommendView.
 * loadBanners runs first and then always calls requestUsers, so the banners are already stored
 * when the first user page arrives. The shared userListCallback merges each response into users.
 * On a fresh load it puts a banner header item at the top. userList keeps the last response and is
 * passed back to each fetch as the paging state. The keyword decides whether fetches go to the
 * recommend call or the search call.
 */
package app.home;

import android.os.Handler;
import android.text.TextUtils;

import api.AppConfigApi;
import api.AppFacade;
import api.LiveRoomApi2;
import api.MainApi;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import mvp.BaseView;
import base.BasePresenter;

public class HomePresenter extends BasePresenter {
    public RecommendView view;
    public List<User> users;
    /**
     * Holds the last received page. When its users are null, the next response is treated as a
     * fresh load rather than a following page.
     */
    public UserListP userList;
    public List<Banner> banners;
    public LiveRoomApi2 userService;
    public MainApi recommendService;
    public AppConfigApi bannerService;

    public HomePresenter(RecommendView view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        banners = new ArrayList<>();
        userService = AppFacade.getProfileService();
        recommendService = AppFacade.getRoomService();
        bannerService = AppFacade.getRelationService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadBanners() {
        bannerService.fetchBannersByPosition("home", new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP bannerListP) {
                // Banners are replaced, or the error is shown, only when the response passes
                // checkCallbackData.
                if (checkCallbackData(bannerListP, false)) {
                    if (bannerListP.isSuccess()) {
                        banners.clear();
                        banners.addAll(bannerListP.getBanners());
                    } else {
                        view.showToast(bannerListP.getError_reason());
                    }

                }
                // Runs on every outcome, including a failed check, so the user list still loads
                // and its reload step sees whatever banners are stored.
                requestUsers();
            }
        });
    }

    public List<Banner> getBanners() {
        return banners;
    }

    /**
     * Setting the stored page's users to null tells userListCallback to clear users and rebuild
     * the header. A null or empty keyword uses the recommend fetch.
     */
    public void requestUsers() {
        userList.setUsers(null);
        view.showProgress();
        if (TextUtils.isEmpty(keyword)) {
            userService.fetchRecommendUsers(userList, userListCallback);
        } else
            userService.searchUsers(keyword, userList, userListCallback);
    }

    /**
     * Serves the fresh load from requestUsers and the appended pages from loadMore.
     */
    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {

        @Override
        public void dataCallback(UserListP userListP) {
            // Ends the refresh indicator before any check, so it stops on errors too.
            view.requestDataFinish();
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    boolean isReload = false;
                    if (userList.getUsers() == null) {
                        users.clear();
                        isReload = true;
                    }
                    // For example, if page 2 is stored and page 2 comes back again, the method
                    // returns before the tab menus and empty state are updated.
                    if (userList.getUsers() != null
                            && userList.getCurrent_page() == userListP.getCurrent_page()) {
                        // 防止重复添加数据
                        return;
                    }

                    // The new page becomes the paging state that loadMore passes to the next
                    // fetch.
                    userList = userListP;
                    if (userList.getUsers() != null)
                        users.addAll(userList.getUsers());

                    // On a fresh load the banners go in as a header item at the top of the list
                    if (banners.size() > 0 && isReload) {
                        // The header is a bare User that only carries the banner list. With 3
                        // banners and 10 users, the list holds 11 items and position 0 is the
                        // header.
                        User user = new User();
                        user.setBanners(banners);
                        users.add(0, user);
                    }

                    view.showTabMenus(userListP.getTabs());
                    view.setEmptyVisible(users.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    public List<User> getUsers() {
        return users;
    }

    public UserListP getUserList() {
        return userList;
    }

    /**
     * Unlike requestUsers, this keeps the stored page, so the callback appends rather than
     * reloads. On the last page no request is sent, and only the refresh indicator is closed.
     */
    public void loadMore() {
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            if (TextUtils.isEmpty(keyword))
                userService.fetchRecommendUsers(userList, userListCallback);
            else
                userService.searchUsers(keyword, userList, userListCallback);
        }
    }

    public User getUser(int position) {
        // Returns null for any out-of-range position, for example position 5 when 5 users are
        // held.
        if (users == null || position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    public void recommendUser(int position) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        int receiverId = user.getId();
        recommendService.fetchRingByType("recommend", receiverId, new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring ring) {
                if (checkCallbackData(ring, true)) {
                    if (ring.isSuccess()) {
                        // Uses the position given to recommendUser, which may no longer match the
                        // list if it has changed meanwhile.
                        view.playAccostAnimation(true, position);
                    } else {
                        view.showToast(ring.getError_reason());
                    }
                }
            }
        });
    }

    public void finishRefreshDelayed() {
        // A no-argument Handler posts to the calling thread's Looper, so the indicator closes 200
        // ms later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    /**
     * A null or empty value selects the recommend fetch in both requestUsers and loadMore.
     */
    public String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Merges a page that was obtained elsewhere and records its expiry time. Unlike the callback,
     * it has no duplicate-page check and adds no banner header.
     */
    public void applyUserList(UserListP p) {
        if (p == null)
            return;

        setExpireTime(p.getExpired_at());
        if (userList.getUsers() == null) {
            users.clear();
        }

        userList = p;
        if (userList.getUsers() != null)
            users.addAll(userList.getUsers());
        view.setEmptyVisible(users.isEmpty());
    }
}
