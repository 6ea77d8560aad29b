package call;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * A screen that takes calls itself (the voice room): a call came in, the reply to it was accepted,
 * or the other side turned it round.
 */
public interface CallStateListener {
    void onIncomingCall(AgoraDialog dialog);

    void onCallAccepted(AgoraDialog dialog);

    void onReverseCall(AgoraDialog dialog);
}
