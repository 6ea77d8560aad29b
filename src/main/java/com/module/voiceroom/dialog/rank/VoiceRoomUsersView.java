package com.module.voiceroom.dialog.rank;

import com.app.model.protocol.bean.User;

import java.util.List;

import mvp.BaseView;

/** A list of a voice room's people (who is inside, or who gave the most). */
public interface VoiceRoomUsersView extends BaseView {
    void onUsersLoaded(List<User> users);
}
