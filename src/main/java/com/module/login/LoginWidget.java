/*
 * Takes an account and password and hands them to the phone-login presenter, or sends the user to
 * the sms log-in or a WeChat log-in. The presenter reports success through onLoginSuccess, and
 * completeLogin then routes on the user's redirect url and closes this screen. The click listener
 * reads the two edit fields that onCreateContent binds, so those fields must be set before any
 * tap. It also uses the presenter field directly, and only getPresenter fills that field.
 */
package com.module.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.util.Util;

import api.AppFacade;
import listener.NormalClickListener;
import mvp.BasePresenter2;
import phonelogin.PhoneLoginPresenter;
import phonelogin.PhoneLoginView;
import wechat.WeChatLoginHelper;

/**
 * The log-in screen: account (phone number or id) and password, or on to the sms log-in, or
 * WeChat. A new account goes on to complete its profile, any other to the main screen.
 */
public class LoginWidget extends BaseWidget implements PhoneLoginView {

    private PhoneLoginPresenter presenter;
    private EditText accountEdit;
    private EditText passwordEdit;

    public LoginWidget(Context context) {
        super(context);
    }

    public LoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * One listener serves all three buttons and branches on the tapped view's id.
     */
    private final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_login) {
                String account = accountEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // Both values are trimmed first, so input of only spaces counts as empty and gets
                // its toast. The account is checked before the password, so with both empty only
                // the account toast shows.
                if (TextUtils.isEmpty(account)) {
                    showToast(R.string.account_not_null);
                } else if (TextUtils.isEmpty(password)) {
                    showToast(R.string.password_not_null);
                } else {
                    presenter.loginByPassword(account, password);
                }
            } else if (v.getId() == R.id.tv_phone_login) {
                presenter.getRouter().openPhoneLogin();
            } else if (v.getId() == R.id.iv_weixin_login) {
                // Without the app installed this shows a toast and returns before the login helper
                // is fetched.
                if (!Util.isWeChatAppInstalled(getContext())) {
                    showToast(R.string.wechat_no_installed);
                    return;
                }
                WeChatLoginHelper helper = WeChatLoginHelper.getInstance(getContext());
                helper.setLoginMode(true);
                // The helper is put into login mode before login starts. Its answer's "user" entry
                // is cast to User and handed to the presenter, which routes like a password
                // log-in.
                helper.login((key, result) -> presenter.handleLoginUser((User) result.get("user")));
            }
        }
    };

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_login);
        accountEdit = findViewById(R.id.et_account);
        passwordEdit = findViewById(R.id.et_password);
    }

    @Override
    protected void addViewAction() {
        // All three ids share the single clickListener, which tells them apart by id.
        setViewOnClick(R.id.tv_login, clickListener);
        setViewOnClick(R.id.tv_phone_login, clickListener);
        setViewOnClick(R.id.iv_weixin_login, clickListener);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new PhoneLoginPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onLoginSuccess(User user) {
        completeLogin(user);
    }

    /** As PhoneLoginWidget: profile completion for a new account, else the main screen. */
    public void completeLogin(User user) {
        // TextUtils.equals accepts null, so a user with no redirect url goes to the main screen.
        // The main screen opens as a new task that clears the old one, so back does not return
        // here. finish runs after either branch.
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getRouter().openPerfectInformation();
        } else {
            AppFacade.getUserSession().openPage(presenter.getMainTarget(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    /**
     * Left empty, as is resetSendCode: nothing on this screen reacts to the sms-code callbacks of
     * PhoneLoginView.
     */
    @Override
    public void onSendCodeSuccess() {
    }

    @Override
    public void resetSendCode() {
    }
}
