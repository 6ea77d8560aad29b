package phonelogin;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;

import api.AppFacade;
import api.MainApi;
import base.BasePresenter;
import mvp.BaseView;

/**
 * Log-in by phone and sms code (a number not seen before gets a new account) or by account and
 * password. The service starts the session with the user it answers; the view then goes on.
 */
public class PhoneLoginPresenter extends BasePresenter {

    /** The action the main screen answers to (the screen log-in ends on). */
    public static final String MAIN_ACTION = "tmyh.m.assemble.action.MAIN";

    private final PhoneLoginView view;
    private final MainApi api;
    private String smsToken;

    public PhoneLoginPresenter(PhoneLoginView view) {
        this.view = view;
        api = AppFacade.getRoomService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** The signed-in user: every log-in that succeeds (a WeChat one too) starts the session with it. */
    public User getUser() {
        return getCurrentUser();
    }

    public String getMainTarget() {
        return MAIN_ACTION;
    }

    public void sendVerifyCode(String phone) {
        api.sendSmsCode(phone, "login", null, new RequestDataCallback<SmsToken>() {
            @Override
            public void dataCallback(SmsToken token) {
                if (!checkCallbackData(token, true)) {
                    view.resetSendCode();
                } else if (token.isSuccess()) {
                    smsToken = token.getToken();
                    view.onSendCodeSuccess();
                } else {
                    view.showToast(token.getError_reason());
                    view.resetSendCode();
                }
            }
        });
    }

    public void login(String phone, String code) {
        view.showProgress();
        api.loginBySms(phone, code, smsToken, loginCallback());
    }

    public void loginByPassword(String account, String password) {
        view.showProgress();
        api.loginByAccount(account, password, loginCallback());
    }

    private RequestDataCallback<User> loginCallback() {
        return new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User answer) {
                view.requestDataFinish();
                handleLoginUser(answer);
            }
        };
    }

    /**
     * A refusal shows its reason (or its popup, through checkCallbackData); a user goes on.
     */
    public void handleLoginUser(User answer) {
        if (!checkCallbackData(answer, true)) {
            return;
        }
        if (answer.isSuccess()) {
            view.onLoginSuccess(answer);
        } else {
            view.showToast(answer.getError_reason());
        }
    }
}
