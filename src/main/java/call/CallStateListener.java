package call;

import com.app.model.protocol.bean.AgoraDialog;

import listener.AgoraDialogListener;

/**
 * A screen that takes calls itself (the voice room): registered with
 * CallDialogManager.setCallListener it keeps the call dialogs from the manager's own handling, and
 * its presenter, registered with setDialogListener, tells it of them: a call coming in (or its
 * end), the reply to it accepted, or the other side turning it round.
 */
public interface CallStateListener extends AgoraDialogListener {
    void onIncomingCall(AgoraDialog dialog);

    void onCallAccepted(AgoraDialog dialog);

    void onReverseCall(AgoraDialog dialog);

    /** The screen's presenter hears the dialog (setDialogListener) and calls the members above. */
    @Override
    default void onAgoraDialog(AgoraDialog dialog) {
    }
}
