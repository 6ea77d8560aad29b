/*
 * Callbacks NightPresenter makes on its screen: empty state, a row's accost animation, tabs, and
 * opening a tapped user.
 */
package app.night;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

import mvp.BaseView;

public interface NightView extends BaseView {
    public void updateEmptyState(boolean isEmpty);
    public void playAccostSvga(boolean isPlay, int position);
    public void showTabs(List<TabMenu> menuList);
    void onUserItemClick(int position);
}
