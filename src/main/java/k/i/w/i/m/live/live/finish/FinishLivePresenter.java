/*
 * The presenter for the live-ended page. loadRoom fetches a room by id and hands it to the view,
 * and follow calls the follow or unfollow service for a user and reports the new state. Both share
 * one pattern: checkCallbackData gates the reply, a success goes to the view, and a failure toasts
 * the error reason.
 */
package k.i.w.i.m.live.live.finish;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Room;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/** Loads an ended live room (its totals) and follows or unfollows its anchor. */
public class FinishLivePresenter extends BasePresenter {
    private final FinishLiveView view;

    public FinishLivePresenter(FinishLiveView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadRoom(String roomId) {
        AppFacade.getMediaService().fetchRoomById(roomId, new RequestDataCallback<Room>(this) {
            @Override
            public void dataCallback(Room room) {
                if (!checkCallbackData(room, true)) {
                    return;
                }
                if (room.isSuccess()) {
                    view.onRoomLoaded(room);
                } else {
                    view.showToast(room.getError_reason());
                }
            }
        });
    }

    /**
     * When follow is true it follows, otherwise it unfollows; the user id is sent as a string, so
     * 42 becomes "42".
     */
    public void follow(int userId, final boolean follow) {
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    // Reports the value that was requested, not a value read from the reply.
                    view.onFollowChanged(follow);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        };
        if (follow) {
            AppFacade.getRoomService().followUser(String.valueOf(userId), callback);
        } else {
            AppFacade.getRoomService().unfollowUser(String.valueOf(userId), callback);
        }
    }
}
