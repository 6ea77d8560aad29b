package voiceroom;

import agora.AgoraManager;
import floatroom.FloatRoomManager;
import presenter.VoiceRoomPresenter;

/**
 * The voice room the user is in (its presenter, set once entered), for the screens that must
 * leave it before going elsewhere (the router: a live room, a family chat, logging out).
 */
public class VoiceRoomManager {
    private static VoiceRoomManager instance;
    private VoiceRoomPresenter presenter;

    public static synchronized VoiceRoomManager getInstance() {
        if (instance == null) {
            instance = new VoiceRoomManager();
        }
        return instance;
    }

    public void setPresenter(VoiceRoomPresenter presenter) {
        this.presenter = presenter;
    }

    /** Forgets the presenter when it is the one released. */
    public void clear(VoiceRoomPresenter released) {
        if (presenter == released) {
            presenter = null;
        }
    }

    public boolean isJoined() {
        return presenter != null && presenter.getRoomInfo() != null;
    }

    /** Leaves the room: its screen closes, or the floating window goes and the room is left. */
    public void exitRoom() {
        VoiceRoomPresenter current = presenter;
        if (current == null) {
            return;
        }
        FloatRoomManager floats = FloatRoomManager.getInstance();
        if (current.getWidgetView() != null && !floats.floating) {
            current.getWidgetView().leaveRoom(null, null);
            return;
        }
        floats.keepAlive = false;
        floats.hideFloatWindow();
        if (current.getRoomInfo() != null) {
            current.exitRoom(current.getRoomInfo().getId());
        }
        current.release();
    }

    /** Stops the room's sound (its channel). */
    public void stop() {
        AgoraManager.getInstance().leaveChannel();
    }

    public void destroy() {
        exitRoom();
        presenter = null;
    }

    /** Releases an engine left from a room that was not entered. */
    public void release() {
        if (!isJoined()) {
            AgoraManager.getInstance().destroy();
        }
    }
}
