package app.call2;

import format.TimeFormatter;

/** The running time of a call. */
public class CallTimeUtil {

    /** Seconds as mm:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long seconds) {
        return TimeFormatter.format(seconds);
    }
}
