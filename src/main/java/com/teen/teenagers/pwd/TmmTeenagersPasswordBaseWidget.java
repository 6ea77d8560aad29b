/*
 * Runs the teen-mode password screen one step at a time through TeenagersPasswordPresenter. The
 * first step comes from the screen's parameter, or is the set step when none is given. showStep
 * keeps the current form, clears the input and sets the title, tip and button text for that step.
 * The button sends the trimmed input and the current form to submit. The presenter answers with
 * showStep for the next step or a restart, onPasswordSet after a matching confirm, or onModeClosed
 * after the right password.
 */
package com.teen.teenagers.pwd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.presenter.Presenter;

import api.AppFacade;
import tmyh.m.assemble.R;

/**
 * The teen-mode password: four digits typed once and again to turn teen mode on, or once to turn
 * it off. The screen is opened with a TeenagersPwdForm (set by default).
 */
public class TmmTeenagersPasswordBaseWidget extends BaseWidget implements TeenagersPasswordView {

    protected TeenagersPasswordPresenter presenter;
    /**
     * The step the button submits; each showStep replaces it, and a confirm step carries the first
     * password with it.
     */
    protected TeenagersPwdForm pwdForm;
    protected TextView tvTitle;
    protected TextView tvTip;
    protected EditText pwdInputView;

    public TmmTeenagersPasswordBaseWidget(Context context) {
        super(context);
    }

    public TmmTeenagersPasswordBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmmTeenagersPasswordBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new TeenagersPasswordPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_teenagers_password);
        tvTitle = findViewById(R.id.tv_title);
        tvTip = findViewById(R.id.tv_tip);
        pwdInputView = findViewById(R.id.et_password);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_click, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces around the input are trimmed first, so " 1234 " passes the four-digit
                // check as 1234.
                presenter.submit(pwdForm, pwdInputView.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        Object param = getParam();
        showStep(param instanceof TeenagersPwdForm ? (TeenagersPwdForm) param : new TeenagersPwdForm(TeenagersPwdForm.SET_PWD));
    }

    @Override
    public void showStep(TeenagersPwdForm form) {
        pwdForm = form;
        // The field is cleared on every step, so the confirm step starts empty, and so does the
        // set step shown again after a mismatch.
        pwdInputView.setText("");
        if (form.getMode() == TeenagersPwdForm.CONFIRM_PWD) {
            tvTitle.setText(R.string.teenagers_pwd_confirm);
            tvTip.setText(R.string.teenagers_input_again);
            setText(R.id.tv_click, getString(R.string.finish));
        } else if (form.getMode() == TeenagersPwdForm.CLOSE_PWD) {
            tvTitle.setText(R.string.teenagers_pwd_input);
            tvTip.setText(R.string.teenagers_input_closepwd);
            setText(R.id.tv_click, getString(R.string.confirm));
        } else {
            tvTitle.setText(R.string.teenagers_pwd_set);
            tvTip.setText(R.string.teenagers_pwd_start);
            setText(R.id.tv_click, getString(R.string.next_text));
        }
    }

    @Override
    public void onPasswordSet() {
        showToast(R.string.teenagers_mode_opened);
        // The presenter has already stored the password; the session is told that teen mode is on
        // before the screen closes.
        AppFacade.getUserSession().openTeenagersMode();
        finish();
    }

    @Override
    public void onModeClosed() {
        showToast(R.string.teenagers_mode_closed);
        finish();
    }
}
