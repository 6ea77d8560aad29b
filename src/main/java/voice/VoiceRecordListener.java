package voice;

import androidx.annotation.NonNull;

import app.sendvoice.RecordError;

/**
 * A screen's listener of the voice recordings made for its scene (VoiceRecordManager.addListener).
 */
public interface VoiceRecordListener {

    void onStart(@NonNull String path);

    /** The recording was released outside the button: nothing is sent. */
    void onCancel();

    /** The recording to send: its file and length in seconds. */
    void onFinish(@NonNull String path, long duration);

    void onError(@NonNull String message, @NonNull RecordError error);
}
