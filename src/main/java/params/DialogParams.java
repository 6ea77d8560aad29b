package params;

/**
 * The record of a call (dialog) sent after it ends.
 */
public class DialogParams {
}
