package com.teen.teenagers.pwd;

import mvp.BaseView;

public interface TeenagersPasswordView extends BaseView {

    /** The screen moves on to the next step of the same form. */
    void showStep(TeenagersPwdForm form);

    /** The password is kept: teen mode is on. */
    void onPasswordSet();

    /** The right password was entered: teen mode is off. */
    void onModeClosed();
}
