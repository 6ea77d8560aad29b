package recorder;

/**
 * A screen's listener of its voice recordings: an AudioRecordCallback kept by the screen.
 */
public interface AudioRecordListener extends AudioRecordCallback {
}
