package recorder;

/**
 * What a voice recording tells the screen that records: its start, progress, end (the file and
 * its length), and the checks asked before it starts. Members a screen leaves alone do nothing;
 * their default behaviour is AudioRecordCallbacks'.
 */
public interface AudioRecordCallback {

    /** True when recording must wait: a permission request was started. */
    boolean requestPermission();

    /** False while recording is not possible (e.g. during a call). */
    boolean canRecord();

    void onRecordStart();

    void onRecordFinish(String path, long duration);

    void onRecordError(String message);

    default void onRecordCancel() {
    }

    default void onRecordPause() {
    }

    default void onRecordResume() {
    }

    default void onRecordStop() {
    }

    default void onRecordTooShort() {
    }

    default void onRecordTip(String tip) {
    }

    default void onRecordProgress(long durationMS) {
        AudioRecordCallbacks.onRecordProgress(this, durationMS);
    }
}
