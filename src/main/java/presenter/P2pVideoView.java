package presenter;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;

import java.util.List;

import mvp.BaseView;

/**
 * The video chat page (P2pVideoWidget) as its presenter fills it.
 */
public interface P2pVideoView extends BaseView {

    /** The page's user tabs; null when they could not be had. */
    void onUserListLoaded(UserListP userList);

    void setBanners(List<Banner> banners);
}
