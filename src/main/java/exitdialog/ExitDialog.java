package exitdialog;

import android.content.Context;

import com.app.model.protocol.bean.Family;
import com.module.voiceroom.R;

import roomdialog.RoomMenuDialog;

/**
 * Leaving the voice room: minimize it (it goes on in a floating window), leave it, or (its
 * family's managers) close it for everyone.
 */
public class ExitDialog extends RoomMenuDialog {
    public interface Listener {
        void onExitClick();

        void close();

        void min();
    }

    private final Listener listener;

    public ExitDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        addItem(context.getString(R.string.voice_room_min), false, listener::min);
        addItem(context.getString(R.string.voice_room_exit), false, listener::onExitClick);
    }

    public void setFamily(Family family) {
        if (family.isManager()) {
            addItem(getContext().getString(R.string.voice_room_close), false, listener::close);
        }
    }
}
