package format;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Formats of durations and days. */
public class TimeFormatter {

    /** Seconds as mm:ss (hh:mm:ss from an hour on). */
    public static String format(long seconds) {
        if (seconds < 0) seconds = 0;
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatSeconds(long seconds) {
        return format(seconds);
    }

    /** A voice clip's length, e.g. 7". */
    public static String formatDuration(long seconds) {
        return Math.max(0, seconds) + "\"";
    }

    /** Today as yyyyMMdd. */
    public static String getToday() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** True when last (ms) lies on an earlier calendar day than now (ms). */
    public static boolean isExpired(long now, long last) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(now);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(last);
        return b.get(Calendar.YEAR) < a.get(Calendar.YEAR)
                || (b.get(Calendar.YEAR) == a.get(Calendar.YEAR) && b.get(Calendar.DAY_OF_YEAR) < a.get(Calendar.DAY_OF_YEAR));
    }
}
