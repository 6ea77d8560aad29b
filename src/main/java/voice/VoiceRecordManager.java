package voice;

import android.app.Activity;
import android.content.Context;

import com.braletia.chatinput.ChatInput2;

import java.util.HashMap;
import java.util.Map;

import app.sendvoice.RecordError;
import app.sendvoice.RecordState;
import app.sendvoice.VoiceRecordDialog;
import app.sendvoice.VoiceScene;

/**
 * The hold-to-record voice message in progress (RecordButton drives it): its state, the dialog
 * that shows it (VoiceRecordDialog), its limits, and the screens that take the recordings, each
 * registered under its scene's code. A recording released over the dialog's cancel area goes
 * nowhere; one released over the button (or stopped at the limit) goes to the scene's listener.
 * A button whose scene was not set records for the scene of the chat input shown last.
 */
public class VoiceRecordManager {

    /** For Kotlin callers (VoiceRecordManager.instance). */
    public static final VoiceRecordManager instance = new VoiceRecordManager();
    /** For Java callers (VoiceRecordManager.Companion.getInstance()). */
    public static final Companion Companion = new Companion();

    private static final long MAX_DURATION_MS = 60_000;
    private static final long WARN_BEFORE_MS = 10_000;

    private final Map<String, VoiceRecordListener> listeners = new HashMap<>();
    private RecordState status = RecordState.DEFAULT;
    private VoiceRecordDialog dialog;
    private Context dialogContext;
    private long duration;

    public static final class Companion {
        private Companion() {
        }

        public VoiceRecordManager getInstance() {
            return instance;
        }
    }

    public static final class VoiceRecordManagerHolder {
        private VoiceRecordManagerHolder() {
        }

        public static VoiceRecordManager getInstance() {
            return instance;
        }
    }

    public void addListener(String sceneCode, VoiceRecordListener listener) {
        listeners.put(sceneCode, listener);
    }

    public void removeListener(String sceneCode) {
        listeners.remove(sceneCode);
    }

    public RecordState getStatus() {
        return status;
    }

    public void setState(RecordState state) {
        status = state;
    }

    public long getMaxDuration() {
        return MAX_DURATION_MS;
    }

    /** Makes the dialog for the screen of context (a new one when the screen changed). */
    public void init(Context context) {
        if (dialog == null || dialogContext != context) {
            dialogContext = context;
            dialog = context instanceof Activity ? new VoiceRecordDialog(context) : null;
        }
    }

    public void startRecord(String path, VoiceScene fromType) {
        duration = 0;
        status = RecordState.START;
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        changeStatus(RecordState.START);
        changeStatus(RecordState.UN_PRE_CANCEL);
        VoiceRecordListener listener = listener(fromType);
        if (listener != null) {
            listener.onStart(path);
        }
    }

    public void updateDuration(long mills) {
        duration = mills;
        if (dialog != null) {
            dialog.setRecordTime(mills);
        }
    }

    public void setAmplitude(int amplitude) {
        if (dialog != null) {
            dialog.setVolume(amplitude);
        }
    }

    public boolean isOverLimit(long mills) {
        return mills >= MAX_DURATION_MS;
    }

    public boolean isCloseToMaxTime(long mills) {
        return mills >= MAX_DURATION_MS - WARN_BEFORE_MS;
    }

    /** seconds: the recording's length; under one second is too short to send. */
    public boolean isTooShort(long seconds) {
        return seconds < 1;
    }

    /** The finger is over the button again: releasing sends. */
    public void showRecording() {
        changeStatus(RecordState.UN_PRE_CANCEL);
    }

    /** The finger is over the cancel area: releasing cancels. */
    public void showPreCancel() {
        changeStatus(RecordState.PRE_CANCEL);
    }

    /** True while a release at (rawX, rawY) sends rather than cancels. */
    public boolean isInside(float rawX, float rawY) {
        return dialog == null || !dialog.isShowing() || !dialog.isNotInBg(rawX, rawY);
    }

    /** The finger was released over the button: the recording that ends now is sent. */
    public void resume(VoiceScene fromType) {
        changeStatus(RecordState.UN_PRE_CANCEL);
    }

    /** The recording ended: sent to the scene's screen unless it was released to cancel. */
    public void sendVoice(String path, long seconds, VoiceScene fromType) {
        VoiceRecordListener listener = listener(fromType);
        boolean cancelled = status == RecordState.PRE_CANCEL || status == RecordState.CANCEL;
        status = cancelled ? RecordState.CANCEL : RecordState.STOP;
        if (listener == null) {
            return;
        }
        if (cancelled) {
            listener.onCancel();
        } else {
            listener.onFinish(path, seconds);
        }
    }

    public void stopWithError(String message, RecordError error, VoiceScene fromType) {
        status = RecordState.ERROR;
        if (dialog != null) {
            dialog.onRecordError(message, error);
        }
        VoiceRecordListener listener = listener(fromType);
        if (listener != null) {
            listener.onError(message, error);
        }
    }

    /** Closes the dialog; the recording is over either way. */
    public void stopRecord(VoiceScene fromType) {
        if (status != RecordState.CANCEL && status != RecordState.ERROR) {
            status = RecordState.STOP;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void changeStatus(RecordState state) {
        status = state;
        if (dialog != null) {
            dialog.onChangeStatus(state);
        }
    }

    private VoiceRecordListener listener(VoiceScene fromType) {
        VoiceScene target = fromType != null ? fromType : ChatInput2.getShownAudioScene();
        return target == null ? null : listeners.get(target.getCode());
    }
}
