package recorder;

/**
 * The default behaviour of AudioRecordCallback's members, for callbacks that override one and
 * still want it: progress by itself shows nothing.
 */
public final class AudioRecordCallbacks {

    private AudioRecordCallbacks() {
    }

    public static void onRecordProgress(AudioRecordCallback callback, long durationMS) {
    }
}
