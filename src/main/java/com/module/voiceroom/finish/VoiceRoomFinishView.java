package com.module.voiceroom.finish;

import com.app.model.protocol.bean.Room;

import mvp.BaseView;

/** A closed voice room's page: the room as it ended. */
public interface VoiceRoomFinishView extends BaseView {
    void onRoomLoaded(Room room);
}
