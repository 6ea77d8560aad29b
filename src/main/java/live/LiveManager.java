package live;

import android.text.TextUtils;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.Room;

import java.lang.ref.WeakReference;

/** The live room the user is in now (watching or broadcasting): its screen and room. */
public class LiveManager {
    private static LiveManager instance;
    private WeakReference<BaseActivity> liveActivity = new WeakReference<>(null);
    private Room room;

    public static synchronized LiveManager getInstance() {
        if (instance == null) {
            instance = new LiveManager();
        }
        return instance;
    }

    /** A live screen came to the front with its room (null while it is loading). */
    public synchronized void enter(BaseActivity activity, Room room) {
        liveActivity = new WeakReference<>(activity);
        this.room = room;
    }

    public synchronized void setRoom(Room room) {
        this.room = room;
    }

    /** The live screen went away (only the one registered last clears it). */
    public synchronized void leave(BaseActivity activity) {
        if (liveActivity.get() == activity) {
            liveActivity = new WeakReference<>(null);
            room = null;
        }
    }

    public synchronized BaseActivity getLiveActivity() {
        return liveActivity.get();
    }

    public synchronized String getRoomId() {
        return room == null ? "" : room.getId();
    }

    public synchronized String getAnchorId() {
        return room == null || room.getUser_id() == 0 ? "" : String.valueOf(room.getUser_id());
    }

    public synchronized boolean isInRoom(String roomId) {
        return room != null && TextUtils.equals(room.getId(), roomId);
    }
}
