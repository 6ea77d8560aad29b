package shareselect;

import com.app.model.protocol.UserListP;

import mvp.BaseView;

/** The share picker and its tabs: the tabs (or a tab's users) came, or a share was sent. */
public interface ShareSelectView extends BaseView {
    /** null when the request failed. */
    void onUserListLoaded(UserListP p);

    /** The share reached count users. */
    default void onShared(int count) {
    }
}
