/*
 * Reasons a voice recording ends in error, passed to VoiceRecordManager.stopWithError.
 */
package app.sendvoice;

public enum RecordError {
    TOO_SHORT,
    TOO_LONG,
    OTHER
}
