package l2;

import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.UserItem;

/**
 * What the voice room's gift panel (VoiceroomGiftView) offers its presenter.
 */
public interface GiftViewContract {

    /** The seat row changed between one user (single) and several. */
    void onSeatModeChanged(boolean isSingle);

    /** The gift pages were loaded with the balance diamond. */
    void onDataLoaded(int diamond);

    void onUserItemUpdated(UserItem userItem);

    /** A gift was sent; it carries the balance left. */
    void onGiftUpdated(Gift gift);

    void hideProgress();

    void requestDataFinish();

    void showProgress(int messageId, boolean cancelable, boolean withAnim);

    void showToast(String text);

    void showToast(int resId);
}
