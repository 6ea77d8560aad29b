package profile;

import com.app.model.protocol.bean.User;

import mvp.BaseView;

/**
 * The audit profile screen as its presenter drives it.
 */
public interface UserDetailView extends BaseView {

    void onUserDetailLoaded(User user);

    /** The follow or block state of the shown user changed. */
    void onUserChanged(User user);

    void onRemarkChanged(User user);
}
