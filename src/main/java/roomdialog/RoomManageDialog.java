/*
 * Fills its sheet with the room's muted users each time it is shown. The sheet opens first; the
 * list is then fetched and rebuilt when it arrives. Tapping a user closes the sheet and asks the
 * service to unmute him, with a toast of the outcome. The list is not fetched again after an
 * unmute.
 */
package roomdialog;

import android.app.Activity;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.VoiceRoomForbiddenUserP;
import com.app.model.protocol.bean.User;
import com.module.voiceroom.R;

import api.AppFacade;

/**
 * The room's management, for its managers: the users muted in the room, each to let speak again.
 */
public class RoomManageDialog extends RoomMenuDialog {
    private final int roomId;

    public RoomManageDialog(Activity activity, int roomId) {
        super(activity);
        this.roomId = roomId;
        setTitleText(activity.getString(R.string.voice_room_forbidden_list));
    }

    @Override
    public void show() {
        // The sheet shows before the list arrives, keeping whatever entries it had until the
        // callback clears them.
        super.show();
        AppFacade.getStatusService().refreshForbiddenUsers(roomId, new RequestDataCallback<VoiceRoomForbiddenUserP>() {
            @Override
            public void dataCallback(VoiceRoomForbiddenUserP list) {
                // Entries are cleared in the callback, so showing the sheet again replaces the
                // list instead of adding to it.
                clearItems();
                // A missing answer, a failed one and an empty list all show the same single "none"
                // entry, which has no action.
                if (list == null || !list.isErrorNone() || list.getUsers() == null || list.getUsers().isEmpty()) {
                    addItem(getContext().getString(R.string.voice_room_forbidden_none), false, null);
                    return;
                }
                for (final User user : list.getUsers()) {
                    // Each entry captures its own user, so a tap unmutes exactly the name shown.
                    addItem(getContext().getString(R.string.voice_room_unforbid, user.getNickname()), false, () -> unmute(user));
                }
            }
        });
    }

    private void unmute(User user) {
        AppFacade.getStatusService().unmuteUser(roomId, user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                // With no answer, nothing is shown.
                if (result != null) {
                    showToast(result.isErrorNone() ? getContext().getString(R.string.cancel_forbidden) : result.getError_reason());
                }
            }
        });
    }
}
