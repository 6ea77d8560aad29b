package userlist;

import com.app.model.protocol.UserListP;

import java.util.List;

import mvp.BaseView;

/**
 * A screen of user lists (the video chat screen) as its lists report to it.
 */
public interface P2pVideoView extends BaseView {

    void onUserListLoaded(UserListP userList);

    void onUsersChanged(List users);
}
