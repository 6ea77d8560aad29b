package app.mvp;

import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;

import mvp.BaseView;

/**
 * The profile tab: fills itself from the loaded user.
 */
public interface PersonalView extends BaseView {

    void bindUser(User user, UserForm userForm);
}
