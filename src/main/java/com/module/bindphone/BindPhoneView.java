package com.module.bindphone;

import phonelogin.PhoneLoginView;

/**
 * The bind phone screen as BindPhonePresenter sees it: as a log-in screen, the code sent (or
 * offered again) and the number taken (onLoginSuccess).
 */
public interface BindPhoneView extends PhoneLoginView {
}
