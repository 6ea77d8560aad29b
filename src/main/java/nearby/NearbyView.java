/*
 * Callbacks the nearby presenter drives: loading state, tab state from a dating flag and gender,
 * and the tab list.
 */
package nearby;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

import mvp.BaseView;

public interface NearbyView extends BaseView {

    /**
     * 显示loading
     */
    void showLoading(boolean loading);

    void setTabState(boolean isDating, int gender);

    void showTabs(List<TabMenu> tabs);
}
