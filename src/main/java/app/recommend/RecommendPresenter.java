/*
 * Loads recommended or searched users page by page and keeps them in one list that the adapter
 * reads. loadFirstPage clears the page marker and sends a request, and loadMore requests the next
 * page unless the last one is reached. userCallback or applyResponse then append each page and
 * tell the view. The keyword set by setKeyword makes later requests search instead of fetching
 * recommendations.
 */
package app.recommend;

import android.os.Handler;
import android.text.TextUtils;

import api.AppConfigApi;
import api.AppFacade;
import api.LiveRoomApi2;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import mvp.BaseView;

import base.BasePresenter;

public class RecommendPresenter extends BasePresenter {
    private RecommendView view;
    /**
     * Accumulated users from all loaded pages; the adapter reads this same list through getUsers2.
     */
    private List<User> users;
    private LiveRoomApi2 userRepository;
    /**
     * Last page received; a null user list here marks that the next result starts a fresh list.
     */
    private UserListP response;
    private AppConfigApi bannerRepository;
    private String keyword;


    public RecommendPresenter(RecommendView view) {
        this.view = view;
        users = new ArrayList<>();
        response = new UserListP();
        userRepository = AppFacade.getProfileService();
        AppFacade.getRoomService();
        bannerRepository = AppFacade.getRelationService();
    }

    @Override
    public BaseView getView() {
        return view;
    }



    public void loadFirstPage() {
        response.setUsers(null);
        view.showProgress();

        if (TextUtils.isEmpty(keyword)) {
            userRepository.fetchRecommendUsers(response, userCallback);
        } else {
            userRepository.searchUsers(keyword, response, userCallback);
        }
    }
    public UserListP getResponse() {
        return response;
    }
    public void loadMore() {
        // On the last page nothing is fetched, but the refresh indicator is still closed after a
        // short delay.
        if (response.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            if (TextUtils.isEmpty(keyword)) {
                userRepository.fetchRecommendUsers(response, userCallback);
            } else {
                userRepository.searchUsers(keyword, response, userCallback);
            }
        }
    }

    public void loadBanners() {
        bannerRepository.fetchBanners(new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP banner) {
                if (checkCallbackData(banner,true)){
                    if (banner.getError()==0) {
                        view.showBanners(banner.getBanners());
                    } else {
                        view.showToast(banner.getError_reason());
                    }
                }
            }
        });
    }

    private RequestDataCallback<UserListP> userCallback = new RequestDataCallback<UserListP>(false,true,this) {
        @Override
        public void dataCallback(UserListP userList) {
            view.requestDataFinish();
            if (checkCallbackData(userList,true)){
                if (userList.getError()==0) {
                    if (response.getUsers() == null)
                        users.clear();
                    // skip a page that has already been loaded
                    if (response.getUsers() != null) {
                        // Example: page 2 is already held and page 2 arrives again, so it returns
                        // before appending duplicates. After a first-page load the check is
                        // skipped because the users were null.
                        if (response.getCurrent_page() == userList.getCurrent_page()) return;
                    }
                    // From here the new page becomes the response passed to the next fetch and
                    // checked by loadMore.
                    response = userList;
                    if (userList.getUsers() != null) {
                        users.addAll(userList.getUsers());
                    }
                    view.showTabMenus(userList.getTabs());
                    view.onDataLoaded(users.isEmpty());
                } else {
                    view.showToast(userList.getError_reason());
                }
            }
        }
    };

    public List<User> getUsers2() {
        return users;
    }

    public User getUser(int position) {
        // Out-of-range positions give null, which callers use to ignore stale clicks.
        if (users == null || position < 0 || position >= users.size()) return null;
        return users.get(position);
    }

    public void onUserClick(int position) {
        User user = getUser(position);
        if (user == null) return;
        view.onUserClick(user);
    }

    public void finishRefreshDelayed() {
        // Handler() uses the calling thread's Looper, so this must be called on a thread that has
        // one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Appends an externally supplied page the same way userCallback does, but without the
     * duplicate-page check or the tab update, and records its expiry time first.
     */
    public void applyResponse(UserListP response) {
        if (response == null) return;
        setExpireTime(response.getExpired_at());
        if (this.response.getUsers() == null)
            users.clear();
        this.response = response;
        if (response.getUsers() != null) {
            users.addAll(response.getUsers());
        }
        view.onDataLoaded(users.isEmpty());
    }
}
