package ui;

import com.app.model.protocol.bean.Designation;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.UserItem;

import mvp.BaseView;

/**
 * What GiftPresenter asks of the gift panel (GiftView).
 */
public interface GiftPanelView extends BaseView {

    /** The gift pages were loaded; diamondAmount is the balance that came with them. */
    void onDiamondsLoaded(int diamondAmount);

    /** A gift (or designation) was sent; the gift carries the balance left. */
    void onGiftSent(Gift gift);

    /** The balance changed (own profile reloaded, or an "order" event). */
    void onUserItemUpdated(UserItem userItem);

    /** The list of users who can be given a gift changed; hideList when it is empty. */
    void updateUserList(boolean hideList);

    void stopRefreshing(boolean success);

    void showDesignationDialog(Designation designation);
}
