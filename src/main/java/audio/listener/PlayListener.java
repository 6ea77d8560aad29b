package audio.listener;

/** Events of a voice recording started with CoreAudioManager.play. */
public interface PlayListener {
    void onPermissionResult(boolean isGranted);

    /** Whole seconds recorded so far. */
    void onRecordTime(long seconds);

    /** Milliseconds recorded and the loudest amplitude since the last tick. */
    void onRecordTick(long mills, int amplitude);

    /** The finished file and its length in seconds. */
    void onRecordFinish(String filePath, long seconds);

    void onRecordStart(String filePath);

    void onRecordError(String msg);
}
