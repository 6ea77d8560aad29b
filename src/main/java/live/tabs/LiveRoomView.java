package live.tabs;

import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

import mvp.BaseView;

public interface LiveRoomView extends BaseView {


    /**
     * The result may be null. The fragment handles that case by showing a single fallback tab.
     */
    void onLiveRoomLoaded(LiveRoomP result);

    /** Builds (or keeps) a page for each tab. */
    void reInitFragments(List<TabMenu> tabs);

    int getCurrentFragmentIndex();
}
