package app.dating;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

import mvp.BaseView;

/**
 * The audit home tab (DynamicTabFragment) as LoveStoryPresenter drives it.
 */
public interface DynamicView extends BaseView {

    /** The users of the first tab with the tabs to show; null when they could not be had. */
    void onUserListLoaded(UserListP userListP);

    void refreshLoveStory();

    void hideTaskGuide();

    /** A confirmation whose confirm acts on tag (e.g. "close_video_speed"), showing value. */
    void showConfirmDialog(String tag, String value);

    void reInitFragments(List<TabMenu> tabMenus);

    int getCurrentFragmentIndex();
}
