package call;

import com.app.model.protocol.bean.AgoraDialog;

import listener.AgoraDialogListener;

/**
 * A screen that takes calls itself (the voice room): every call dialog is a call coming in; the
 * reply to it was accepted, or the other side turned it round.
 */
public interface CallStateListener extends AgoraDialogListener {
    void onIncomingCall(AgoraDialog dialog);

    void onCallAccepted(AgoraDialog dialog);

    void onReverseCall(AgoraDialog dialog);

    @Override
    default void onAgoraDialog(AgoraDialog dialog) {
        onIncomingCall(dialog);
    }
}
