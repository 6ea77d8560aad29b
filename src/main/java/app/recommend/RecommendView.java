package app.recommend;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

import mvp.BaseView;

/**
 * The audit recommend tab (RecommendFragment) as RecommendPresenter drives it.
 */
public interface RecommendView extends BaseView {

    void showBanners(List<Banner> banners);

    void showTabMenus(List<TabMenu> tabMenus);

    /** A page arrived; isEmpty when the list holds nobody. */
    void onDataLoaded(boolean isEmpty);

    void onUserClick(User user);
}
