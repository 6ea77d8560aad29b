/*
 * Fetches a closed room by its id string and passes it to the view when the answer carries no
 * error; otherwise the answer's error reason is shown as a toast.
 */
package com.module.voiceroom.finish;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Room;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/** Loads a voice room that was closed. */
public class VoiceRoomFinishPresenter extends BasePresenter {
    private final VoiceRoomFinishView view;

    public VoiceRoomFinishPresenter(VoiceRoomFinishView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadRoom(String roomId) {
        AppFacade.getMediaService().fetchRoomById(roomId, new RequestDataCallback<Room>(this) {
            @Override
            public void dataCallback(Room room) {
                // checkCallbackData decides first, and a rejected answer ends here with nothing
                // shown by this method.
                if (!checkCallbackData(room, true)) {
                    return;
                }
                if (room.isErrorNone()) {
                    view.onRoomLoaded(room);
                } else {
                    view.showToast(room.getError_reason());
                }
            }
        });
    }
}
