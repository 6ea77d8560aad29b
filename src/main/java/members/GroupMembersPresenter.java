package members;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The group members screen's presenter: the signed-in user, and the members of a group chat
 * (all of them, or those of one sex).
 */
public class GroupMembersPresenter extends BasePresenter {

    private final MembersView view;

    public GroupMembersPresenter(MembersView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser() {
        return getCurrentUser();
    }

    /** sex "0" women, "1" men, "" everyone. */
    public void loadMembers(int groupId, String sex, RequestDataCallback<UserListP> callback) {
        AppFacade.getGroupChatService().updateGroupMembers(sex, String.valueOf(groupId), null, callback);
    }
}
