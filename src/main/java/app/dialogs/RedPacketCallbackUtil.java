package app.dialogs;

import com.app.model.protocol.bean.RedPacket;

import api.FacadeBase;

/**
 * The default member of RedPacketDialog.Callback: a packet sent or opened is told in a toast.
 */
public final class RedPacketCallbackUtil {
    private RedPacketCallbackUtil() {
    }

    public static void onRedPacket(RedPacketDialog.Callback callback, RedPacket packet) {
        String amount = packet.getAmount() + (packet.getUnit_text() == null ? "" : packet.getUnit_text());
        FacadeBase.getAppController().showToast(packet.getStatus() == 1 ? "抢到" + amount : "红包已发出");
    }
}
