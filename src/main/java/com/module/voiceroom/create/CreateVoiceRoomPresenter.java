/*
 * Checks the room name and asks the status service to create a room of the given type, then
 * reports the result to CreateVoiceRoomView.
 */
package com.module.voiceroom.create;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.FamilyVoiceRoomP;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/** Opens a voice room of the prepared type (a family's) with its name and notice. */
public class CreateVoiceRoomPresenter extends BasePresenter {
    private final CreateVoiceRoomView view;

    public CreateVoiceRoomPresenter(CreateVoiceRoomView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void createRoom(String type, String name, String notice) {
        // A blank name such as "   " fails the trimmed check and shows a toast without any request
        // being sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            view.showToast("请输入房间名称");
            return;
        }
        // The name is sent trimmed, the notice as typed, and empty strings fill the other slots.
        // The callback is bound to the presenter: a failed check ends it, an error answer toasts
        // its reason, and success hands the room to the view.
        AppFacade.getStatusService().createRoom(name.trim(), "", type, notice, "", "", FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>(this) {
            @Override
            public void dataCallback(FamilyVoiceRoomP room) {
                if (!checkCallbackData(room, true)) {
                    return;
                }
                if (room.isErrorNone()) {
                    view.onRoomCreated(room);
                } else {
                    view.showToast(room.getError_reason());
                }
            }
        });
    }
}
