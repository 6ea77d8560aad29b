package dynamic;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.SuperExposure;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TipPopup;

import java.util.List;

import mvp.BaseView;

/**
 * Screen callbacks driven by DynamicPresenter. onTelriNexClosed receives the same id that was
 * passed to closeTelriNexAndNotify.
 */
public interface DynamicView extends BaseView {

	void showTipPopup(TipPopup tipPopup);

	void showMenus(List<TabMenu> menus);

	void closeNewbieTaskGuide();

	void showSuperExposure(SuperExposure superExposure);

	void showSuperExposureDialog(String imageUrl, String content);

	void showSpeedError(String buttonName, String tipText);

	void onOrderChanged();

	void onTelevisionsLoaded();

	void onUserList(UserListP userListP);

	void onTelriNexClosed(String id);

    /** The index of the tab in front. */
    int getCurrentFragmentIndex();

    /** Builds (or reuses) the tab pages of the menus the server sent. */
    void reInitFragments(List<TabMenu> tabMenus);
}
