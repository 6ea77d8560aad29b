/*
 * Adapts the audit list's view contract to the names the messages list implements. Each overriding
 * default forwards its call to one abstract method declared here, with the argument unchanged, so
 * a screen implements only these methods. The item click is the one exception: it turns the row
 * index into a conversation first.
 */
package chatlistui;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;

import java.util.List;

/**
 * The messages list (app.chatlist2) as its presenter sees it: the audit list's contract
 * (app.chatlist.ChatListView) under this screen's own names, which the defaults join.
 */
public interface ChatListView extends app.chatlist.ChatListView {

    void showBanners(List<Banner> banners);

    void hideTip(int position);

    void dismissMatchingDialog();

    void showLoginTip();

    void onMenusChanged();

    void showMatching(OnlineMatching onlineMatching);

    void showPurviewNotify(PurviewNotify info);

    void showNoDataTip();

    void onMenuListLoaded(MenuListP data);

    void secretlySee(ChatListDM dm);

    void onChatClick(ChatListDM dm);

    @Override
    default void onChatItemClick(int position) {
        // The presenter passes only a row index, so onChatClick receives whatever ChatListDM.get
        // yields for that index.
        onChatClick(ChatListDM.get(position));
    }

    @Override
    default void updateBanners(List<Banner> banners) {
        showBanners(banners);
    }

    @Override
    default void openUserChat(ChatListDM chatListDM) {
        secretlySee(chatListDM);
    }

    @Override
    default void hideTipView(int stopRepeat) {
        hideTip(stopRepeat);
    }

    @Override
    default void dismissMatchDialog() {
        dismissMatchingDialog();
    }

    @Override
    default void refreshEmptyState() {
        onMenusChanged();
    }

    @Override
    default void showOnlineMatching(OnlineMatching onlineMatching) {
        showMatching(onlineMatching);
    }

    @Override
    default void onPurviewNotify(PurviewNotify purviewNotify) {
        showPurviewNotify(purviewNotify);
    }

    @Override
    default void showTipError() {
        showNoDataTip();
    }

    @Override
    default void showTipLoading() {
        // The loading tip reaches the screen as showLoginTip, and the error tip as showNoDataTip.
        showLoginTip();
    }
}
