package com.module.voiceroom.create;

import com.app.model.protocol.bean.FamilyVoiceRoomP;

import mvp.BaseView;

/** Opening a voice room: the room opened. */
public interface CreateVoiceRoomView extends BaseView {
    void onRoomCreated(FamilyVoiceRoomP room);
}
