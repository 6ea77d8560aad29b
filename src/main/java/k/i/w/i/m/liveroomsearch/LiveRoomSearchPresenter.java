/*
 * Checks a search keyword, sends it trimmed to the media service and keeps the returned rooms in
 * one list. The view draws that list, and enterRoom later copies it. Positions passed to enterRoom
 * index this list, so they are valid only after a search has delivered onRoomsFound.
 */
package k.i.w.i.m.liveroomsearch;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import base.BasePresenter;
import k.i.w.i.m.live.R;
import mvp.BaseView;

/** Searches the open live rooms by the anchor's name or id, and enters one of those found. */
public class LiveRoomSearchPresenter extends BasePresenter {
    private final LiveRoomSearchView view;
    /**
     * Replaced on each successful search and shared with the widget through getRooms, so its order
     * sets the positions the widget passes back.
     */
    private final List<Room> rooms = new ArrayList<>();

    public LiveRoomSearchPresenter(LiveRoomSearchView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public void search(String keyword) {
        // Null, empty or blank input shows a toast and sends no request; for example, "  " trims
        // to "" and stops here.
        if (TextUtils.isEmpty(keyword == null ? null : keyword.trim())) {
            view.showToast(R.string.live_search_empty);
            return;
        }
        view.showProgress();
        AppFacade.getMediaService().updateLiveRoom(keyword.trim(), new LiveRoomP(), new RequestDataCallback<LiveRoomP>(this) {
            @Override
            public void dataCallback(LiveRoomP result) {
                // Runs before any check so the spinner closes on every reply, including rejected
                // ones.
                view.hideProgress();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isSuccess()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                // Cleared only after a successful reply, so a failed search keeps the earlier
                // results. A null room list leaves the list empty.
                rooms.clear();
                if (result.getRooms() != null) {
                    rooms.addAll(result.getRooms());
                }
                view.onRoomsFound(rooms);
            }
        });
    }

    /** Watches the room at position, with the others found to move on to. */
    public void enterRoom(int position) {
        LiveRoomP picked = new LiveRoomP();
        // Passes a copy, so a later search that clears rooms does not change the list the room
        // screen received.
        picked.setRooms(new ArrayList<>(rooms));
        picked.setSelectIndex(position);
        getRouter().enterLiveRoom(picked);
    }
}
