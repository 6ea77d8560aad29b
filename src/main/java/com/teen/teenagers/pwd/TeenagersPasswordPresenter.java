package com.teen.teenagers.pwd;

import android.text.TextUtils;

import com.app.util.SPManager;
import com.app.util.Util;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;
import tmyh.m.assemble.R;

/**
 * Teen mode is on while the signed-in user has a password (its md5) under the preference key the
 * router reads: his id followed by "teenages_pwd_key". The password is four digits.
 */
public class TeenagersPasswordPresenter extends BasePresenter {

    public static final int PASSWORD_LENGTH = 4;

    private final TeenagersPasswordView view;

    public TeenagersPasswordPresenter(TeenagersPasswordView view) {
        this.view = view;
    }

    public static String passwordKey() {
        return AppFacade.getRoomService().getCurrentUser().getId() + "teenages_pwd_key";
    }

    public static boolean isTeenagersMode() {
        return !TextUtils.isEmpty(SPManager.getInstance().getString(passwordKey()));
    }

    /**
     * One step of the form: set asks for the same password again, confirm keeps it, close
     * checks it and removes it.
     */
    public void submit(TeenagersPwdForm form, String input) {
        if (TextUtils.isEmpty(input)) {
            view.showToast(R.string.teenagers_pwd_empty);
            return;
        }
        if (input.length() != PASSWORD_LENGTH || !TextUtils.isDigitsOnly(input)) {
            view.showToast(R.string.teenagers_pwd_format);
            return;
        }
        if (form.getMode() == TeenagersPwdForm.SET_PWD) {
            TeenagersPwdForm confirm = new TeenagersPwdForm(TeenagersPwdForm.CONFIRM_PWD);
            confirm.firstPwd = input;
            view.showStep(confirm);
        } else if (form.getMode() == TeenagersPwdForm.CONFIRM_PWD) {
            if (!input.equals(form.firstPwd)) {
                view.showToast(R.string.teenagers_pwd_not_same);
                view.showStep(new TeenagersPwdForm(TeenagersPwdForm.SET_PWD));
                return;
            }
            SPManager.getInstance().putString(passwordKey(), Util.md5(input));
            view.onPasswordSet();
        } else if (form.getMode() == TeenagersPwdForm.CLOSE_PWD) {
            if (!Util.md5(input).equals(SPManager.getInstance().getString(passwordKey()))) {
                view.showToast(R.string.teenagers_pwd_wrong);
                return;
            }
            SPManager.getInstance().putString(passwordKey(), "");
            view.onModeClosed();
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
