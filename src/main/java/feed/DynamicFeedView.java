/*
 * Declares the feed screen's view callbacks: an item menu anchored to a view, per-position live,
 * new-user and followed toggles, and tab menus.
 */
package feed;

import android.view.View;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

import mvp.BaseView;

public interface DynamicFeedView extends BaseView {
    void showItemMenu(View view, Dynamic dynamic);

    void setLiveVisible(boolean show, int position);

    void setNewUserVisible(boolean show, int position);

    void setFollowed(boolean followed, int position);

    void setTabMenus(List<TabMenu> list);
}
