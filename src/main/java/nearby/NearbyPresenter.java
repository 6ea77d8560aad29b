/*
 * Loads the nearby tab's data: banners first, then pages of nearby users, plus the accost of one
 * user. loadData fetches banners and then calls load(true). loadMore calls load(false) unless the
 * last answer was the last page. Each answer replaces userList, which is sent back as the paging
 * form for the next page. The first page rebuilds users with a banner-only header user in front.
 * Every path ends in view.showLoading(false).
 */
package nearby;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import api.AppConfigApi;
import api.AppFacade;
import api.LiveRoomApi2;
import api.MainApi;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The home's nearby tab: nearby users page by page, under a row of banners (a user carrying only
 * the banners heads the first page, as on the recommend tab), and the accost of a user.
 */
public class NearbyPresenter extends BasePresenter {

    private final NearbyView view;
    private final LiveRoomApi2 userService;
    private final AppConfigApi bannerService;
    private final MainApi ringService;
    /**
     * The rows the view shows. Position 0 is the banner header whenever banners were non-empty at
     * the first page.
     */
    private final List<User> users = new ArrayList<>();
    private final List<Banner> banners = new ArrayList<>();
    /**
     * The last page answer. It is passed back to fetchNearbyUsers so the next request continues
     * from it.
     */
    private UserListP userList = new UserListP();

    public NearbyPresenter(NearbyView view) {
        this.view = view;
        userService = AppFacade.getProfileService();
        bannerService = AppFacade.getRelationService();
        ringService = AppFacade.getRoomService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<User> getUsers() {
        return users;
    }

    public UserListP getUserList() {
        return userList;
    }

    /** Null for a position outside the list. */
    public User getUser(int position) {
        // Bounds-checked, so stale positions from the view give null instead of throwing.
        return position < 0 || position >= users.size() ? null : users.get(position);
    }

    /** The banners, then the first page of users. */
    public void loadData() {
        view.showLoading(true);
        // A failed banner answer keeps the previous banners and still loads users. Passing false
        // means no network toast here; load shows it.
        bannerService.fetchBannersByPosition("nearby", new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(BannerListP result) {
                if (checkCallbackData(result, false) && result.isSuccess() && result.getBanners() != null) {
                    banners.clear();
                    banners.addAll(result.getBanners());
                }
                load(true);
            }
        });
    }

    public void loadMore() {
        // Nothing more to fetch, so only the loading state is ended.
        if (userList.isLastPaged()) {
            view.showLoading(false);
        } else {
            load(false);
        }
    }

    private void load(final boolean first) {
        // The first page sends a fresh form so paging restarts; later pages send the previous
        // answer.
        userService.fetchNearbyUsers(first ? new UserListP() : userList, new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP result) {
                // On failure the rows stay as they were. A null answer gets the network prompt
                // from checkCallbackData, and other failures get the server's reason.
                if (!checkCallbackData(result, true) || !result.isSuccess()) {
                    if (result != null) {
                        view.showToast(result.getError_reason());
                    }
                    view.showLoading(false);
                    return;
                }
                if (first) {
                    users.clear();
                    // Example: 3 banners and 20 users gives 21 rows, with the header at index 0.
                    if (!banners.isEmpty()) {
                        User header = new User();
                        // The header holds its own copy, so a later banner reload does not change
                        // rows already shown.
                        header.setBanners(new ArrayList<>(banners));
                        users.add(header);
                    }
                }
                if (result.getUsers() != null) {
                    users.addAll(result.getUsers());
                }
                // Stored only after a successful answer, so a failed loadMore retries the same
                // page next time.
                userList = result;
                view.showTabs(result.getTabs());
                view.showLoading(false);
            }
        });
    }

    /** Greets the user at that position. */
    public void accost(int position) {
        // Out-of-range positions are ignored.
        final User user = getUser(position);
        if (user == null) {
            return;
        }
        ringService.fetchRingByType("nearby", user.getId(), new RequestDataCallback<Ring>(this) {
            @Override
            public void dataCallback(Ring ring) {
                // A null answer gets the network prompt and nothing else.
                if (!checkCallbackData(ring, true)) {
                    return;
                }
                if (ring.isSuccess()) {
                    // Marks the user as greeted in the shared row data.
                    user.setIs_ringed(true);
                    view.showToast("搭讪成功");
                } else {
                    view.showToast(ring.getError_reason());
                }
            }
        });
    }
}
