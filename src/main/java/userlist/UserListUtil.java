package userlist;

import com.app.model.protocol.UserListP;

import java.util.List;

/**
 * What a screen of user lists does with their reports: a refused or missing answer is told to the
 * user.
 */
public final class UserListUtil {

    private UserListUtil() {
    }

    public static void onUserListLoaded(P2pVideoView view, UserListP userList) {
        if (userList == null) {
            view.netUnablePrompt();
        } else if (!userList.isSuccess()) {
            view.showToast(userList.getError_reason());
        }
    }

    public static void onUsersChanged(P2pVideoView view, List users) {
        if (users != null && users.isEmpty()) {
            view.requestDataFinish();
        }
    }
}
