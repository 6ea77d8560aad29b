package chatpage;

import com.app.model.protocol.bean.User;

import mvp.BaseView;

/**
 * The chat menu screen as its presenter drives it.
 */
public interface ChatMenuView extends BaseView {

    /** Shows the user, whether his chat is pinned and whether he is blocked. */
    void showUser(User user, boolean pinned);
}
