/*
 * Runs a login screen that signs in by phone number plus SMS verification code, or through WeChat.
 * The click listener checks the phone, starts a 60-second countdown on the send-code button and
 * hands the phone and code to PhoneLoginPresenter. The presenter answers through the
 * PhoneLoginView callbacks onSendCodeSuccess, resetSendCode and onLoginSuccess, and onLoginSuccess
 * ends in completeLogin. The countDownTimer field is shared state between the countdown, the text
 * watcher and resetSendCode. On start-up, addViewAction reads a phone number or a WeChat user from
 * app temp data, and a phone number triggers the send-code flow at once.
 */
package com.module.phonelogin;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import transfer.DownloadResult;

import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.module.login.R;

import api.AppFacade;
import api.FacadeBase;

import app.websocket.EventBus2;

import executor.AppExecutors;

import wechat.WeChatLoginHelper;

import download.DownloadCallback;

import config.AppConfig2;

import phonelogin.PhoneLoginPresenter;
import phonelogin.PhoneLoginView;

import mvp.BasePresenter2;

import listener.NormalClickListener;

public class PhoneLoginWidget extends BaseWidget implements PhoneLoginView {

    /**
     * Created lazily in getPresenter. The click listener, the WeChat callback and completeLogin
     * read this field directly rather than calling getPresenter.
     */
    public PhoneLoginPresenter presenter;

    public PhoneLoginWidget(Context context) {
        super(context);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditText phoneEdit;
    public ImageView clearInputView;
    public EditText verifyCodeEdit;
    public TextView sendCodeView;
    public TextView loginView;


    /**
     * Non-null only while a countdown runs: startCountDown sets it, and onFinish, resetSendCode
     * and onDestroy clear it. The text watcher checks it before it enables the send-code button.
     */
    public CountDownTimer countDownTimer;
    /**
     * 通用处理
     */
    public NormalClickListener clickListener = new NormalClickListener(false) {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (v.getId() == R.id.iv_top_left) {
                finish();
            } else if (id == R.id.iv_cancel_input) {
                if (phoneEdit != null) {
                    phoneEdit.setText("");
                }
            } else if (v.getId() == R.id.tv_phone_login) {
                // Login needs a trimmed phone of exactly 11 characters and a non-empty code. Each
                // failed check shows its own toast and returns before the presenter is called. The
                // check counts characters, not digits, so "138 0000 000" has 12 characters after
                // trimming and is rejected.
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }
                presenter.login(phone, verifyCode);
            } else if (v.getId() == R.id.iv_weixin_login) {
                loginWithWeChat();
            } else if (v.getId() == R.id.tv_send_verifycode) {
                // Same phone checks as login, but no code is needed to request one.
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                // The countdown starts before the request is sent, so the button is disabled at
                // once and further taps do not reach this listener. resetSendCode is how the
                // presenter re-enables it.
                startCountDown();

                presenter.sendVerifyCode(phone);
                // Moves the cursor to the code field so the user can type the code that was just
                // requested.
                verifyCodeEdit.requestFocus();
            } else if (v.getId() == R.id.iv_quick_phone_login) {
                finish();
            }
        }
    };
    /**
     * 微信登录监听
     */
    public WeChatLoginHelper weChatHelper;
    public DownloadCallback weChatCallback = new DownloadCallback() {
        @Override
        public void onDownloaded(String key, DownloadResult bundle) {
            MLog.i("jdoe", "uri:" + key);
            // The key picks the outcome. The cancellation key passes the bundled "user" straight
            // to the user session. The banned key shows the "tip" popup only when it is a
            // TipPopup. Any other key processes whatever user the presenter currently holds.
            if (TextUtils.equals(key, "app://relieve/cancellation")) {
                User user = (User) bundle.get("user");
                AppFacade.getUserSession().handleUser(user);
            } else if (TextUtils.equals(key, "app://users/banned")) {
                Object popup = bundle.get("tip");
                if (popup instanceof TipPopup) {
                    TipPopup tip = (TipPopup) bundle.get("tip");
                    presenter.getRouter().showTipPopup(tip);
                }
            } else {
                User user = presenter.getUser();
                presenter.handleLoginUser(user);
            }
        }
    };

    @Override
    public void onLoginSuccess(User user) {
        // Every successful login reported by the presenter goes through completeLogin.
        completeLogin(user);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_phone_login);
        phoneEdit = findViewById(R.id.et_phone);
        clearInputView = findViewById(R.id.iv_cancel_input);
        verifyCodeEdit = findViewById(R.id.et_verifiycode);
        sendCodeView = findViewById(R.id.tv_send_verifycode);
        loginView = findViewById(R.id.tv_phone_login);

        // The quick-login entry and login_view1 are shown or hidden together, by one config flag.
        if (AppConfig2.getInstance().quickLoginEnabled) {
            setVisibility(R.id.iv_quick_phone_login, VISIBLE);
            setVisibility(R.id.login_view1, VISIBLE);
        } else {
            setVisibility(R.id.iv_quick_phone_login, GONE);
            setVisibility(R.id.login_view1, GONE);
        }
    }

    @Override
    public void addViewAction() {
        clearInputView.setOnClickListener(clickListener);
        loginView.setOnClickListener(clickListener);
        phoneEdit.addTextChangedListener(textWatcher);
        verifyCodeEdit.addTextChangedListener(textWatcher);
        sendCodeView.setOnClickListener(clickListener);
        setViewOnClick(R.id.iv_weixin_login, clickListener);
        setViewOnClick(R.id.iv_quick_phone_login, clickListener);
        setViewOnClick(R.id.iv_top_left, clickListener);
        setImageResource(R.id.iv_top_left, R.mipmap.icon_chat_white_back);
        // A temp-data phone takes priority over a WeChat user. It fills the field and taps
        // send-code in code, which runs the same checks and countdown as a manual tap.
        final String phone = (String) FacadeBase.getAppController().getTempData("phone", true);
        final User weixinUser = (User) FacadeBase.getAppController().getTempData("weixin_user", true);
        if (!TextUtils.isEmpty(phone)) {
            // After a 1000 ms delay on the main thread, this widget's activity is recorded as the
            // current activity in RuntimeData.
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    RuntimeData.getInstance().setCurrentActivity(getActivity());
                }
            }, 1000);
            phoneEdit.setText(phone);
            sendCodeView.performClick();
        } else {
            // Without a phone, only a WeChat user with a positive id is handed to the user
            // session; a null user or an id of 0 is ignored.
            if (weixinUser != null && weixinUser.getId() > 0)
                AppFacade.getUserSession().handleUser(weixinUser);
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Built on the first call; later calls return the same instance.
        if (presenter == null)
            presenter = new PhoneLoginPresenter(this);
        return presenter;
    }

    /**
     * 完成登录
     */
    public void completeLogin(User user) {
        // The flag key is built from the runtime user's id, not the passed user's, followed by a
        // fixed suffix. For example, id 1024 gives "1024family_id_has_changed".
        EventBus2.getInstance().onUserLogin();
        SPManager.getInstance().putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "family_id_has_changed", true);
        // A redirect to profile completion opens that screen. Otherwise the main target opens with
        // NEW_TASK and CLEAR_TASK, which removes the existing task's activities. The widget
        // finishes in both cases.
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getRouter().openPerfectInformation();
        } else {
            AppFacade.getUserSession().openPage(presenter.getMainTarget(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }


    /**
     * Attached to both edit fields, but its result depends only on the phone text. Typing in the
     * code field just re-runs the same phone check.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = phoneEdit.getText().toString().trim();
            // "Selected" marks the phone as valid. An invalid phone only deselects the button and
            // leaves its enabled state as it is. A valid phone enables the button only when no
            // countdown is running, so typing cannot cut a countdown short.
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                sendCodeView.setSelected(false);
            } else {
                if (countDownTimer == null) {
                    sendCodeView.setEnabled(true);
                }
                sendCodeView.setSelected(true);
            }
            // The clear button shows only while the trimmed phone is non-empty.
            clearInputView.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    public void onSendCodeSuccess() {
        showToast(R.string.send_verification_code_success);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Setting the field to null drops the cancelled timer, as resetSendCode and onFinish
            // also do.
            countDownTimer = null;
        }
    }

    /**
     * 60000 ms in total, with one tick per 1000 ms. The button is disabled before the timer
     * starts.
     */
    public final void startCountDown() {
        sendCodeView.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The field is cleared before the button is re-enabled, so the text watcher can
                // enable the button again after this.
                countDownTimer = null;
                sendCodeView.setText(R.string.fetch_again);
                sendCodeView.setEnabled(true);
            }
        }.start();
    }

    public void setCountDownText(long millisUntilFinished) {
        // Integer division truncates, so a tick at 59400 ms shows "59s".
        sendCodeView.setText((millisUntilFinished / 1000) + "s");
    }

    @Override
    public void resetSendCode() {
        // Restores the "fetch again" label and the enabled state, and cancels any running
        // countdown so onFinish cannot fire later.
        sendCodeView.setText(R.string.fetch_again);
        sendCodeView.setEnabled(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void loginWithWeChat() {
        // Without WeChat installed, the method shows a toast and returns before any helper is
        // created.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        if (weChatHelper == null) {
            // The helper is fetched once and cached. Login mode is set again on every attempt,
            // just before login runs with weChatCallback.
            weChatHelper = WeChatLoginHelper.getInstance(getContext());
        }
        weChatHelper.setLoginMode(true);
        weChatHelper.login(weChatCallback);
    }
}
