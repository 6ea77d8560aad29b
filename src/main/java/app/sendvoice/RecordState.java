/*
 * States of a voice recording; RecordButton resets it to DEFAULT on each touch down.
 */
package app.sendvoice;

public enum RecordState {
    DEFAULT,
    START,
    UN_PRE_CANCEL,
    PRE_CANCEL,
    CANCEL,
    STOP,
    ERROR
}
