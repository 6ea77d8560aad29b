package listener;

/**
 * What a hold-to-record voice control (VoiceButton, VoiceTmyhView) tells its screen.
 */
public interface VoiceListener {

    void onRecordStart();

    /** The recording to send: its file and length in seconds. */
    void onRecordFinish(String path, long seconds);

    /** The recording failed or was too short; message says which. */
    void onRecordError(String message);
}
