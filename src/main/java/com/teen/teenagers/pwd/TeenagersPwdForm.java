package com.teen.teenagers.pwd;

import com.app.model.form.Form;

/**
 * What the teen-mode password screen is opened for: setting a password (then confirming it) or
 * entering it to close teen mode.
 */
public class TeenagersPwdForm extends Form {

    public static final int SET_PWD = 1;
    public static final int CONFIRM_PWD = 2;
    public static final int CLOSE_PWD = 3;

    public int mode;
    /** The password typed in the set step, which the confirm step must repeat. */
    public String firstPwd;

    public TeenagersPwdForm() {
    }

    public TeenagersPwdForm(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
