package u1;

/**
 * What a VoiceRecordView tells its screen about a recording. Times are in milliseconds, limits in
 * seconds.
 */
public interface VoiceRecordCallback {

    /** Asked before a recording starts; false keeps it from starting (e.g. during a call). */
    boolean canRecord();

    void onRecordStart();

    /** The file a recording goes to. */
    void onRecordFile(String audioFileSavePath);

    /** The recording was shorter than minLimitTime seconds and was thrown away. */
    void onRecordTooShort(int minLimitTime);

    void onRecordComplete(String audioFileSavePath, long recordTime);

    void onRecordDeleted();
}
