/*
 * Callbacks the home presenter uses to show tab menus, toggle the empty state and animate a row.
 */
package app.home;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

import mvp.BaseView;

public interface RecommendView extends BaseView {
    void showTabMenus(List<TabMenu> list);

    void setEmptyVisible(boolean z);

    void playAccostAnimation(boolean isMan, int position);
}
