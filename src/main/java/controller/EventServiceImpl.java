/*
 * Sends red-packet requests through the inherited post: one asks for the packet of a room, the
 * other creates one, and both read the answer into RedPacket for the caller's callback.
 */
package controller;

import api.RedPacketApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

/**
 * Red packets (api.RedPacketApi).
 */
public class EventServiceImpl extends BaseService implements RedPacketApi {

    private static EventServiceImpl instance;

    public static synchronized EventServiceImpl getInstance() {
        if (instance == null) {
            instance = new EventServiceImpl();
        }
        return instance;
    }

    /** The red packet of room text that the user can still open. */
    @Override
    public void fetchRedPacketForUser(String text, RequestDataCallback<RedPacket> callback) {
        post("/api/fetchRedPacketForUser", RedPacket.class, callback, "room_id", text);
    }

    @Override
    public void sendRedPacket(String scene, String sceneId, String amount, int num, RequestDataCallback<RedPacket> callback) {
        // amount goes out as a string and num as an int, both unchanged.
        post("/api/sendRedPacket", RedPacket.class, callback, "scene", scene, "scene_id", sceneId, "amount", amount, "num", num);
    }
}
