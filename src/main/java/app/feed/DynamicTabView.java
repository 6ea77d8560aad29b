package app.feed;

import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

import mvp.BaseView;

public interface DynamicTabView extends BaseView {
    /**
     * The argument can be null, and implementations then fall back to locally defined tabs.
     */
    void onDynamicListLoaded(DynamicListP dynamics);

    /** The index of the tab in front. */
    int getCurrentFragmentIndex();

    /** Builds (or reuses) the tab pages of the menus the server sent. */
    void reInitFragments(List<TabMenu> tabMenus);
}
