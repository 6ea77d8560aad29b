package phonelogin;

import com.app.model.protocol.bean.User;

import mvp.BaseView;

/**
 * The log-in screens as PhoneLoginPresenter sees them.
 */
public interface PhoneLoginView extends BaseView {

    /** The backend took the log-in; the session runs. */
    void onLoginSuccess(User user);

    void onSendCodeSuccess();

    /** The code could not be sent: the send button is offered again. */
    void resetSendCode();
}
