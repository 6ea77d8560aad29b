package invitedialog;

import android.app.Activity;

import com.module.voiceroom.R;

import roomdialog.RoomMenuDialog;

/**
 * Inviting the family into the voice room: the words that go to the family's chat.
 */
public class InviteDialog extends RoomMenuDialog {
    public interface Listener {
        void onInvite(String words);
    }

    public InviteDialog(Activity activity, final Listener listener) {
        super(activity);
        showInput(activity.getString(R.string.voice_room_invite_words), listener::onInvite);
    }

    public void setDisplayName(String name) {
        setTitleText(getContext().getString(R.string.voice_room_invite_title, name));
    }
}
