package tmyh.m.accountsetting;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The account as the server keeps it, and signing out of it.
 */
public class AccountSettingPresenter extends BasePresenter {

    private final AccountSettingView view;

    public AccountSettingPresenter(AccountSettingView view) {
        this.view = view;
    }

    public void loadUser() {
        AppFacade.getRoomService().fetchMyInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, true) && user.isSuccess()) {
                    view.showUser(user);
                }
            }
        });
    }

    /**
     * Ends the session at the server, then here, and goes to the log-in screen (which closes the
     * others).
     */
    public void logout() {
        AppFacade.getRoomService().logout(new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                AppFacade.getUserSession().clearUserData();
                getRouter().logout();
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
