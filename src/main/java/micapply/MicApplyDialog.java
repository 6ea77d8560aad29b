/*
 * Lists a voice room's pending seat requests in a menu dialog and lets a manager accept one.
 * showApplyList stores the room, shows the dialog and fills it when the request list arrives. Each
 * entry's action calls agree, which asks the backend to invite that user to a seat. On success
 * agree dispatches a "seat" Room event so the room's screen reloads its seats. agree reads
 * whichever room showApplyList stored last.
 */
package micapply;

import android.content.Context;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.module.voiceroom.R;

import java.util.Collections;

import api.AppFacade;
import api.FacadeBase;
import roomdialog.RoomMenuDialog;

/**
 * Who asked for a seat, for the room's managers: a tap lets him up.
 */
public class MicApplyDialog extends RoomMenuDialog {
    /**
     * Replaced on each showApplyList, so agree always invites into the room of the latest list.
     */
    private FamilyVoiceRoomP room;

    public MicApplyDialog(Context context, FamilyVoiceRoomP room) {
        super(context);
        this.room = room;
        setTitleText(context.getString(R.string.voice_room_apply_list));
    }

    public void showApplyList(FamilyVoiceRoomP room) {
        this.room = room;
        // The dialog is shown before the request is made, so it stays empty until the answer
        // comes.
        show();
        AppFacade.getStatusService().fetchAuthList(room.getId(), new RequestDataCallback<VoiceAuthListP>() {
            @Override
            public void dataCallback(VoiceAuthListP list) {
                // Clearing first makes a repeated call replace the entries instead of adding to
                // them.
                clearItems();
                // A null answer, an error answer, a null list and an empty list all end in one
                // entry with no action.
                if (list == null || !list.isErrorNone() || list.getUsers() == null || list.getUsers().isEmpty()) {
                    addItem(getContext().getString(R.string.voice_room_apply_none), false, null);
                    return;
                }
                for (final User user : list.getUsers()) {
                    // Each entry captures its own user, so a tap invites exactly the user named in
                    // that entry.
                    addItem(getContext().getString(R.string.voice_room_apply_agree, user.getNickname()), false, () -> agree(user));
                }
            }
        });
    }

    private void agree(User user) {
        AppFacade.getStatusService().inviteToSeat(room.getId(), user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                // A null answer shows no toast; any other answer shows the agreed text on success
                // or the server's reason otherwise.
                if (result != null) {
                    showToast(result.isErrorNone() ? getContext().getString(R.string.voice_room_apply_agreed) : result.getError_reason());
                }
                if (result != null && result.isErrorNone()) {
                    // the room's seats changed: the room's screen loads them again
                    Room changed = new Room();
                    // The event carries the room id as a string.
                    changed.setId(String.valueOf(room.getId()));
                    changed.setAction("seat");
                    FacadeBase.getAppController().dispatch("room", 0, Collections.singletonList(changed));
                }
            }
        });
    }
}
