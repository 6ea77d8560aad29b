package k.i.w.i.m.live.live.finish;

import com.app.model.protocol.bean.Room;

import mvp.BaseView;

/** A live-ended page: the room as it ended, and the anchor followed or not. */
public interface FinishLiveView extends BaseView {
    void onRoomLoaded(Room room);

    void onFollowChanged(boolean following);
}
