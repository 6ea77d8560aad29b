package roomguide;

import android.app.Activity;

import com.module.voiceroom.R;

import roomdialog.RoomMenuDialog;

/**
 * How the voice room is played: seats, mics, gifts, and the room's id to share.
 */
public class RoomGuideDialog extends RoomMenuDialog {
    public RoomGuideDialog(Activity activity, int roomId) {
        super(activity);
        setTitleText(activity.getString(R.string.voice_room_guide_title));
        addItem(activity.getString(R.string.voice_room_guide, roomId), false, null);
    }
}
