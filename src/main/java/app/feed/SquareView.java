package app.feed;

import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

import mvp.BaseView;

public interface SquareView extends BaseView {


    void onLoveStoryLoaded();

    void onDynamicListLoaded(DynamicListP response);

    /**
     * A true argument hides the hot topic block and false shows it. The presenter passes
     * topics.isEmpty().
     */
    void setTopicVisible(boolean visible);

    /** The index of the tab in front. */
    int getCurrentFragmentIndex();

    /** Builds (or reuses) the tab pages of the menus the server sent. */
    void reInitFragments(List<TabMenu> tabMenus);
}
