package family.members;

import com.app.model.protocol.bean.User;

import java.util.List;

import mvp.BaseView;

/**
 * A family's members, the users who applied to join it, or its black list.
 */
public interface FamilyUsersView extends BaseView {

    void showUsers(List<User> users);
}
