/*
 * Hosts ManageWidget, which puts the user's nickname in the title and shows one toggle. The
 * toggle's selected state mirrors the HIDE_ENTER_EFFECT boolean in SPManager: it is read on create
 * and written on every tap, so the choice lasts on this device.
 */
package com.module.voiceroom.dialog.manage;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.app.widget.CoreWidget;
import com.module.voiceroom.R;

/**
 * The own settings in voice rooms (the parameter is the user; openVoiceRoomManage): whether
 * others' entering effects show on this device.
 */
public class VoiceRoomManageActivityDialog extends BaseActivity {
    /** The key VoiceRoomPresenter.isEnterEffectHidden reads. */
    public static final String HIDE_ENTER_EFFECT = "voice_room_hide_enter_effect";

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voice_room_dialog_manage);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget comes from the layout by id and is started with this activity before the base
        // receives it.
        ManageWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    /** The settings sheet. */
    public static class ManageWidget extends BaseWidget {
        public ManageWidget(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onCreateContent() {
            loadLayout(R.layout.widget_voice_room_manage);
            User user = (User) getParam();
            // With no user parameter the title's format argument is empty.
            setText(R.id.tv_title, getContext().getString(R.string.voice_room_self_title, user == null ? "" : user.getNickname()));
            // Selected means hidden. The default is false, so effects show until the user turns
            // them off.
            findViewById(R.id.tv_enter_effect).setSelected(SPManager.getInstance().getBoolean(HIDE_ENTER_EFFECT, false));
        }

        @Override
        protected void addViewAction() {
            setViewOnClick(R.id.tv_enter_effect, v -> {
                // The view is flipped first and its new state is then stored, so the preference
                // and the view agree after each tap.
                v.setSelected(!v.isSelected());
                SPManager.getInstance().putBoolean(HIDE_ENTER_EFFECT, v.isSelected());
            });
            setViewOnClick(R.id.tv_close, (View v) -> finish());
        }
    }
}
