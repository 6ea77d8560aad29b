/*
 * Callbacks through which NearbyFragment receives banners, tab menus and page-load results.
 */
package app.nearby;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

import mvp.BaseView;

public interface NearbyView extends BaseView
{

    void showBanners(List<Banner> banners);

    void onTabMenuLoaded(List<TabMenu> tabMenuList);

    void onDataLoaded(boolean is_lastpage);

}
