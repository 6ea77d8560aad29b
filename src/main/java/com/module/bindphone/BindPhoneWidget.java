/*
 * Screen content for binding a phone number. One click listener serves both the send-code and bind
 * buttons: it checks that the number has 11 characters, then either disables the send button and
 * asks for a code or, given a non-empty code, binds. The presenter calls back to re-enable the
 * send button, to confirm a sent code, or to close the screen after binding. onAfterCreate shows
 * the number currently on the account.
 */
package com.module.bindphone;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;

import listener.NormalClickListener;
import mvp.BasePresenter2;

/**
 * Binds a phone number to the account (AppRouter.openBindMobile): number, code, bind.
 */
public class BindPhoneWidget extends BaseWidget implements BindPhoneView {

    private BindPhonePresenter presenter;
    private EditText phoneEdit;
    private EditText codeEdit;

    public BindPhoneWidget(Context context) {
        super(context);
    }

    public BindPhoneWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindPhoneWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Made lazily and reused, so the click handler and onAfterCreate share one presenter.
        if (presenter == null) {
            presenter = new BindPhonePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_bind_phone);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_verifiycode);
    }

    @Override
    protected void addViewAction() {
        // Shared by both buttons; the clicked view's id picks the action.
        NormalClickListener listener = new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                // Length is the only check on the number: "12345" has 5 characters and gets the
                // length toast from either button.
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                } else if (v.getId() == R.id.tv_send_verifycode) {
                    // Disabled so a code is not requested twice; resetSendCode turns it back on
                    // when sending fails.
                    v.setEnabled(false);
                    presenter.sendCode(phone);
                } else if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    showToast(R.string.verification_code_not_null);
                } else {
                    presenter.bind(phone, codeEdit.getText().toString().trim());
                }
            }
        };
        setViewOnClick(R.id.tv_send_verifycode, listener);
        setViewOnClick(R.id.tv_bind, listener);
    }

    @Override
    protected void onAfterCreate() {
        // A null user or an empty phone counts as unbound.
        User me = presenter.getCurrentUser();
        boolean bound = me != null && !TextUtils.isEmpty(me.getPhone());
        setText(R.id.tv_current_phone, bound ? getContext().getString(R.string.me_phone_bound, me.getPhone()) : getString(R.string.me_phone_unbound));
    }

    @Override
    public void onSendCodeSuccess() {
        showToast(R.string.send_verification_code_success);
    }

    @Override
    public void resetSendCode() {
        findViewById(R.id.tv_send_verifycode).setEnabled(true);
    }

    @Override
    public void onLoginSuccess(User user) {
        showToast(R.string.me_phone_bind_done);
        finish();
    }
}
