package com.base.mysetting;

import com.app.model.AppConfig;
import com.app.model.protocol.bean.User;

import settings.SettingPresenter;
import settings.SettingView;

/**
 * The settings hub's presenter: the signed-in user, the app's configuration, and the switches
 * saved on the profile (SettingPresenter).
 */
public class MySettingPresenter extends SettingPresenter {

    public MySettingPresenter(SettingView view) {
        super(view);
    }

    public User getUser() {
        return getCurrentUser();
    }

    public AppConfig getAppConfig() {
        return getAppController().getAppConfig();
    }
}
