/*
 * Loads a room's people in one of two ways. "online" fetches the online user list, and any other
 * type reads the room's info and takes its rank users. Either path hands the view a non-null list.
 */
package com.module.voiceroom.dialog.rank;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.FamilyVoiceRoomP;

import java.util.ArrayList;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/** Loads a voice room's people: "online" those inside, "rank" its givers, the most first. */
public class VoiceRoomUsersPresenter extends BasePresenter {
    private final VoiceRoomUsersView view;

    public VoiceRoomUsersPresenter(VoiceRoomUsersView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadUsers(int roomId, String type) {
        // Only exactly "online" picks the list fetch. "rank", any other string, or null falls
        // through to the room-info request.
        if ("online".equals(type)) {
            AppFacade.getStatusService().fetchOnlineUsers(roomId, new UserListP(), type, new RequestDataCallback<UserListP>(this) {
                @Override
                public void dataCallback(UserListP list) {
                    // On this path error answers are dropped without a toast, unlike the rank
                    // path. Null users become an empty list.
                    if (checkCallbackData(list, true) && list.isErrorNone()) {
                        view.onUsersLoaded(list.getUsers() == null ? new ArrayList<>() : list.getUsers());
                    }
                }
            });
            return;
        }
        AppFacade.getStatusService().fetchRoomInfo(roomId, FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>(this) {
            @Override
            public void dataCallback(FamilyVoiceRoomP room) {
                if (checkCallbackData(room, true) && room.isErrorNone()) {
                    // A missing rank_info or a missing user list both give an empty list, so the
                    // view shows its empty text.
                    view.onUsersLoaded(room.getRank_info() == null || room.getRank_info().getUsers() == null ? new ArrayList<>() : room.getRank_info().getUsers());
                } else if (room != null) {
                    view.showToast(room.getError_reason());
                }
            }
        });
    }
}
