package presenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/**
 * Loads the video chat page: its user tabs, its banners and the signed-in user (whose goddess
 * status the page's title button shows); remembers per user whether the first-use guide was
 * shown.
 */
public class P2pVideoPresenter extends BasePresenter {

    public static final String BANNER_POSITION = "p2p_video";

    private final P2pVideoView view;

    public P2pVideoPresenter(P2pVideoView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadUserList() {
        AppFacade.getProfileService().fetchHotUsers(new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP userList) {
                if (checkCallbackData(userList, false)) {
                    view.onUserListLoaded(userList.isSuccess() ? userList : null);
                } else {
                    view.onUserListLoaded(null);
                }
            }
        });
    }

    public void loadBanners() {
        AppFacade.getRelationService().fetchBannersByPosition(BANNER_POSITION, new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(BannerListP banners) {
                if (checkCallbackData(banners, false) && banners.isSuccess()) {
                    view.setBanners(banners.getBanners());
                }
            }
        });
    }

    /** Refreshes the signed-in user (the session keeps the answer). */
    public void loadExtraData() {
        AppFacade.getRoomService().fetchMyInfo(new RequestDataCallback<User>(this) {
        });
    }

    public boolean isGuideShown() {
        return SPManager.getInstance().getUserIdBoolean("p2p_video_guide", false);
    }

    public void setGuideShown(boolean shown) {
        SPManager.getInstance().putUserIdBoolean("p2p_video_guide", shown);
    }
}
