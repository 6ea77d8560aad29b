package listener;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * Takes every call dialog in place of CallDialogManager while a screen (speed dating, a live or
 * voice room) handles calls itself.
 */
public interface AgoraDialogListener {

    void onAgoraDialog(AgoraDialog agoraDialog);
}
