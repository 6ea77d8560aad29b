/*
 * Binds a phone number in two calls. sendCode asks the backend for an SMS code of type "bind" and
 * keeps the returned token, and bind sends the number, the code and that token. smsToken is the
 * state between the two calls: bind needs a successful sendCode first, and before that it sends
 * null. Each reply goes to the view as a success callback, a toast with the server's error reason,
 * or resetSendCode when no code was sent.
 */
package com.module.bindphone;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/**
 * Binds a phone number to the signed-in account: a code is sent to it, then number and code go
 * to the backend.
 */
public class BindPhonePresenter extends BasePresenter {

    private final BindPhoneView view;
    private String smsToken;

    public BindPhonePresenter(BindPhoneView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void sendCode(String phone) {
        AppFacade.getRoomService().sendSmsCode(phone, "bind", null, new RequestDataCallback<SmsToken>() {
            @Override
            public void dataCallback(SmsToken token) {
                // The token is stored only for a reply that passes the check and reports success.
                if (checkCallbackData(token, true) && token.isSuccess()) {
                    smsToken = token.getToken();
                    view.onSendCodeSuccess();
                    return;
                }
                // A reply that arrived but failed shows its reason, and a null reply shows nothing
                // here. Either way the send button is enabled again.
                if (token != null && !token.isSuccess()) {
                    view.showToast(token.getError_reason());
                }
                view.resetSendCode();
            }
        });
    }

    public void bind(String phone, String code) {
        view.showProgress();
        AppFacade.getRoomService().bindPhone(phone, code, smsToken, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // Progress is cleared before the check, so it is also hidden when the reply fails.
                view.requestDataFinish();
                if (!checkCallbackData(user, true)) {
                    return;
                }
                if (user.isSuccess()) {
                    view.onLoginSuccess(user);
                } else {
                    view.showToast(user.getError_reason());
                }
            }
        });
    }
}
