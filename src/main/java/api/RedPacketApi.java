package api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

public interface RedPacketApi {
    /**
     * This returns void, so the RedPacket result arrives only through the callback.
     */
    void fetchRedPacketForUser(String text, RequestDataCallback<RedPacket> callback);

    /** Sends a red packet of amount diamonds in num shares to a room or family (scene, its id). */
    void sendRedPacket(String scene, String sceneId, String amount, int num, RequestDataCallback<RedPacket> callback);
}
