package click;

import android.os.SystemClock;

/** App-wide guard against double taps. */
public class ClickGuard {
    public static final long INTERVAL = 500;
    private static long lastClick;

    /** True when called again within the interval of the last accepted click. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now >= lastClick && now - lastClick < INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
