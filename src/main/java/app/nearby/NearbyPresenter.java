/*
 * Shows a paged list of nearby users under banners. loadData fetches the banners for the tab url,
 * and refresh, loadMore and setUserList fill users, which grows page by page until a first page
 * replaces it. Each accepted answer becomes paging and sets the expiry time. The view hears
 * onDataLoaded with whether the list is empty, or only requestDataFinish when a request is
 * rejected or no further page exists. onUserClick maps a list position back to users.
 */
package app.nearby;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import api.AppConfigApi;
import api.AppFacade;
import api.LiveRoomApi2;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The audit nearby tab: its banners, and the nearby users page by page (users holds every page
 * shown, paging the last answer).
 */
public class NearbyPresenter extends BasePresenter {

    private final NearbyView view;
    private final LiveRoomApi2 userService;
    private final AppConfigApi bannerService;
    private final List<User> users = new ArrayList<>();
    /**
     * Starts as an empty UserListP so that loadMore can ask isLastPaged before any answer has
     * arrived; afterwards it is the latest answer, sent back to ask for the page after it.
     */
    private UserListP paging = new UserListP();
    private String tabUrl;

    public NearbyPresenter(NearbyView view) {
        this.view = view;
        userService = AppFacade.getProfileService();
        bannerService = AppFacade.getRelationService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** The url of the tab this list is; its tabs come back with the users. */
    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
    }

    public List<User> getUserList() {
        return users;
    }

    public UserListP getPaging() {
        return paging;
    }

    /** Null for a position outside the list. */
    public User getUser(int position) {
        // Guards both ends, so a stale adapter position yields null instead of an
        // IndexOutOfBoundsException.
        return position < 0 || position >= users.size() ? null : users.get(position);
    }

    /** The banners over the list. */
    public void loadData() {
        // An unset or empty tab url falls back to the "nearby" position.
        bannerService.fetchBannersByPosition(TextUtils.isEmpty(tabUrl) ? "nearby" : tabUrl, new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(BannerListP result) {
                if (checkCallbackData(result, false) && result.isSuccess()) {
                    view.showBanners(result.getBanners());
                }
            }
        });
    }

    /** A page handed over from elsewhere (the home tab's first list) as the first page. */
    public void setUserList(UserListP userListP) {
        if (userListP == null) {
            return;
        }
        // The handed page replaces the list instead of appending to it, and becomes paging so that
        // a following loadMore continues after it.
        setExpireTime(userListP.getExpired_at());
        users.clear();
        if (userListP.getUsers() != null) {
            users.addAll(userListP.getUsers());
        }
        paging = userListP;
        view.onDataLoaded(users.isEmpty());
    }

    public void refresh() {
        load(true);
    }

    public void loadMore() {
        // On the last page no request is made, but the view is still told its pending load has
        // ended.
        if (paging.isLastPaged()) {
            view.requestDataFinish();
        } else {
            load(false);
        }
    }

    private void load(final boolean first) {
        // A refresh sends a new, empty UserListP instead of the last answer, so it does not
        // continue from the old paging.
        userService.fetchNearbyUsers(first ? new UserListP() : paging, new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP result) {
                if (!checkCallbackData(result, true)) {
                    view.requestDataFinish();
                    return;
                }
                if (!result.isSuccess()) {
                    view.requestDataFinish();
                    view.showToast(result.getError_reason());
                    return;
                }
                // Clearing only after a successful answer keeps the old list if a refresh fails.
                if (first) {
                    users.clear();
                }
                if (result.getUsers() != null) {
                    users.addAll(result.getUsers());
                }
                paging = result;
                setExpireTime(result.getExpired_at());
                // The tabs are reported on load-more pages as well as on the first page.
                view.onTabMenuLoaded(result.getTabs());
                view.onDataLoaded(users.isEmpty());
            }
        });
    }

    public void onUserClick(int position) {
        User user = getUser(position);
        if (user != null) {
            getRouter().openUserDetailById(user.getId());
        }
    }
}
