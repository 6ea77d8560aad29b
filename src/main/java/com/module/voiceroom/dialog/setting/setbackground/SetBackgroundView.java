package com.module.voiceroom.dialog.setting.setbackground;

import mvp.BaseView;

/** Setting a voice room's background: it was set. */
public interface SetBackgroundView extends BaseView {
    void onBackgroundSet(String url);
}
