package roomwidget;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.FamilyVoiceRoomP;

/**
 * The room screen as the managers of a running room (VoiceRoomManager, FloatRoomManager) see it.
 */
public interface RoomWidgetView {
    /** Shows the room's state again (after it came back from the floating window). */
    void refreshState();

    /** Leaves the room's screen, handing a call on when one is given. */
    void leaveRoom(FamilyVoiceRoomP p, AgoraDialog call);

    void closeRoom();
}
