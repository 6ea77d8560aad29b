/*
 * Sits the user in the sit-chat room, fetches its recent lines, and listens on EventBus2 for
 * "room_chats" pushes kept to this room. It also sends lines and leaves the room. roomId is the
 * shared state: 0 means no room, the enter answer sets it, sendMessage and onEvent read it, and
 * leaveRoom clears it. released marks that the page let go, so a late enter answer leaves at once
 * instead of registering.
 */
package com.module.sitchat;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;

import java.util.List;

import api.AppFacade;
import api.VoiceRoomApi;
import app.websocket.EventBus2;
import app.websocket.EventListener;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The sit-chat room: sitting down in it, its lines (the recent ones, then each one pushed as
 * "room_chats"), saying something, and leaving it.
 */
public class SitChatPresenter extends BasePresenter implements EventListener {
    private final VoiceRoomApi api = AppFacade.getStatusService();
    private final SitChatView view;
    private int roomId;
    /**
     * Set only in release and never cleared, so this presenter cannot join again.
     */
    private boolean released;

    public SitChatPresenter(SitChatView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void joinRoom() {
        // not bound to the presenter: an answer that comes after release still leaves the room
        api.enterSitChat(new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room room) {
                // A null or failed answer ends here, and roomId stays 0. The toast shows only
                // while the page is still live; a null room passes a null reason.
                if (room == null || !room.isErrorNone()) {
                    if (!released) {
                        showToast(room == null ? null : room.getError_reason());
                    }
                    return;
                }
                // Integer.parseInt throws NumberFormatException on a non-numeric id.
                roomId = Integer.parseInt(room.getId());
                // The id is stored before this check so that leaveRoom has a room to leave: a
                // release during the request found roomId 0 and sent no leave.
                if (released) {
                    leaveRoom();
                    return;
                }
                // Registered under the class key, which is the same key release unregisters.
                EventBus2.getInstance().register(SitChatPresenter.class, "room_chats", false, SitChatPresenter.this);
                api.fetchRoomChats(room.getId(), new RequestDataCallback<RoomChatListP>(SitChatPresenter.this) {
                    @Override
                    public void dataCallback(RoomChatListP chats) {
                        // Unlike the enter callback, this one is bound to the presenter. Error
                        // answers and null lists are dropped without a toast.
                        if (checkCallbackData(chats, false) && chats.isErrorNone() && chats.getRoom_chats() != null) {
                            view.addChats(chats.getRoom_chats());
                        }
                    }
                });
            }
        });
    }

    public void sendMessage(String content) {
        // Until the enter answer arrives roomId is 0, so a send before then goes out for room 0.
        api.sendRoomBarrage(roomId, content, new RequestDataCallback<BarrageMessage>(this) {
            @Override
            public void dataCallback(BarrageMessage message) {
                if (!checkCallbackData(message, true)) {
                    return;
                }
                if (message.isErrorNone()) {
                    view.onMessageSent();
                } else {
                    showToast(message.getError_reason());
                }
            }
        });
    }

    /** Stops hearing the room and leaves it. */
    public void release() {
        released = true;
        EventBus2.getInstance().unregister(SitChatPresenter.class);
        leaveRoom();
    }

    private void leaveRoom() {
        // The guard makes leaving happen once: after a late-enter leave resets roomId to 0, a
        // release sends no second request. The leave answer is ignored.
        if (roomId != 0) {
            api.leaveRoom(roomId, new RequestDataCallback<BaseProtocol>());
            roomId = 0;
        }
    }

    @Override
    public void onEvent(String model, List models) {
        for (Object item : models) {
            // Pushed items are matched by comparing String.valueOf(roomId), for example "42", with
            // each chat's room id string. Items of other types or from other rooms are skipped,
            // and after leaving only "0" would match.
            if (item instanceof RoomChat && String.valueOf(roomId).equals(((RoomChat) item).getRoom_id())) {
                view.addChat((RoomChat) item);
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
    }
}
