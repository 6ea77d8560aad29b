package k.i.w.i.m.liveroomsearch;

import com.app.model.protocol.bean.Room;

import java.util.List;

import mvp.BaseView;

/** The live room search: the rooms found. */
public interface LiveRoomSearchView extends BaseView {
    void onRoomsFound(List<Room> rooms);
}
