package videogoddess;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import mvp.BaseView;

/**
 * The video goddess application (TmyhVideoGoddessWidget) as its presenter fills it.
 */
public interface VideoGoddessView extends BaseView {

    /** The user with the state of each requirement and of the application. */
    void bindUser(User user);

    /** The application was taken. */
    void onSubmitResponse(BaseProtocol answer);

    /** A new avatar was sent. */
    void refreshAvatarStatus();
}
